package cn.zalmedor.workspace;

import android.webkit.ValueCallback;

public final class BackgroundPulseCallback implements ValueCallback<String> {
    public final BackgroundPulseTask task;
    public final int generation;

    public BackgroundPulseCallback(BackgroundPulseTask task, int generation) {
        this.task = task;
        this.generation = generation;
    }

    @Override
    public void onReceiveValue(String s) {
        SlotActivity activity = task.activity;
        int currentEpoch = SlotActivity.getBackgroundPulseEpoch(activity);
        // Reschedule the pulse only while it is still the current one
        if (this.generation == currentEpoch && SlotActivity.getBackgroundPulse(activity) == task && SlotActivity.getWeb(activity) != null && !activity.isFinishing()) {
            SlotActivity.getBackgroundHandler(activity).postDelayed(task, 250L);
        }
    }
}
