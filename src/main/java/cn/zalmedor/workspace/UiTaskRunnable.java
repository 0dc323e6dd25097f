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
        switch (kind) {
        case 0:
            GameWebView view0 = (GameWebView) owner.host;
            if (view0.destroyed) {
                return;
            }
            view0.callback.forwardStatus(ProtectedStrings.decrypt(""));
            view0.overlayText.setText(ProtectedStrings.decrypt(""));
            view0.overlayText.setVisibility(View.VISIBLE);
            break;

        default:
            GameWebView view = (GameWebView) owner.host;
            if (view.destroyed) {
                return;
            }

            SessionStatusCallback callback = view.callback;
            WorkbenchHostService service = callback.service;
            if (callback.generation != service.generation) {
                return;
            }
            if (service.loading) {
                return;
            }
            service.scheduleReload();
        }
    }
}
