package cn.zalmedor.workspace;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class SlotPanel implements ServiceConnection, SurfaceHolder.Callback {
    public final WorkbenchActivity activity;
    public final int slotIndex;
    public final FrameLayout rootView;
    public final TextView indexText;
    public final Button actionButton;
    public final TextView statusText;
    public final FrameLayout surfaceContainer;
    public SurfaceView surfaceView;
    public final Button toggleButton;
    public final Messenger replyMessenger;
    public String accountId = "";
    public Messenger serviceMessenger;
    public boolean serviceReady;
    public boolean surfaceReady;
    public boolean overlayWanted;
    public boolean running;
    public boolean bound;
    public long requestSeq;
    public TextView overlayLabel;
    public PopupWindow overlayPopup;
    public AlertDialog dialog;

    public SlotPanel(WorkbenchActivity activity, int slotIndex) {
        this.activity = activity;
        this.slotIndex = slotIndex;
        replyMessenger = new Messenger(new Handler(activity.getMainLooper(), new WorkbenchMessageHandler(this, 1)));
        rootView = new FrameLayout(activity);
        rootView.setBackgroundColor(Color.BLACK);
        indexText = new TextView(activity);
        Account account;
        if (slotIndex >= 0 && slotIndex < 6) {
            account = activity.accountStore.loadAccounts()[slotIndex];
        } else {
            account = null;
        }
        indexText.setText("" + (slotIndex + 1) + (account != null ? "" + account.name : ""));
        actionButton = activity.createButton("", new TabRunnable(this, 0));
        statusText = new TextView(activity);
        statusText.setText("");
        surfaceContainer = new FrameLayout(activity);
        surfaceContainer.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(activity);
        surfaceView.setZOrderOnTop(true);
        surfaceView.setFocusable(true);
        surfaceView.setFocusableInTouchMode(true);
        surfaceView.setOnTouchListener(new TouchListener(this, 2));
        surfaceView.getHolder().addCallback(this);
        surfaceContainer.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        surfaceContainer.addOnLayoutChangeListener(new LayoutChangeListener(this));
        toggleButton = activity.createButton(ProtectedStrings.decrypt(""), new TabRunnable(this, 1));
        toggleButton.setTextColor(Color.WHITE);
        toggleButton.setBackground(new RippleDrawable(ColorStateList.valueOf(0x33ffffff), activity.roundedBackground(0xff087fd5, 8), null));
        rootView.addView(surfaceContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void sendSurfaceSize() {
        if (!surfaceReady || serviceMessenger == null) return;
        if (Build.VERSION.SDK_INT >= 30 && surfaceView.getHostToken() == null) return;
        activity.serviceSeq += 1L;
        requestSeq = activity.serviceSeq;
        Bundle data = new Bundle();
        data.putInt(ProtectedStrings.decrypt(""), Math.max(1, surfaceView.getWidth()));
        data.putInt(ProtectedStrings.decrypt(""), Math.max(1, surfaceView.getHeight()));
        if (Build.VERSION.SDK_INT >= 30) {
            data.putBinder(ProtectedStrings.decrypt(""), surfaceView.getHostToken());
            data.putInt(ProtectedStrings.decrypt(""), surfaceView.getDisplay().getDisplayId());
        } else {
            data.putParcelable(ProtectedStrings.decrypt(""), surfaceView.getHolder().getSurface());
            data.putInt(ProtectedStrings.decrypt(""), activity.getResources().getDisplayMetrics().densityDpi);
        }
        sendMessage(1, data);
    }

    public void startSlot(boolean keepFloatingWindow) {
        if (!serviceReady || serviceMessenger == null) {
            WebInjector.showToast(activity, ProtectedStrings.decrypt(""));
            return;
        }
        Account account;
        if (slotIndex >= 0 && slotIndex < 6) {
            account = activity.accountStore.loadAccounts()[slotIndex];
        } else {
            account = null;
        }
        if (account == null) {
            EditText nameEdit = new EditText(activity);
            nameEdit.setHint(ProtectedStrings.decrypt(""));
            nameEdit.setSingleLine(true);
            new AlertDialog.Builder(activity)
                    .setTitle(ProtectedStrings.decrypt("") + (slotIndex + 1))
                    .setView(nameEdit)
                    .setPositiveButton(ProtectedStrings.decrypt(""), new DialogActionListener(this, nameEdit, DialogActionListener.ACTION_CDK_CONFIRM))
                    .setNegativeButton("", null)
                    .show();
            return;
        }
        if (account.isCdk()) {
            for (SlotPanel candidate : activity.slots) {
                if (candidate == null || candidate == this || (!candidate.running && !candidate.overlayWanted)) continue;
                Account candidateAccount = activity.accountStore.findById(candidate.accountId);
                if (candidateAccount != null && WorkbenchSessions.sessionKey(account.cdk, account.url).equals(
                        WorkbenchSessions.sessionKey(candidateAccount.cdk, candidateAccount.url))) {
                    WebInjector.showToast(activity, ProtectedStrings.decrypt("") + (candidate.slotIndex + 1) + ProtectedStrings.decrypt(""));
                    return;
                }
            }
        }
        accountId = account.id;
        overlayWanted = true;
        updateOverlay();
        Class<?> serviceClass = WorkbenchActivity.serviceClasses[slotIndex];
        activity.startForegroundService(new Intent(activity, serviceClass));
        Bundle data = new Bundle();
        data.putString("", account.id);
        data.putString(ProtectedStrings.decrypt(""), account.name);
        data.putString("", account.cdk);
        data.putString("url", account.url);
        data.putBoolean(ProtectedStrings.decrypt(""), keepFloatingWindow);
        sendMessage(4, data);
    }

    public void sendSurfaceResize() {
        int width = surfaceContainer.getWidth();
        int height = surfaceContainer.getHeight();
        if (width <= 0 || height <= 0) return;
        // 重置缩放与裁剪
        surfaceView.setScaleX(1f);
        surfaceView.setScaleY(1f);
        surfaceView.setClipBounds(null);
        if (serviceReady) {
            Bundle data = new Bundle();
            data.putInt(ProtectedStrings.decrypt(""), width);
            data.putInt(ProtectedStrings.decrypt(""), height);
            data.putInt(ProtectedStrings.decrypt(""), activity.getResources().getDisplayMetrics().densityDpi);
            data.putFloat(ProtectedStrings.decrypt(""), 1f);
            sendMessage(2, data);
        }
    }

    public void sendMessage(int what, Bundle data) {
        if (serviceMessenger == null) return;
        data.putLong(ProtectedStrings.decrypt(""), requestSeq);
        Message message = Message.obtain(null, what);
        message.setData(data);
        message.replyTo = replyMessenger;
        try {
            serviceMessenger.send(message);
        } catch (RemoteException e) {
            overlayWanted = false;
            updateOverlay();
            statusText.setText(ProtectedStrings.decrypt(""));
        }
    }

    public void showOptionsDialog() {
        String zoomIn = ProtectedStrings.decrypt(activity.focusedSlot == slotIndex ? "" : "");
        String reloadLabel = ProtectedStrings.decrypt("");
        String pauseLabel = ProtectedStrings.decrypt("");
        String resetLabel = ProtectedStrings.decrypt("");
        new AlertDialog.Builder(activity)
                .setTitle(indexText.getText() + "" + statusText.getText())
                .setItems(new String[]{zoomIn, reloadLabel, pauseLabel, resetLabel}, new AccountMenuListener(this, AccountMenuListener.ACTION_SLOT_MENU))
                .setNegativeButton("", null)
                .show();
    }

    public void updateOverlay() {
        if (overlayWanted && activity.foreground && !activity.stopping && !activity.isFinishing()
                && slotIndex < activity.slotCount
                && (activity.focusedSlot < 0 || activity.focusedSlot == slotIndex)) {
            if (overlayLabel == null) {
                overlayLabel = new TextView(activity);
                overlayLabel.setTextColor(Color.WHITE);
                overlayLabel.setTextSize(13);
                overlayLabel.setTypeface(null, Typeface.BOLD);
                overlayLabel.setGravity(Gravity.CENTER);
                overlayLabel.setPadding(activity.dp(14), activity.dp(9), activity.dp(14), activity.dp(9));
                overlayLabel.setBackground(activity.roundedBackground(0xe614263a, 18));
                overlayPopup = new PopupWindow(overlayLabel, activity.dp(150), ViewGroup.LayoutParams.WRAP_CONTENT, false);
                overlayPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                overlayPopup.setElevation(activity.dp(8));
                overlayPopup.setTouchable(false);
                overlayPopup.setOutsideTouchable(false);
            }
            overlayLabel.setText("" + (slotIndex + 1) + ProtectedStrings.decrypt(""));
            rootView.post(new TabRunnable(this, 2));
            return;
        }
        if (overlayPopup != null) overlayPopup.dismiss();
    }

    public void sendFocusState() {
        Bundle data = new Bundle();
        boolean focused = activity.foreground
                && slotIndex < activity.slotCount
                && (activity.focusedSlot < 0 || activity.focusedSlot == slotIndex);
        data.putBoolean(ProtectedStrings.decrypt(""), focused);
        sendMessage(7, data);
    }

    @Override
    public void onBindingDied(ComponentName name) {
        serviceMessenger = null;
        serviceReady = false;
        overlayWanted = false;
        updateOverlay();
        if (bound) {
            activity.unbindService(this);
            bound = false;
        }
        statusText.setText(ProtectedStrings.decrypt(""));
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        serviceMessenger = new Messenger(service);
        sendSurfaceSize();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceMessenger = null;
        serviceReady = false;
        overlayWanted = false;
        updateOverlay();
        statusText.setText(ProtectedStrings.decrypt(""));
        toggleButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (requestSeq == 0) {
            sendSurfaceSize();
        }
        Bundle data = new Bundle();
        data.putInt(ProtectedStrings.decrypt(""), width);
        data.putInt(ProtectedStrings.decrypt(""), height);
        sendMessage(2, data);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (serviceMessenger != null) {
            sendSurfaceSize();
            return;
        }
        if (bound) return;
        Class<?> serviceClass = WorkbenchActivity.serviceClasses[slotIndex];
        Intent intent = new Intent(activity, serviceClass);
        try {
            activity.startForegroundService(intent);
            bound = activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
            if (!bound) statusText.setText(ProtectedStrings.decrypt(""));
        } catch (Exception e) {
            statusText.setText(ProtectedStrings.decrypt(""));
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        serviceReady = false;
        sendMessage(3, new Bundle());
        requestSeq = 0;
    }

}
