// Part of the stand-in for the app's own servers (see AppServer): what every part's endpoints share,
// reading a request's fields and writing the JSON answers the app's beans read.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no state: each request helper flattens fields into one name-to-value map, where a repeated
 * name keeps its last value, so a query field overrides a body field of the same name. The answer
 * helpers build Gson objects whose returnCode is "S" or "E", with the payload under returnData or
 * data. For paging, 7 records with pageIndex 2 and pageSize 3 give records 3 to 5 and totalPages
 * (7+3-1)/3 = 3.
 */
public final class Answers {
    private Answers() {
    }

    // ---- requests ------------------------------------------------------------------------------

    /** The fields of a request: its url-encoded or multipart body, then its query. */
    public static Map<String, String> form(HttpExchange exchange) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = contentType != null && contentType.startsWith("multipart/")
                ? parseMultipart(raw, contentType) : parseForm(new String(raw, StandardCharsets.UTF_8));
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form.putAll(parseForm(query));
        }
        return form;
    }

    /** Sends a JSON answer with status 200. */
    public static void reply(HttpExchange exchange, String answer) throws IOException {
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Url-encoded pairs; a name without "=" has the empty value. */
    public static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8").trim();
            if (!name.isEmpty()) {
                form.put(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    /**
     * The fields of a multipart/form-data body (the app's OKHttpUtils.post). A file part gives
     * "file:<name>:<size>" under its field name, so uploads can be told apart from text.
     */
    public static Map<String, String> parseMultipart(byte[] body, String contentType) {
        return parseMultipart(body, contentType, new HashMap<String, byte[]>());
    }

    /** As parseMultipart(body, contentType), also putting the content of each file part into files. */
    public static Map<String, String> parseMultipart(byte[] body, String contentType, Map<String, byte[]> files) {
        Map<String, String> form = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!boundary.find()) {
            return form;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary.group(1).trim()))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            String field = new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
            boolean isFile = file.find();
            form.put(field, isFile ? "file:" + file.group(1) + ":" + value.length()
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            if (isFile) {
                files.put(field, value.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return form;
    }

    /** The MD5 digest of the bytes, in lower-case hex. */
    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String field(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value;
    }

    public static int number(Map<String, String> form, String name, int fallback) {
        try {
            return Integer.parseInt(form.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- answers -------------------------------------------------------------------------------

    public static JsonObject success(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", "S");
        o.addProperty("returnMessage", message);
        return o;
    }

    public static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", "E");
        o.addProperty("returnMessage", message);
        return o;
    }

    public static JsonObject withReturnData(JsonElement data) {
        JsonObject o = success("");
        o.add("returnData", data);
        return o;
    }

    public static JsonObject withData(JsonElement data) {
        JsonObject o = success("");
        o.add("data", data);
        return o;
    }

    public static String field(JsonObject record, String name) {
        JsonElement e = record.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Page pageIndex (from 1) of pageSize records. */
    public static JsonArray page(List<JsonObject> records, int pageIndex, int pageSize) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        for (int i = from; i < records.size() && i < from + pageSize; i++) {
            out.add(records.get(i));
        }
        return out;
    }

    public static JsonObject pageData(List<JsonObject> records, int pageIndex, int pageSize) {
        JsonObject data = new JsonObject();
        data.add("datas", page(records, pageIndex, pageSize));
        data.addProperty("currentPage", pageIndex);
        data.addProperty("pageSize", pageSize);
        data.addProperty("totalCount", records.size());
        data.addProperty("totalPages", pageSize <= 0 ? 1 : (records.size() + pageSize - 1) / pageSize);
        return data;
    }

    /** Replaces "${today}" and "${today-N}"/"${today+N}" in a seed by that day (yyyy-MM-dd), so seeded dates stay recent. */
    public static String relativeDays(String text) {
        Matcher matcher = Pattern.compile("\\$\\{today([+-]\\d+)?\\}").matcher(text);
        StringBuffer out = new StringBuffer();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        while (matcher.find()) {
            Calendar day = Calendar.getInstance();
            if (matcher.group(1) != null) {
                day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(matcher.group(1)));
            }
            matcher.appendReplacement(out, format.format(day.getTime()));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
