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
        return BrowserActivity.openExternalUri(activity, uri);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final boolean shouldOverrideUrlLoading(WebView v, String url)
    {
        return BrowserActivity.openExternalUri(activity, Uri.parse(url));
    }

    public final BrowserActivity activity;

    public BrowserWebViewClient(BrowserActivity activity)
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
        BrowserActivity outer = activity;
        ProgressBar bar = BrowserActivity.getProgress(outer);
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }

        TextView tv = BrowserActivity.getTitleView(outer);
        if (tv != null) {
            String name = BrowserActivity.getAccountName(outer);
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

        BrowserActivity outer = activity;
        int seq = BrowserActivity.getPageSeq(outer);
        BrowserActivity.setPageSeq(outer, seq + 1);

        BrowserActivity.clearInjectedBuild(outer);
        BrowserActivity.clearApplyingGlobalScript(outer);

        ProgressBar bar = BrowserActivity.getProgress(outer);
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView v, WebResourceRequest req)
    {
        BrowserActivity outer = activity;
        boolean isCdkLogin = BrowserActivity.isCdkLogin(outer);
        String accountId = BrowserActivity.getAccountId(outer);
        String serverUrl = BrowserActivity.getCdkServer(outer);
        String role = BrowserActivity.getCdkRole(outer);
        long expireAt = BrowserActivity.getCdkExpireAt(outer);
        String scriptType = BrowserActivity.getCdkScriptType(outer);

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
                        && !reqUrl.equals(BrowserActivity.getPromotedFrame(outer))) {
                    BrowserActivity.setPromotedFrame(outer, reqUrl);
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
