package standin.devicefp;

import static standin.server.Answers.empty;
import static standin.server.Answers.parseForm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the device-fingerprint collection server that com.mivaro.fpinterface's
 * SimpleDeviceFpInter posts to (POST .../dfprs-collect/fp/android-simple-porto.json with the form
 * fields appCode and feature). It stores each feature it is sent under a new token and answers
 * {"": "000000", "token": ...}; a request without appCode or feature gets {"": "100001"}.
 * JDK HttpServer on 127.0.0.1; the app is pointed at it through the URL it hands in as "ext".
 */
public final class DeviceFpServer {

    public static final String PATH = "/dfprs-collect/fp/android-simple-porto.json";

    /** token -> [appCode, feature] of every feature collected. */
    private final Map<String, String[]> collected = new ConcurrentHashMap<>();
    private final HttpServer server;

    public DeviceFpServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::collect);
        server.start();
    }

    /** The URL to collect at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** The [appCode, feature] stored under a token, null for an unknown token. */
    public String[] collected(String token) {
        return collected.get(token);
    }

    public void stop() {
        server.stop(0);
    }

    private void collect(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject();
        try {
            String appCode = form.get("appCode");
            String feature = form.get("feature");
            if (!"POST".equals(exchange.getRequestMethod()) || empty(appCode) || empty(feature)) {
                answer.put("", "100001");
            } else {
                String token = UUID.randomUUID().toString();
                collected.put(token, new String[]{appCode, feature});
                answer.put("", "000000");
                answer.put("token", token);
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
