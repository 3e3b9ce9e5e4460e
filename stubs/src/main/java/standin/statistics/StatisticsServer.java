package standin.statistics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.InflaterInputStream;

/**
 * Stands in for the statistics (Cloudytrace) upload server that com.mivaro.statistics'
 * StatisticsUploader posts to: POST /<kind>SDK.gif with a form (sys_data, custom_data, sign, ...;
 * deflated when the header ctmam-Encoding is set), or a multipart log file at /uploadFiles.gif.
 * It stores every upload (path, app key header, form fields) and answers 200; /httpSampling.gif
 * answers the collection settings it holds. JDK HttpServer on 127.0.0.1; the SDK is pointed at it
 * through the system property "statistics.server".
 */
public final class StatisticsServer {

    /** One stored upload. */
    public static final class Upload {
        public final String path;
        public final String appKeyHeader;
        public final Map<String, String> form;

        Upload(String path, String appKeyHeader, Map<String, String> form) {
            this.path = path;
            this.appKeyHeader = appKeyHeader;
            this.form = form;
        }
    }

    private final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());
    private final HttpServer server;
    private volatile String settings = "{\"collectMode\":1,\"crashMode\":1,\"httpCollectMode\":1}";

    public StatisticsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to set as the "statistics.server" property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void setSettings(String json) {
        settings = json;
    }

    public List<Upload> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    /** Waits up to the timeout for an upload to the path; null if none came. */
    public Upload awaitUpload(String path, long timeoutMillis) throws InterruptedException {
        return awaitUpload(path, upload -> true, timeoutMillis);
    }

    /** Waits up to the timeout for an upload to the path that the filter accepts; null if none came. */
    public Upload awaitUpload(String path, java.util.function.Predicate<Upload> filter, long timeoutMillis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            for (Upload upload : uploads()) {
                if (upload.path.equals(path) && filter.test(upload)) {
                    return upload;
                }
            }
            TimeUnit.MILLISECONDS.sleep(20);
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream in = exchange.getRequestBody();
        if (exchange.getRequestHeaders().getFirst("ctmam-Encoding") != null) {
            in = new InflaterInputStream(in);
        }
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = new LinkedHashMap<>();
        if (contentType != null && contentType.startsWith("multipart/")) {
            form.put("multipart", body);
        } else {
            for (String pair : body.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        uploads.add(new Upload(path, exchange.getRequestHeaders().getFirst("snctAppKey"), form));
        String answer;
        if ("/httpSampling.gif".equals(path)) {
            answer = settings;
        } else {
            try {
                answer = new JSONObject().put("code", "0").toString();
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
