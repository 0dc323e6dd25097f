/*
 * Deferred task that loads a URL into the given WebView, but only while the client's activity is
 * not finishing, so a closing screen is never navigated.
 */
package cn.zalmedor.workspace;

import android.webkit.WebView;

/** 在主视图中加载被拦截的子框架地址。 */
public final class FrameLoadRunnable implements Runnable {
    public final BrowserWebViewClient client;
    public final WebView view;
    public final String url;

    public FrameLoadRunnable(BrowserWebViewClient client, WebView view, String url) {
        this.client = client;
        this.view = view;
        this.url = url;
    }

    @Override
    public final void run() {
        if (!client.activity.isFinishing()) {
            view.loadUrl(url);
        }
    }
}
