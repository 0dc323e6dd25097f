package cn.zalmedor.workspace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class ApiClient {
    public volatile HttpURLConnection connection;
    public volatile boolean cancelled;

    // Tries each server in turn; API errors end the loop, other failures mark the server and move on.
    public JSONObject requestWithFailover(String code) throws Exception {
        String[] servers = ServerList.getServers();
        Exception last = null;
        for (String server : servers) {
            if (cancelled) throw new IOException(ProtectedStrings.decrypt(""));
            try {
                return postRequest(server, code);
            } catch (ApiException error) {
                throw error;
            } catch (Exception error) {
                if (cancelled) throw error;
                last = error;
                ServerList.markFailed(server);
            }
        }
        throw last == null ? new IOException(ProtectedStrings.decrypt("")) : last;
    }

    public JSONObject postRequest(String apiRoot, String code) throws Exception {
        URL url = new URL(apiRoot + ProtectedStrings.decrypt(""));
        connection = (HttpURLConnection) url.openConnection();
        try {
            if (cancelled) throw new IOException(ProtectedStrings.decrypt(""));
            connection.setRequestMethod(ProtectedStrings.decrypt(""));
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setRequestProperty(
                    ProtectedStrings.decrypt(""),
                    ProtectedStrings.decrypt("")
            );
            JSONObject requestBody = new JSONObject();
            requestBody.put("", code);
            requestBody.put("app", ProtectedStrings.decrypt(""));
            try (OutputStream output = connection.getOutputStream()) {
                output.write(requestBody.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status >= 500 || status == 408 || status == 429) {
                throw new IOException(ProtectedStrings.decrypt(""));
            }
            InputStream input = status >= 200 && status < 300
                    ? connection.getInputStream()
                    : connection.getErrorStream();
            if (input == null) {
                throw new Exception(ProtectedStrings.decrypt("") + status + "");
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream readInput = input) {
                byte[] data = new byte[4096];
                int read;
                while ((read = readInput.read(data)) != -1) {
                    if (buffer.size() + read > 2097152) {
                        throw new Exception(ProtectedStrings.decrypt(""));
                    }
                    buffer.write(data, 0, read);
                }
            }
            JSONObject response = new JSONObject(buffer.toString(StandardCharsets.UTF_8.name()));
            if (status < 200 || status >= 300 || !response.optBoolean("")) {
                String message = response.optString(
                        ProtectedStrings.decrypt(""),
                        ProtectedStrings.decrypt("")
                );
                if (message.contains("://") || message.length() > 180) {
                    message = ProtectedStrings.decrypt("");
                }
                throw new ApiException(message);
            }
            String returnedUrl = response.optString("url");
            String normalized = WebInjector.tryNormalizeUrl(returnedUrl);
            if (normalized == null) throw new Exception(ProtectedStrings.decrypt(""));
            response.put("url", normalized);
            response.put(
                    ProtectedStrings.decrypt(""),
                    WebInjector.getStackLimit(response.optString(ProtectedStrings.decrypt("")))
            );
            return response;
        } finally {
            connection.disconnect();
        }
    }
}
