/*
 * Replacement for the networking library: a form POST on a background thread; the JSON answer goes
 * to the listener on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Networking {

    private final String url;
    private final StringBuilder body = new StringBuilder();
    private final Map<String, String> headers = new LinkedHashMap<>();

    private Networking(String url) {
        this.url = url;
    }

    public static Networking newRequest(String url) {
        return new Networking(url);
    }

    public Networking addBodyParameter(String key, String value) {
        if (body.length() > 0) body.append('&');
        body.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        return this;
    }

    /** A null value sends no header. */
    public Networking addHeader(String key, String value) {
        if (value != null) headers.put(key, value);
        return this;
    }

    public Networking setPriority(RequestPriority priority) {
        return this;
    }

    public Networking build() {
        return this;
    }

    public void getAsJson(JsonResponseListener listener) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                JSONObject response = new JSONObject(post());
                mainThread.post(() -> listener.onResponse(response));
            } catch (Exception e) {
                mainThread.post(() -> listener.onError(new RequestError(e)));
            }
        }).start();
    }

    private String post() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        headers.forEach(connection::setRequestProperty);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() >= 400) throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
