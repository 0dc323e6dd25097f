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
    public final boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest r)
    {
        Uri uri = r.getUrl();
        return SlotActivity.handleExternalUri(activity, uri);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final boolean shouldOverrideUrlLoading(WebView v, String url)
    {
        return SlotActivity.handleExternalUri(activity, Uri.parse(url));
    }

    public final SlotActivity activity;

    public BrowserWebViewClient(SlotActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPageCommitVisible(WebView v, String u)
    {
        activity.injectPageScripts();
    }

    @Override
    public final void onPageFinished(WebView v, String u)
    {
        SlotActivity outer = activity;
        ProgressBar bar = SlotActivity.getProgress(outer);
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }

        TextView tv = SlotActivity.getTitleView(outer);
        if (tv != null) {
            String name = SlotActivity.getAccountName(outer);
            tv.setText(name);
        }

        outer.injectPageScripts();
    }

    @Override
    public final void onPageStarted(WebView v, String u, Bitmap b)
    {
        if (TrustedUrls.isTrustedHost(u) || TrustedUrls.isAllowedNavigation(u)) {
            activity.addBridgeOrigin(u);
        }

        SlotActivity outer = activity;
        int seq = SlotActivity.getPageSeq(outer);
        SlotActivity.setPageSeq(outer, seq + 1);

        SlotActivity.resetInjectedBuild(outer);
        SlotActivity.clearApplyingGlobalScript(outer);

        ProgressBar bar = SlotActivity.getProgress(outer);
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
