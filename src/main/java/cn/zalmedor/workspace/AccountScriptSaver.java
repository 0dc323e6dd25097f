package cn.zalmedor.workspace;

/** 单账号脚本保存/运行回调：写入该账号私有槽位（按 {@code accountId} 隔离，不影响其它账号） */
public final class AccountScriptSaver implements ScriptCallback {
    public final MainActivity activity;
    public final Account account;

    public AccountScriptSaver(MainActivity activity, Account account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public final void onSave(String script, boolean enabled) {
        new ScriptStore(activity).saveAccount(account.id, script, enabled);
        MainActivity.refreshAccounts(activity);
        if (script.trim().isEmpty()) {
            WebInjector.showToast(activity, ProtectedStrings.decrypt(""));
        } else {
            WebInjector.showToast(activity, enabled
                    ? ProtectedStrings.decrypt("")
                    : ProtectedStrings.decrypt(""));
        }
    }

    @Override
    public final void onRun(String script, boolean enabled) {
        onSave(script, enabled);
    }
}
