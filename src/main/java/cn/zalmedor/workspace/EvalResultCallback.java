package cn.zalmedor.workspace;

import android.webkit.ValueCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EvalResultCallback implements ValueCallback<String>
{
    public final JsPollTask poller;

    public EvalResultCallback(JsPollTask poller)
    {
        this.poller = poller;
    }

    @Override
    public final void onReceiveValue(String raw)
    {
        GameWebView view = poller.host;

        view.pageStarted = false;
        SessionStatusCallback callback = view.callback;

        if (view.destroyed || view.invalidUrl || !view.foreground) {
            return;
        }

        try {
            String jsonStr = new JSONArray("[" + raw + "]").getString(0);
            JSONObject obj = new JSONObject(jsonStr);

            long currentValue = obj.optLong(ProtectedStrings.decrypt(""));
            int retry = view.retryCount;

            if (retry == 0) {
                retry = obj.optInt(ProtectedStrings.decrypt(""));
            }

            boolean found = !obj.isNull(ProtectedStrings.decrypt(""))
                    && obj.optBoolean(ProtectedStrings.decrypt(""));
            boolean hasOffers = obj.optBoolean(ProtectedStrings.decrypt(""));
            boolean idle90s = obj.optLong(ProtectedStrings.decrypt(""),
                    -1L) > 90_000L;

            String status;

            if (retry == 3) {
                status = ProtectedStrings.decrypt("");
            } else if (retry != 0) {
                status = ProtectedStrings.decrypt("")
                        + retry + ProtectedStrings.decrypt("");
            } else if (hasOffers) {
                status = ProtectedStrings.decrypt("");
            } else if (idle90s) {
                status = ProtectedStrings.decrypt("");
            } else if (found && obj.optBoolean(ProtectedStrings.decrypt(""))) {
                status = ProtectedStrings.decrypt("")
                        + ProtectedStrings.decrypt(currentValue > poller.lastValue && currentValue > 0
                        ? ""
                        : "");
            } else if (Boolean.FALSE.equals(obj.opt(ProtectedStrings.decrypt("")))) {
                status = ProtectedStrings.decrypt("");
            } else if (!view.replacementActive) {
                status = ProtectedStrings.decrypt("");
            } else {
                status = null;
            }

            if (status != null) {
                callback.forwardStatus(status);
            }

            boolean scheduled = found && !idle90s && retry == 0;
            boolean retrying = retry != 0;

            callback.handleStatus(scheduled, retrying, hasOffers);
            poller.lastValue = currentValue;
        }
        catch (Exception e) {
            if (!view.replacementActive) {
                callback.forwardStatus(ProtectedStrings.decrypt(""));
            }
        }
    }
}
