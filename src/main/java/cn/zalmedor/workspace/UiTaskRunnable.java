package cn.zalmedor.workspace;

import android.view.View;

public final class UiTaskRunnable implements Runnable
{
    public final int kind;

    public final ScriptEditListener owner;

    public UiTaskRunnable(ScriptEditListener owner, int kind)
    {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        ScriptEditListener target;
        switch (kind) {
        case 0:
            target = this.owner;
            GameWebView view0 = (GameWebView) target.host;
            if (view0.destroyed) {
                return;
            }
            String msg = ProtectedStrings.decrypt("");
            view0.callback.forwardStatus(msg);
            view0.overlayText.setText(ProtectedStrings.decrypt(""));
            view0.overlayText.setVisibility(View.VISIBLE);
            break;

        default:
            target = this.owner;
            GameWebView view = (GameWebView) target.host;
            if (view.destroyed) {
                return;
            }

            SessionStatusCallback cb = view.callback;
            WorkbenchHostService hs = cb.service;
            if (cb.generation != hs.generation) {
                return;
            }
            if (hs.loading) {
                return;
            }
            hs.scheduleReload();
        }
    }
}
