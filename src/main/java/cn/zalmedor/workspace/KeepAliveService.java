package cn.zalmedor.workspace;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import cn.zalmedor.workspace.blue2.R;

public abstract class KeepAliveService extends Service {
    public static final Class<?>[] keepServiceClasses;

    static {
        ProtectedStrings.decrypt("");
        keepServiceClasses = new Class<?>[]{
                Slot1KeepService.class,
                Slot2KeepService.class,
                Slot3KeepService.class,
                Slot4KeepService.class,
                Slot5KeepService.class,
                Slot6KeepService.class
        };
    }

    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;

    public abstract int getSlot();

    public int getNotificationId() {
        return getSlot() + 60;
    }

    public Intent getContentIntent() {
        return new Intent(this, MainActivity.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager manager = (NotificationManager) getSystemService(ProtectedStrings.decrypt(""));
        if (manager != null && manager.getNotificationChannel(ProtectedStrings.decrypt("")) == null) {
            NotificationChannel channel = new NotificationChannel(ProtectedStrings.decrypt(""), getString(R.string.keepalive_channel), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }
        this.acquireLocks();
        this.showKeepAliveNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartIntent = new Intent(this, getClass());
        PendingIntent restartPendingIntent = PendingIntent.getService(this, getSlot() + 100, restartIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ProtectedStrings.decrypt(""));
            if (alarmManager != null) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 2000L, restartPendingIntent);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        this.releaseLocks();
        super.onDestroy();
    }

    public final void acquireLocks() {
        if (wakeLock != null || wifiLock != null) {
            return;
        }
        try {
            PowerManager powerManager = (PowerManager) getSystemService(ProtectedStrings.decrypt(""));
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ProtectedStrings.decrypt("") + (getSlot() + 1));
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire();
            }
        } catch (Exception ignored) {
        }
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(ProtectedStrings.decrypt(""));
            if (wifiManager != null) {
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, ProtectedStrings.decrypt("") + (getSlot() + 1));
                wifiLock.setReferenceCounted(false);
                wifiLock.acquire();
            }
        } catch (Exception ignored) {
        }
    }

    public final void releaseLocks() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception ignored) {
        }
        wakeLock = null;
        try {
            if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
            }
        } catch (Exception ignored) {
        }
        wifiLock = null;
    }

    public final void showKeepAliveNotification() {
        Intent contentIntent = this.getContentIntent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, this.getNotificationId(), contentIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(this, ProtectedStrings.decrypt(""))
                .setContentTitle(this.getString(R.string.keepalive_title))
                .setContentText(this.getString(R.string.keepalive_text, getSlot() + 1))
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .build();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ForegroundNotifier.startServiceForeground(this, this.getNotificationId(), notification);
            } else {
                this.startForeground(this.getNotificationId(), notification);
            }
        } catch (Exception ignored) {
            this.stopSelf();
        }
    }

    public static void startSlotService(Context context, int slot) {
        if (slot < 0 || slot >= keepServiceClasses.length) {
            return;
        }
        Intent intent = new Intent(context, keepServiceClasses[slot]);
        try {
            context.startForegroundService(intent);
        } catch (Exception ignored) {
        }
    }

    public static void stopSlotService(Context context, int slot) {
        if (slot < 0 || slot >= keepServiceClasses.length) {
            return;
        }
        try {
            context.stopService(new Intent(context, keepServiceClasses[slot]));
        } catch (Exception ignored) {
        }
    }
}
