package cn.zalmedor.workspace;

import android.os.IBinder;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.SurfaceControlViewHost;
import android.view.WindowInsetsController;

public abstract class WindowHelper {
    public static SurfaceControlViewHost createViewHost(ContextThemeWrapper context, Display display, IBinder hostToken) {
        return new SurfaceControlViewHost(context, display, hostToken);
    }

    public static void configureSystemBars(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
