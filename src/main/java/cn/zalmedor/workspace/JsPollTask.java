package cn.zalmedor.workspace;

import android.os.SystemClock;

public final class JsPollTask implements Runnable
{
    public long lastValue = -1L;

    public final GameWebView host;

    public JsPollTask(GameWebView host)
    {
        this.host = host;
    }

    @Override
    public final void run()
    {
        GameWebView view = this.host;
        if (view.finished || view.paused) {
            return;
        }

        view.handler.postDelayed(this, 5_000L);

        if (!view.ready) {
            return;
        }

        int retry = view.retryCount;
        if (retry != 0) {
            String msg = ProtectedStrings.decrypt(
                    retry == 3 ? "" : "");
            view.callback.forwardStatus(msg);
            view.callback.handleStatus(false, true, false);
        }

        if (view.loading) {
            if (SystemClock.elapsedRealtime() - view.startTime > 15_000L) {
                view.callback.forwardStatus(ProtectedStrings.decrypt(""));
            }
            return;
        }

        view.loading = true;
        view.startTime = SystemClock.elapsedRealtime();

        EvalResultCallback cb = new EvalResultCallback(this);
        view.webView.evaluateJavascript(view.injectedScript, cb);
    }
}
