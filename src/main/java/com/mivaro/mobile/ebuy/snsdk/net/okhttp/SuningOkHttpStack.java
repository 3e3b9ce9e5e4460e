/*
 * Volley HTTP stack that sends requests through OkHttp when enabled and holding a client, and
 * otherwise falls back to the superclass's executeRequest. A Volley request is turned into an
 * okhttp3 request and executed, either directly or through the connector's call factory. The
 * result is wrapped as an Apache-style response and then converted to Volley's toolbox response.
 * The same instance serves as the client's cookie jar, so cookies pass both ways through the
 * inherited cookie manager. The client is only built in setHurlConnector, so both that call and
 * setEnabled(true) are needed before the OkHttp path is taken.
 */
package com.mivaro.mobile.ebuy.snsdk.net.okhttp;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHttpsTrustManager;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlConnector;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.net.message.SuningHttpResponse;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicStatusLine;

/**
 * okhttp网络
 */
public class SuningOkHttpStack extends SuningHurlStack implements CookieJar {

    /**
     * Only assigned by setHurlConnector; while it is null, executeRequest always falls back to the
     * superclass.
     */
    private OkHttpClient mOkHttpClient = null;

    /**
     * Defaults to false, so the OkHttp path stays off until setEnabled(true) is called.
     */
    private boolean enable;

    public void setEnabled(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void setHurlConnector(SuningHurlConnector connector) {
        super.setHurlConnector(connector);
        // When a connector is given, the client starts from the connector's own OkHttp builder so
        // its settings are kept, and buildClient layers the cookie jar, redirect and timeout
        // settings on top; a null connector gives a plain builder.
        mOkHttpClient = buildClient(mHurlConnector == null ? null : mHurlConnector.createOk3Builder());
    }

    // Volley 1.2 sends every request through executeRequest (performRequest is final there).
    @Override
    public com.android.volley.toolbox.HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // 添加拦截回调
        if (mRequestListener != null) {
            // The listener runs before the enable check, so it sees every request on both the
            // OkHttp path and the fallback path.
            mRequestListener.onPrePerformRequest(request, additionalHeaders);
        }
        if (!enable || mOkHttpClient == null) {
            return super.executeRequest(request, additionalHeaders);
        }
        return toVolleyResponse(performOkRequest(request, additionalHeaders));
    }

    /**
     * Copies every Apache header into a Volley header and hands over the entity's stream unread,
     * without buffering the body. OkHttp reports -1 for an unknown length, and that -1 passes
     * through the int cast.
     */
    private static com.android.volley.toolbox.HttpResponse toVolleyResponse(HttpResponse response) throws IOException {
        List<com.android.volley.Header> headers = new ArrayList<>();
        for (org.apache.http.Header header : response.getAllHeaders()) {
            headers.add(new com.android.volley.Header(header.getName(), header.getValue()));
        }
        HttpEntity entity = response.getEntity();
        return new com.android.volley.toolbox.HttpResponse(response.getStatusLine().getStatusCode(), headers,
                (int) entity.getContentLength(), entity.getContent());
    }

    private HttpResponse performOkRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // 如果request有设置超时时间,则需要修改connectTimeout、readTimeOut
        OkHttpClient.Builder okClientBuilder = null;
        int timeoutMs = request.getTimeoutMs();
        // A different timeout needs a derived client. E.g. the SuningRequest default of 20000 ms
        // against this client's 30000 ms builds a copy with 20000 ms connect and read timeouts,
        // while the write timeout stays at 20 s. Equal values reuse the shared client.
        if (timeoutMs != mOkHttpClient.connectTimeoutMillis()) {
            okClientBuilder = mOkHttpClient.newBuilder();
            okClientBuilder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            okClientBuilder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        }

        // 使用 okhttp3 发送请求并执行
        okhttp3.Request okRequest = buildRequest(request, additionalHeaders);
        OkHttpClient realHttpClient = okClientBuilder == null ? mOkHttpClient : okClientBuilder.build();
        Response okResponse = null;
        if (mHurlConnector == null) {
            okResponse = realHttpClient.newCall(okRequest).execute();
        } else {
            // With a connector, the connector creates the call rather than the client itself.
            okResponse = mHurlConnector.createOkCall(realHttpClient, okRequest).execute();
        }

        // 以服务器返回的协议封装客户端协议对象
        Protocol protocolInfo = okResponse.protocol();
        // The protocol name, such as http/1.1 or h2, becomes the version label, while the major
        // and minor numbers are always fixed at 1.1.
        ProtocolVersion protocolVersion = new ProtocolVersion(protocolInfo.toString(), 1, 1);
        BasicStatusLine statusLine = new BasicStatusLine(protocolVersion, okResponse.code(), okResponse.message());
        SuningHttpResponse response = new SuningHttpResponse(statusLine);

        // 将返回的实例对象设置进去
        response.setEntity(okResponseToEntity(okResponse));
        // 设置响应头域
        for (String key : okResponse.headers().names()) {
            for (String value : okResponse.headers(key)) {
                // A header that repeats keeps each of its values as a separate header.
                response.addHeader(new BasicHeader(key, value));
            }
        }
        // 设置okhttp-request中的头域部分作为实际请求头域回填
        for (String key : okResponse.request().headers().names()) {
            // Only the first value of each request header name is recorded. These headers come
            // from the request OkHttp reports on the response, not from the Volley request.
            response.putRequestHeader(key, okResponse.request().headers(key).get(0));
        }
        return response;
    }

    /**
     * 将okhttp3.Response的响应体转成org.apache.http.HttpEntity
     */
    private static HttpEntity okResponseToEntity(Response okResponse) {
        ResponseBody okResponseBody = okResponse.body();
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(okResponseBody.byteStream());
        entity.setContentLength(okResponseBody.contentLength());
        MediaType okMediaType = okResponseBody.contentType();
        if (okMediaType == null) {
            // Without a Content-Type, the encoding and type are set to empty strings rather than
            // left unset.
            entity.setContentEncoding("");
            entity.setContentType("");
        } else {
            Charset okCharset = okMediaType.charset();
            // The encoding field carries the charset parameter of the Content-Type, or an empty
            // string when none is given.
            entity.setContentEncoding(okCharset == null ? "" : okCharset.toString());
            entity.setContentType(okMediaType.toString());
        }
        return entity;
    }

    /**
     * 使用okHttp3的cookieJar进行接管，实现和SDK内部CookieManager的交换
     */
    @Override
    public void saveFromResponse(HttpUrl okUrl, List<Cookie> okCookieList) {
        // Nothing is stored for a missing URL or an empty cookie list.
        if (okUrl == null || okCookieList == null || okCookieList.isEmpty()) {
            return;
        }
        try {
            URI uri = new URI(okUrl.toString());
            List<String> rawCookieList = new ArrayList<>();
            for (Cookie okCookie : okCookieList) {
                if (okCookie == null) {
                    continue;
                }
                // Each cookie goes back to its Set-Cookie text form, and null entries are skipped.
                rawCookieList.add(okCookie.toString());
            }
            // The whole batch is stored under one Set-Cookie header for the response URI. A URI
            // syntax or I/O failure is only logged, so the call carries on without storing the
            // cookies.
            getCookieManager().put(uri, Collections.singletonMap("Set-Cookie", rawCookieList));
        } catch (URISyntaxException e) {
            SuningLog.e(this, e);
        } catch (IOException e) {
            SuningLog.e(this, e);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl okUrl) {
        if (okUrl == null) {
            return new ArrayList<>();
        }
        try {
            URI uri = new URI(okUrl.toString());
            Map<String, List<String>> responseHeaders = getCookieManager()
                    .get(uri, Collections.singletonMap("Cookie", Collections.singletonList("")));
            List<String> rawCookieList = responseHeaders.get("Cookie");
            if (rawCookieList == null || rawCookieList.isEmpty()) {
                return new ArrayList<>();
            }
            // Only the first entry of the Cookie list is used.
            String rawCookies = rawCookieList.get(0);
            if (TextUtils.isEmpty(rawCookies)) {
                return new ArrayList<>();
            }
            // 分割得以多个cookie的保存
            List<Cookie> okCookieList = new ArrayList<>();
            Cookie okCookie = null;
            // The header string is split on single spaces and each piece is parsed against the
            // request URL. Pieces that Cookie.parse rejects come back null and are dropped.
            String[] rawCookieParams = rawCookies.split(" ");
            for (int i = 0; i < rawCookieParams.length; i++) {
                okCookie = Cookie.parse(okUrl, rawCookieParams[i]);
                if (okCookie == null) {
                    continue;
                }
                okCookieList.add(okCookie);
            }
            return okCookieList;
        } catch (URISyntaxException e) {
            SuningLog.e(this, e);
        } catch (IOException e) {
            SuningLog.e(this, e);
        }
        // Every failure path returns a fresh empty list, never null.
        return new ArrayList<>();
    }

    public OkHttpClient getOKHttpClient() {
        // With no stored client, each call builds and returns a new client that is not kept, so
        // two calls give two distinct clients.
        return mOkHttpClient == null ? buildClient(null) : mOkHttpClient;
    }

    private OkHttpClient buildClient(OkHttpClient.Builder builder) {
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        // 添加cookie入口，以实现统一交换逻辑
        builder.cookieJar(this);
        // 不进行重定向
        builder.followRedirects(false).followSslRedirects(false);
        // 创建超时时间
        // connectTimeout是创建连接的时间，readTimeout是连接后读取信息的时间
        // 若过期则抛出java.net.SocketTimeoutException
        builder.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS);
        // When VolleyLog.DEBUG is set, each hostname check is logged before being delegated to the
        // platform default verifier, and the socket factory is taken from SuningHttpsTrustManager.
        if (VolleyLog.DEBUG) {
            builder.hostnameVerifier(new HostnameVerifier() {

                @Override
                public boolean verify(String hostname, SSLSession session) {
                    SuningLog.w("SuningOkHttpStack.OkHttpClient", "HostnameVerifier : " + hostname);
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            builder.sslSocketFactory(SuningHttpsTrustManager.getDefaultSSLSocketFactory());
        }
        return builder.build();
    }

    /**
     * 使用okHttp3创建一个request实例
     */
    private okhttp3.Request buildRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        URL url = new URL(request.getUrl());
        if (mUrlFilter != null) {
            // For a SuningRequest, getUrl already includes any GET query and the global modifier's
            // change, and the inherited filter may then rewrite the URL once more.
            url = mUrlFilter.performFiltering(url);
        }

        okhttp3.Request.Builder okRequestBuilder = new okhttp3.Request.Builder()
                .url(url);
        // 构建HashMap<String, String>，整合request和additionalHeaders的http头域数据
        HashMap<String, String> map = new HashMap<String, String>();
        map.putAll(request.getHeaders());
        // additionalHeaders are copied second, so on a shared name they replace the request's own
        // value, e.g. a User-Agent passed here overrides the one SuningRequest sets.
        map.putAll(additionalHeaders);
        for (String headerName : map.keySet()) {
            okRequestBuilder.header(headerName, map.get(headerName));
        }

        // 根据HTTP的请求method进行特殊的构建处理
        String method = "GET";
        RequestBody okRequestBody = null;
        boolean methodPost = (request.getMethod() == Request.Method.POST);
        switch (request.getMethod()) {
            case Request.Method.POST:
                method = "POST";
                break;
            case Request.Method.PUT:
                method = "PUT";
                break;
            case Request.Method.DELETE:
                method = "DELETE";
                break;
            case Request.Method.HEAD:
                method = "HEAD";
                break;
            case Request.Method.OPTIONS:
                method = "OPTIONS";
                break;
            case Request.Method.TRACE:
                method = "TRACE";
                break;
            case Request.Method.PATCH:
                method = "PATCH";
                break;
            default:
                break;
        }
        // Only POST, PUT and PATCH carry a body. A null getBody becomes an empty array, so OkHttp
        // still receives a body for these methods.
        if (methodPost || request.getMethod() == Request.Method.PUT
                || request.getMethod() == Request.Method.PATCH) {
            MediaType okMediaType = MediaType.parse(request.getBodyContentType());
            byte[] body = request.getBody();
            okRequestBody = RequestBody.create(okMediaType, body == null ? new byte[0] : body);
        }
        okRequestBuilder.method(method, okRequestBody);

        return okRequestBuilder.build();
    }
}
