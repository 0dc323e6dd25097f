package cn.zalmedor.workspace;

import android.widget.CompoundButton;

public final class CheckedChangeRouter implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object target;

    public CheckedChangeRouter(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0: MainActivity.onKeepAliveChanged((MainActivity) target, buttonView, isChecked); return;
            case 1: MainActivity.onOverlaySwitchChanged((MainActivity) target, buttonView, isChecked); return;
            default: ((ScriptDialog) target).updateStatus(); return;
        }
    }
}
