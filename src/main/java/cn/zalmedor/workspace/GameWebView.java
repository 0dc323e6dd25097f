package cn.zalmedor.workspace;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalmedor.workspace.blue2.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class GameWebView {
    public boolean destroyed;
    public boolean pageStarted;
    public int pageGeneration;
    public String currentUrl;
    public LinearLayout dialogView;
    public JsResult pendingResult;
    public boolean errorShown;
    public long lastActivityTime;
    public int retryCount;
    public final Handler handler;
    public int injectedGeneration;
    public final Set allowedOrigins;
    public boolean foreground;
    public final JsPollTask pollTask;
    public final SessionStatusCallback callback;
    public final String injectScript;
    public final boolean replacementEnabled;
    public boolean replacementActive;
    public final String replaceSource;
    public final String replaceTarget;
    public final long configuredTimeout;
    public final int stackLimit;
    public final WebFrameLayout container;
    public final WebView webView;
    public final TextView overlayText;
    public boolean invalidUrl;

    static {
        ProtectedStrings.decrypt("");
    }

    public GameWebView(Context context, String sessionKey, JSONObject config, SessionStatusCallback callback) {
        this.handler = new Handler(Looper.getMainLooper());
        this.injectedGeneration = -1;
        this.allowedOrigins = Collections.newSetFromMap(new ConcurrentHashMap<>());
        this.foreground = true;
        this.pollTask = new JsPollTask(this);
        this.callback = callback;
        String assetName = ProtectedStrings.decrypt("");
        String script;
        try (InputStream input = context.getAssets().open(assetName)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while(true) {
                int read = input.read(buffer);
                if(read == -1) {
                    break;
                }

                output.write(buffer, 0, read);
            }

            script = new String(output.toByteArray(), StandardCharsets.UTF_8);
        }
        catch(Exception e) {
            throw new IllegalStateException(ProtectedStrings.decrypt(""));
        }

        this.injectScript = script;
        boolean enabled = config.optBoolean(ProtectedStrings.decrypt(""));
        this.replacementEnabled = enabled;
        this.replacementActive = enabled;
        this.replaceSource = config.optString(ProtectedStrings.decrypt(""));
        this.replaceTarget = config.optString(ProtectedStrings.decrypt(""));
        this.configuredTimeout = config.optLong(ProtectedStrings.decrypt(""));
        this.stackLimit = config.optInt(ProtectedStrings.decrypt(""), WebInjector.getStackLimit(config.optString(ProtectedStrings.decrypt(""))));
        this.container = new WebFrameLayout(context);
        this.container.setBackgroundColor(Color.BLACK);
        this.webView = new WebView(context);
        this.webView.setOnTouchListener(new TouchListener(callback, 0));
        this.container.addView(this.webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        this.overlayText = new TextView(context);
        this.overlayText.setGravity(Gravity.CENTER);
        this.overlayText.setTextColor(Color.WHITE);
        this.overlayText.setTextSize(15f);
        this.overlayText.setBackgroundColor(-1156573918);
        this.container.addView(this.overlayText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.overlayText.setVisibility(enabled ? View.VISIBLE : View.GONE);
        long expiry = config.optLong(ProtectedStrings.decrypt(""));
        String daysText = "";
        if(expiry > 0L) {
            // Whole days left until the expiry time (seconds), rounded up
            long daysLeft = Math.max(0L, (expiry * 1000L - System.currentTimeMillis() + 86399999L) / 86400000L);
            daysText = ProtectedStrings.decrypt("") + daysLeft + "";
        }

        this.overlayText.setText(ProtectedStrings.decrypt("") + daysText);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setGeolocationEnabled(false);
        settings.setSupportZoom(false);
        settings.setOffscreenPreRaster(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        String origin = WebInjector.getOrigin(config.optString("url"));
        if(origin != null) {
            this.allowedOrigins.add(origin);
        }

        this.webView.setWebViewClient(new PageWebViewClient(this, sessionKey, callback));
        this.webView.setWebChromeClient(new DialogChromeClient(this, callback));
        if((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        String url = WebInjector.tryNormalizeUrl(config.optString("url"));
        if(url == null) {
            this.invalidUrl = true;
            this.replacementActive = false;
            String message = context.getString(R.string.invalid_game_url);
            callback.forwardStatus(message);
            this.overlayText.setText(message);
            this.overlayText.setVisibility(View.VISIBLE);
        }
        else {
            this.webView.loadUrl(url);
        }

        this.handler.postDelayed(this.pollTask, 5000L);
    }

    public static void showDialog(GameWebView gameView, String message, String defaultValue, JsResult result, boolean withSecondButton) {
        gameView.clearDialog();
        gameView.pendingResult = result;
        WebFrameLayout container = gameView.container;
        LinearLayout layout = new LinearLayout(container.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(16, 16, 16, 16);
        layout.setBackgroundColor(-15261128);
        TextView messageView = new TextView(container.getContext());
        messageView.setText(message);
        messageView.setTextColor(Color.WHITE);
        layout.addView(messageView);
        EditText input = new EditText(container.getContext());
        if(defaultValue != null) {
            input.setText(defaultValue);
            input.setTextColor(Color.WHITE);
            layout.addView(input);
        }

        Button confirmButton = new Button(container.getContext());
        confirmButton.setText("");
        confirmButton.setOnClickListener(new PromptClickListener(gameView, result, input));
        layout.addView(confirmButton);
        if(withSecondButton) {
            Button secondButton = new Button(container.getContext());
            secondButton.setText("");
            secondButton.setOnClickListener(new ActionClickListener(gameView, 2));
            layout.addView(secondButton);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        gameView.dialogView = layout;
        container.addView(layout, params);
    }

    public final void sendEvent(String name, String payload) {
        if(this.destroyed) {
            return;
        }

        String script = ProtectedStrings.decrypt("")
                + JSONObject.quote(name)
                + ProtectedStrings.decrypt("")
                + JSONObject.quote(payload)
                + ProtectedStrings.decrypt("");
        this.webView.evaluateJavascript(script, null);
    }

    public final void clearDialog() {
        JsResult result = this.pendingResult;
        if(result != null) {
            result.cancel();
            this.pendingResult = null;
        }

        LinearLayout layout = this.dialogView;
        if(layout != null) {
            this.container.removeView(layout);
            this.dialogView = null;
        }
    }

    public final void injectScripts() {
        if(this.destroyed) {
            return;
        }

        WebView view = this.webView;
        String url = view.getUrl();
        if(url != null && (url.startsWith(ProtectedStrings.decrypt(""))
                || url.startsWith(ProtectedStrings.decrypt("")))) {
            view.evaluateJavascript(this.injectScript, null);
            view.evaluateJavascript(ProtectedStrings.decrypt(""), null);
            view.evaluateJavascript(ProtectedStrings.decrypt(""), null);
            if(this.replacementActive) {
                // Re-inject the replacement only once per page generation
                int generation = this.pageGeneration;
                if(this.injectedGeneration != generation) {
                    this.injectedGeneration = generation;
                    view.evaluateJavascript(WebInjector.buildReplacementScript(this.replaceSource, this.replaceTarget), null);
                }

                return;
            }

            if(this.replacementEnabled) {
                view.evaluateJavascript(ProtectedStrings.decrypt(""), null);
            }
        }
    }
}
