// Stand-in for the mobile framework library's servers (switch configuration, SMS-password pop-up,
// upload, download with Range, images), which can't be had; answers from stubs/data/mobile.json and its own state.
package standin.server.mobile;

import static standin.server.Answers.md5;
import static standin.server.Answers.parseForm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stands in for the servers the mobile framework library talks to (the app vendor's own servers,
 * which can't be had): the switch configuration, the SMS-password pop-up content, file upload,
 * file download (with Range, for resumed downloads) and images.
 * It answers from its own state, seeded from stubs/data/mobile.json, and from each request: a
 * switch or pop-up is looked up by its key, an uploaded file is stored (and can then be downloaded),
 * a download serves the stored bytes from the requested offset, an image is drawn as a PNG of the
 * size and colour on record.
 * Mount it on an HttpServer with {@link #mount}, or run it alone with {@link #start()}.
 */
public final class MobileEndpoints {

    private final JsonObject state;
    private final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    private final List<String> rangeRequests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Map<String, String>> uploadFields = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    private HttpServer ownServer;

    public MobileEndpoints() throws IOException {
        this(new File(System.getProperty("standin.data.dir", "stubs/data"), "mobile.json"));
    }

    public MobileEndpoints(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        state = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : state.getAsJsonObject("files").entrySet()) {
            files.put(entry.getKey(), content(entry.getKey(), entry.getValue().getAsJsonObject().get("size").getAsInt()));
        }
    }

    /** Starts a server of its own on 127.0.0.1 (a free port); the base url is {@link #baseUrl()}. */
    public MobileEndpoints start() throws IOException {
        ownServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mount(ownServer, "/");
        ownServer.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + ownServer.getAddress().getPort() + "/";
    }

    public void stop() {
        if (ownServer != null) {
            ownServer.stop(0);
        }
    }

    public void mount(HttpServer server, String prefix) {
        String base = prefix.endsWith("/") ? prefix : prefix + "/";
        server.createContext(base + "switch/config.do", this::handleSwitch);
        server.createContext(base + "mcsp/mesc/", this::handleMsgSecret);
        server.createContext(base + "upload/file.do", this::handleUpload);
        server.createContext(base + "download/", this::handleDownload);
        server.createContext(base + "image/", this::handleImage);
    }

    /** The stored bytes of a file (seeded or uploaded), or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** The form fields sent with the upload of a file, or null. */
    public Map<String, String> uploadFields(String fileName) {
        return uploadFields.get(fileName);
    }

    /** Every Range header a download received, in order ("" for none). */
    public List<String> rangeRequests() {
        return new ArrayList<String>(rangeRequests);
    }

    // ---- switch configuration: GET switch/config.do?key=K

    private void handleSwitch(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String key = query.get("key");
        JsonObject answer = new JsonObject();
        JsonObject switches = state.getAsJsonObject("switches");
        if (key != null && switches.has(key)) {
            JsonObject data = switches.getAsJsonObject(key).deepCopy();
            // image paths on record are relative to this server
            for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                String value = entry.getValue().getAsString();
                if (value.startsWith("image/")) {
                    data.addProperty(entry.getKey(), serverBase(exchange) + value);
                }
            }
            answer.addProperty("code", "1");
            answer.add("data", data);
        } else {
            answer.addProperty("code", "0");
            answer.addProperty("msg", "unknown switch: " + key);
        }
        sendJson(exchange, answer);
    }

    // ---- SMS-password pop-up: GET mcsp/mesc/<key>.html

    private void handleMsgSecret(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String key = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        JsonObject answer = new JsonObject();
        JsonObject secrets = state.getAsJsonObject("msgSecrets");
        if (secrets.has(key)) {
            JsonObject info = secrets.getAsJsonObject(key).deepCopy();
            String impUrl = info.get("impUrl").getAsString();
            if (impUrl.startsWith("image/")) {
                info.addProperty("impUrl", serverBase(exchange) + impUrl);
            }
            JsonObject data = new JsonObject();
            data.add("commanInfoDto", info);
            answer.addProperty("code", "1");
            answer.add("data", data);
        } else {
            answer.addProperty("code", "0");
            answer.addProperty("msg", "no pop-up for " + key);
        }
        sendJson(exchange, answer);
    }

    // ---- upload: POST upload/file.do, multipart/form-data

    private void handleUpload(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject answer = new JsonObject();
        if (!"POST".equals(exchange.getRequestMethod()) && !"PUT".equals(exchange.getRequestMethod())
                || contentType == null || !contentType.contains("boundary=")) {
            answer.addProperty("code", "0");
            answer.addProperty("msg", "multipart upload expected");
            sendJson(exchange, answer);
            return;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> fields = new LinkedHashMap<String, String>();
        JsonArray saved = new JsonArray();
        for (byte[] part : split(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1))) {
            int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (headerEnd < 0) {
                continue;
            }
            String headers = new String(part, 0, headerEnd, StandardCharsets.UTF_8);
            int end = part.length;
            if (end >= 2 && part[end - 2] == '\r' && part[end - 1] == '\n') {
                end -= 2;
            }
            byte[] content = new byte[Math.max(0, end - headerEnd - 4)];
            System.arraycopy(part, headerEnd + 4, content, 0, content.length);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.put(fileName, content);
                JsonObject file = new JsonObject();
                file.addProperty("formName", name);
                file.addProperty("fileName", fileName);
                file.addProperty("size", content.length);
                file.addProperty("md5", md5(content));
                file.addProperty("url", serverBase(exchange) + "download/" + fileName);
                saved.add(file);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
        for (JsonElement file : saved) {
            uploadFields.put(file.getAsJsonObject().get("fileName").getAsString(), fields);
        }
        if (saved.size() == 0) {
            answer.addProperty("code", "0");
            answer.addProperty("msg", "no file in the upload");
        } else {
            answer.addProperty("code", "1");
            answer.add("files", saved);
        }
        sendJson(exchange, answer);
    }

    // ---- download: GET download/<name>, with "Range: bytes=N-"

    private void handleDownload(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
        byte[] data = files.get(name);
        String range = exchange.getRequestHeaders().getFirst("Range");
        rangeRequests.add(range == null ? "" : range);
        if (data == null) {
            send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        int start = 0;
        if (range != null && range.startsWith("bytes=")) {
            String from = range.substring(6, range.indexOf('-'));
            start = from.isEmpty() ? 0 : Integer.parseInt(from);
        }
        if (start >= data.length && data.length > 0) {
            exchange.getResponseHeaders().add("Content-Range", "bytes */" + data.length);
            send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        byte[] out = new byte[data.length - start];
        System.arraycopy(data, start, out, 0, out.length);
        if (start > 0) {
            exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + (data.length - 1) + "/" + data.length);
        }
        send(exchange, start > 0 ? 206 : 200, "application/octet-stream", out);
    }

    // ---- images: GET image/<name>.png

    private void handleImage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        JsonObject images = state.getAsJsonObject("images");
        if (!images.has(name)) {
            send(exchange, 404, "text/plain", ("no image " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject image = images.getAsJsonObject(name);
        int rgb = Integer.parseInt(image.get("color").getAsString().substring(1), 16);
        send(exchange, 200, "image/png", png(image.get("width").getAsInt(), image.get("height").getAsInt(), rgb));
    }

    // ---- helpers

    /** The bytes of a seeded file: a repeating pattern made from its name, so every file differs. */
    private static byte[] content(String name, int size) {
        byte[] data = new byte[size];
        int seed = name.hashCode();
        for (int i = 0; i < size; i++) {
            seed = seed * 1103515245 + 12345;
            data[i] = (byte) (seed >>> 16);
        }
        return data;
    }

    private static String serverBase(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host + "/";
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int i = headers.indexOf(key);
        if (i < 0) {
            key = ";" + name + "=\"";
            i = headers.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length();
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static List<byte[]> split(byte[] body, byte[] delimiter) {
        List<byte[]> parts = new ArrayList<byte[]>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length;
            if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') {
                break;
            }
            if (from + 1 < body.length && body[from] == '\r' && body[from + 1] == '\n') {
                from += 2;
            }
            int next = indexOf(body, delimiter, from);
            if (next < 0) {
                break;
            }
            byte[] part = new byte[next - from];
            System.arraycopy(body, from, part, 0, part.length);
            parts.add(part);
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }


    private static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write((rgb >> 16) & 0xff);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write((value >>> 24) & 0xff);
        out.write((value >>> 16) & 0xff);
        out.write((value >>> 8) & 0xff);
        out.write(value & 0xff);
    }

    private static void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
