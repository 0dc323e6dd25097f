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
    public final boolean onJsAlert(WebView view, String url, String msg, JsResult result)
    {
        if (msg != null && msg.startsWith(ProtectedStrings.decrypt(""))) {
            int status;
            if (msg.contains(ProtectedStrings.decrypt(""))
                    || msg.contains(ProtectedStrings.decrypt(""))) {
                status = 3;
            } else {
                status = 1;
            }

            host.retryCount = status;

            String text = ProtectedStrings.decrypt(
                    status == 3 ? "" : "");

            bridge.forwardStatus(text);
            bridge.handleStatus(false, true, false);
            result.confirm();

            String js = ProtectedStrings.decrypt("") + status + ")";
            host.webView.evaluateJavascript(js, null);

            GameWebView.showDialog(host, msg, null, null, false);
            return true;
        }

        if (WebInjector.isExcludedUrl(msg)) {
            result.confirm();
            return true;
        }

        GameWebView.showDialog(host, msg, null, result, false);
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String msg, JsResult result)
    {
        GameWebView.showDialog(this.host, msg, null, result, true);
        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String msg, String defaultVal, JsPromptResult result)
    {
        if (msg != null && msg.startsWith(ProtectedStrings.decrypt(""))) {
            String origin = WebInjector.getOrigin(url);
            if (origin != null
                    && origin.equals(WebInjector.getOrigin(host.webView.getUrl()))
                    && host.allowedOrigins.contains(origin)) {
                try {
                    String payload = msg.substring(ProtectedStrings.decrypt("").length());
                    JSONObject obj = new JSONObject(payload);
                    ScriptEditListener listener = new ScriptEditListener(host, 0);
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
            GameWebView.showDialog(host, msg, def, result, true);
        }

        return true;
    }
}
