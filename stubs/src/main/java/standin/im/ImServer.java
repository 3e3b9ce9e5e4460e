package standin.im;

import static standin.server.Answers.md5;
import static standin.server.Answers.parseForm;
import static standin.server.Answers.parseMultipart;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
 * heartbeat, "0001" send message (stored; a message to a known user is queued for them, a
 * customer-service message without a chat is held and answered "20003"), "0002"
 * pull (queued messages above the client's version, the last marked isEndMsg), "0070"/"0072"
 * register and unregister the device, "0031"/"0040" version confirmations (stored), "0400" group messages, "0406" their pull and the
 * group web services (GroupStandIn). New
 * messages are announced with "0005" {"msgNotice":"1"}; push messages go out as "0024" answers.
 * Customer service: "channelInfoQueryByOrderNum.do" finds the channel of a shop (sc), a service
 * group (groupMember) or an id, and refuses one without agents; "appToQueue.do" assigns the agent
 * of that channel with the fewest open chats, sends the customer "0004" (chat created) and hands
 * the held messages to the agent.
 * "evaluation.do" stores the customer's rating (opinion 1-5) of a chat.
 * "uploadImg.do"/"uploadMedia.do" store the file of a multipart upload and answer its address
 * ("result"), where "files/<name>" serves it back; "channelAndCustomerInfoQuery.do" names the channel
 * and agent of a chat that an incoming message began. The subscription, push-setting and order
 * services are AccountStandIn's; "follow" pushes "0023" (the user followed an account).
 * A customer-identity answer sets the session as the cookie "yxSessionId", by which services
 * called without a sessionId know the user. Bodies may be forms, multipart or JSON.
 * Users, the channels with their agents and the shared secret come from stubs/data/im.json.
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
    /** channelId -> the customer-service channel with its pool of agents. */
    private final Map<String, JsonObject> channels = new ConcurrentHashMap<>();
    /** chatId -> an open customer-service chat. */
    private final Map<String, ServiceChat> chats = new ConcurrentHashMap<>();
    /** customer + "/" + channelId -> messages sent before an agent was assigned. */
    private final Map<String, List<JsonObject>> held = new ConcurrentHashMap<>();
    /** The groups: group messages ("0400") and the group web services. */
    private final GroupStandIn groups;
    /** chatId -> the customer's rating of that service chat ("evaluation.do" parameters). */
    private final Map<String, Map<String, String>> evaluations = new ConcurrentHashMap<>();
    /** Subscriptions, push settings and orders. */
    private final AccountStandIn accounts;
    /** file name -> the bytes of an uploaded file. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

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
        if (data.has("channels")) {
            for (JsonElement channel : data.getAsJsonArray("channels")) {
                channels.put(channel.getAsJsonObject().get("channelId").getAsString(), channel.getAsJsonObject());
            }
        }
        accounts = new AccountStandIn(data);
        groups = new GroupStandIn(new File(dataFile.getParentFile(), "im_groups.json"), users, (memberId, push) -> {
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

    AccountStandIn accounts() {
        return accounts;
    }

    /** The bytes of the uploaded file, or null. */
    public byte[] upload(String fileName) {
        return uploads.get(fileName);
    }

    /** Whether the user follows the subscription account. */
    public boolean follows(String userId, String categoryCode) {
        return accounts.follows(userId, categoryCode);
    }

    /** The user's push category switch ("4" on, "2" off; "FC0001" night disturb), or null. */
    public String categorySwitch(String userId, String categoryCode) {
        return accounts.categorySwitch(userId, categoryCode);
    }

    /** The push switch ("1"/"0") stored for the device token, or null. */
    public String pushSwitch(String deviceToken) {
        return accounts.pushSwitch(deviceToken);
    }

    /** The user's night-disturb times {"startTime","endTime"}, or null. */
    public JsonObject nightTime(String userId) {
        return accounts.nightTime(userId);
    }

    /** The rating stored for the chat, or null. */
    public Map<String, String> evaluation(String chatId) {
        return evaluations.get(chatId);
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

    /** The agent serving the customer on the channel, or null while none is assigned. */
    public String agentOf(String customer, String channelId) {
        ServiceChat chat = openChat(customer, channelId);
        return chat == null ? null : chat.agent;
    }

    /** The messages the agent got in the customer's chat on the channel, in order. */
    public List<JsonObject> chatMessages(String customer, String channelId) {
        ServiceChat chat = openChat(customer, channelId);
        return chat == null ? Collections.<JsonObject>emptyList() : Collections.unmodifiableList(chat.messages);
    }

    // ----------------------------------------------------------------------------- server-side events

    /**
     * Queues a chat message from an agent or contact to the user and announces it, in the user's
     * open chat on the channel if there is one. Returns the message id.
     */
    public String deliverMessage(String toUserId, String fromId, String channelId, String msgType, String content) {
        String msgId = UUID.randomUUID().toString();
        JsonObject head = head(msgId, "0002", "2", fromId, toUserId);
        JsonObject body = new JsonObject();
        body.addProperty("msgID", msgId);
        ServiceChat chat = openChat(toUserId, channelId);
        body.addProperty("chatID", chat == null ? "CHAT-" + channelId : chat.chatId);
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

    /**
     * The user follows the subscription account (as done outside the app): stored, and "0023"
     * (eventType 1) goes to the user if online. False for an unknown account.
     */
    public boolean follow(String userId, String categoryCode) {
        JsonObject account = accounts.account(categoryCode);
        if (account == null) {
            return false;
        }
        if (!accounts.follows(userId, categoryCode)) {
            account.getAsJsonArray("followers").add(userId);
        }
        JsonObject body = new JsonObject();
        body.addProperty("categoryCode", categoryCode);
        body.add("categoryFrom", account.get("categoryFrom"));
        body.add("categoryType", account.get("categoryType"));
        body.addProperty("eventType", 1);
        body.addProperty("userCode", userId);
        body.addProperty("appCode", "SNXX");
        Connection connection = online.get(userId);
        if (connection != null) {
            connection.send(packet(head(UUID.randomUUID().toString(), "0023", "1", "system", userId), body));
        }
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
                ServiceChat chat = chats.get(String.valueOf(string(body, "chatID")));
                // "103" is a typing notice, not a message: no agent is asked for and none keeps it
                boolean typing = "103".equals(string(body, "msgType"));
                if (!typing && "1".equals(string(body, "chatType")) && isEmpty(string(body, "chatID"))) {
                    // no agent yet: held until the client's queue request gets one assigned
                    held.computeIfAbsent(connection.userId + "/" + string(body, "channelId"),
                            key -> new CopyOnWriteArrayList<>()).add(message);
                    answer.addProperty("retCode", "20003");
                    answer.addProperty("chatType", "1");
                    answer.addProperty("channelId", string(body, "channelId"));
                    answer.addProperty("chatId", "");
                    answer.addProperty("msgType", string(body, "msgType"));
                    break;
                } else if (!typing && chat != null && chat.customer.equals(connection.userId)) {
                    message.addProperty("to", chat.agent);
                    chat.messages.add(message);
                } else if (to != null && users.containsKey(to)) {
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
            case "0406":
                answer = groups.pullGroupMessages(connection.userId, body);
                break;
            default:
                return;
        }
        connection.send(packet(head(id, biz, "2", "system", connection.userId), answer));
    }

    // ----------------------------------------------------------------------------- web services

    private void handleHttp(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("multipart/")) {
            params.putAll(parseMultipart(body, contentType));
        } else if (contentType.contains("json") && body.length > 0) {
            for (Map.Entry<String, JsonElement> field : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                params.put(field.getKey(), field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString());
            }
        } else {
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        String path = exchange.getRequestURI().getPath();
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        String caller = sessions.get(params.containsKey("sessionId") ? params.get("sessionId")
                : cookie.replaceAll(".*yxSessionId=([^;]*).*", "$1"));
        JsonObject answer = new JsonObject();
        JsonObject groupAnswer = groups.answerHttp(path, params, caller);
        JsonObject accountAnswer = accounts.answerHttp(path, params, caller);
        if (path.contains("/files/") && uploads.containsKey(path.substring(path.lastIndexOf('/') + 1))) {
            byte[] file = uploads.get(path.substring(path.lastIndexOf('/') + 1));
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        if (path.endsWith("/customerIdentity.do")) {
            String userId = params.get("userId");
            String sign = md5((params.get("timeStamp") + params.get("randomNum") + secretKey).getBytes(StandardCharsets.UTF_8));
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
        } else if (path.endsWith("/channelInfoQueryByOrderNum.do")) {
            answer = channelInfo(params);
        } else if (path.endsWith("/appToQueue.do")) {
            answer = assignAgent(params);
        } else if (path.endsWith("/evaluation.do")) {
            answer = evaluate(params);
        } else if (path.endsWith("/uploadImg.do") || path.endsWith("/uploadMedia.do")) {
            answer = upload(body, contentType);
        } else if (path.endsWith("/channelAndCustomerInfoQuery.do")) {
            answer = channelAndAgent(params);
        } else if (groupAnswer != null) {
            answer = groupAnswer;
        } else if (accountAnswer != null) {
            answer = accountAnswer;
        } else {
            answer.addProperty("code", "404");
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        if (answer.has("data") && answer.get("data").isJsonObject() && answer.getAsJsonObject("data").has("refreshToken")) {
            exchange.getResponseHeaders().add("Set-Cookie", "yxSessionId="
                    + answer.getAsJsonObject("data").get("sessionId").getAsString() + "; Path=/");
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

    // ----------------------------------------------------------------------------- customer service

    private static final class ServiceChat {
        final String chatId;
        final String channelId;
        final String customer;
        final String agent;
        final List<JsonObject> messages = new CopyOnWriteArrayList<>();

        ServiceChat(String chatId, String channelId, String customer, String agent) {
            this.chatId = chatId;
            this.channelId = channelId;
            this.customer = customer;
            this.agent = agent;
        }
    }

    private ServiceChat openChat(String customer, String channelId) {
        for (ServiceChat chat : chats.values()) {
            if (chat.customer.equals(customer) && chat.channelId.equals(channelId)) {
                return chat;
            }
        }
        return null;
    }

    /** The channel by its id, else the shop's (sc), else the service group's (groupMember). */
    private JsonObject findChannel(Map<String, String> params) {
        if (!isEmpty(params.get("channelId"))) {
            return channels.get(params.get("channelId"));
        }
        for (JsonObject channel : channels.values()) {
            if (!isEmpty(params.get("sc")) ? params.get("sc").equals(string(channel, "shopCode"))
                    : !isEmpty(params.get("groupMember")) && params.get("groupMember").equals(string(channel, "groupMember"))) {
                return channel;
            }
        }
        return null;
    }

    /** Answer of the channel query: the channel, or "fail" when there is none or it has no agents. */
    private JsonObject channelInfo(Map<String, String> params) {
        JsonObject channel = findChannel(params);
        JsonObject answer = new JsonObject();
        JsonObject meta = new JsonObject();
        answer.add("meta", meta);
        if (channel == null || channel.getAsJsonArray("agents").size() == 0 || !users.containsKey(params.get("custNo"))) {
            meta.addProperty("result", "fail");
            return answer;
        }
        meta.addProperty("result", "success");
        JsonObject info = new JsonObject();
        info.addProperty("channelId", string(channel, "channelId"));
        info.addProperty("channelShowName", string(channel, "name"));
        info.addProperty("channelType", "1");
        info.addProperty("channelStatus", "1");
        info.addProperty("isTalk", "1");
        info.addProperty("companyType", string(channel, "companyType"));
        info.addProperty("companyId", string(channel, "companyId"));
        info.addProperty("companyCode", string(channel, "shopCode"));
        info.addProperty("welcomeTip", string(channel, "welcome"));
        JsonObject data = new JsonObject();
        data.add("channelInfo", info);
        answer.add("data", data);
        return answer;
    }

    /**
     * Answer of the queue request: code "1" with the agent of the channel that has the fewest open
     * chats (the customer's open chat is kept), "0" when the channel has no agents, "5" when there
     * is no such channel. The customer gets "0004" and the held messages go to the agent.
     */
    private JsonObject assignAgent(Map<String, String> params) {
        String customer = params.get("custNo");
        JsonObject channel = channels.get(String.valueOf(params.get("channelId")));
        JsonObject answer = new JsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("channelId", params.get("channelId"));
        answer.add("channelInfo", info);
        if (channel == null || customer == null || !users.containsKey(customer)) {
            answer.addProperty("code", "5");
            return answer;
        }
        info.addProperty("channelName", string(channel, "name"));
        String channelId = string(channel, "channelId");
        ServiceChat chat = openChat(customer, channelId);
        if (chat == null) {
            JsonObject agent = null;
            int fewest = Integer.MAX_VALUE;
            for (JsonElement candidate : channel.getAsJsonArray("agents")) {
                int open = 0;
                for (ServiceChat other : chats.values()) {
                    if (other.agent.equals(string(candidate.getAsJsonObject(), "userId"))) {
                        open++;
                    }
                }
                if (open < fewest) {
                    fewest = open;
                    agent = candidate.getAsJsonObject();
                }
            }
            if (agent == null) {
                answer.addProperty("code", "0");
                return answer;
            }
            chat = new ServiceChat("CHAT-" + UUID.randomUUID(), channelId, customer, string(agent, "userId"));
            chats.put(chat.chatId, chat);
            JsonObject created = new JsonObject();
            created.addProperty("channelId", channelId);
            created.addProperty("chatId", chat.chatId);
            created.addProperty("companyId", string(channel, "companyId"));
            created.addProperty("custNo", customer);
            created.addProperty("chatFlag", "1");
            created.addProperty("userId", chat.agent);
            created.addProperty("userNick", string(agent, "nick"));
            created.addProperty("userWelcome", string(agent, "greeting"));
            // the held messages reach the agent before the customer hears of the chat and can write in it
            deliverHeld(customer, channelId, chat);
            Connection connection = online.get(customer);
            if (connection != null) {
                connection.send(packet(head(UUID.randomUUID().toString(), "0004", "1", chat.agent, customer), created));
            }
        }
        deliverHeld(customer, channelId, chat);
        answer.addProperty("code", "1");
        return answer;
    }

    private void deliverHeld(String customer, String channelId, ServiceChat chat) {
        List<JsonObject> waiting = held.remove(customer + "/" + channelId);
        if (waiting != null) {
            for (JsonObject message : waiting) {
                message.addProperty("to", chat.agent);
                message.addProperty("chatID", chat.chatId);
                chat.messages.add(message);
            }
        }
    }

    /** A rating ("opinion" 1-5) of a chat is stored, a later one replacing it: code "1"; else "0". */
    private JsonObject evaluate(Map<String, String> params) {
        JsonObject answer = new JsonObject();
        boolean valid = "opinion".equals(params.get("cmd")) && !isEmpty(params.get("chatId"))
                && String.valueOf(params.get("opinion")).matches("[1-5]");
        if (valid) {
            evaluations.put(params.get("chatId"), new java.util.HashMap<>(params));
        }
        answer.addProperty("code", valid ? "1" : "0");
        return answer;
    }

    /** Stores each file part of the upload; "result" is the address of the first, "" without one. */
    private JsonObject upload(byte[] body, String contentType) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String url = "";
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]+)\"").matcher(part);
            if (headerEnd > 0 && name.find() && name.start() < headerEnd) {
                String value = part.substring(headerEnd + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
                String fileName = UUID.randomUUID() + "-" + name.group(1).replaceAll("[^\\w.-]", "_");
                uploads.put(fileName, value.getBytes(StandardCharsets.ISO_8859_1));
                url = url.isEmpty() ? baseUrl() + "yunxin/files/" + fileName : url;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", url);
        return answer;
    }

    /** The channel of the chat and its agent (userId), as the message centre names the chat. */
    private JsonObject channelAndAgent(Map<String, String> params) {
        JsonObject answer = new JsonObject();
        JsonObject channel = channels.get(String.valueOf(params.get("channelId")));
        if (channel != null) {
            JsonObject info = new JsonObject();
            info.add("channelId", channel.get("channelId"));
            info.add("channelName", channel.get("name"));
            info.add("companyId", channel.get("companyId"));
            info.add("companyType", channel.get("companyType"));
            info.add("supplierCode", channel.get("shopCode"));
            answer.add("channelInfo", info);
            for (JsonElement agent : channel.getAsJsonArray("agents")) {
                if (agent.getAsJsonObject().get("userId").getAsString().equals(params.get("userId"))) {
                    JsonObject user = new JsonObject();
                    user.add("nickName", agent.getAsJsonObject().get("nick"));
                    user.add("companyId", channel.get("companyId"));
                    user.addProperty("status", "1");
                    answer.add("userInfo", user);
                }
            }
        }
        return answer;
    }

    // ----------------------------------------------------------------------------- helpers

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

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
}
