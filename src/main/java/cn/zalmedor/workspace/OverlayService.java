/*
 * Runs as a foreground service that shows a draggable ball in an overlay window and, on tap, a
 * second overlay window listing the slots whose processes are running. Ball touches record the
 * press position in shared fields to tell a drag from a tap. A drag moves the window and snaps it
 * to the nearer side edge on release, and a tap toggles the panel. Panel rows, stop buttons and
 * the home button use small listener objects that lead back to the static handlers here. Display
 * changes are posted to the main handler, and onDestroy removes both windows and the display
 * listener.
 */
package cn.zalmedor.workspace;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.zalmedor.workspace.blue2.R;

/** Floating ball overlay: tap toggles a panel of running slots, drag moves the ball. */
public final class OverlayService extends Service {
    /**
     * Indexed by slot number 0 to 5; MainActivity opens slots through the same table.
     */
    public static final Class<?>[] slotActivityClasses = {
            Slot1Activity.class, Slot2Activity.class, Slot3Activity.class,
            Slot4Activity.class, Slot5Activity.class, Slot6Activity.class
    };

    public final Handler handler = new Handler(Looper.getMainLooper());
    public WindowManager windowManager;
    public DisplayManager displayManager;
    public DisplayChangeListener displayListener;
    public ImageView ball;
    public WindowManager.LayoutParams ballParams;
    public LinearLayout panel;
    public WindowManager.LayoutParams panelParams;
    /**
     * Press state for the ball: the raw pointer position and the window position at ACTION_DOWN,
     * plus whether the movement has passed the drag threshold.
     */
    public float downRawX;
    public float downRawY;
    public int downX;
    public int downY;
    public boolean dragged;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The notification is posted first, before the permission check that may stop the service.
        showNotification();
        if (!Settings.canDrawOverlays(this)) {
            stopSelf();
            return;
        }
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        ball = new ImageView(this);
        ball.setImageResource(R.drawable.pocket_mascot);
        ball.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ball.setBackground(roundBackground(-855638017, 26));
        ball.setClipToOutline(true);
        ball.setOnTouchListener(new TouchListener(this, 1));
        // A 52 dp square that starts at the left edge a third of the way down; for example, at
        // density 2.0 and a height of 2400 px the ball is 104 px at y 800.
        ballParams = overlayParams(dp(52), dp(52));
        ballParams.x = 0;
        ballParams.y = getResources().getDisplayMetrics().heightPixels / 3;
        windowManager.addView(ball, ballParams);
        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        displayListener = new DisplayChangeListener(this);
        // Display callbacks are delivered on the main handler.
        displayManager.registerDisplayListener(displayListener, handler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pending posts are dropped first so no queued work runs after the windows are removed.
        handler.removeCallbacksAndMessages(null);
        // displayManager and ball stay null when onCreate stopped early for lack of permission,
        // hence the null checks.
        if (displayManager != null) displayManager.unregisterDisplayListener(displayListener);
        hidePanel();
        if (ball != null) {
            try { windowManager.removeView(ball); } catch (Exception ignored) {}
            ball = null;
        }
        super.onDestroy();
    }

    public final int dp(int value) {
        // Rounds to the nearest pixel; for example, 26 dp at density 1.75 is 45.5, and adding 0.5
        // gives 46.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public final GradientDrawable roundBackground(int color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(radiusDp));
        return drawable;
    }

    public static WindowManager.LayoutParams overlayParams(int width, int height) {
        // Overlay windows never take focus, so keys and the keyboard stay with the app beneath;
        // NO_LIMITS lets a window reach past the screen bounds.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // TOP|START makes x and y offsets from the top-left corner, which placePanel and
        // repositionBall rely on.
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

    public final void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(ProtectedStrings.decrypt(""));
        // The channel is created only when it does not exist yet.
        if (manager != null && manager.getNotificationChannel(ProtectedStrings.decrypt("")) == null) {
            NotificationChannel channel = new NotificationChannel(ProtectedStrings.decrypt(""), getString(R.string.keepalive_channel), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }
        // Tapping the notification opens MainActivity; 41 serves as both the request code and the
        // notification id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 41, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(this, ProtectedStrings.decrypt(""))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.keepalive_title))
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .build();
        try {
            // Android 14 and later go through ForegroundNotifier; older versions call
            // startForeground directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ForegroundNotifier.startOverlayForeground(this, notification);
            } else {
                startForeground(41, notification);
            }
        } catch (Exception ignored) {
            stopSelf();
        }
    }

    public final Point screenSize() {
        Point size = new Point();
        // The real size includes the system bars, matching the NO_LIMITS windows.
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    public final void togglePanel() {
        if (panel != null) hidePanel();
        else showPanel();
    }

    public final void hidePanel() {
        if (panel == null) return;
        try { windowManager.removeView(panel); } catch (Exception ignored) {}
        panel = null;
    }

    public final void showPanel() {
        // Removes any existing panel first so two windows never stack; the stop buttons rely on
        // this to rebuild the list.
        hidePanel();
        panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(dp(10), dp(8), dp(10), dp(8));
        panel.setBackground(roundBackground(-234881024, 14));
        Account[] accounts = new AccountStore(this).loadAccounts();
        for (int slot = 0; slot < 6; slot++) {
            // Only slots whose process is running get a row.
            if (!AccountStore.isProcessRunning(this, slot)) continue;
            // A running slot with no stored account gets a placeholder with an empty id, and
            // launchWithAccount adds no id extra for an empty id.
            Account account = accounts[slot] != null ? accounts[slot] : new Account("", "", "", "", slot);
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView label = new TextView(this);
            String name = account.name == null || account.name.isEmpty() ? getString(R.string.slot) + " " + (slot + 1) : account.name;
            label.setText(name);
            label.setTextColor(Color.WHITE);
            label.setTextSize(15.0F);
            label.setSingleLine(true);
            label.setPadding(dp(6), dp(8), dp(10), dp(8));
            label.setOnClickListener(new RunnableClickListener(new ActionRunnable(this, account, 8), 0));
            row.addView(label, new LinearLayout.LayoutParams(dp(140), ViewGroup.LayoutParams.WRAP_CONTENT));
            Button stop = new Button(this);
            stop.setText(R.string.btn_close);
            stop.setTextColor(Color.WHITE);
            stop.setBackground(roundBackground(-1553600, 8));
            // The tag carries the slot number that onPanelStopClicked reads back.
            stop.setTag(slot);
            stop.setOnClickListener(new OverlayClickListener(this, 1));
            row.addView(stop, new LinearLayout.LayoutParams(dp(64), dp(34)));
            panel.addView(row);
        }
        Button openMain = new Button(this);
        openMain.setText(R.string.btn_home);
        openMain.setTextColor(Color.WHITE);
        openMain.setBackground(roundBackground(-14667708, 8));
        openMain.setOnClickListener(new OverlayClickListener(this, 0));
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(38));
        mainParams.topMargin = dp(6);
        panel.addView(openMain, mainParams);
        // Wrap-content window, placed beside the ball before it is added.
        panelParams = overlayParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        placePanel();
        windowManager.addView(panel, panelParams);
    }

    public final void placePanel() {
        Point size = screenSize();
        // The side is chosen by the ball's center, x plus 26 dp (half of its 52 dp width), against
        // the middle of the screen.
        boolean leftSide = ballParams.x + dp(26) < size.x / 2;
        // On the left side the panel starts 56 dp right of the ball's left edge; on the right it
        // starts 234 dp to its left, clamped at 0. For example, at density 1 and width 1080, ball
        // x 1028 has center 1054, so the panel x is 794.
        panelParams.x = leftSide ? ballParams.x + dp(56) : Math.max(0, ballParams.x - dp(234));
        panelParams.y = ballParams.y;
    }

    public static void repositionBall(OverlayService service) {
        if (service.ball == null) return;
        Point size = service.screenSize();
        WindowManager.LayoutParams params = service.ballParams;
        int ballSize = service.dp(52);
        // Snaps to the nearer side by the ball's center: with width 1080 and a 52 px ball, x 300
        // gives center 326 < 540, so x becomes 0, while x 700 moves to 1028.
        params.x = params.x + ballSize / 2 < size.x / 2 ? 0 : size.x - ballSize;
        // y is clamped so the whole ball stays on screen.
        params.y = Math.max(0, Math.min(params.y, size.y - ballSize));
        service.windowManager.updateViewLayout(service.ball, params);
        // An open panel is moved to follow the ball.
        if (service.panel != null) {
            service.placePanel();
            service.windowManager.updateViewLayout(service.panel, service.panelParams);
        }
    }

    public static void onDisplayChanged(OverlayService service) {
        // Handled in a later post, not inside the display callback itself.
        service.handler.post(new DeferredAction(service, 3));
    }

    public static boolean onBallTouch(OverlayService service, View view, MotionEvent event) {
        WindowManager.LayoutParams params = service.ballParams;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                service.downRawX = event.getRawX();
                service.downRawY = event.getRawY();
                service.downX = params.x;
                service.downY = params.y;
                service.dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - service.downRawX;
                float dy = event.getRawY() - service.downRawY;
                // A drag starts once |dx| + |dy| exceeds 8 dp, and the flag then stays set for the
                // rest of the gesture. Small jitter still counts as a tap. For example, at density
                // 2 the threshold is 16 px, and dx 10 with dy 7 gives 17, which is a drag.
                if (Math.abs(dx) + Math.abs(dy) > service.dp(8)) service.dragged = true;
                if (service.dragged) {
                    // The new position is the window's start position plus the total pointer
                    // offset, so no drift builds up across moves.
                    params.x = service.downX + (int) dx;
                    params.y = service.downY + (int) dy;
                    service.windowManager.updateViewLayout(view, params);
                    // An open panel closes during a drag instead of following the ball.
                    if (service.panel != null) service.hidePanel();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release snaps the ball after a drag and toggles the panel after a tap.
                if (service.dragged) repositionBall(service);
                else service.togglePanel();
                break;
            default:
                break;
        }
        // Returns true for every event so the ball keeps receiving the whole gesture.
        return true;
    }

    public static void onRowClicked(Runnable action, View view) {
        action.run();
    }

    public static void launchWithAccount(OverlayService service, Account account) {
        service.hidePanel();
        // An out-of-range slot only closes the panel.
        if (account.slot < 0 || account.slot >= slotActivityClasses.length) return;
        Intent intent = new Intent(service, slotActivityClasses[account.slot]);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (account.id != null && !account.id.isEmpty()) intent.putExtra(ProtectedStrings.decrypt(""), account.id);
        service.startActivity(intent);
    }

    public static void onOpenMainClicked(OverlayService service, View view) {
        service.hidePanel();
        Intent intent = new Intent(service, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        service.startActivity(intent);
    }

    public static void onPanelStopClicked(OverlayService service, View view) {
        // The tag is set in showPanel.
        int slot = (Integer) view.getTag();
        KeepAliveService.stopSlotService(service, slot);
        AccountStore store = new AccountStore(service);
        // Writes false under the slot's key in the store's preferences.
        store.prefs.edit().putBoolean(AccountStore.slotKey(slot), false).apply();
        String processName = service.getPackageName() + "" + (slot + 1);
        ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only matching processes other than the current one are killed, so the overlay's
                // own process survives.
                if (processName.equals(process.processName) && process.pid != Process.myPid()) {
                    Process.killProcess(process.pid);
                }
            }
        }
        // The panel is rebuilt so that the stopped slot drops out once its process is no longer
        // reported as running.
        service.showPanel();
    }
}
