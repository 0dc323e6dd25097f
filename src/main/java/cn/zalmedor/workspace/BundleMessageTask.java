package cn.zalmedor.workspace;

import android.os.Bundle;

public final class BundleMessageTask implements Runnable
{
    public final String message;
    public final String tag;
    public final boolean flag;

    public final ScriptEditListener owner;

    public BundleMessageTask(ScriptEditListener owner, String message, String tag, boolean flag)
    {
        this.owner = owner;
        this.message = message;
        this.tag = tag;
        this.flag = flag;
    }

    @Override
    public final void run()
    {
        GameWebView view = (GameWebView) owner.host;
        if (view.destroyed) {
            return;
        }

        SessionStatusCallback callback = view.callback;
        WorkbenchHostService service = callback.service;
        if (callback.generation != service.generation) {
            return;
        }

        Bundle data = new Bundle();
        data.putString(ProtectedStrings.decrypt(""), this.message);
        data.putString(ProtectedStrings.decrypt(""), this.tag);
        data.putBoolean(ProtectedStrings.decrypt(""), this.flag);
        data.putLong(ProtectedStrings.decrypt(""), service.generation);
        service.sendToClient(13, data);
    }
}
