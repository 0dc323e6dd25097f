package cn.zalmedor.workspace;

/** Script runner of a SlotService; restarted by ScriptUpdateReceiver when idle. */
public abstract class Runner {
    public volatile boolean stopped;
    public volatile boolean running;

    public abstract void start();
}
