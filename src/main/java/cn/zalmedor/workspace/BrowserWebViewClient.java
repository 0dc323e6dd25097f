package cn.zalmedor.workspace;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayInputStream;

public final class BrowserWebViewClient extends WebViewClient
{
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
        return SlotActivity.handleExternalUri(activity, request.getUrl());
    }

    @SuppressWarnings("deprecation")
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        return SlotActivity.handleExternalUri(activity, Uri.parse(url));
    }

    public final SlotActivity activity;

    public BrowserWebViewClient(SlotActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPageCommitVisible(WebView view, String url)
    {
        activity.injectPageScripts();
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
        ProgressBar bar = SlotActivity.getProgress(activity);
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }

        TextView titleView = SlotActivity.getTitleView(activity);
        if (titleView != null) {
            titleView.setText(SlotActivity.getAccountName(activity));
        }

        activity.injectPageScripts();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        if (TrustedUrls.isTrustedHost(url) || TrustedUrls.isAllowedNavigation(url)) {
            activity.addBridgeOrigin(url);
        }

        SlotActivity.setPageSeq(activity, SlotActivity.getPageSeq(activity) + 1);

        SlotActivity.resetInjectedBuild(activity);
        SlotActivity.clearApplyingGlobalScript(activity);

        ProgressBar bar = SlotActivity.getProgress(activity);
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView v, WebResourceRequest req)
    {
        SlotActivity outer = activity;
        boolean isCdkLogin = SlotActivity.isCdkLogin(outer);
        String accountId = SlotActivity.getAccountId(outer);
        String serverUrl = SlotActivity.getCdkServer(outer);
        String role = SlotActivity.getCdkRole(outer);
        long expireAt = SlotActivity.getCdkExpireAt(outer);
        int scriptType = SlotActivity.getCdkScriptType(outer);

        WebResourceResponse r = WebInjector.interceptRequest(
                outer, req, isCdkLogin, accountId, serverUrl, role, expireAt, scriptType);
        if (r != null) {
            return r;
        }

        try {
            if (!req.isForMainFrame()) {
                Uri uri = req.getUrl();
                String reqUrl = uri.toString();

                if (TrustedUrls.isAllowedNavigation(reqUrl)
                        && !reqUrl.equals(SlotActivity.getPromotedFrame(outer))) {
                    SlotActivity.setPromotedFrame(outer, reqUrl);
                    outer.addBridgeOrigin(reqUrl);

                    Uri sec = req.getUrl();
                    String host = sec.getHost();
                    String path = sec.getPath();
                    Log.i(ProtectedStrings.decrypt(""),
                            ProtectedStrings.decrypt("") + host + path);

                    outer.runOnUiThread(new FrameLoadRunnable(this, v, reqUrl));

                    return new WebResourceResponse(
                            ProtectedStrings.decrypt(""),
                            ProtectedStrings.decrypt(""),
                            new ByteArrayInputStream(new byte[0]));
                }
            }
        }
        catch (Exception e) {
            // fall through to super
        }

        return super.shouldInterceptRequest(v, req);
    }
}
