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
        if (host.destroyed || host.errorShown) {
            return;
        }

        host.handler.postDelayed(this, 5_000L);

        if (!host.foreground) {
            return;
        }

        int retry = host.retryCount;
        if (retry != 0) {
            String msg = ProtectedStrings.decrypt(
                    retry == 3 ? "" : "");
            host.callback.forwardStatus(msg);
            host.callback.handleStatus(false, true, false);
        }

        if (host.pageStarted) {
            if (SystemClock.elapsedRealtime() - host.lastActivityTime > 15_000L) {
                host.callback.forwardStatus(ProtectedStrings.decrypt(""));
            }
            return;
        }

        host.pageStarted = true;
        host.lastActivityTime = SystemClock.elapsedRealtime();

        host.webView.evaluateJavascript(host.injectScript, new EvalResultCallback(this));
    }
}
