package cn.zalmedor.workspace;

public interface ScriptCallback {
    void onSave(String script, boolean enabled);
    void onRun(String script, boolean enabled);
}
