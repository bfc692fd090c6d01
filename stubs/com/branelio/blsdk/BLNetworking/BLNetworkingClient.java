// Stand-in for the BrightLine SDK (not served): sends its HTTP requests (GET, or POST when a body is
// given) on a background thread and hands the response body to the callback.
package com.branelio.blsdk.BLNetworking;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BLNetworkingClient {
    private static final BLNetworkingClient INSTANCE = new BLNetworkingClient();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private BLNetworkingClient() {
    }

    public static BLNetworkingClient getInstance() {
        return INSTANCE;
    }

    /** Requests the URL after delayMs milliseconds; the callback gets the body, or null on failure. */
    public void sendRequest(final String url, final String body, final BLNetworkingCallback callback, final int delayMs) {
        executor.execute(() -> {
            String response = null;
            try {
                if (delayMs > 0) {
                    Thread.sleep(delayMs);
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                if (code >= 200 && code < 300) {
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            bytes.write(buffer, 0, read);
                        }
                        response = bytes.toString("UTF-8");
                    }
                }
                connection.disconnect();
            } catch (Exception ignored) {
                // a failed request reports null
            }
            if (callback != null) {
                callback.onResponse(response);
            }
        });
    }
}
