package cn.zalmedor.workspace;

import android.util.Log;
import android.view.View;

import cn.zalmedor.workspace.blue2.R;

import org.json.JSONArray;
import org.json.JSONObject;

class SlotActivity$CdkBridge {
    final SlotActivity activity;

    // The int parameter only distinguishes this constructor from the private one.
    public SlotActivity$CdkBridge(SlotActivity activity, int marker) {
        this(activity);
    }

    private SlotActivity$CdkBridge(SlotActivity activity) {
        this.activity = activity;
    }

    public static void runRestartGame(SlotActivity$CdkBridge bridge) {
        bridge.onRestartGame();
    }

    public static void runFailClick(SlotActivity$CdkBridge bridge, View view) {
        bridge.onFailClick(view);
    }

    public static void runNeedRole(SlotActivity$CdkBridge bridge) {
        bridge.onNeedRole();
    }

    public static void runEntered(SlotActivity$CdkBridge bridge) {
        bridge.onEntered();
    }

    public static void runShowFail(SlotActivity$CdkBridge bridge, String text) {
        bridge.showFailMessage(text);
    }

    private String hangjiConfigKey(String server) {
        return (server != null && server.matches(ProtectedStrings.decrypt("")))
                ? ProtectedStrings.decrypt("") + (SlotActivity.getSlotIndex(activity) + 1)
                        + ProtectedStrings.decrypt("") + server
                : null;
    }

    private void onEntered() {
        if (!SlotActivity.isCdkLogin(activity))
            return;
        Log.i(ProtectedStrings.decrypt(""),
                ProtectedStrings.decrypt("")
                        + (SlotActivity.getSlotIndex(activity) + 1));
        SlotActivity.clearCdkPending(activity);
        activity.hideCover();
        activity.injectPageScripts();
        int seq = SlotActivity.getPageSeq(activity);
        SlotActivity.getBackgroundHandler(activity).postDelayed(() -> {
            if (SlotActivity.getWeb(activity) != null && !activity.isFinishing()
                    && SlotActivity.getPageSeq(activity) == seq) {
                SlotActivity.setConnectionRecoveryUsed(activity, false);
            }
        }, 60000);
        WebInjector.showToast(activity, activity.getString(R.string.cdk_entered));
    }

    private void onFailClick(View ignoredView) {
        SlotActivity.startCdkEntry(activity);
    }

    private void showFailMessage(String text) {
        if (!SlotActivity.isCdkLogin(activity))
            return;
        if (ProtectedStrings.decrypt("").equals(text))
            text = activity.getString(R.string.cdk_timeout);
        if (SlotActivity.getCoverText(activity) != null)
            SlotActivity.getCoverText(activity).setText(text);
        if (SlotActivity.getCover(activity) != null) {
            SlotActivity.getCover(activity).setVisibility(View.VISIBLE);
            SlotActivity.getCover(activity).setOnClickListener(new ActionClickListener(this, 0));
        }
        WebInjector.showToast(activity, text);
    }

    private void onNeedRole() {
        if (!SlotActivity.isCdkLogin(activity))
            return;
        SlotActivity.clearCdkPending(activity);
        activity.hideCover();
        activity.injectPageScripts();
        WebInjector.showToast(activity, activity.getString(R.string.cdk_need_role));
    }

    private void onRestartGame() {
        int flag = SlotActivity.DEFAULT_FLAGS;
        activity.reloadAccount();
    }

    public String dispatch(JSONObject message) {
        String action = message.optString(ProtectedStrings.decrypt(""));
        JSONArray values = message.optJSONArray(ProtectedStrings.decrypt(""));
        if (values == null)
            values = new JSONArray();
        if (action.equals(ProtectedStrings.decrypt(""))) {
            return getHangjiConfig(values.optString(0));
        } else if (action.equals(ProtectedStrings.decrypt(""))) {
            return Boolean.toString(saveHangjiConfig(values.optString(0), values.optString(1)));
        } else if (action.equals(ProtectedStrings.decrypt(""))) {
            restartGame();
            return "";
        } else if (action.equals(ProtectedStrings.decrypt(""))) {
            entered(values.optString(0));
            return "";
        } else if (action.equals(ProtectedStrings.decrypt(""))) {
            needRole();
            return "";
        } else if (action.equals(ProtectedStrings.decrypt(""))) {
            fail(values.optString(0));
            return "";
        }
        return "";
    }

    public void entered(String server) {
        activity.runOnUiThread(this::onEntered);
    }

    public void fail(String server) {
        activity.runOnUiThread(new ActionRunnable(this, server, 1));
    }

    public String getHangjiConfig(String server) {
        String key = hangjiConfigKey(server);
        if (key == null)
            return "";
        return activity
                .getSharedPreferences(ProtectedStrings.decrypt(""), 0)
                .getString(key, "");
    }

    public void needRole() {
        activity.runOnUiThread(this::onNeedRole);
    }

    public void restartGame() {
        activity.runOnUiThread(this::onRestartGame);
    }

    public boolean saveHangjiConfig(String server, String config) {
        String key = hangjiConfigKey(server);
        if (key == null || config == null || config.length() > 262144)
            return false;
        try {
            new JSONObject(config);
            return activity
                    .getSharedPreferences(ProtectedStrings.decrypt(""), 0)
                    .edit()
                    .putString(key, config)
                    .commit();
        } catch (Exception ignored) {
            return false;
        }
    }
}
