package cn.zalmedor.workspace;

import android.app.Notification;
import android.content.pm.ServiceInfo;

/** Starts services in the foreground with the special-use foreground service type. */
public abstract class ForegroundNotifier {

    public static void startOverlayForeground(OverlayService service, Notification notification) {
        service.startForeground(41, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
    }

    public static void startServiceForeground(KeepAliveService service, int id, Notification notification) {
        service.startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
    }
}
