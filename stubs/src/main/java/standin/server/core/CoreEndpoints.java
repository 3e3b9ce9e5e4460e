// Stand-in for the core endpoints of the app's LTMS server and of its upgrade check (servers that
// can't be had): login, logout, user info, password change, the new/legacy URL switch, the
// fake-location app blacklist, announcements, the latest hand-written notice and the app version. Answers from its own state, seeded
// from stubs/data/core.json (users of each type D, A, Y, X, W with their passwords and tasks), and
// from each request's form fields. The account part (SMS codes, password reset, identity)
// shares this user store and checks the SMS code of a login from a new device. A login issues a session token; a request carrying a token that a
// later login of the same user replaced is answered with loginStatus=false (the app's forced logout).
package standin.server.core;

import static standin.server.Answers.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import standin.server.account.AccountEndpoints;

public final class CoreEndpoints {
    /** The DES key the app's utils.Encrypt uses for texts it sends and reads. */
    private static final byte[] APP_KEY = "SNTRANSP".getBytes(StandardCharsets.UTF_8);
    private static final String[] USER_FIELDS = {"userId", "userName", "userType", "stationCode", "stationName",
            "lifnr", "lifnrName", "zexid", "zexText", "accountType", "taskSwitch", "authenticationFlag",
            "isValidDevice", "isUpdatePwd", "passwordUpdateDay", "licensePlate", "cityTransferSwitch", "phone"};

    interface Endpoint {
        JsonObject answer(Map<String, String> form, String token);
    }

    private final JsonObject state;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    /** userId -> the token of that user's current session. */
    private final Map<String, String> sessions = new HashMap<>();
    /** The tokens of sessions that a later login of the same user replaced (a logout only ends its session). */
    private final Set<String> replaced = new HashSet<>();
    /** The account part, which sends the SMS codes that a login from a new device carries. */
    private AccountEndpoints account;
    /** Where the offered version is downloaded: this stand-in's address once mounted. */
    private String downloadBase = "http://127.0.0.1/";

    public CoreEndpoints() throws IOException {
        this(new File(System.getProperty("standin.data.dir", "stubs/data"), "core.json"));
    }

    public CoreEndpoints(File dataFile) throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        register();
    }

    public void mount(HttpServer server, String prefix) {
        String base = prefix.endsWith("/") ? prefix : prefix + "/";
        for (final String path : endpoints.keySet()) {
            server.createContext(base + path, exchange -> handle(exchange, path));
        }
        downloadBase = "http://127.0.0.1:" + server.getAddress().getPort() + base;
        server.createContext(base + "standin/download/", this::download);
    }

    /** The offered version's package: a placeholder body naming the file, not a real APK. */
    private void download(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestURI().getPath().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The users (records of core.json's "users"), shared with the account part. */
    public synchronized JsonArray users() {
        return state.getAsJsonArray("users");
    }

    public synchronized void setAccount(AccountEndpoints account) {
        this.account = account;
    }

    /** The user record of that id or phone number, or null. */
    public synchronized JsonObject user(String idOrPhone) {
        for (JsonElement element : state.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (field(user, "userId").equals(idOrPhone) || field(user, "phone").equals(idOrPhone)) {
                return user;
            }
        }
        return null;
    }

    /** Whether the user's current session is the one of that token. */
    public synchronized boolean isCurrentSession(String userId, String token) {
        return token != null && token.equals(sessions.get(userId));
    }

    /**
     * Turns away a request whose token belongs to a session that a later login replaced: the app logs
     * the user out on loginStatus=false.
     */
    public Filter sessionFilter() {
        return new Filter() {
            @Override
            public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
                String token = exchange.getRequestHeaders().getFirst("token");
                if (token != null && isReplacedToken(token)) {
                    JsonObject answer = failure("您的账号已在其他设备登录，请重新登录");
                    answer.addProperty("loginStatus", false);
                    reply(exchange, answer.toString());
                    return;
                }
                chain.doFilter(exchange);
            }

            @Override
            public String description() {
                return "session check";
            }
        };
    }

    private synchronized boolean isReplacedToken(String token) {
        return replaced.contains(token);
    }

    /** Answers one request: path relative to the server base, the form fields, the token header. */
    public synchronized String answer(String path, Map<String, String> form, String token) {
        Endpoint endpoint = endpoints.get(path.startsWith("/") ? path.substring(1) : path);
        if (endpoint == null) {
            return failure("unknown endpoint " + path).toString();
        }
        return endpoint.answer(form, token).toString();
    }

    private void register() {
        // The app sends the user id (or phone) and the DES-encrypted password.
        endpoints.put("user/login.action", (form, token) -> {
            JsonObject user = user(field(form, "userId"));
            String password = decrypt(field(form, "password"));
            if (user == null) {
                return loginFailure("用户不存在");
            }
            if (!field(user, "password").equals(password)) {
                return loginFailure("用户名或密码错误");
            }
            // A rejected registration (reviewStatus 1) answers the reason with the data to correct.
            if ("1".equals(field(user, "reviewStatus"))) {
                JsonObject answer = loginFailure(field(user, "reviewReason"));
                JsonObject registration = user.deepCopy();
                registration.remove("password");
                answer.add("user", registration);
                return answer;
            }
            // A login from a new device carries the code sent to the user's phone (type 2).
            String smsCode = field(form, "smsCode");
            if (!smsCode.isEmpty() && (account == null || !account.codeMatches(field(user, "phone"), "2", smsCode))) {
                return loginFailure("验证码错误");
            }
            if (!smsCode.isEmpty()) {
                // the device is verified from now on
                user.addProperty("isValidDevice", "1");
            }
            String newToken = UUID.randomUUID().toString().replace("-", "");
            String previous = sessions.put(field(user, "userId"), newToken);
            if (previous != null) {
                replaced.add(previous);
            }
            JsonObject answer = success("");
            answer.addProperty("verifyResult", encrypt(field(user, "userId") + "S"));
            JsonObject info = publicUser(user);
            info.addProperty("token", newToken);
            info.addProperty("insertTime", "2026-01-01 00:00:00");
            info.addProperty("updateTime", "2026-01-01 00:00:00");
            answer.add("user", info);
            return answer;
        });
        endpoints.put("user/logout.action", (form, token) -> {
            String userId = field(form, "userId");
            if (user(userId) == null) {
                return failure("用户不存在");
            }
            sessions.remove(userId);
            return success("退出成功");
        });
        // The old and new password are sent as typed.
        endpoints.put("user/updatePWD.action", (form, token) -> {
            JsonObject user = user(field(form, "userId"));
            if (user == null) {
                return failure("用户不存在");
            }
            if (!field(user, "password").equals(field(form, "password"))) {
                return failure("原密码错误");
            }
            String newPassword = field(form, "newPassword");
            if (!newPassword.matches("(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{8,20}")) {
                return failure("新密码必须为8-20位数字和字母组合");
            }
            user.addProperty("password", newPassword);
            user.addProperty("passwordUpdateDay", 0);
            return success("");
        });
        // The profile screen: the user id comes encrypted.
        endpoints.put("user/getUserInfoData.action", (form, token) -> {
            JsonObject user = user(decrypt(field(form, "userIdS")));
            if (user == null) {
                return failure("用户不存在");
            }
            JsonObject profile = new JsonObject();
            profile.addProperty("siteName", field(user, "stationName"));
            profile.addProperty("vtextName", field(user, "zexText"));
            profile.addProperty("lifnrName", field(user, "lifnrName"));
            profile.addProperty("idNumber", field(user, "idNumber"));
            profile.add("carDatas", new JsonArray());
            JsonObject answer = success("");
            answer.add("returnData", profile);
            return answer;
        });
        endpoints.put("user/getUrlSwitch.action", (form, token) -> {
            JsonObject answer = success("");
            answer.addProperty("returnData", !state.has("newSystem") || state.get("newSystem").getAsBoolean());
            return answer;
        });
        endpoints.put("virtuPostBlacklist/checkBlacklist.action", (form, token) -> {
            JsonObject answer = success("");
            answer.add("returnData", state.has("appBlacklist") ? state.getAsJsonArray("appBlacklist") : new JsonArray());
            return answer;
        });
        // Announcements for the user and for the user's station.
        endpoints.put("message/profile/getMessage.action", (form, token) -> {
            String userId = field(form, "userId");
            String stationCode = field(form, "stationCode");
            JsonArray list = new JsonArray();
            for (JsonElement element : state.getAsJsonArray("announcements")) {
                JsonObject announcement = element.getAsJsonObject();
                boolean forUser = !userId.isEmpty() && userId.equals(field(announcement, "userId"));
                boolean forStation = !stationCode.isEmpty() && stationCode.equals(field(announcement, "receivePerson"));
                if ((forUser || forStation) && !readBy(announcement, userId)) {
                    list.add(announcement);
                }
            }
            JsonObject answer = success("");
            answer.add("returnData", list);
            return answer;
        });
        endpoints.put("message/profile/updateMessage.action", (form, token) -> {
            for (JsonElement element : state.getAsJsonArray("announcements")) {
                JsonObject announcement = element.getAsJsonObject();
                if (field(announcement, "msgId").equals(field(form, "msgId"))) {
                    if (!announcement.has("readBy")) {
                        announcement.add("readBy", new JsonArray());
                    }
                    announcement.getAsJsonArray("readBy").add(field(form, "userId"));
                    return success("");
                }
            }
            return failure("消息不存在");
        });
        // The notice shown once after a login (driver and dispatcher): the newest hand-written message.
        endpoints.put("message/profile/queryLatestHandMessage.action", (form, token) -> {
            JsonObject latest = null;
            for (JsonElement element : state.getAsJsonArray("handMessages")) {
                JsonObject message = element.getAsJsonObject();
                if (latest == null || field(message, "createTime").compareTo(field(latest, "createTime")) > 0) {
                    latest = message;
                }
            }
            if (latest == null) {
                return failure("暂无消息");
            }
            JsonObject data = new JsonObject();
            data.addProperty("title", field(latest, "title"));
            data.addProperty("content", field(latest, "content"));
            return withData(data);
        });
        // Upgrade checks: the version the server offers and where to download it.
        endpoints.put("channelpack/queryClientPack.html", (form, token) -> {
            JsonObject data = new JsonObject();
            data.addProperty("packversion", field(state, "appVersion"));
            data.addProperty("resourceaddrall", downloadBase + "standin/download/sntransports-" + field(state, "appVersion") + ".apk");
            data.addProperty("remark", "");
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return answer;
        });
        endpoints.put("upgrade/queryVersion.action", (form, token) -> {
            JsonObject answer = success("");
            answer.addProperty("version", field(state, "appVersion"));
            answer.addProperty("downloadAddr", downloadBase + "standin/download/sntransports-" + field(state, "appVersion") + ".apk");
            answer.addProperty("remark", "");
            return answer;
        });
    }

    private static boolean readBy(JsonObject announcement, String userId) {
        if (!announcement.has("readBy")) {
            return false;
        }
        for (JsonElement reader : announcement.getAsJsonArray("readBy")) {
            if (reader.getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject loginFailure(String message) {
        JsonObject answer = failure(message);
        answer.addProperty("verifyResult", encrypt("E"));
        return answer;
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String field : USER_FIELDS) {
            if (user.has(field)) {
                info.add(field, user.get(field));
            }
        }
        return info;
    }

    static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(APP_KEY)));
            byte[] bytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String hex) {
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(APP_KEY)));
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private void handle(HttpExchange exchange, String path) throws IOException {
        reply(exchange, answer(path, form(exchange), exchange.getRequestHeaders().getFirst("token")));
    }
}
