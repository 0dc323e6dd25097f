/*
 * Builds the control screen in code: two switches, action buttons and a list of six account slots
 * that is rebuilt from AccountStore on every resume. Tapping a slot opens a menu, and small
 * listener classes route each choice back into the static handlers here, which add, edit, delete,
 * script or open an account. CDK login runs its network request off the main thread and posts the
 * result back through the main-looper handler. The handler then saves the account and opens its
 * slot activity with the returned settings. The switches persist their state in the store's
 * preferences and start or stop the keep-alive and overlay services. The update flow downloads,
 * verifies and hands a package to the system installer.
 */
package cn.zalmedor.workspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.webkit.WebStorage;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import cn.zalmedor.workspace.blue2.R;

/** 总控台：六个账号槽位、CDK 登录、保活与悬浮球开关、应用更新。 */
public final class MainActivity extends Activity {
    /**
     * Main-looper handler used to move work from background threads back to the UI thread and to
     * post deferred dialog work.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public AccountStore store;
    public LinearLayout accountList;
    public Switch keepAliveSwitch;
    public Switch overlaySwitch;
    /**
     * Elapsed-realtime stamp of the latest login start; it is static and shared, so a second login
     * started while one runs resets the seconds shown by both progress dialogs.
     */
    private static long loginStartedAt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = WebInjector.dpToPx(this, 16f);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        title.setTextSize(22f);
        root.addView(title);
        keepAliveSwitch = new Switch(this);
        keepAliveSwitch.setText(R.string.keepalive_channel);
        root.addView(keepAliveSwitch);
        overlaySwitch = new Switch(this);
        overlaySwitch.setText(R.string.overlay_switch);
        root.addView(overlaySwitch);
        // Clearing data shows the progress dialog first and posts the work, so the dialog can draw
        // before the task runs; the dialog is handed to the task to be dismissed.
        root.addView(button(R.string.cdk_login, v -> showCdkLoginDialog()));
        root.addView(button(R.string.app_name, v -> startActivity(new Intent(this, WorkbenchActivity.class))));
        // The update check is started on its own thread so its network work stays off the main
        // thread.
        root.addView(button(R.string.check_update, v -> new Thread(new FlagActionTask(this, true, 1)).start()));
        root.addView(button(R.string.clear_all_data, v -> {
            ProgressDialog progress = ProgressDialog.show(this, null, getString(R.string.clear_all_data));
            handler.post(new ActionRunnable(this, progress, 7));
        }));
        accountList = new LinearLayout(this);
        accountList.setOrientation(LinearLayout.VERTICAL);
        root.addView(accountList);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
        // The store must exist before the switches read their saved state and before
        // handleSlotIntent looks up accounts.
        store = new AccountStore(this);
        // Keep-alive defaults to on and the overlay to off when nothing has been saved yet.
        keepAliveSwitch.setChecked(store.prefs.getBoolean(ProtectedStrings.decrypt(""), true));
        // Listeners are attached only after setChecked, so restoring the saved state does not fire
        // the change handlers.
        keepAliveSwitch.setOnCheckedChangeListener(new CheckedChangeRouter(this, 0));
        overlaySwitch.setChecked(store.prefs.getBoolean(ProtectedStrings.decrypt(""), false));
        overlaySwitch.setOnCheckedChangeListener(new CheckedChangeRouter(this, 1));
        // A launch intent from a slot page can ask for an immediate CDK relogin.
        handleSlotIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        handleSlotIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume so account changes saved while another screen was in front are
        // shown.
        refreshAccounts(this);
    }

    private Button button(int text, View.OnClickListener listener) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(listener);
        return b;
    }

    /** 槽位页面要求重新进入 CDK 账号时，重新登录并打开该槽位。 */
    private void handleSlotIntent(Intent intent) {
        // Only intents that carry the boolean flag set to true are handled; a missing flag reads
        // as false.
        if (intent == null || !intent.getBooleanExtra(ProtectedStrings.decrypt(""), false)) return;
        int slot = intent.getIntExtra(ProtectedStrings.decrypt(""), -1);
        // The slot must be 0 to 5 to index the six slots; -1 means the extra was missing.
        if (slot < 0 || slot >= 6) return;
        Account account = store.loadAccounts()[slot];
        // Only CDK accounts are relogged here, with replay true and no callback because no login
        // prompt is open.
        if (account != null && account.isCdk()) startCdkLogin(this, account.cdk, slot, account.id, account.name, null, true);
    }

    private static String slotLabel(MainActivity a, int slot) {
        // Labels are 1-based: slot index 0 is shown with the number 1.
        return a.getString(R.string.slot) + " " + (slot + 1);
    }

    public static void refreshAccounts(MainActivity a) {
        // Rows are rebuilt from scratch, one per stored slot including empty ones.
        a.accountList.removeAllViews();
        Account[] accounts = a.store.loadAccounts();
        for (int i = 0; i < accounts.length; i++) {
            Account account = accounts[i];
            TextView row = new TextView(a);
            int pad = WebInjector.dpToPx(a, 12f);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(16f);
            row.setText(slotLabel(a, i) + "  "
                    + (account == null ? a.getString(R.string.account_empty) : account.name + "  " + account.host()));
            final int index = i;
            // The listener captures this row's account and a final copy of the index, so each row
            // opens its own slot.
            row.setOnClickListener(v -> showAccountMenu(a, account, index));
            a.accountList.addView(row);
        }
    }

    private static void showAccountMenu(MainActivity a, Account account, int index) {
        // Empty slots get the add menu, whose positions are passed on as the dialog type.
        int items = account == null ? R.array.account_add_menu : R.array.account_menu;
        new AlertDialog.Builder(a)
                .setTitle(slotLabel(a, index))
                .setItems(items, new AccountActionListener(index, account, a))
                .show();
    }

    public static void onAccountMenuSelected(MainActivity a, Account account, int index, DialogInterface dialog, int which) {
        // For an empty slot the chosen position becomes the dialog type directly: 0 for a URL
        // account, 1 for a CDK account.
        if (account == null) {
            showAccountDialog(a, null, index, which);
            return;
        }
        switch (which) {
            case 0:
                // Opening a CDK account logs in again first so the slot receives fresh settings;
                // URL accounts open directly.
                if (account.isCdk()) startCdkLogin(a, account.cdk, index, account.id, account.name, null, false);
                else openSlot(a, account, null, false);
                break;
            case 1:
                // Editing reuses the dialog that matches the account's kind.
                showAccountDialog(a, account, index, account.isCdk() ? 1 : 0);
                break;
            case 2:
                // Scripts are stored per account id, and the saver writes back for this account.
                ScriptStore.ScriptData data = new ScriptStore(a).account(account.id);
                ScriptDialog.show(a, a.getString(R.string.script_title_account, account.name),
                        data.code, data.enabled, false, new AccountScriptSaver(a, account));
                break;
            case 3:
                // Opens the slot without logging in, adding one extra boolean flag set to true.
                Intent intent = slotIntent(a, account);
                intent.putExtra(ProtectedStrings.decrypt(""), true);
                a.startActivity(intent);
                break;
            // Any other position asks for confirmation before the account is removed.
            default:
                new AlertDialog.Builder(a)
                        .setMessage(R.string.delete_confirm)
                        .setPositiveButton(android.R.string.ok, new DialogActionListener(a, account, DialogActionListener.ACTION_ACCOUNT_DIALOG))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
        }
    }

    /** type 0：网址账号；type 1：CDK 账号。 */
    private static void showAccountDialog(MainActivity a, Account account, int index, int type) {
        LinearLayout box = new LinearLayout(a);
        box.setOrientation(LinearLayout.VERTICAL);
        EditText name = new EditText(a);
        name.setHint(R.string.hint_name);
        EditText second = new EditText(a);
        second.setHint(type == 0 ? R.string.hint_url : R.string.hint_cdk);
        // URL input gets the URI keyboard variation; CDK input stays plain text.
        second.setInputType(type == 0 ? InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT);
        box.addView(name);
        box.addView(second);
        AlertDialog dialog = new AlertDialog.Builder(a)
                .setTitle(slotLabel(a, index))
                .setView(box)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // Dialog buttons exist only after show, so the real save handler is installed from the
        // show listener.
        dialog.setOnShowListener(new AccountDialogShowListener(index, type, dialog, name, second, account, a));
        dialog.show();
    }

    public static void onEditDialogShown(MainActivity a, AlertDialog dialog, EditText name, EditText url, Account account, int index, DialogInterface d) {
        // URL dialogs use kind 1 and prefill the stored URL; for a new account the fields are left
        // empty.
        bindAccountDialog(a, dialog, name, url, account, index, 1, account == null ? "" : account.url);
    }

    public static void onCdkAccountDialogShown(MainActivity a, AlertDialog dialog, EditText name, EditText cdk, Account account, int index, DialogInterface d) {
        bindAccountDialog(a, dialog, name, cdk, account, index, 0, account == null ? "" : account.cdk);
    }

    /** kind 1 saves a game URL, kind 0 a CDK (AccountDialogClickListener). */
    private static void bindAccountDialog(MainActivity a, AlertDialog dialog, EditText name, EditText second, Account account, int index, int kind, String secondText) {
        // Fields are prefilled only when an existing account is edited.
        if (account != null) {
            name.setText(account.name);
            second.setText(secondText);
        }
        // Replacing the positive button's click listener stops the automatic dismiss, so the save
        // handlers close the dialog only after validation passes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new AccountDialogClickListener(index, kind, dialog, name, second, account, a));
        name.requestFocus();
        // Runs after a 200 ms delay, giving the dialog window time to attach.
        name.postDelayed(new DeferredAction(name, 1), 200L);
    }

    public static void onEditSaveClicked(MainActivity a, EditText name, EditText url, Account account, int slot, AlertDialog dialog, View v) {
        // A null result from tryNormalizeUrl means the input was rejected; the dialog stays open
        // with a toast.
        String normalized = WebInjector.tryNormalizeUrl(url.getText().toString());
        if (normalized == null) {
            WebInjector.showToast(a, a.getString(R.string.invalid_game_url));
            return;
        }
        // URL accounts save an empty CDK, and CDK accounts save an empty URL.
        saveAccount(a, account, name.getText().toString(), normalized, "", slot);
        dialog.dismiss();
    }

    public static void onCdkAccountSaveClicked(MainActivity a, EditText name, EditText cdkField, Account account, int slot, AlertDialog dialog, View v) {
        String cdk = normalizeCdk(cdkField.getText().toString());
        if (cdk == null) {
            WebInjector.showToast(a, a.getString(R.string.invalid_cdk));
            return;
        }
        saveAccount(a, account, name.getText().toString(), "", cdk, slot);
        dialog.dismiss();
    }

    private static Account saveAccount(MainActivity a, Account old, String name, String url, String cdk, int slot) {
        // A blank name falls back to the slot label; for example, slot index 2 with a name of only
        // spaces is saved with the label for number 3.
        String label = name.trim().isEmpty() ? slotLabel(a, slot) : name.trim();
        // A non-empty old id is kept so the per-id script stays attached; otherwise a random UUID
        // is created.
        String id = old != null && old.id != null && !old.id.isEmpty() ? old.id : UUID.randomUUID().toString();
        Account account = new Account(id, label, url, cdk, slot);
        a.store.saveAccount(account);
        refreshAccounts(a);
        return account;
    }

    public static void onAccountDialogClick(MainActivity a, Account account, DialogInterface dialog, int which) {
        // Only OK deletes; any other button is ignored.
        if (which != DialogInterface.BUTTON_POSITIVE) return;
        Account[] accounts = a.store.loadAccounts();
        // The slot is cleared by rewriting the whole array, and then the account's script and its
        // slot's keep-alive service are removed too.
        accounts[account.slot] = null;
        a.store.saveAllAccounts(accounts);
        new ScriptStore(a).deleteAccount(account.id);
        KeepAliveService.stopSlotService(a, account.slot);
        refreshAccounts(a);
    }

    /** 去掉空白；为空或含非法字符时返回 null。 */
    public static String normalizeCdk(String text) {
        if (text == null) return null;
        // All whitespace is stripped, including inner spaces, so " ab 12 " becomes "ab12"; empty
        // or all-space input fails the match because + needs at least one character.
        String cdk = text.replaceAll("\\s+", "");
        return cdk.matches("[A-Za-z0-9_-]+") ? cdk : null;
    }

    private void showCdkLoginDialog() {
        EditText input = new EditText(this);
        input.setHint(R.string.hint_cdk);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.cdk_login)
                .setView(input)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogShowListener(dialog, input, this));
        dialog.show();
    }

    public static void onCdkLoginDialogShown(MainActivity a, AlertDialog dialog, EditText input, DialogInterface d) {
        // Set after show so that invalid input leaves the prompt open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new PromptClickListener(dialog, input, a));
        input.requestFocus();
    }

    /** 已有相同 CDK 的账号沿用其槽位，否则使用第一个空槽位。 */
    public static void onCdkLoginSubmit(MainActivity a, EditText input, AlertDialog dialog, View v) {
        String cdk = normalizeCdk(input.getText().toString());
        if (cdk == null) {
            WebInjector.showToast(a, a.getString(R.string.invalid_cdk));
            return;
        }
        Account[] accounts = a.store.loadAccounts();
        int slot = -1;
        // First pass: an account that already has this CDK keeps its slot, so logging in twice
        // with one CDK does not fill two slots.
        for (int i = 0; i < accounts.length && slot < 0; i++) {
            if (accounts[i] != null && cdk.equals(accounts[i].cdk)) slot = i;
        }
        // Runs only if the first pass found nothing and takes the lowest empty slot; for example,
        // with slots 0 and 1 used and 2 empty, slot becomes 2.
        for (int i = 0; i < accounts.length && slot < 0; i++) {
            if (accounts[i] == null) slot = i;
        }
        if (slot < 0) {
            WebInjector.showToast(a, a.getString(R.string.no_free_slot));
            return;
        }
        Account old = accounts[slot];
        // A reused slot keeps its id and name; a new slot gets a fresh UUID and the slot label.
        String id = old != null ? old.id : UUID.randomUUID().toString();
        String name = old != null ? old.name : slotLabel(a, slot);
        // The callback closes the prompt only after success, so a failed login leaves it open for
        // another try.
        startCdkLogin(a, cdk, slot, id, name, new LoginCallback(dialog), false);
    }

    private static void startCdkLogin(MainActivity a, String cdk, int slot, String id, String name, LoginCallback callback, boolean replay) {
        ApiClient request = new ApiClient();
        // One-element array so the cancel lambda can set a flag that the result handler reads
        // later; the request's own cancelled field is set as well.
        boolean[] cancelled = new boolean[1];
        ProgressDialog progress = new ProgressDialog(a);
        progress.setMessage(a.getString(R.string.login_progress, 0));
        progress.setOnCancelListener(d -> {
            cancelled[0] = true;
            request.cancelled = true;
        });
        progress.show();
        // Start time read by updateLoginDialogMessage to show elapsed seconds.
        loginStartedAt = SystemClock.elapsedRealtime();
        // The same deferred action that updateLoginDialogMessage reschedules, which gives a
        // refresh every second while the dialog shows.
        a.handler.postDelayed(new DeferredAction(progress, 2), 1000L);
        new Thread(new BackgroundTask(a, request, cdk, a.handler, callback, progress, cancelled, id, slot, name, null, replay)).start();
    }

    /** 后台线程：向服务器登录 CDK，结果交回主线程。 */
    public static void requestCdkLogin(MainActivity a, ApiClient request, String cdk, Handler handler, LoginCallback callback,
            ProgressDialog progress, boolean[] cancelled, String id, int slot, String name, String unused, boolean replay) {
        // Either failure leaves response null, which onCdkLoginResult treats as failure and
        // reports with the error text.
        JSONObject response = null;
        String error = null;
        try {
            response = request.requestWithFailover(cdk);
        } catch (ApiException e) {
            // ApiException messages are shown as they are; any other exception becomes the generic
            // login-failed text.
            error = e.getMessage();
        } catch (Exception e) {
            error = a.getString(R.string.login_failed);
        }
        // The outcome is posted to the main-looper handler because dialogs and the account list
        // may only be touched there.
        handler.post(new BackgroundTask(a, handler, callback, progress, cancelled, cdk, response, id, slot, name, error, replay));
    }

    public static void onCdkLoginResult(MainActivity a, Handler handler, Runnable callback, ProgressDialog progress,
            boolean[] cancelled, String cdk, JSONObject response, String id, int slot, String name, String error, boolean replay) {
        // The progress dialog is dismissed on every path, even when the result is discarded.
        progress.dismiss();
        // A cancelled login or a finishing activity drops the result without saving anything.
        if (cancelled[0] || a.isFinishing()) return;
        if (response == null) {
            WebInjector.showToast(a, error);
            return;
        }
        // The URL from the response is stored with the CDK under the chosen id and slot.
        Account account = new Account(id, name, response.optString("url"), cdk, slot);
        a.store.saveAccount(account);
        refreshAccounts(a);
        if (callback != null) callback.run();
        // The slot opens with the full response so that it receives the server settings.
        openSlot(a, account, response, replay);
    }

    public static void updateLoginDialogMessage(ProgressDialog progress) {
        // Stops rescheduling once the dialog is gone, which ends the one-second loop.
        if (!progress.isShowing()) return;
        // For example, a start at 10000 ms and a current time of 13500 ms give (3500 / 1000) = 3
        // seconds.
        long seconds = (SystemClock.elapsedRealtime() - loginStartedAt) / 1000L;
        progress.setMessage(progress.getContext().getString(R.string.login_progress, seconds));
        progress.getWindow().getDecorView().postDelayed(new DeferredAction(progress, 2), 1000L);
    }

    private static Intent slotIntent(MainActivity a, Account account) {
        // Each slot has its own activity class; account.slot must be 0 to 5 to index the six
        // entries.
        Intent intent = new Intent(a, OverlayService.slotActivityClasses[account.slot]);
        // REORDER_TO_FRONT brings a slot activity that is already running forward instead of
        // stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(ProtectedStrings.decrypt(""), account.id);
        intent.putExtra(ProtectedStrings.decrypt(""), account.name);
        intent.putExtra(ProtectedStrings.decrypt(""), account.url);
        return intent;
    }

    /** 打开账号槽位；CDK 账号带上登录返回的配置。 */
    private static void openSlot(MainActivity a, Account account, JSONObject cdkConfig, boolean replay) {
        Intent intent = slotIntent(a, account);
        // Only a fresh CDK login adds these extras; missing numeric values fall back to 0 for the
        // long and 3 for the int.
        if (cdkConfig != null) {
            intent.putExtra(ProtectedStrings.decrypt(""), true);
            intent.putExtra(ProtectedStrings.decrypt(""), cdkConfig.optString(ProtectedStrings.decrypt("")));
            intent.putExtra(ProtectedStrings.decrypt(""), cdkConfig.optString(ProtectedStrings.decrypt("")));
            intent.putExtra(ProtectedStrings.decrypt(""), cdkConfig.optLong(ProtectedStrings.decrypt("")));
            intent.putExtra(ProtectedStrings.decrypt(""), cdkConfig.optInt(ProtectedStrings.decrypt(""), 3));
            // replay is true only when the login came from handleSlotIntent.
            intent.putExtra(ProtectedStrings.decrypt(""), replay);
        }
        a.startActivity(intent);
    }

    public static void scrollViewIntoView(View view) {
        // Asks the parent views to scroll until the whole view is visible; false lets the scroll
        // animate.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), false);
    }

    /** 保活开关即槽位页面读取的后台运行设置。 */
    public static void onKeepAliveChanged(MainActivity a, CompoundButton button, boolean checked) {
        // The setting is saved first and then applied to each stored account.
        a.store.prefs.edit().putBoolean(ProtectedStrings.decrypt(""), checked).apply();
        Account[] accounts = a.store.loadAccounts();
        for (Account account : accounts) {
            if (account == null) continue;
            // Starts are posted one per account while stops run at once; empty slots are skipped.
            if (checked) a.handler.post(new ActionRunnable(a, account.id, 5));
            else KeepAliveService.stopSlotService(a, account.slot);
        }
    }

    /** 为正在运行的账号槽位启动保活服务。 */
    public static void startWorkerService(MainActivity a, String accountId) {
        Account account = a.store.findById(accountId);
        // Only slots whose process is already running get a service, so turning keep-alive on does
        // not launch idle slots.
        if (account != null && AccountStore.isProcessRunning(a, account.slot)) {
            KeepAliveService.startSlotService(a, account.slot);
        }
    }

    public static void onOverlaySwitchChanged(MainActivity a, CompoundButton button, boolean checked) {
        // Without overlay permission the switch flips back off and the system permission page
        // opens; the user must toggle again after granting.
        if (checked && !Settings.canDrawOverlays(a)) {
            button.setChecked(false);
            WebInjector.showToast(a, a.getString(R.string.overlay_permission));
            a.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + a.getPackageName())));
            return;
        }
        // The change is posted instead of being applied inside the listener callback.
        a.handler.post(new FlagActionTask(a, checked, 0));
    }

    public static void applyOverlaySwitch(MainActivity a, boolean on) {
        // The saved value is what onCreate restores; the service is started or stopped to match
        // it.
        a.store.prefs.edit().putBoolean(ProtectedStrings.decrypt(""), on).apply();
        Intent intent = new Intent(a, OverlayService.class);
        if (on) a.startService(intent);
        else a.stopService(intent);
    }

    /** 后台线程：查询更新；manual 为 true 时报告“已是最新”或失败。 */
    public static void fetchAppUpdateInfo(MainActivity a, boolean manual) {
        try {
            JSONObject info = UpdateClient.fetchUpdateInfo();
            long installed = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).getLongVersionCode();
            // Only a strictly higher version code from the server offers an update.
            if (info.optLong(ProtectedStrings.decrypt("")) > installed) {
                a.handler.post(new ActionRunnable(a, info, 6));
            } else if (manual) {
                // Runs on a worker thread, so toasts go through runOnUiThread.
                a.runOnUiThread(() -> WebInjector.showToast(a, a.getString(R.string.update_latest)));
            }
        } catch (Exception e) {
            // Automatic checks fail silently; only a manual check reports the failure.
            if (manual) a.runOnUiThread(() -> WebInjector.showToast(a, a.getString(R.string.update_failed)));
        }
    }

    public static void promptAppUpdate(MainActivity a, JSONObject info) {
        // The prompt is skipped if the activity is closing by the time the result arrives.
        if (a.isFinishing()) return;
        new AlertDialog.Builder(a)
                .setTitle(R.string.update_title)
                .setMessage(info.optString(ProtectedStrings.decrypt("")))
                .setPositiveButton(android.R.string.ok, new DialogClickHandler(a, info, info.optString("url"), 1))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** 下载更新包到缓存目录，校验后交给系统安装器（经 ApkProvider 读取）。 */
    public static void onUpdateConfirmed(MainActivity a, JSONObject info, String url, DialogInterface dialog, int which) {
        ProgressDialog progress = ProgressDialog.show(a, null, a.getString(R.string.update_title));
        new Thread(() -> {
            // Fixed file name in the cache directory, overwritten by each download.
            File file = new File(a.getCacheDir(), ProtectedStrings.decrypt(""));
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Redirects are not followed, so the bytes come only from this exact URL.
                connection.setInstanceFollowRedirects(false);
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    // Copies 16 KiB chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
                } finally {
                    // Disconnect runs after both streams are closed, even when the copy fails.
                    connection.disconnect();
                }
                // If either check throws, control jumps to the catch, which deletes the file.
                UpdateClient.verifyFile(info, file);
                UpdatePackageVerifier.verify(a, file, info.optLong(ProtectedStrings.decrypt("")));
                a.runOnUiThread(() -> {
                    progress.dismiss();
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // The content URI authority is the package name followed by ".apk", and it
                    // must match the authority of the provider that serves the file.
                    install.setDataAndType(Uri.parse("content://" + a.getPackageName() + ".apk/" + file.getName()),
                            "application/vnd.android.package-archive");
                    // Read permission lets the installer open the URI; NEW_TASK is added for the
                    // installer activity.
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    a.startActivity(install);
                });
            } catch (Exception e) {
                // Any failure removes the partial or rejected file before it is reported.
                file.delete();
                a.runOnUiThread(() -> {
                    progress.dismiss();
                    WebInjector.showToast(a, a.getString(R.string.update_failed));
                });
            }
        }).start();
    }

    /** 清除全部网页数据并停止各槽位的保活服务。 */
    public static void forceClearData(MainActivity a, ProgressDialog progress) {
        // Cookies and web storage are cleared, then all six slot services are stopped before the
        // dialog closes.
        WebInjector.clearCookies();
        WebStorage.getInstance().deleteAllData();
        for (int slot = 0; slot < 6; slot++) KeepAliveService.stopSlotService(a, slot);
        progress.dismiss();
        WebInjector.showToast(a, a.getString(R.string.clear_data_done));
    }
}
