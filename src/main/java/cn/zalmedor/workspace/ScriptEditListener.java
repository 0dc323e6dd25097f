package cn.zalmedor.workspace;

import android.os.Handler;

import org.json.JSONObject;

/** Takes a bridge message from the game page and runs it on the session's handler. */
public final class ScriptEditListener {
    public final int kind;
    public final Object host;

    public ScriptEditListener(Object host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    public final void dispatch(JSONObject message) {
        GameWebView view = (GameWebView) host;
        Handler handler = view.handler;
        String type = message.optString(ProtectedStrings.decrypt(""));
        if (ProtectedStrings.decrypt("").equals(type)) {
            handler.post(new ActionRunnable(this, message.optString(ProtectedStrings.decrypt("")), 4));
        } else if (ProtectedStrings.decrypt("").equals(type)) {
            handler.post(new UiTaskRunnable(this, 0));
        } else if (ProtectedStrings.decrypt("").equals(type)) {
            handler.post(new UiTaskRunnable(this, 1));
        } else if (ProtectedStrings.decrypt("").equals(type)) {
            handler.post(new BundleMessageTask(this, message.optString(ProtectedStrings.decrypt("")),
                    message.optString(ProtectedStrings.decrypt("")), message.optBoolean(ProtectedStrings.decrypt(""))));
        }
    }
}
