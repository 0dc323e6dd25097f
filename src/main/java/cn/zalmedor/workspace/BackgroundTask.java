package cn.zalmedor.workspace;

import android.app.ProgressDialog;
import android.os.Handler;

import org.json.JSONObject;

public final class BackgroundTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final Handler handler;
    public final Runnable callback;
    public final ProgressDialog progressDialog;
    public final boolean[] flags;
    public final String label;
    public final Object payload;
    public final String extra;
    public final int count;
    public final String name;
    public final String tag;
    public final boolean enabled;

    public BackgroundTask(MainActivity activity, Handler handler, Runnable callback, ProgressDialog progressDialog, boolean[] flags, String label, JSONObject payload, String extra, int count, String name, String tag, boolean enabled) {
        this.kind = 0;
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
        this.progressDialog = progressDialog;
        this.flags = flags;
        this.label = label;
        this.payload = payload;
        this.extra = extra;
        this.count = count;
        this.name = name;
        this.tag = tag;
        this.enabled = enabled;
    }

    public BackgroundTask(MainActivity activity, ApiClient request, String tag, Handler handler, LoginCallback callback, ProgressDialog progressDialog, boolean[] flags, String label, int count, String name, String tag2, boolean enabled) {
        this.kind = 1;
        this.activity = activity;
        this.payload = request;
        this.label = tag;
        this.handler = handler;
        this.callback = callback;
        this.progressDialog = progressDialog;
        this.flags = flags;
        this.extra = label;
        this.count = count;
        this.name = name;
        this.tag = tag2;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: MainActivity.onCdkLoginResult(activity, handler, callback, progressDialog, flags, label, (JSONObject) payload, extra, count, name, tag, enabled); return;
            default: MainActivity.requestCdkLogin(activity, (ApiClient) payload, label, handler, (LoginCallback) callback, progressDialog, flags, extra, count, name, tag, enabled); return;
        }
    }
}
