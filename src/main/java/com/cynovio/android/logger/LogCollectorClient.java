package com.cynovio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP calls to the log collector. They block, so they are made off the UI thread.
 */
public final class LogCollectorClient {
    private static final int TIMEOUT_MILLIS = 10000;

    private LogCollectorClient() {
    }

    /**
     * GETs the URL, or POSTs the JSON body to it when there is one.
     *
     * @param url  the URL
     * @param body the JSON body, or null for a GET
     * @return the response body
     * @throws IOException when the collector cannot be reached or answers other than 2xx
     */
    @NonNull
    public static String request(@NonNull String url, @Nullable String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("The log collector answered HTTP " + code + " to " + url);
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    response.write(buffer, 0, n);
                }
            }
            return response.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
