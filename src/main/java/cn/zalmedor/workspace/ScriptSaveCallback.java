package cn.zalmedor.workspace;

/** 槽位页面的账号脚本回调：保存到当前账号槽位，运行时立即在页面执行。 */
public final class ScriptSaveCallback implements ScriptCallback {
    public final SlotActivity activity;
    public final int kind;

    public ScriptSaveCallback(SlotActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onSave(String script, boolean enabled) {
        new ScriptStore(activity).saveAccount(SlotActivity.getAccountId(activity), script, enabled);
    }

    @Override
    public final void onRun(String script, boolean enabled) {
        onSave(script, enabled);
        SlotActivity.runScript(activity, script);
    }
}
