package standin.push;

import static standin.server.Answers.empty;
import static standin.server.Answers.md5;
import static standin.server.Answers.parseForm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the push server that com.galvedor.lib reports to (plain, unencrypted mode):
 * POST /yxpush/gatherDeviceInfo (Base64 JSON body, header auth = MD5 of the JSON) registers the
 * device and answers {"code":0,"data":{"suningToken":...}} (code 1 when auth doesn't match);
 * /yxpush/gatherUserInfo (form custNo, appCode, devicePushToken...) binds the user to the token
 * and keeps the youMengToken that a Umeng registration adds;
 * /yxpush/pushSwitch (form appCode, deviceToken, pushSwitch) stores the switch and answers
 * {"result":"success"}; /yxpush/collectPushInfo (JSON) stores the push statistic. JDK HttpServer on
 * 127.0.0.1; the SDK is pointed at it through the system property "galvedor.server".
 */
public final class PushServer {

    /** devicePushToken -> the device JSON. */
    private final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    /** devicePushToken -> custNo. */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    /** devicePushToken -> youMengToken. */
    private final Map<String, String> youMengTokens = new ConcurrentHashMap<>();
    /** deviceToken -> push switch. */
    private final Map<String, String> switches = new ConcurrentHashMap<>();
    /** msgId -> push statistic JSON. */
    private final Map<String, JSONObject> pushInfos = new ConcurrentHashMap<>();
    private final HttpServer server;

    public PushServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/yxpush/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public JSONObject device(String pushToken) {
        return devices.get(pushToken);
    }

    public String user(String pushToken) {
        return users.get(pushToken);
    }

    public String youMengToken(String pushToken) {
        return youMengTokens.get(pushToken);
    }

    public String pushSwitch(String deviceToken) {
        return switches.get(deviceToken);
    }

    public JSONObject pushInfo(String msgId) {
        return pushInfos.get(msgId);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject answer = new JSONObject();
        try {
            if (path.endsWith("/gatherDeviceInfo")) {
                String json = new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8);
                if (!md5(json.getBytes(StandardCharsets.UTF_8)).equals(exchange.getRequestHeaders().getFirst("auth"))) {
                    answer.put("code", 1).put("msg", "auth mismatch");
                } else {
                    JSONObject device = new JSONObject(json);
                    devices.put(device.optString("devicePushToken"), device);
                    String suningToken = UUID.randomUUID().toString().replace("-", "");
                    answer.put("code", 0).put("data", new JSONObject().put("suningToken", suningToken));
                }
            } else if (path.endsWith("/gatherUserInfo")) {
                Map<String, String> form = parseForm(body);
                String token = form.get("devicePushToken");
                if (empty(form.get("custNo")) || empty(token)) {
                    answer.put("code", 1);
                } else {
                    users.put(token, form.get("custNo"));
                    if (form.containsKey("youMengToken")) {
                        youMengTokens.put(token, form.get("youMengToken"));
                    }
                    answer.put("code", 0);
                }
            } else if (path.endsWith("/pushSwitch")) {
                Map<String, String> form = parseForm(body);
                switches.put(String.valueOf(form.get("deviceToken")), String.valueOf(form.get("pushSwitch")));
                answer.put("result", "success");
            } else if (path.endsWith("/collectPushInfo")) {
                JSONObject info = new JSONObject(body);
                pushInfos.put(info.optString("msgId"), info);
                answer.put("code", 0);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
