package cn.zalmedor.workspace;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public final class PingTask implements Callable {
public final String url;

public PingTask(String url) {
this.url = url;
}

// Returns the server with its round-trip time in milliseconds, or null when it is unusable.
@Override
public final Object call() {
String apiRoot = url;
long started = System.nanoTime();
HttpURLConnection connection = null;
try {
URL url = new URL(apiRoot + ProtectedStrings.decrypt("") + System.currentTimeMillis());
connection = (HttpURLConnection) url.openConnection();
connection.setConnectTimeout(2000);
connection.setReadTimeout(2000);
connection.setUseCaches(false);
connection.setInstanceFollowRedirects(false);
connection.setRequestProperty(
ProtectedStrings.decrypt(""),
ProtectedStrings.decrypt("")
);
if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
ByteArrayOutputStream buffer = new ByteArrayOutputStream();
try (InputStream input = connection.getInputStream()) {
byte[] data = new byte[1024];
int read;
while ((read = input.read(data)) != -1) {
if (buffer.size() + read > 8192) return null;
buffer.write(data, 0, read);
}
}
JSONObject response = new JSONObject(buffer.toString(StandardCharsets.UTF_8.name()));
if (!response.optBoolean("")
|| !response.optBoolean(ProtectedStrings.decrypt(""))
|| response.optInt(ProtectedStrings.decrypt("")) != 1) {
return null;
}
return new StringLongPair(apiRoot, (System.nanoTime() - started) / 1_000_000L);
} catch (Exception ignored) {
return null;
} finally {
if (connection != null) connection.disconnect();
}
}
}
