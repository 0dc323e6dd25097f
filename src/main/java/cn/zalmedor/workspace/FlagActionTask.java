package cn.zalmedor.workspace;

public final class FlagActionTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final boolean flag;

    public FlagActionTask(MainActivity activity, boolean flag, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: MainActivity.applyOverlaySwitch(activity, flag); return;
            default: MainActivity.fetchAppUpdateInfo(activity, flag); return;
        }
    }
}
