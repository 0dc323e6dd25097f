package cn.zalmedor.workspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalmedor.workspace.blue2.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("SetJavaScriptEnabled")
public abstract class SlotActivity extends Activity {
    private static final String TAG = ProtectedStrings.decrypt("");
    static final int REQ_FILE = 3001;
    static final int REQ_STORAGE = 3002;

    private static final String BRIDGE_ADAPTER = ProtectedStrings.decrypt("");

    private WebView web;
    private TextView title;
    /** 允许调用桥接的来源集合 */
    private final Set<String> bridgeOrigins =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private ProgressBar progress;
    private View cover;
    private TextView coverText;
    private TextView coverExpire;
    private boolean cdkPending;
    private boolean cdkLogin;
    private long cdkExpireAt;
    private String cdkServer = "";
    private String cdkRole = "";
    private int cdkScriptType = 3;
    /** 已启动 CDK 登录脚本的页面序号，-1 表示尚未启动 */
    private int cdkStartSeq = -1;
    private ValueCallback<Uri[]> fileCallback;
    private int slotIndex = -1;
    private String accountId = "";
    private String accountName = "";
    private String accountUrl = "";
    private String lastInjectedBuild = "";
    private BroadcastReceiver scriptUpdateReceiver;
    private boolean scriptToastShown;
    private boolean applyingGlobalScript;
    private boolean connectionRecoveryUsed;
    private int pageSeq;
    private String promotedFrame;

    /** 递增计数器，为每次脚本运行生成编号 */
    private int runSeq;
    /**
     * 当前共享实例是否由本窗口拥有。非拥有方会立即转发到最前台的
     * WorkbenchActivity，只负责过渡，不能参与该共享页面的生命周期。
     */
    private boolean ownsSlot;

    public static void resetInjectedBuild(SlotActivity activity) {
        activity.lastInjectedBuild = "";
    }

    public static void setPageSeq(SlotActivity activity, int pageSeq) {
        activity.pageSeq = pageSeq;
    }

    public static void setPromotedFrame(SlotActivity activity, String promotedFrame) {
        activity.promotedFrame = promotedFrame;
    }

    /** 处理 WebView 外部协议跳转；返回 false 时不拦截。 */
    public static boolean handleExternalUri(SlotActivity activity, Uri uri) {
        if (uri == null) return true;
        String scheme = uri.getScheme();
        if (scheme == null) return false;
        String s = scheme.toLowerCase(Locale.ROOT);
        if (s.equals(ProtectedStrings.decrypt(""))
                || s.equals(ProtectedStrings.decrypt(""))
                || s.equals(ProtectedStrings.decrypt(""))
                || s.equals(ProtectedStrings.decrypt(""))) {
            return false;
        }
        if (s.equals(ProtectedStrings.decrypt(""))) {
            try {
                Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // 无法打开外部应用时尝试加载备用地址
                    String fallback = intent.getStringExtra(ProtectedStrings.decrypt(""));
                    if (fallback != null && activity.web != null) {
                        activity.web.loadUrl(fallback);
                        return true;
                    }
                    WebInjector.showToast(activity, ProtectedStrings.decrypt(""));
                }
            } catch (Exception e) {
                WebInjector.showToast(activity, ProtectedStrings.decrypt(""));
            }
            return true;
        }
        try {
            activity.startActivity(new Intent(ProtectedStrings.decrypt(""), uri));
        } catch (Exception e) {
            WebInjector.showToast(activity, ProtectedStrings.decrypt(""));
        }
        return true;
    }

    public static boolean isBridgeOrigin(SlotActivity activity, String url) {
        String origin = WebInjector.getOrigin(url);
        return origin != null && activity.bridgeOrigins.contains(origin);
    }

    public static void startCdkEntry(SlotActivity activity) {
        if (activity.web == null) return;
        activity.cdkPending = true;
        activity.cdkStartSeq = -1;
        if (activity.coverText != null) activity.coverText.setText(R.string.cdk_cover_entering);
        activity.cover.setOnClickListener(null);
        activity.injectPageScripts();
    }

    public static void runScript(SlotActivity activity, String code) {
        if (activity.web == null) return;
        if (code != null && !code.trim().isEmpty()) {
            activity.web.evaluateJavascript(Scripts.wrap("" + ++activity.runSeq,
                    ProtectedStrings.decrypt(""),
                    ProtectedStrings.decrypt(""), code), null);
        } else {
            WebInjector.showToast(activity, ProtectedStrings.decrypt(""));
        }
    }

    public static void openAccountScript(SlotActivity activity) {
        ScriptStore.ScriptData data = new ScriptStore(activity).account(activity.accountId);
        ScriptDialog.show(activity, activity.getString(R.string.script_title_account, activity.accountName),
                data.code, data.enabled, true, new ScriptSaveCallback(activity, 3));
    }

    public static String getAccountId(SlotActivity activity) {
        return activity.accountId;
    }

    public static String getAccountName(SlotActivity activity) {
        return activity.accountName;
    }

    public static Handler getBackgroundHandler(SlotActivity activity) {
        return activity.backgroundHandler;
    }

    public static Runnable getBackgroundPulse(SlotActivity activity) {
        return activity.backgroundPulse;
    }

    public static int getBackgroundPulseEpoch(SlotActivity activity) {
        return activity.backgroundPulseEpoch;
    }

    public static Set<String> getBridgeOrigins(SlotActivity activity) {
        return activity.bridgeOrigins;
    }

    public static long getCdkExpireAt(SlotActivity activity) {
        return activity.cdkExpireAt;
    }

    public static boolean isCdkLogin(SlotActivity activity) {
        return activity.cdkLogin;
    }

    public static String getCdkRole(SlotActivity activity) {
        return activity.cdkRole;
    }

    public static int getCdkScriptType(SlotActivity activity) {
        return activity.cdkScriptType;
    }

    public static String getCdkServer(SlotActivity activity) {
        return activity.cdkServer;
    }

    public static boolean isConnectionRecoveryUsed(SlotActivity activity) {
        return activity.connectionRecoveryUsed;
    }

    public static View getCover(SlotActivity activity) {
        return activity.cover;
    }

    public static TextView getCoverText(SlotActivity activity) {
        return activity.coverText;
    }

    public static ValueCallback<Uri[]> getFileCallback(SlotActivity activity) {
        return activity.fileCallback;
    }

    public static int getPageSeq(SlotActivity activity) {
        return activity.pageSeq;
    }

    public static ProgressBar getProgress(SlotActivity activity) {
        return activity.progress;
    }

    public static String getPromotedFrame(SlotActivity activity) {
        return activity.promotedFrame;
    }

    public static int getSlotIndex(SlotActivity activity) {
        return activity.slotIndex;
    }

    public static TextView getTitleView(SlotActivity activity) {
        return activity.title;
    }

    public static WebView getWeb(SlotActivity activity) {
        return activity.web;
    }

    public static void clearApplyingGlobalScript(SlotActivity activity) {
        activity.applyingGlobalScript = false;
    }

    public static void clearCdkPending(SlotActivity activity) {
        activity.cdkPending = false;
    }

    public static void setConnectionRecoveryUsed(SlotActivity activity, boolean connectionRecoveryUsed) {
        activity.connectionRecoveryUsed = connectionRecoveryUsed;
    }

    public static void setFileCallback(SlotActivity activity, ValueCallback<Uri[]> fileCallback) {
        activity.fileCallback = fileCallback;
    }

    public final void addBridgeOrigin(String url) {
        String origin = WebInjector.getOrigin(url);
        if (origin != null) bridgeOrigins.add(origin);
    }

    public abstract int slotIndex();

    /** 隐藏系统状态栏（API 30+ 用 InsetsController，旧版用 systemUiVisibility）。 */
    public final void hideSystemUi() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
                WindowHelper.configureSystemBars(controller);
            }
        } else {
            @SuppressWarnings("deprecation")
            int ui = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(ui);
        }
    }

    public final void clearWebData() {
        try {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
            WebStorage.getInstance().deleteAllData();
            if (web != null) {
                web.clearCache(true);
                web.clearHistory();
                web.clearFormData();
            }
        } catch (Exception ignore) {}
    }

    /** 释放槽位：标记为已关闭、停止前台服务、返回总控台 */
    public final void releaseSlot() {
        KeepAliveService.stopSlotService(this, slotIndex);
        setSlotEnabled(false);
        // 返回总控台（清栈重来）
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /** 退出槽位：已启用则转后台继续运行；已禁用则释放资源关闭窗口 */
    public final void exitSlot() {
        if (isSlotEnabled()) {
            // 已启用：转后台继续运行
            setSlotEnabled(true);
            KeepAliveService.startSlotService(this, slotIndex);
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            // 已禁用：直接释放
            releaseSlot();
        }
    }

    /** 隐藏首屏加载覆盖层。 */
    public final void hideCover() {
        if (cover != null) cover.setVisibility(View.GONE);
    }

    /**
     * 向当前页面注入脚本；CDK 登录待完成时每个页面只启动一次登录脚本。
     */
    public final void injectPageScripts() {
        if (web == null) return;
        if (WebInjector.tryNormalizeUrl(web.getUrl()) == null) return;
        web.evaluateJavascript(ProtectedStrings.decrypt(""), null);
        if (cdkLogin && cdkPending) {
            if (cdkStartSeq != pageSeq) {
                cdkStartSeq = pageSeq;
                web.evaluateJavascript(WebInjector.buildReplacementScript(cdkServer, cdkRole), null);
            }
            return;
        }
        if (cdkLogin) {
            Log.i(ProtectedStrings.decrypt(""), ProtectedStrings.decrypt("")
                    + (slotIndex + 1));
            web.evaluateJavascript(ProtectedStrings.decrypt(""), null);
        }
    }

    public final boolean isSlotEnabled() {
        AccountStore store = new AccountStore(this);
        return store.prefs.getBoolean(ProtectedStrings.decrypt(""), true);
    }

    public final void setSlotEnabled(boolean enabled) {
        AccountStore store = new AccountStore(this);
        store.prefs.edit().putBoolean(AccountStore.slotKey(slotIndex), enabled).apply();
    }

    public final void readIntentExtras(Intent intent) {
        if (intent == null) return;
        String id = intent.getStringExtra(ProtectedStrings.decrypt(""));
        String name = intent.getStringExtra(ProtectedStrings.decrypt(""));
        String url = intent.getStringExtra(ProtectedStrings.decrypt(""));
        cdkLogin = intent.getBooleanExtra(ProtectedStrings.decrypt(""), false);
        String server = intent.getStringExtra(ProtectedStrings.decrypt(""));
        if (server != null) cdkServer = server.trim();
        String role = intent.getStringExtra(ProtectedStrings.decrypt(""));
        if (role != null) cdkRole = role.trim();
        cdkExpireAt = intent.getLongExtra(ProtectedStrings.decrypt(""), 0L);
        cdkScriptType = intent.getIntExtra(ProtectedStrings.decrypt(""), 3);
        if (id != null && !id.trim().isEmpty()) accountId = id.trim();
        if (id != null) {
            // 已知账号以 id 为准；CDK 账号不覆盖 URL。
            AccountStore store = new AccountStore(this);
            Account account = store.findById(id);
            if (account != null) {
                name = account.name;
                if (!account.isCdk()) {
                    url = account.url;
                }
            }
        }
        if (name != null && !name.trim().isEmpty()) accountName = name.trim();
        if (url != null) {
            String normalized = WebInjector.tryNormalizeUrl(url.trim());
            accountUrl = normalized == null ? "" : normalized;
        }
        if (accountName.isEmpty()) accountName = getString(R.string.slot) + " " + (slotIndex + 1);
        if (accountId.isEmpty()) accountId = ProtectedStrings.decrypt("") + (slotIndex + 1);
    }

    public final void reloadAccount() {
        if (web == null || isFinishing()) return;
        if (cdkLogin) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra(ProtectedStrings.decrypt(""), slotIndex);
            intent.putExtra(ProtectedStrings.decrypt(""), true);
            startActivity(intent);
            return;
        }
        if (!accountUrl.isEmpty()) {
            promotedFrame = null;
            web.loadUrl(accountUrl);
        }
    }

    private final Handler backgroundHandler = new Handler(Looper.getMainLooper());
    private Runnable backgroundPulse;
    private int backgroundPulseEpoch;

    public final void cancelBackgroundPulse() {
        backgroundPulseEpoch++;
        if (backgroundPulse != null) backgroundHandler.removeCallbacks(backgroundPulse);
        backgroundPulse = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slotIndex = slotIndex();
        Object holder = WebInjector.sharedHolder;
        if (holder != null && holder != this) {
            ownsSlot = false;
        } else {
            WebInjector.sharedHolder = this;
            ownsSlot = true;
        }
        if (!ownsSlot) {
            // 共享实例已由其他窗口持有：转到工作台并结束自身
            Intent intent = new Intent(this, WorkbenchActivity.class);
            intent.putExtra(ProtectedStrings.decrypt(""), slotIndex);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            return;
        }
        WebInjector.setActiveSlot(slotIndex);
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_slot);
        hideSystemUi();
        title = findViewById(R.id.title);
        progress = findViewById(R.id.progress);
        web = findViewById(R.id.web);
        cover = findViewById(R.id.cover);
        coverText = findViewById(R.id.cover_text);
        coverExpire = findViewById(R.id.cover_expire);
        findViewById(R.id.btn_script).setOnClickListener(new ClickListener(this, 0));
        findViewById(R.id.btn_rotate).setOnClickListener(new ClickListener(this, 1));
        findViewById(R.id.btn_reload).setOnClickListener(new ClickListener(this, 2));
        findViewById(R.id.btn_home).setOnClickListener(new ClickListener(this, 3));
        findViewById(R.id.btn_close).setOnClickListener(new ClickListener(this, 4));
        readIntentExtras(getIntent());
        ((TextView) findViewById(R.id.cover_version)).setText(ProtectedStrings.decrypt(""));
        if (cdkLogin) {
            cdkPending = true;
            if (cover != null) cover.setVisibility(View.VISIBLE);
            if (coverText != null) coverText.setText(R.string.cdk_cover_entering);
            if (coverExpire != null) {
                String expireText = null;
                if (cdkExpireAt > 0L) {
                    long expireMs = cdkExpireAt * 1000L;
                    long now = System.currentTimeMillis();
                    if (expireMs <= now) {
                        expireText = getString(R.string.cdk_expired);
                    } else {
                        // 剩余天数向上取整
                        long days = (expireMs - now + 86399999L) / 86400000L;
                        String date = new SimpleDateFormat(ProtectedStrings.decrypt(""),
                                Locale.getDefault()).format(new Date(expireMs));
                        expireText = getString(R.string.cdk_expire_days, days, date);
                    }
                }
                if (expireText != null) {
                    coverExpire.setText(expireText);
                    coverExpire.setVisibility(View.VISIBLE);
                } else {
                    coverExpire.setVisibility(View.GONE);
                }
            }
        }
        boolean clearData = getIntent() != null
                && getIntent().getBooleanExtra(ProtectedStrings.decrypt(""), false);
        if (!clearData && accountUrl.isEmpty()) {
            WebInjector.showToast(this, ProtectedStrings.decrypt(""));
            finish();
            return;
        }
        title.setText(accountName);
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setGeolocationEnabled(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        web.setBackgroundColor(Color.BLACK);
        web.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addBridgeOrigin(accountUrl);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(web, true);
        web.setWebViewClient(new BrowserWebViewClient(this));
        web.setWebChromeClient(new WebChromeClientImpl(this));
        web.setDownloadListener(new DownloadListenerImpl(this));
        if (scriptUpdateReceiver == null) {
            scriptUpdateReceiver = new ScriptUpdateReceiver(this, 0);
            IntentFilter filter = new IntentFilter(ProtectedStrings.decrypt(""));
            try {
                if (Build.VERSION.SDK_INT >= 33) {
                    registerReceiver(scriptUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(scriptUpdateReceiver, filter,
                            getPackageName() + ProtectedStrings.decrypt(""), null);
                }
            } catch (Exception e) {
                scriptUpdateReceiver = null;
            }
        }
        if (clearData) {
            clearWebData();
            WebInjector.showToast(this, getString(R.string.clear_data_done));
            exitSlot();
            return;
        }
        if (savedInstanceState != null && web.restoreState(savedInstanceState) != null) return;
        web.loadUrl(accountUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ScriptDialog.onActivityResult(requestCode, resultCode, data)) return;
        if (requestCode == REQ_FILE && fileCallback != null) {
            Uri[] result = null;
            if (resultCode == RESULT_OK && data != null) {
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    result = new Uri[count];
                    for (int i = 0; i < count; i++) result[i] = data.getClipData().getItemAt(i).getUri();
                } else if (data.getData() != null) {
                    result = new Uri[] { data.getData() };
                }
            }
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (web != null) web.saveState(outState);
    }

    @Override public void onBackPressed() {
        if (web != null && web.canGoBack()) web.goBack();
        else exitSlot();
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null && intent.getBooleanExtra(ProtectedStrings.decrypt(""), false)) {
            clearWebData();
            WebInjector.showToast(this, getString(R.string.clear_data_done));
            releaseSlot();
            return;
        }
        boolean replayCdk = intent != null
                && intent.getBooleanExtra(ProtectedStrings.decrypt(""), false);
        if (intent != null) intent.removeExtra(ProtectedStrings.decrypt(""));
        boolean canReuse = !replayCdk && isSlotEnabled() && !isFinishing()
                && web != null && AccountStore.isProcessRunning(this, slotIndex);
        int oldType = cdkScriptType;
        String oldUrl = accountUrl;
        readIntentExtras(intent);
        if (canReuse && oldType == cdkScriptType && accountUrl.equals(oldUrl)) {
            if (title != null) title.setText(accountName);
            if (cover != null) cover.setVisibility(View.GONE);
            cdkPending = false;
            ((TextView) findViewById(R.id.cover_version)).setText(ProtectedStrings.decrypt(""));
            WebInjector.showToast(this, ProtectedStrings.decrypt(""));
            return;
        }
        if (cdkLogin) {
            cdkPending = true;
            cdkStartSeq = -1;
            if (cover != null) cover.setVisibility(View.VISIBLE);
            if (coverText != null) coverText.setText(R.string.cdk_cover_entering);
        } else {
            cdkPending = false;
            hideCover();
        }
        if (accountUrl.isEmpty()) { finish(); return; }
        if (title != null) title.setText(accountName);
        // 重放 CDK、脚本类型或 URL 变化时重载
        if (web != null && (replayCdk || oldType != cdkScriptType
                || !accountUrl.equals(oldUrl))) {
            promotedFrame = null;
            web.loadUrl(accountUrl);
        }
    }
    @Override public void onResume() {
        super.onResume();
        cancelBackgroundPulse();
        if (!ownsSlot) return;
        if (web != null) { web.onResume(); web.resumeTimers(); }
        if (isSlotEnabled()) KeepAliveService.startSlotService(this, slotIndex);
        else KeepAliveService.stopSlotService(this, slotIndex);
    }
    @Override public void onPause() {
        super.onPause();
        if (web == null) return;
        if (isSlotEnabled()) {
            setSlotEnabled(true);
            KeepAliveService.startSlotService(this, slotIndex);
            web.resumeTimers();
            cancelBackgroundPulse();
            backgroundPulse = new BackgroundPulseTask(this, backgroundPulseEpoch);
            backgroundHandler.post(backgroundPulse);
        } else {
            cancelBackgroundPulse();
            web.onPause();
        }
    }
    @Override public void onDestroy() {
        cancelBackgroundPulse();
        backgroundHandler.removeCallbacksAndMessages(null);
        if (!ownsSlot) {
            super.onDestroy();
            return;
        }
        if (scriptUpdateReceiver != null) {
            try { unregisterReceiver(scriptUpdateReceiver); } catch (Exception ignore) {}
            scriptUpdateReceiver = null;
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        if (!isSlotEnabled() || isFinishing()) {
            KeepAliveService.stopSlotService(this, slotIndex);
        }
        if (web != null) {
            web.stopLoading();
            web.setWebChromeClient(null);
            web.setWebViewClient(null);
            web.loadUrl(ProtectedStrings.decrypt(""));
            web.destroy();
            web = null;
        }
        if (WebInjector.sharedHolder == this) WebInjector.sharedHolder = null;
        super.onDestroy();
    }
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) hideSystemUi();
    }

    static final class CdkBridge {
        final SlotActivity activity;

        CdkBridge(SlotActivity activity) {
            this.activity = activity;
        }

        public static void runRestartGame(CdkBridge bridge) {
            bridge.onRestartGame();
        }

        public static void runFailClick(CdkBridge bridge, View view) {
            bridge.onFailClick(view);
        }

        public static void runNeedRole(CdkBridge bridge) {
            bridge.onNeedRole();
        }

        public static void runEntered(CdkBridge bridge) {
            bridge.onEntered();
        }

        public static void runShowFail(CdkBridge bridge, String text) {
            bridge.showFailMessage(text);
        }

        private String hangjiConfigKey(String server) {
            return (server != null && server.matches(ProtectedStrings.decrypt("")))
                    ? ProtectedStrings.decrypt("") + (SlotActivity.getSlotIndex(activity) + 1)
                            + ProtectedStrings.decrypt("") + server
                    : null;
        }

        private void onEntered() {
            if (!SlotActivity.isCdkLogin(activity))
                return;
            Log.i(ProtectedStrings.decrypt(""),
                    ProtectedStrings.decrypt("")
                            + (SlotActivity.getSlotIndex(activity) + 1));
            SlotActivity.clearCdkPending(activity);
            activity.hideCover();
            activity.injectPageScripts();
            int seq = SlotActivity.getPageSeq(activity);
            SlotActivity.getBackgroundHandler(activity).postDelayed(() -> {
                if (SlotActivity.getWeb(activity) != null && !activity.isFinishing()
                        && SlotActivity.getPageSeq(activity) == seq) {
                    SlotActivity.setConnectionRecoveryUsed(activity, false);
                }
            }, 60000);
            WebInjector.showToast(activity, activity.getString(R.string.cdk_entered));
        }

        private void onFailClick(View ignoredView) {
            SlotActivity.startCdkEntry(activity);
        }

        private void showFailMessage(String text) {
            if (!SlotActivity.isCdkLogin(activity))
                return;
            if (ProtectedStrings.decrypt("").equals(text))
                text = activity.getString(R.string.cdk_timeout);
            if (SlotActivity.getCoverText(activity) != null)
                SlotActivity.getCoverText(activity).setText(text);
            if (SlotActivity.getCover(activity) != null) {
                SlotActivity.getCover(activity).setVisibility(View.VISIBLE);
                SlotActivity.getCover(activity).setOnClickListener(new ActionClickListener(this, 0));
            }
            WebInjector.showToast(activity, text);
        }

        private void onNeedRole() {
            if (!SlotActivity.isCdkLogin(activity))
                return;
            SlotActivity.clearCdkPending(activity);
            activity.hideCover();
            activity.injectPageScripts();
            WebInjector.showToast(activity, activity.getString(R.string.cdk_need_role));
        }

        private void onRestartGame() {
            activity.reloadAccount();
        }

        public String dispatch(JSONObject message) {
            String action = message.optString(ProtectedStrings.decrypt(""));
            JSONArray values = message.optJSONArray(ProtectedStrings.decrypt(""));
            if (values == null)
                values = new JSONArray();
            if (action.equals(ProtectedStrings.decrypt(""))) {
                return getHangjiConfig(values.optString(0));
            } else if (action.equals(ProtectedStrings.decrypt(""))) {
                return Boolean.toString(saveHangjiConfig(values.optString(0), values.optString(1)));
            } else if (action.equals(ProtectedStrings.decrypt(""))) {
                restartGame();
                return "";
            } else if (action.equals(ProtectedStrings.decrypt(""))) {
                entered(values.optString(0));
                return "";
            } else if (action.equals(ProtectedStrings.decrypt(""))) {
                needRole();
                return "";
            } else if (action.equals(ProtectedStrings.decrypt(""))) {
                fail(values.optString(0));
                return "";
            }
            return "";
        }

        public void entered(String server) {
            activity.runOnUiThread(this::onEntered);
        }

        public void fail(String server) {
            activity.runOnUiThread(new ActionRunnable(this, server, 1));
        }

        public String getHangjiConfig(String server) {
            String key = hangjiConfigKey(server);
            if (key == null)
                return "";
            return activity
                    .getSharedPreferences(ProtectedStrings.decrypt(""), 0)
                    .getString(key, "");
        }

        public void needRole() {
            activity.runOnUiThread(this::onNeedRole);
        }

        public void restartGame() {
            activity.runOnUiThread(this::onRestartGame);
        }

        public boolean saveHangjiConfig(String server, String config) {
            String key = hangjiConfigKey(server);
            if (key == null || config == null || config.length() > 262144)
                return false;
            try {
                new JSONObject(config);
                return activity
                        .getSharedPreferences(ProtectedStrings.decrypt(""), 0)
                        .edit()
                        .putString(key, config)
                        .commit();
            } catch (Exception ignored) {
                return false;
            }
        }
    }
}
