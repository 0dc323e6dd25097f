package cn.zalmedor.workspace;

import android.view.View;

public final class RunnableClickListener implements View.OnClickListener{
    public final Runnable action;
    public final int mode;
    public RunnableClickListener(Runnable runnable, int mode){
        this.mode = mode;
        this.action = runnable;
    }
    @Override
    public final void onClick(View view) {
        Runnable action = this.action;
        switch (mode) {
            case 0: OverlayService.onRowClicked(action, view); break;
            default: {
                String[] names = WorkbenchActivity.opaqueNames;
                action.run();
                break;
            }
        }
    }
}
