/*
 * Stand-in for the log collector server, on 127.0.0.1 and a free port. It keeps each entry that
 * POST /{version}/log receives ({"appKey": ..., "logs": [...]}), per app key, for the caller to
 * read back, and answers GET /{version}/settings?appKey=... with the console settings that the
 * caller set for that app key (404 when none).
 */
package stubs.logcollector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LogCollector implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, List<JSONObject>> logs = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> settings = new ConcurrentHashMap<>();

    private LogCollector() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a collector on a free port.
     */
    public static LogCollector start() throws IOException {
        return new LogCollector();
    }

    /**
     * @return the base URL, for the {@code cynovio.logger.url} system property
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Sets the console settings that the collector answers for the app key.
     */
    public void setSettings(String appKey, JSONObject consoleSettings) {
        settings.put(appKey, consoleSettings);
    }

    /**
     * @return a copy of the entries received for the app key, in order
     */
    public List<JSONObject> getLogs(String appKey) {
        List<JSONObject> received = logs.get(appKey);
        if (received == null) {
            return new ArrayList<>();
        }
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /**
     * Waits up to ten seconds for at least {@code count} entries for the app key.
     *
     * @return the entries received so far
     */
    public List<JSONObject> awaitLogs(String appKey, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (getLogs(appKey).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return getLogs(appKey);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 404;
        String response = "{}";
        try {
            if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/log")) {
                JSONObject body = new JSONObject(read(exchange.getRequestBody()));
                JSONArray received = body.getJSONArray("logs");
                List<JSONObject> kept = logs.computeIfAbsent(body.getString("appKey"), key -> new ArrayList<>());
                synchronized (kept) {
                    for (int i = 0; i < received.length(); i++) {
                        kept.add(received.getJSONObject(i));
                    }
                }
                status = 200;
            } else if ("GET".equals(exchange.getRequestMethod()) && path.endsWith("/settings")) {
                String query = exchange.getRequestURI().getRawQuery();
                String appKey = query != null && query.startsWith("appKey=")
                        ? URLDecoder.decode(query.substring(7), "UTF-8") : "";
                JSONObject found = settings.get(appKey);
                if (found != null) {
                    status = 200;
                    response = found.toString();
                }
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
