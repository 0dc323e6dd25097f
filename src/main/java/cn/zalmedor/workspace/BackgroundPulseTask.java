package cn.zalmedor.workspace;

public final class BackgroundPulseTask implements Runnable {

    public final SlotActivity activity;
    public final int generation;

    public BackgroundPulseTask(SlotActivity activity, int generation) {
        this.activity = activity;
        this.generation = generation;
    }

    @Override
    public void run() {
        if (generation != SlotActivity.getBackgroundPulseEpoch(activity) || SlotActivity.getWeb(activity) == null || activity.isFinishing() || !activity.isSlotEnabled()) {
            return;
        }
        SlotActivity.getWeb(activity).evaluateJavascript(ProtectedStrings.decrypt("3AT0yZsEZcQ1PWduisqnh3HxeAxUpyGTTrDEOS35mwR3C7KiYcigj9Fotdqhsl94IcuuNIzabyfK8PeX9dr091fYR+3DDBjfU+eOaALqWES7YvMehEp1Yaj772cJ1IimtEE9EWtnsXAB5+GjQQJPx3KCx/4mXuyEwKyS3yGdFXpsd2cGEluhEuYNgaRfyS9B863gM6rSLM3dmp1KbnMA2j1a7ss="), new BackgroundPulseCallback(this, generation));
    }
}
