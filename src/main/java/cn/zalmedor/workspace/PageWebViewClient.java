package cn.zalmedor.workspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;

public final class PageWebViewClient extends WebViewClient
{
    public final String url;

    public final SessionStatusCallback bridge;

    public final GameWebView host;

    public PageWebViewClient(GameWebView host, String url, SessionStatusCallback bridge)
    {
        this.host = host;
        this.url = url;
        this.bridge = bridge;
    }

    @Override
    public final void onPageCommitVisible(WebView v, String u)
    {
        host.injectScripts();
    }

    @Override
    public final void onPageFinished(WebView v, String u)
    {
        if (host.invalidUrl) {
            return;
        }

        host.injectScripts();

        if (!host.replacementActive) {
            bridge.forwardStatus(ProtectedStrings.decrypt(""));
        }
    }

    @Override
    public final void onPageStarted(WebView v, String u, Bitmap b)
    {
        if (TrustedUrls.isTrustedHost(u) || TrustedUrls.isAllowedNavigation(u)) {
            String origin = WebInjector.getOrigin(u);
            if (origin != null) {
                host.allowedOrigins.add(origin);
            }
        }

        host.pageGeneration = host.pageGeneration + 1;
        host.retryCount = 0;
        host.invalidUrl = false;

        bridge.forwardStatus("");
    }

    @Override
    public final void onReceivedError(WebView v, WebResourceRequest req, WebResourceError e)
    {
        if (!req.isForMainFrame()) {
            return;
        }

        if (host.destroyed) {
            return;
        }

        host.invalidUrl = true;
        host.replacementActive = false;

        bridge.forwardStatus(ProtectedStrings.decrypt(""));
        host.overlayText.setText(ProtectedStrings.decrypt(""));
        host.overlayText.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean onRenderProcessGone(WebView v, RenderProcessGoneDetail d)
    {
        host.errorShown = true;
        host.handler.post(new ActionRunnable(this, bridge, 0));
        return true;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView v, WebResourceRequest req)
    {
        Context ctx = host.container.getContext();

        WebResourceResponse r = WebInjector.interceptRequest(
                ctx, req, host.replacementEnabled, url, host.replaceSource, host.replaceTarget,
                host.configuredTimeout, host.stackLimit);
        if (r != null) {
            return r;
        }

        String reqUrl = req.getUrl().toString();

        if (!req.isForMainFrame() && TrustedUrls.isAllowedNavigation(reqUrl)) {
            synchronized (host) {
                if (!reqUrl.equals(host.currentUrl)) {
                    host.currentUrl = reqUrl;
                    String origin = WebInjector.getOrigin(reqUrl);
                    if (origin != null) {
                        host.allowedOrigins.add(origin);
                    }
                    host.handler.post(new ActionRunnable(this, reqUrl, 3));

                    return new WebResourceResponse(
                            ProtectedStrings.decrypt(""),
                            ProtectedStrings.decrypt(""),
                            new ByteArrayInputStream(new byte[0]));
                }
            }
        }

        return super.shouldInterceptRequest(v, req);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest req)
    {
        String scheme = req.getUrl().getScheme();
        return !(ProtectedStrings.decrypt("").equals(scheme)
                || ProtectedStrings.decrypt("").equals(scheme)
                || ProtectedStrings.decrypt("").equals(scheme));
    }
}
