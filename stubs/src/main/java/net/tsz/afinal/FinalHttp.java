// Stand-in for afinal (net.tsz.afinal.FinalHttp), not served by Maven Central; written from the callers:
// sends a GET or form POST on a worker thread with HttpURLConnection and hands the body text (or the
// failure) to the AjaxCallBack on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The default here is 30 seconds, where afinal's FinalHttp starts with a 10-second socket
     * timeout.
     */
    private int timeout = 30 * 1000;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void addHeader(String header, String value) {
        headers.put(header, value);
    }

    public void get(String url, AjaxCallBack<? extends Object> callBack) {
        get(url, null, callBack);
    }

    public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        String fullUrl = params == null || params.getUrlParams().isEmpty() ? url
                : url + (url.contains("?") ? "&" : "?") + params.getParamString();
        send("GET", fullUrl, null, callBack);
    }

    public void post(String url, AjaxCallBack<? extends Object> callBack) {
        post(url, null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        send("POST", url, params == null ? "" : params.getParamString(), callBack);
    }

    @SuppressWarnings("unchecked")
    private void send(final String method, final String url, final String body, AjaxCallBack<? extends Object> callBack) {
        final AjaxCallBack<Object> target = (AjaxCallBack<Object>) callBack;
        if (target != null) {
            target.onStart();
        }
        // Each request is tried once, and any exception goes straight to onFailure. afinal's
        // client retries failed requests through its retry handler, which allows 5 attempts by
        // default.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = request(method, url, body);
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            if (target != null) {
                                target.onSuccess(result);
                            }
                        }
                    });
                } catch (final HttpStatusException e) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            if (target != null) {
                                target.onFailure(e, e.status, e.getMessage());
                            }
                        }
                    });
                } catch (final Exception e) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            if (target != null) {
                                target.onFailure(e, 0, String.valueOf(e.getMessage()));
                            }
                        }
                    });
                }
            }
        });
    }

    private void deliver(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private String request(String method, String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new HttpStatusException(status, connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private static final class HttpStatusException extends Exception {
        final int status;

        HttpStatusException(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
