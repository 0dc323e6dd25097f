package cn.zalmedor.workspace;

import android.app.Notification;

/** Starts services in the foreground with the special-use foreground service type. */
public abstract class ForegroundNotifier {

    public static void startOverlayForeground(OverlayService service, Notification notification) {
        // 1073741824 = ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
        service.startForeground(41, notification, 1073741824);
    }

    public static void startServiceForeground(KeepAliveService service, int id, Notification notification) {
        service.startForeground(id, notification, 1073741824);
    }
}
