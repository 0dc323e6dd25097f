package cn.zalmedor.workspace;

import android.os.IBinder;

public final class SessionDeathRecipient implements IBinder.DeathRecipient {
    public final WorkbenchSessions session;
    public final int sessionSlot;
    public final IBinder binder;
    public final String token;


    public SessionDeathRecipient(WorkbenchSessions session, int sessionSlot, IBinder binder, String token) {
        this.session = session;
        this.sessionSlot = sessionSlot;
        this.binder = binder;
        this.token = token;
    }


    @Override
    public final void binderDied() {
        synchronized (session) {
            session.handleBinderDeath(this);
        }
    }
}
