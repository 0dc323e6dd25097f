package cn.zalmedor.workspace;

import android.os.Bundle;

/** Status sink of one GameWebView session; tagged with the service generation it was created in. */
public final class SessionStatusCallback {
    public final WorkbenchHostService service;
    public final long generation;

    public SessionStatusCallback(WorkbenchHostService service, long generation) {
        this.service = service;
        this.generation = generation;
    }

    public final void forwardStatus(String status) {
        Bundle data = new Bundle();
        data.putString(ProtectedStrings.decrypt(""), status);
        data.putLong(ProtectedStrings.decrypt(""), generation);
        service.sendToClient(10, data);
    }

    public final void handleStatus(boolean scheduled, boolean retrying, boolean hasOffers) {
        if (generation != service.generation) {
            return;
        }
        Bundle data = new Bundle();
        data.putBoolean(ProtectedStrings.decrypt(""), scheduled);
        data.putBoolean(ProtectedStrings.decrypt(""), retrying);
        data.putBoolean(ProtectedStrings.decrypt(""), hasOffers);
        data.putLong(ProtectedStrings.decrypt(""), generation);
        service.sendToClient(11, data);
    }
}
