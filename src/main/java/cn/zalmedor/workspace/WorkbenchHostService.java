/*
 * Runs one slot's GameWebView inside a foreground service and shows it in a client's surface,
 * driven by Messenger messages that are handled on the main looper. A client first sends its
 * surface with message 1, then starts an account with message 4. startSession builds the view, and
 * attachHost shows hostRoot through a SurfaceControlViewHost on API 30 and up, or through a
 * virtual display with a Presentation below that, then answers with message 9. The generation
 * counter goes up on each session change, so delayed work and status callbacks holding an older
 * value are ignored. WebInjector.sharedHolder lets the first service to start a session claim
 * primary until it ends that session.
 */
package cn.zalmedor.workspace;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Presentation;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceControlViewHost;
import android.webkit.CookieManager;
import android.widget.FrameLayout;

import cn.zalmedor.workspace.blue2.R;

import org.json.JSONObject;

/**
 * Hosts one slot's GameWebView for a SlotPanel: the view is shown in the panel's surface
 * (SurfaceControlViewHost from API 30, a virtual display below) and the two sides talk by Messenger.
 * Client to service: 1 attach surface, 2 resize, 3 surface gone, 4 start account, 5 stop,
 * 6 dialog answer, 7 focus, 8 touch. Service to client: 9 surface package, 10 status text,
 * 11 status flags, 12 touched, 13 dialog.
 */
public abstract class WorkbenchHostService extends Service implements Handler.Callback {
    /**
     * Raised on every session start, stop or end; work that captured an older value checks it
     * against this and does nothing.
     */
    public long generation;
    /**
     * True only while a reload posted by scheduleReload is still waiting.
     */
    public boolean loading;
    public boolean primary;
    public Handler handler;
    public Messenger messenger;
    /**
     * Reply target taken from the last message that carried one; it is cleared on unbind or on a
     * failed send, and sendToClient drops messages while it is null.
     */
    public Messenger client;
    public ContextThemeWrapper hostContext;
    public FrameLayout hostRoot;
    public GameWebView gameView;
    public JSONObject config;
    public String sessionKey;
    /**
     * At most one display path is live at a time: viewHost on API 30 and up, or virtualDisplay
     * with presentation below that.
     */
    public SurfaceControlViewHost viewHost;
    public VirtualDisplay virtualDisplay;
    public Presentation presentation;
    /**
     * Surface details from message 1: the host token and display id on API 30 and up, the Surface
     * and density below that.
     */
    public IBinder hostToken;
    public int displayId;
    public Surface surface;
    public int width;
    public int height;
    public int densityDpi;
    /**
     * Sequence of the client's latest request, copied from each incoming message and echoed in
     * message 9, so the client can drop answers meant for an older surface.
     */
    public long requestSeq;

    /**
     * Slot of this service subclass; it feeds the notification text, the notification id and the
     * virtual display name.
     */
    public abstract int getHostSlot();

    @Override
    public void onCreate() {
        super.onCreate();
        // Incoming messages and posted reloads all run on the main looper.
        handler = new Handler(Looper.getMainLooper(), this);
        messenger = new Messenger(handler);
        hostContext = new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_NoActionBar);
        hostRoot = new FrameLayout(hostContext);
        hostRoot.setBackgroundColor(Color.BLACK);
        NotificationManager manager = getSystemService(NotificationManager.class);
        // The channel is created only when it does not exist yet.
        if (manager != null && manager.getNotificationChannel(ProtectedStrings.decrypt("")) == null) {
            manager.createNotificationChannel(new NotificationChannel(ProtectedStrings.decrypt(""),
                    getString(R.string.keepalive_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new Notification.Builder(this, ProtectedStrings.decrypt(""))
                .setContentTitle(getString(R.string.keepalive_title))
                .setContentText(getString(R.string.keepalive_text, getHostSlot() + 1))
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setOngoing(true)
                .build();
        // If the foreground start throws, the service stops itself instead of crashing. Slot 2
        // uses notification id 72, so each slot keeps its own notification.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(getHostSlot() + 70, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            } else {
                startForeground(getHostSlot() + 70, notification);
            }
        } catch (Exception e) {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is not restarted after being killed; work reaches it only through the bound
        // Messenger.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        client = null;
        // Returning false means onRebind is not called for later binds.
        return false;
    }

    @Override
    public void onDestroy() {
        // The session ends before the display is released, so the web view is removed from
        // hostRoot while hostRoot is still attached.
        endSession();
        releaseMessenger();
        super.onDestroy();
    }

    /** Ends the current session: its web view goes, its cookies are kept, and the shared slot is given up. */
    public final void endSession() {
        // Raising the counter first makes pending reloads and status callbacks of the ending
        // session stale before its view is destroyed.
        ++generation;
        releaseWebView();
        persistSession();
        if (WebInjector.sharedHolder == this) {
            WebInjector.sharedHolder = null;
        }
        primary = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle data = msg.getData();
        // Any message that carries replyTo moves all later replies to that client.
        if (msg.replyTo != null) {
            client = msg.replyTo;
        }
        // The old sequence is kept when a message carries none.
        requestSeq = data.getLong(ProtectedStrings.decrypt(""), requestSeq);
        switch (msg.what) {
            case 1:
                // A new surface replaces the old one, so the previous view host or display is
                // released before attachHost builds a new one at the new size.
                releaseMessenger();
                width = data.getInt(ProtectedStrings.decrypt(""));
                height = data.getInt(ProtectedStrings.decrypt(""));
                if (Build.VERSION.SDK_INT >= 30) {
                    hostToken = data.getBinder(ProtectedStrings.decrypt(""));
                    displayId = data.getInt(ProtectedStrings.decrypt(""));
                } else {
                    surface = data.getParcelable(ProtectedStrings.decrypt(""));
                    densityDpi = data.getInt(ProtectedStrings.decrypt(""));
                }
                attachHost();
                break;
            case 2:
                // Sizes are clamped to at least 1, so a panel reporting height 0 is resized to
                // height 1 rather than 0.
                width = Math.max(1, data.getInt(ProtectedStrings.decrypt("")));
                height = Math.max(1, data.getInt(ProtectedStrings.decrypt("")));
                // If the message gives no density, the previous density is kept.
                densityDpi = data.getInt(ProtectedStrings.decrypt(""), densityDpi);
                if (viewHost != null) {
                    viewHost.relayout(width, height);
                } else if (virtualDisplay != null) {
                    virtualDisplay.resize(width, height, densityDpi);
                }
                break;
            case 3:
                // When the surface is gone, drawing into it stops and it is forgotten, but the web
                // view and session stay, so a later message 1 shows the same page again.
                releaseMessenger();
                hostToken = null;
                surface = null;
                break;
            case 4:
                startAccount(data.getString(""), data.getString("url"));
                break;
            case 5:
                endSession();
                // Clearing config keeps a pending scheduleReload from restarting the stopped
                // session.
                config = null;
                new SessionStatusCallback(this, generation).forwardStatus(ProtectedStrings.decrypt(""));
                break;
            case 6:
                // An answer is applied only if it is tagged with the current generation, so a
                // reply to a dialog from an ended session is dropped. The boolean flag sends null
                // instead of the entered text.
                if (gameView != null && data.getLong(ProtectedStrings.decrypt("")) == generation) {
                    gameView.sendEvent(data.getString(ProtectedStrings.decrypt("")),
                            data.getBoolean(ProtectedStrings.decrypt("")) ? null : data.getString(ProtectedStrings.decrypt("")));
                }
                break;
            case 7:
                if (gameView != null && data.getBoolean(ProtectedStrings.decrypt(""))) {
                    gameView.webView.requestFocus();
                }
                break;
            case 8:
                MotionEvent event = data.getParcelable(ProtectedStrings.decrypt(""));
                if (event != null) {
                    // Touches from the client are replayed on hostRoot, then the parcelled event
                    // is recycled.
                    hostRoot.dispatchTouchEvent(event);
                    event.recycle();
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /** Starts the account: CDK accounts get their page config from the server first. */
    public final void startAccount(String cdk, String url) {
        // The token is captured so the asynchronous result can later check that no newer start or
        // stop came first.
        long token = ++generation;
        releaseWebView();
        String key = WorkbenchSessions.sessionKey(cdk, url);
        // Without a CDK, the config is built locally and holds only the url.
        if (cdk == null || cdk.isEmpty()) {
            try {
                startSession(key, new JSONObject().put("url", url));
            } catch (Exception e) {
                // A failure while building or starting the session is reported as status text
                // under this token.
                new SessionStatusCallback(this, token).forwardStatus(e.getMessage());
            }
            return;
        }
        // This status is shown while the server request runs.
        new SessionStatusCallback(this, token).forwardStatus(ProtectedStrings.decrypt(""));
        // The request runs off the main thread, and its result is posted back to the handler. For
        // example, start (token 5) then stop (generation 6): the response finds 5 != 6 and is
        // dropped.
        new Thread(() -> {
            try {
                JSONObject response = new ApiClient().requestWithFailover(cdk);
                handler.post(() -> {
                    if (token == generation) {
                        startSession(key, response);
                    }
                });
            } catch (Exception e) {
                new SessionStatusCallback(this, token).forwardStatus(e.getMessage());
            }
        }).start();
    }

    public final void startSession(String key, JSONObject sessionConfig) {
        // Raised again, so status callbacks and reloads tied to any earlier view go stale; the new
        // view's callback carries this new value.
        ++generation;
        releaseWebView();
        config = sessionConfig;
        sessionKey = key;
        Object holder = WebInjector.sharedHolder;
        // The shared holder is claimed only when it is free or already ours; a second service that
        // starts a session stays non-primary.
        if (holder == null || holder == this) {
            WebInjector.sharedHolder = this;
            primary = true;
        }
        gameView = new GameWebView(hostContext, key, sessionConfig, new SessionStatusCallback(this, generation));
        hostRoot.addView(gameView.container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // If the client's surface arrived earlier, the view shows at once; otherwise a later
        // message 1 calls attachHost.
        attachHost();
    }

    /** Shows hostRoot in the client's surface, if the client gave one and it is not shown yet. */
    public final void attachHost() {
        // Returns when the view is already shown or the size is not known yet, so repeated calls
        // never build a second host.
        if (viewHost != null || presentation != null || width <= 0 || height <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            if (hostToken == null) {
                return;
            }
            viewHost = WindowHelper.createViewHost(hostContext,
                    getSystemService(DisplayManager.class).getDisplay(displayId), hostToken);
            viewHost.setView(hostRoot, width, height);
            Bundle data = new Bundle();
            // The surface package reaches the client in message 9 together with the current
            // requestSeq.
            data.putParcelable(ProtectedStrings.decrypt(""), viewHost.getSurfacePackage());
            data.putLong(ProtectedStrings.decrypt(""), requestSeq);
            sendToClient(9, data);
            return;
        }
        // Below API 30 a valid Surface is needed; an invalid one is skipped until a new message 1
        // arrives.
        if (surface == null || !surface.isValid()) {
            return;
        }
        // Each slot's virtual display is named with a fixed prefix plus its slot index.
        virtualDisplay = getSystemService(DisplayManager.class).createVirtualDisplay(
                ProtectedStrings.decrypt("") + getHostSlot(), width, height, densityDpi, surface, 0);
        presentation = new Presentation(hostContext, virtualDisplay.getDisplay());
        presentation.setContentView(hostRoot);
        presentation.show();
        // Here message 9 carries only the sequence, because the client already sees drawing
        // through its own surface.
        Bundle data = new Bundle();
        data.putLong(ProtectedStrings.decrypt(""), requestSeq);
        sendToClient(9, data);
    }

    /**
     * Destroys the current view but keeps config and sessionKey, so startSession can rebuild it.
     * The view is marked destroyed and its queued callbacks are cleared first, so none of them
     * touch it after destroy.
     */
    public final void releaseWebView() {
        GameWebView view = gameView;
        if (view == null) {
            return;
        }
        gameView = null;
        view.destroyed = true;
        view.handler.removeCallbacksAndMessages(null);
        view.clearDialog();
        hostRoot.removeView(view.container);
        view.webView.stopLoading();
        view.webView.destroy();
    }

    /** Releases what shows hostRoot in the client's surface; attachHost() makes it again. */
    public final void releaseMessenger() {
        // The presentation is dismissed before its virtual display is released, because it lives
        // on that display.
        if (viewHost != null) {
            viewHost.release();
            viewHost = null;
        }
        if (presentation != null) {
            presentation.dismiss();
            presentation = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    public final void persistSession() {
        // Writes cookies to storage so they outlive the destroyed web view.
        CookieManager.getInstance().flush();
    }

    public final void sendToClient(int what, Bundle data) {
        // With no client, the message is dropped rather than queued.
        Messenger target = client;
        if (target == null) {
            return;
        }
        Message message = Message.obtain(null, what);
        message.setData(data);
        try {
            target.send(message);
        } catch (RemoteException e) {
            // A dead client is forgotten, and later messages are dropped until a new replyTo
            // arrives.
            client = null;
        }
    }

    /** Reloads the current session after a short delay, once. */
    public final void scheduleReload() {
        loading = true;
        long token = generation;
        // The reload runs after 3000 ms only if no session change raised generation and the
        // session was not stopped, which is checked by config being non-null.
        handler.postDelayed(() -> {
            loading = false;
            if (token == generation && config != null) {
                startSession(sessionKey, config);
            }
        }, 3000L);
    }
}
