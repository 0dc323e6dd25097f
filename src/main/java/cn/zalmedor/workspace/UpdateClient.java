package cn.zalmedor.workspace;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateClient {
    // Pre-decrypts the strings used by this class into the cache.
    static {
        ProtectedStrings.decrypt("");
        ProtectedStrings.decrypt("");
    }

    public static JSONObject fetchUpdateInfo() throws IOException {
        Exception lastError = null;
        for (String baseUrl : ServerList.baseUrls()) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(baseUrl + ProtectedStrings.decrypt("")).openConnection();
                connection.setConnectTimeout(8_000);
                connection.setReadTimeout(12_000);
                connection.setInstanceFollowRedirects(false);
                connection.setUseCaches(false);
                connection.setRequestProperty(ProtectedStrings.decrypt(""), ProtectedStrings.decrypt(""));
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException(ProtectedStrings.decrypt(""));
                }
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                try (InputStream input = connection.getInputStream()) {
                    byte[] chunk = new byte[2048];
                    int read;
                    while ((read = input.read(chunk)) != -1) {
                        if (buffer.size() + read > 16384) {
                            throw new IOException(ProtectedStrings.decrypt(""));
                        }
                        buffer.write(chunk, 0, read);
                    }
                }
                JSONObject info = new JSONObject(buffer.toString(StandardCharsets.UTF_8.name()));
                validateInfo(info);
                return info;
            } catch (Exception e) {
                lastError = e;
                ServerList.markFailed(baseUrl);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        throw new IOException(ProtectedStrings.decrypt(""), lastError);
    }

    public static void validateInfo(JSONObject info) throws IOException {
        long versionCode = info.optLong(ProtectedStrings.decrypt(""), 0L);
        long packageSize = info.optLong(ProtectedStrings.decrypt(""), 0L);
        if (!info.optBoolean("")
                || !ProtectedStrings.decrypt("").equals(info.optString(ProtectedStrings.decrypt("")))
                || versionCode < 1 || versionCode > Integer.MAX_VALUE
                || packageSize < 1 || packageSize > 209715200L
                || !info.optString(ProtectedStrings.decrypt("")).matches(ProtectedStrings.decrypt(""))
                || !info.optString(ProtectedStrings.decrypt("")).matches(ProtectedStrings.decrypt(""))
                || info.optString(ProtectedStrings.decrypt("")).length() > 4000) {
            throw new IOException(ProtectedStrings.decrypt(""));
        }
        String rawUrl = info.optString("url");
        ServerList.validateUrl(rawUrl);
        URL url = new URL(rawUrl);
        if (url.getQuery() != null || !url.getPath().matches(ProtectedStrings.decrypt(""))) {
            throw new IOException(ProtectedStrings.decrypt(""));
        }
    }

    public static void verifyFile(JSONObject info, File file) throws IOException, NoSuchAlgorithmException, JSONException {
        validateInfo(info);
        if (!file.isFile() || file.length() != info.getLong(ProtectedStrings.decrypt(""))) {
            throw new IOException(ProtectedStrings.decrypt(""));
        }
        MessageDigest digest = MessageDigest.getInstance(ProtectedStrings.decrypt(""));
        try (InputStream input = new FileInputStream(file)) {
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder(64);
        for (byte b : digest.digest()) {
            hex.append(String.format(Locale.ROOT, ProtectedStrings.decrypt(""), b & 0xff));
        }
        if (!hex.toString().equalsIgnoreCase(info.getString(ProtectedStrings.decrypt("")))) {
            throw new IOException(ProtectedStrings.decrypt(""));
        }
    }
}
