package cn.zalmedor.workspace;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONObject;

public final class DialogChromeClient extends WebChromeClient
{
    public final GameWebView host;

    public final SessionStatusCallback bridge;

    public DialogChromeClient(GameWebView host, SessionStatusCallback bridge)
    {
        this.host = host;
        this.bridge = bridge;
    }

    @Override
    public final boolean onJsAlert(WebView view, String u, String msg, JsResult result)
    {
        GameWebView view_ = this.host;
        SessionStatusCallback callback = this.bridge;

        if (msg != null && msg.startsWith(ProtectedStrings.decrypt(""))) {
            int status;
            if (msg.contains(ProtectedStrings.decrypt(""))
                    || msg.contains(ProtectedStrings.decrypt(""))) {
                status = 3;
            } else {
                status = 1;
            }

            view_.retryCount = status;

            String text = ProtectedStrings.decrypt(
                    status == 3 ? "" : "");

            callback.forwardStatus(text);
            callback.handleStatus(false, true, false);
            result.confirm();

            String js = ProtectedStrings.decrypt("") + status + ")";
            view_.webView.evaluateJavascript(js, null);

            GameWebView.showDialog(view_, msg, null, null, false);
            return true;
        }

        if (WebInjector.isExcludedUrl(msg)) {
            result.confirm();
            return true;
        }

        GameWebView.showDialog(view_, msg, null, result, false);
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String u, String msg, JsResult result)
    {
        GameWebView.showDialog(this.host, msg, null, result, true);
        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String u, String msg, String defaultVal, JsPromptResult result)
    {
        GameWebView target = this.host;

        if (msg != null && msg.startsWith(ProtectedStrings.decrypt(""))) {
            target.getClass();
            String origin = WebInjector.getOrigin(u);
            if (origin != null
                    && origin.equals(WebInjector.getOrigin(target.webView.getUrl()))
                    && target.allowedOrigins.contains(origin)) {
                try {
                    String payload = msg.substring(ProtectedStrings.decrypt("").length());
                    JSONObject obj = new JSONObject(payload);
                    ScriptEditListener listener = new ScriptEditListener(target, 0);
                    listener.dispatch(obj);
                    result.confirm("");
                }
                catch (Exception e) {
                    result.confirm("");
                }
            } else {
                result.cancel();
            }
        }
        else {
            String def = defaultVal != null ? defaultVal : "";
            GameWebView.showDialog(target, msg, def, result, true);
        }

        return true;
    }
}
