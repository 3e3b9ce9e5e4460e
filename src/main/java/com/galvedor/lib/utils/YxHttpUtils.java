/*
 * Sends one POST with a UTF-8 body and optional headers set by chained setters, then reads the
 * reply on the calling thread. A status other than 200 gives onFailure with that status and the
 * server's reason phrase. Any exception gives onFailure with -2, and success passes the whole body
 * as a UTF-8 string. The connection is disconnected on every path.
 */
package com.galvedor.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A POST to the push server: headers and body set, then the reply handed to the callback. Runs on
 * the calling thread (callers are already on YxTaskManager).
 */
public class YxHttpUtils {

    private static final String TAG = "YxHttpUtils";
    /**
     * 15 seconds each for connecting and for reading, so one request can block its caller for
     * about 30 seconds.
     */
    private static final int TIMEOUT = 15000;

    public interface HttpCallback {
        void onSuccess(String result);

        void onFailure(int code, String errorMessage);
    }

    private final String url;
    private Map<String, String> head;
    /**
     * Empty by default, so a request with no setBody posts a zero-length body.
     */
    private String body = "";

    public YxHttpUtils(String url) {
        this.url = url;
    }

    public YxHttpUtils setHead(Map<String, String> head) {
        // The map is kept, not copied, so changes made to it before postRequest are sent.
        this.head = head;
        return this;
    }

    public YxHttpUtils setBody(String body) {
        this.body = body == null ? "" : body;
        return this;
    }

    public void postRequest() {
        postRequest(null);
    }

    /**
     * Blocks until the reply is read or the request fails. callback may be null, and then the
     * outcome is only logged.
     */
    public void postRequest(HttpCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            if (head != null) {
                for (Map.Entry<String, String> entry : head.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Only 200 counts as success; a 201 or 204, for example, goes to onFailure with that
            // code.
            if (code != HttpURLConnection.HTTP_OK) {
                YxLogUtils.w(TAG, "[postRequest] " + url + " -> " + code);
                if (callback != null) {
                    callback.onFailure(code, connection.getResponseMessage());
                }
                return;
            }
            String result = read(connection.getInputStream());
            if (callback != null) {
                callback.onSuccess(result);
            }
        } catch (Exception e) {
            YxLogUtils.e(TAG, "[postRequest] " + url + " 请求失败：" + e);
            if (callback != null) {
                // -2 marks a local failure such as a bad URL, a timeout or an I/O error, keeping
                // it apart from HTTP status codes. An exception thrown by onSuccess is also caught
                // here and reported as a failure.
                callback.onFailure(-2, e.toString());
            }
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return on a status other than 200.
                connection.disconnect();
            }
        }
    }

    /**
     * Reads to the end of the stream in 1 KB chunks and then closes it. The bytes are decoded as
     * UTF-8 only once all are read, so a multi-byte character split across two chunks stays whole.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int count;
        while ((count = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, count);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
