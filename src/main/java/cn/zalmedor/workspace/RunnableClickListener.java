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
        switch (mode) {
            case 0: OverlayService.onRowClicked(action, view); break;
            default: {
                action.run();
                break;
            }
        }
    }
}
