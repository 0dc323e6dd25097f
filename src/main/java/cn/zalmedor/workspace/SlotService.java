package cn.zalmedor.workspace;

import android.app.Service;

/** Slot-side service that owns a ScriptUpdateReceiver of kind other than 0. */
public abstract class SlotService extends Service {
    public boolean active = true;
    public Object session;
    public Runner runner;

    public abstract void refresh();
}
