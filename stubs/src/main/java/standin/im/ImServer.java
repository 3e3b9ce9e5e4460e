package standin.im;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the Yunxin IM server: the socket the chat service keeps open, and the two web
 * services the connection needs (customer identity, logout). Both listen on 127.0.0.1; the
 * client is pointed here by the system properties "yunxin.server" (web base URL) and
 * "yunxin.im.address" (host:port of the socket).
 * <p>
 * Socket frames are a 4-byte big-endian length followed by the UTF-8 JSON of one packet,
 * {"head":{"id","biz","type","from","to","date",...},"body":{...}}; type "1" is a request,
 * "2" the answer to the request with the same id. Handled biz types: "0006" connect (session
 * check; a second connection of the same user gets "0008" conflict on the old one), "0030"
 * heartbeat, "0001" send message (stored; a message to a known user is queued for them), "0002"
 * pull (queued messages above the client's version, the last marked isEndMsg), "0070"/"0072"
 * register and unregister the device, "0031"/"0040" version confirmations (stored), "0400" group messages and the group
 * web services (GroupStandIn). New
 * messages are announced with "0005" {"msgNotice":"1"}; push messages go out as "0024" answers.
 * Users and the shared secret come from stubs/data/im.json.
 */
public final class ImServer {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss SSS";

    private final Gson gson = new Gson();
    private final String secretKey;
    private final Map<String, String> users = new ConcurrentHashMap<>();
    /** sessionId -> userId. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** refreshToken -> userId. */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** userId -> the connection that user is logged in on. */
    private final Map<String, Connection> online = new ConcurrentHashMap<>();
    /** userId -> messages waiting to be pulled, as "0002" answer bodies with their headers. */
    private final Map<String, List<JsonObject>> inbox = new ConcurrentHashMap<>();
    /** Every packet received, in order. */
    private final List<JsonObject> received = new CopyOnWriteArrayList<>();
    /** Messages the clients sent ("0001" bodies with the sender). */
    private final List<JsonObject> sentMessages = new CopyOnWriteArrayList<>();
    /** userId -> the device registration body. */
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    private final AtomicLong msgVersion = new AtomicLong(100);
    /** The groups: group messages ("0400") and the group web services. */
    private final GroupStandIn groups;

    private final ServerSocket socketServer;
    private final HttpServer httpServer;
    private volatile boolean running = true;

    public ImServer() throws IOException {
        this(new File(System.getProperty("standin.data.dir", "stubs/data"), "im.json"));
    }

    public ImServer(File dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        secretKey = data.get("secretKey").getAsString();
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("userId").getAsString(),
                    user.getAsJsonObject().get("nickName").getAsString());
        }
        groups = new GroupStandIn(new File(dataFile.getParentFile(), "im_groups.json"), (memberId, push) -> {
            Connection member = online.get(memberId);
            if (member == null) {
                return false;
            }
            member.send(push);
            return true;
        });
        socketServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "im-standin-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpServer.createContext("/yunxin/", this::handleHttp);
        httpServer.start();
    }

    public GroupStandIn groups() {
        return groups;
    }

    /** Value for "yunxin.server". */
    public String baseUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/";
    }

    /** Value for "yunxin.im.address". */
    public String imAddress() {
        return "127.0.0.1:" + socketServer.getLocalPort();
    }

    public void stop() {
        running = false;
        httpServer.stop(0);
        try {
            socketServer.close();
        } catch (IOException ignored) {
        }
        for (Connection connection : online.values()) {
            connection.close();
        }
    }

    // ----------------------------------------------------------------------------- state for checks

    public boolean isOnline(String userId) {
        return online.containsKey(userId);
    }

    public List<JsonObject> received(String biz) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject packet : received) {
            if (biz.equals(packet.getAsJsonObject("head").get("biz").getAsString())) {
                result.add(packet);
            }
        }
        return result;
    }

    public List<JsonObject> sentMessages() {
        return Collections.unmodifiableList(sentMessages);
    }

    /** Closes the user's socket, as a dropped network would. */
    public void drop(String userId) {
        Connection connection = online.remove(userId);
        if (connection != null) {
            connection.close();
        }
    }

    public JsonObject device(String userId) {
        return devices.get(userId);
    }

    // ----------------------------------------------------------------------------- server-side events

    /**
     * Queues a chat message from an agent or contact to the user and announces it. Returns the
     * message id.
     */
    public String deliverMessage(String toUserId, String fromId, String channelId, String msgType, String content) {
        String msgId = UUID.randomUUID().toString();
        JsonObject head = head(msgId, "0002", "2", fromId, toUserId);
        JsonObject body = new JsonObject();
        body.addProperty("msgID", msgId);
        body.addProperty("chatID", "CHAT-" + channelId);
        body.addProperty("chatType", "1");
        body.addProperty("channelId", channelId);
        body.addProperty("msgType", msgType);
        body.addProperty("msgCentent", content);
        body.addProperty("msgVersion", String.valueOf(msgVersion.incrementAndGet()));
        body.addProperty("readed", false);
        queue(toUserId, head, body);
        return msgId;
    }

    /** Sends a push message ("0024") to the user if online; true when it went out. */
    public boolean deliverPush(String toUserId, String title, String action, String text) {
        Connection connection = online.get(toUserId);
        if (connection == null) {
            return false;
        }
        JsonObject pushContent = new JsonObject();
        pushContent.addProperty("title", title);
        pushContent.addProperty("action", action);
        pushContent.addProperty("actionParam", text);
        pushContent.addProperty("actionType", "0");
        JsonObject msgContent = new JsonObject();
        msgContent.addProperty("title", title);
        msgContent.addProperty("content", text);
        msgContent.addProperty("category", "1");
        JsonObject content = new JsonObject();
        content.add("pushContent", pushContent);
        content.add("msgContent", msgContent);
        JsonObject body = new JsonObject();
        body.addProperty("silent", 0);
        body.addProperty("msgId", UUID.randomUUID().toString());
        body.add("content", content);
        connection.send(packet(head(UUID.randomUUID().toString(), "0024", "2", "system", toUserId), body));
        return true;
    }

    private void queue(String toUserId, JsonObject head, JsonObject body) {
        JsonObject packet = packet(head, body);
        inbox.computeIfAbsent(toUserId, key -> new CopyOnWriteArrayList<>()).add(packet);
        Connection connection = online.get(toUserId);
        if (connection != null) {
            JsonObject notice = new JsonObject();
            notice.addProperty("msgNotice", "1");
            connection.send(packet(head(UUID.randomUUID().toString(), "0005", "1", "system", toUserId), notice));
        }
    }

    // ----------------------------------------------------------------------------- socket

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = socketServer.accept();
                Connection connection = new Connection(socket);
                Thread reader = new Thread(connection::readLoop, "im-standin-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Connection {
        private final Socket socket;
        private final DataOutputStream out;
        private volatile String userId;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void readLoop() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (running) {
                    int length = in.readInt();
                    byte[] frame = new byte[length];
                    in.readFully(frame);
                    JsonObject packet = JsonParser.parseString(new String(frame, StandardCharsets.UTF_8)).getAsJsonObject();
                    received.add(packet);
                    handle(this, packet);
                }
            } catch (IOException | RuntimeException e) {
                close();
            }
        }

        synchronized void send(JsonObject packet) {
            try {
                byte[] bytes = gson.toJson(packet).getBytes(StandardCharsets.UTF_8);
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (userId != null) {
                online.remove(userId, this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(Connection connection, JsonObject packet) {
        JsonObject head = packet.getAsJsonObject("head");
        JsonObject body = packet.has("body") && packet.get("body").isJsonObject()
                ? packet.getAsJsonObject("body") : new JsonObject();
        if (head == null || !"1".equals(string(head, "type"))) {
            return;
        }
        String biz = string(head, "biz");
        String id = string(head, "id");
        JsonObject answer = new JsonObject();
        switch (biz == null ? "" : biz) {
            case "0006":
                String sessionId = string(body, "sessionID");
                String userId = sessionId == null ? null : sessions.get(sessionId);
                if (userId == null || !userId.equals(string(body, "userID"))) {
                    answer.addProperty("retCode", "10002");
                } else {
                    Connection old = online.put(userId, connection);
                    connection.userId = userId;
                    if (old != null && old != connection) {
                        JsonObject conflict = new JsonObject();
                        conflict.addProperty("msg", "logged in elsewhere");
                        old.send(packet(head(UUID.randomUUID().toString(), "0008", "1", "system", userId), conflict));
                    }
                    answer.addProperty("retCode", "10001");
                }
                break;
            case "0001":
                if (connection.userId == null) {
                    answer.addProperty("retCode", "20002");
                    break;
                }
                JsonObject message = body.deepCopy();
                message.addProperty("from", connection.userId);
                message.addProperty("to", string(head, "to"));
                sentMessages.add(message);
                String to = string(head, "to");
                if (to != null && users.containsKey(to)) {
                    JsonObject forward = head(string(body, "msgID"), "0002", "2", connection.userId, to);
                    JsonObject forwardBody = body.deepCopy();
                    forwardBody.addProperty("msgVersion", String.valueOf(msgVersion.incrementAndGet()));
                    forwardBody.addProperty("readed", false);
                    queue(to, forward, forwardBody);
                }
                answer.addProperty("retCode", "20001");
                answer.addProperty("chatType", string(body, "chatType"));
                break;
            case "0002":
                long since = parseLong(string(body, "msgVersion"));
                List<JsonObject> pending = new ArrayList<>();
                for (JsonObject queued : inbox.getOrDefault(connection.userId == null ? "" : connection.userId,
                        Collections.<JsonObject>emptyList())) {
                    if (parseLong(string(queued.getAsJsonObject("body"), "msgVersion")) > since) {
                        pending.add(queued.deepCopy());
                    }
                }
                for (int i = 0; i < pending.size(); i++) {
                    if (i == pending.size() - 1) {
                        pending.get(i).getAsJsonObject("body").addProperty("isEndMsg", "1");
                    }
                    connection.send(pending.get(i));
                }
                return;
            case "0070":
                if (connection.userId != null) {
                    devices.put(connection.userId, body);
                }
                break;
            case "0072":
                if (connection.userId != null) {
                    devices.remove(connection.userId);
                }
                break;
            case "0030":
            case "0031":
            case "0040":
                break;
            case "0400":
                answer = groups.sendGroupMessage(connection.userId, head, body);
                break;
            default:
                return;
        }
        connection.send(packet(head(id, biz, "2", "system", connection.userId), answer));
    }

    // ----------------------------------------------------------------------------- web services

    private void handleHttp(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(query(new String(readAll(exchange), StandardCharsets.UTF_8)));
        }
        String path = exchange.getRequestURI().getPath();
        JsonObject answer = new JsonObject();
        JsonObject groupAnswer = groups.answerHttp(path, params, sessions.get(String.valueOf(params.get("sessionId"))));
        if (path.endsWith("/customerIdentity.do")) {
            String userId = params.get("userId");
            String sign = md5(params.get("timeStamp") + params.get("randomNum") + secretKey);
            if (!sign.equals(params.get("sign"))) {
                answer.addProperty("code", "2004");
            } else if (userId == null || !users.containsKey(userId)) {
                answer.addProperty("code", "1001");
            } else {
                answer.addProperty("code", "1000");
                answer.add("data", newSession(userId));
            }
        } else if (path.endsWith("/customerIdentityRefresh.do")) {
            String userId = refreshTokens.remove(String.valueOf(params.get("refreshToken")));
            if (userId == null) {
                answer.addProperty("code", "2002");
            } else {
                answer.addProperty("code", "1000");
                answer.add("data", newSession(userId));
            }
        } else if (path.endsWith("/newLogout.do") || path.endsWith("/logout.do")) {
            String userId = sessions.remove(String.valueOf(params.get("sessionId")));
            answer.addProperty("code", userId == null ? "1001" : "1000");
        } else if (groupAnswer != null) {
            answer = groupAnswer;
        } else {
            answer.addProperty("code", "404");
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject newSession(String userId) {
        String sessionId = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        sessions.put(sessionId, userId);
        refreshTokens.put(refreshToken, userId);
        JsonObject data = new JsonObject();
        data.addProperty("sessionId", sessionId);
        data.addProperty("userId", userId);
        data.addProperty("refreshToken", refreshToken);
        return data;
    }

    // ----------------------------------------------------------------------------- helpers

    private static JsonObject head(String id, String biz, String type, String from, String to) {
        JsonObject head = new JsonObject();
        head.addProperty("id", id);
        head.addProperty("biz", biz);
        head.addProperty("type", type);
        head.addProperty("from", from);
        if (to != null) {
            head.addProperty("to", to);
        }
        head.addProperty("date", new SimpleDateFormat(DATE_FORMAT).format(new Date()));
        return head;
    }

    private static JsonObject packet(JsonObject head, JsonObject body) {
        JsonObject packet = new JsonObject();
        packet.add("head", head);
        packet.add("body", body);
        return packet;
    }

    private static String string(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }

    private static String md5(String text) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
