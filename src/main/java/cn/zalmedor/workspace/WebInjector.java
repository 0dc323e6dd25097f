package cn.zalmedor.workspace;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.Locale;

/** 槽位页面与工作台共用的网页辅助方法。 */
public final class WebInjector {
    /** 当前持有共享页面的窗口或服务 */
    public static volatile Object sharedHolder;
    /** 当前前台槽位 */
    public static volatile int activeSlot = -1;

    private WebInjector() {
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void setActiveSlot(int slot) {
        activeSlot = slot;
    }

    /** 返回 scheme://host[:port]；无法解析或不是 http(s) 时返回 null。 */
    public static String getOrigin(String url) {
        if (url == null) return null;
        try {
            URI uri = new URI(url.trim());
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (scheme == null || host == null) return null;
            scheme = scheme.toLowerCase(Locale.ROOT);
            if (!scheme.equals("http") && !scheme.equals("https")) return null;
            String origin = scheme + "://" + host.toLowerCase(Locale.ROOT);
            return uri.getPort() == -1 ? origin : origin + ":" + uri.getPort();
        } catch (Exception e) {
            return null;
        }
    }

    /** 补全协议并校验地址；无效时返回 null。 */
    public static String tryNormalizeUrl(String url) {
        if (url == null) return null;
        String candidate = url.trim();
        if (candidate.isEmpty() || candidate.indexOf(' ') >= 0) return null;
        if (!candidate.contains("://")) candidate = "https://" + candidate;
        return getOrigin(candidate) == null ? null : candidate;
    }

    /** 弹窗内容只是一个网址时不显示。 */
    public static boolean isExcludedUrl(String message) {
        return message != null && message.trim().indexOf(' ') < 0 && getOrigin(message) != null;
    }

    /** 脚本类型：无法识别时为默认类型 3。 */
    public static int getStackLimit(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 3;
        }
    }

    public static String buildReplacementScript(String server, String role) {
        return ProtectedStrings.decrypt("") + JSONObject.quote(server)
                + ProtectedStrings.decrypt("") + JSONObject.quote(role)
                + ProtectedStrings.decrypt("");
    }

    /** CDK 已过期时拦截页面请求；其余请求交给 WebView 自行加载（返回 null）。 */
    public static WebResourceResponse interceptRequest(Context context, WebResourceRequest request,
            boolean cdkLogin, String accountId, String server, String role, long expireAt, int scriptType) {
        if (!cdkLogin || expireAt <= 0L || expireAt * 1000L > System.currentTimeMillis()) return null;
        WebResourceResponse response = new WebResourceResponse(ProtectedStrings.decrypt(""),
                ProtectedStrings.decrypt(""), new ByteArrayInputStream(new byte[0]));
        response.setStatusCodeAndReasonPhrase(403, "Forbidden");
        return response;
    }

    public static void clearCookies() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.removeAllCookies(null);
        cookies.flush();
    }

    /** 清除网页数据后重新载入账号页面。 */
    public static void hardRecoverWebsite(SlotActivity activity) {
        activity.clearWebData();
        activity.reloadAccount();
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
