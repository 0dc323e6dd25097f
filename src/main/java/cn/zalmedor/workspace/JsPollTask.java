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
        if (view.destroyed || view.errorShown) {
            return;
        }

        view.handler.postDelayed(this, 5_000L);

        if (!view.foreground) {
            return;
        }

        int retry = view.retryCount;
        if (retry != 0) {
            String msg = ProtectedStrings.decrypt(
                    retry == 3 ? "" : "");
            view.callback.forwardStatus(msg);
            view.callback.handleStatus(false, true, false);
        }

        if (view.pageStarted) {
            if (SystemClock.elapsedRealtime() - view.lastActivityTime > 15_000L) {
                view.callback.forwardStatus(ProtectedStrings.decrypt(""));
            }
            return;
        }

        view.pageStarted = true;
        view.lastActivityTime = SystemClock.elapsedRealtime();

        EvalResultCallback cb = new EvalResultCallback(this);
        view.webView.evaluateJavascript(view.injectScript, cb);
    }
}
