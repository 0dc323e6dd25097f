package cn.zalmedor.workspace;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public abstract class TrustedUrls {
    static {
        ProtectedStrings.decrypt("");
        ProtectedStrings.decrypt("");
    }

    public static boolean isTrustedUri(URI uri) {
        String rawPath = uri.getRawPath();
        return ProtectedStrings.decrypt("").equalsIgnoreCase(uri.getScheme())
                && uri.getRawUserInfo() == null && uri.getRawFragment() == null
                && (uri.getPort() == -1 || uri.getPort() == 443)
                && ProtectedStrings.decrypt("").equalsIgnoreCase(uri.getHost())
                && (ProtectedStrings.decrypt("").equals(rawPath) || ProtectedStrings.decrypt("").equals(rawPath));
    }

    public static boolean isAllowedNavigation(String url) {
        boolean allowed = false;
        if (url != null && !url.isEmpty()) {
            try {
                URI uri = new URI(url);
                if (isTrustedUri(uri)) {
                    return true;
                }
                String scheme = uri.getScheme();
                String rawPath = uri.getRawPath();
                String host = uri.getHost();
                if (scheme != null && (scheme.equalsIgnoreCase(ProtectedStrings.decrypt("")) || scheme.equalsIgnoreCase(ProtectedStrings.decrypt(""))) && rawPath != null && host != null) {
                    if (rawPath.equals(ProtectedStrings.decrypt(""))) {
                        return true;
                    }
                    String lowerCase = host.toLowerCase(Locale.US);
                    if (lowerCase.endsWith(".")) {
                        lowerCase = lowerCase.substring(0, lowerCase.length() - 1);
                    }
                    if (scheme.equalsIgnoreCase(ProtectedStrings.decrypt("")) && uri.getRawUserInfo() == null && (uri.getPort() == -1 || uri.getPort() == 443) && lowerCase.equals(ProtectedStrings.decrypt("")) && rawPath.equals(ProtectedStrings.decrypt(""))) {
                        return true;
                    }
                    if (lowerCase.equals(ProtectedStrings.decrypt("")) || lowerCase.endsWith(ProtectedStrings.decrypt("")) || lowerCase.equals(ProtectedStrings.decrypt(""))) {
                        if (rawPath.equals(ProtectedStrings.decrypt("")) || rawPath.endsWith(ProtectedStrings.decrypt(""))) {
                            allowed = true;
                        }
                    }
                }
            } catch (IllegalArgumentException | URISyntaxException e) {
            }
        }
        return allowed;
    }

    public static boolean isTrustedHost(String url) {
        boolean trusted = false;
        if (url != null && !url.isEmpty()) {
            try {
                URI uri = new URI(url);
                if (isTrustedUri(uri)) {
                    return true;
                }
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if (scheme != null && (scheme.equalsIgnoreCase(ProtectedStrings.decrypt("")) || scheme.equalsIgnoreCase(ProtectedStrings.decrypt(""))) && host != null) {
                    String lowerCase = host.toLowerCase(Locale.US);
                    if (lowerCase.endsWith(".")) {
                        lowerCase = lowerCase.substring(0, lowerCase.length() - 1);
                    }
                    if (lowerCase.equals(ProtectedStrings.decrypt("")) || lowerCase.endsWith(ProtectedStrings.decrypt("")) || lowerCase.equals(ProtectedStrings.decrypt(""))) {
                        trusted = true;
                    }
                }
            } catch (IllegalArgumentException | URISyntaxException e) {
            }
        }
        return trusted;
    }
}
