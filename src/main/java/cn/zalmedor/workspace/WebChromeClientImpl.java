package cn.zalmedor.workspace;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import org.json.JSONObject;

public final class WebChromeClientImpl extends WebChromeClient {

    public final SlotActivity activity;

    public WebChromeClientImpl(SlotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (SlotActivity.getProgress(activity) == null) {
            return;
        }
        SlotActivity.getProgress(activity).setProgress(newProgress);
        SlotActivity.getProgress(activity).setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (message != null && message.startsWith(ProtectedStrings.decrypt(""))) {
            result.confirm();
            if (!SlotActivity.isCdkLogin(activity) || !message.contains(ProtectedStrings.decrypt("")) || SlotActivity.isConnectionRecoveryUsed(activity)) {
                SlotActivity.getCoverText(activity).setText(message + ProtectedStrings.decrypt(""));
                SlotActivity.getCover(activity).setVisibility(View.VISIBLE);
                SlotActivity.getCover(activity).setOnClickListener(v -> {
                    SlotActivity.getCover(activity).setOnClickListener(null);
                    WebInjector.clearCookies();
                    WebInjector.hardRecoverWebsite(activity);
                });
            } else {
                SlotActivity.setConnectionRecoveryUsed(activity, true);
                WebInjector.showToast(activity, ProtectedStrings.decrypt(""));
                SlotActivity.getBackgroundHandler(activity).post(() -> {
                    WebInjector.clearCookies();
                    WebInjector.hardRecoverWebsite(activity);
                });
            }
            return true;
        }
        if (WebInjector.isExcludedUrl(message)) {
            result.confirm();
            return true;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("", (d, w) -> result.confirm())
                .setOnCancelListener(c -> result.cancel())
                .show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("", (d, w) -> result.confirm())
                .setNegativeButton("", (d, w) -> result.cancel())
                .setOnCancelListener(c -> result.cancel())
                .show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (message != null && message.startsWith(ProtectedStrings.decrypt(""))) {
            try {
                JSONObject command = new JSONObject(message.substring(ProtectedStrings.decrypt("").length()));
                String actionName = command.optString(ProtectedStrings.decrypt(""), "");
                boolean trusted = SlotActivity.isBridgeOrigin(activity, url);
                if (!trusted && SlotActivity.isCdkLogin(activity) && ProtectedStrings.decrypt("").equals(actionName)) {
                    String origin = WebInjector.getOrigin(view.getUrl());
                    trusted = origin != null && SlotActivity.getBridgeOrigins(activity).contains(origin);
                }
                Log.i(ProtectedStrings.decrypt(""), ProtectedStrings.decrypt("") + actionName + ProtectedStrings.decrypt("") + trusted);
                if (!trusted) {
                    result.cancel();
                } else {
                    result.confirm(new SlotActivity.CdkBridge(activity).dispatch(command));
                }
            } catch (Exception e) {
                result.confirm("");
            }
            return true;
        }
        EditText input = new EditText(activity);
        input.setText(defaultValue == null ? "" : defaultValue);
        input.setSelection(input.getText().length());
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton("", (d, w) -> result.confirm(input.getText().toString()))
                .setNegativeButton("", (d, w) -> result.cancel())
                .setOnCancelListener(c -> result.cancel())
                .show();
        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (SlotActivity.getFileCallback(activity) != null) {
            SlotActivity.getFileCallback(activity).onReceiveValue(null);
        }
        SlotActivity.setFileCallback(activity, callback);
        Intent intent = new Intent(ProtectedStrings.decrypt(""));
        intent.addCategory(ProtectedStrings.decrypt(""));
        intent.setType("*/*");
        if (params != null && params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(ProtectedStrings.decrypt(""), true);
        }
        try {
            activity.startActivityForResult(Intent.createChooser(intent, ProtectedStrings.decrypt("")), SlotActivity.REQ_FILE);
            return true;
        } catch (Exception e) {
            SlotActivity.setFileCallback(activity, null);
            return false;
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        request.deny();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, false, false);
    }
}
