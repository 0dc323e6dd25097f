/*
 * Applies replies from a slot's render service to that slot's SlotPanel on the handler's thread.
 * Each known message code updates panel views or flags and returns true, so the Handler treats it
 * as handled. The surface reply works as a handshake: it marks the service ready and at once
 * pushes the current size and focus back through the panel, so those sends always follow the
 * surface attach. The dialog reply owns panel.dialog, replacing any open one and wiring its
 * button, show and dismiss listeners to the panel and the message data.
 */
package cn.zalmedor.workspace;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceControlViewHost;
import android.view.View;
import android.widget.EditText;

/**
 * Replies of a slot render service to its {@link SlotPanel} (see WorkbenchHostService):
 * 9 surface package, 10 status text, 11 status flags, 12 touched, 13 dialog.
 */
public final class WorkbenchMessageHandler implements Handler.Callback {
    public final int kind;
    public final SlotPanel panel;

    public WorkbenchMessageHandler(SlotPanel panel, int kind) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 9:
                // A long from the reply that differs from the panel's current requestSeq marks an
                // older request. It is swallowed, still returning true, so a stale surface never
                // replaces the current one.
                if (data.getLong(ProtectedStrings.decrypt("")) != panel.requestSeq) return true;
                // SurfacePackage and setChildSurfacePackage exist only from API 30. On older
                // devices the panel is still marked ready, but without a child surface.
                if (Build.VERSION.SDK_INT >= 30) {
                    SurfaceControlViewHost.SurfacePackage surfacePackage = data.getParcelable(ProtectedStrings.decrypt(""));
                    if (surfacePackage != null) panel.surfaceView.setChildSurfacePackage(surfacePackage);
                }
                panel.serviceReady = true;
                panel.sendSurfaceResize();
                panel.sendFocusState();
                return true;
            case 10:
                panel.statusText.setText(data.getString(ProtectedStrings.decrypt("")));
                return true;
            case 11:
                panel.running = true;
                panel.overlayWanted = false;
                panel.updateOverlay();
                panel.toggleButton.setVisibility(View.GONE);
                return true;
            case 12:
                panel.surfaceView.requestFocus();
                return true;
            case 13:
                // Each panel keeps one dialog. The previous one is dismissed before the field is
                // overwritten, so it is not left showing without a reference.
                if (panel.dialog != null) panel.dialog.dismiss();
                EditText input = new EditText(panel.activity);
                panel.dialog = new AlertDialog.Builder(panel.activity)
                        .setMessage(data.getString(ProtectedStrings.decrypt("")))
                        .setView(input)
                        .setPositiveButton("", new DialogClickHandler(panel, data, input, 0))
                        .create();
                panel.dialog.setOnShowListener(new SoftInputShowListener(panel, input));
                panel.dialog.setOnDismissListener(new DialogDismissListener(panel, data));
                panel.dialog.show();
                return true;
            // Returning false for unknown codes lets Handler fall back to its own handleMessage.
            default:
                return false;
        }
    }
}
