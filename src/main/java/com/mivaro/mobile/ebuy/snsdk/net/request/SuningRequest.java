/*
 * Abstract Volley request that carries a string body, caller-added headers and a body content
 * type, and turns the response text into a typed result. Parsing first checks the headers for a
 * login flag. It then decodes the bytes with the response charset and hands the text to the
 * subclass's string parser. On every outcome the parse timings are attached to a SuningNetTask
 * tag. Cancelling drops the listener so a late result is not delivered, and getUrl moves a GET
 * body into the query string.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.NotLoginError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResponse;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * 网络请求实现类
 */
public abstract class SuningRequest<T> extends Request<T> {

    public static final int HTTP_1_1 = 0x00000011;// 1.1
    public static final int HTTP_2_0 = 0x00000020; // 2.0
    private static final String TAG = "SuningRequest";

    // 默认的编码类型和内容类型
    private static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * Resolves to application/x-www-form-urlencoded; charset=utf-8, which is the starting value of
     * bodyContentType.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s",
            PROTOCOL_CHARSET);

    /**
     * Public and non-final, and read on every getHeaders call, so replacing it affects headers
     * built afterwards.
     */
    public static String USER_AGENT = "Mozilla/5.0(Linux; U;SNEBUY-APP;SNCLIENT; Android " + Build.VERSION.RELEASE + "; "
            + Locale.getDefault().getLanguage() + "; " + Build.MODEL
            + ") AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    /**
     * getHeaders returns this same map, so its callers see it and can change it directly.
     */
    private final Map<String, String> mHeaders = new HashMap<>();
    private Response.Listener<T> mListener;
    private final String mRequestBody;

    // body的内容类型
    private String bodyContentType = PROTOCOL_CONTENT_TYPE;
    // Http协议的版本
    private int mHttpVersion = HTTP_1_1;

    public SuningRequest(String url, String requestBody, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        // Uses Volley's deprecated GET-or-POST method, which the OkHttp stack sends as a GET with
        // no body.
        this(Method.DEPRECATED_GET_OR_POST, url, requestBody, listener, errorListener);
    }

    public SuningRequest(int method, String url, String requestBody, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.mRequestBody = requestBody;
        // 默认策略，超时时间20秒，0次重试，重试时间步长。
        DefaultRetryPolicy policy = new DefaultRetryPolicy(20000, 0, 1f);
        setRetryPolicy(policy);
    }

    @Override
    public String getUrl() {
        StringBuffer urlBuff = new StringBuffer(super.getUrl());
        if (getMethod() == Method.GET && !TextUtils.isEmpty(mRequestBody)) {
            urlBuff.append("?");
            urlBuff.append(mRequestBody);
        }
        // When set, the global modifier rewrites the final URL on every call.
        SuningCaller.HttpUrlModifier urlModifier = SuningCaller.getInstance().getHttpUrlModifier();
        if (urlModifier != null) {
            return urlModifier.performModify(urlBuff.toString());
        }
        return urlBuff.toString();
    }

    /**
     * 添加头部消息
     *
     * @param headers
     */
    public void addHeaders(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return;
        }
        mHeaders.putAll(headers);
    }

    /**
     * 添加头部消息
     *
     * @param key
     * @param value
     */
    public void addHeader(String key, String value) {
        // An empty key or a null value is ignored, but an empty-string value is still stored.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        mHeaders.put(key, value);
    }

    /**
     * 构造请求的头部信息<br>
     * 默认添加UA头部信息
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // User-Agent is written on every call, so a User-Agent given through addHeader or
        // addHeaders is always replaced.
        mHeaders.put("User-Agent", USER_AGENT);
        return mHeaders;
    }

    // Volley 1.2 has no onFinish hook: cancel calls this to release the listener.
    protected void onFinish() {
        // 请求取消后释放监听器
        mListener = null;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Clearing the listener here makes deliverResponse drop any result that arrives after
        // cancel.
        onFinish();
    }

    @Override
    protected void deliverResponse(T response) {
        // The listener is read into a local once, so a cancel between the check and the call
        // cannot leave it null at the call.
        Response.Listener<T> listener = mListener;
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public String getPostBodyContentType() {
        // The deprecated POST accessors forward to the current ones, so both report the same type
        // and body.
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    /**
     * 为请求设置http的header数据中的ContentType内容 <b>仅在暂时有特殊类型需求时使用</b>
     *
     * @param bodyContentType
     */
    public final void setBodyContentType(String bodyContentType) {
        // Empty or null input is ignored and the previous type is kept.
        if (!TextUtils.isEmpty(bodyContentType)) {
            this.bodyContentType = bodyContentType;
        }
    }

    /**
     * 获取请求体内容类型
     */
    @Override
    public String getBodyContentType() {
        return bodyContentType;
    }

    /**
     * 设置请求体的http协议版本号，默认为1.1，仅整型HTTP_1_1和HTTP_2_0可作为合法参数
     *
     * @param httpVersion
     */
    public final void setHttpVersion(int httpVersion) {
        // This keeps getHttpVersion returning only one of the two constants, e.g. passing 0 or 2
        // stores HTTP_1_1.
        if (httpVersion == HTTP_2_0) {
            this.mHttpVersion = HTTP_2_0;
        } else {
            // 其他情况强制档次为1.1
            this.mHttpVersion = HTTP_1_1;
        }
    }

    public final int getHttpVersion() {
        return mHttpVersion;
    }

    /**
     * 获取请求体内容，以字节数据给出
     */
    @Override
    public byte[] getBody() {
        try {
            // A null body stays null; the OkHttp stack turns that into an empty array for POST,
            // PUT and PATCH.
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody,
                    PROTOCOL_CHARSET);
            return null;
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String logString = null;
        long parseStartTime = System.currentTimeMillis();
        try {
            Map<String, String> headers = response.headers;
            // catch not login error
            NotLoginError noLogiError = catchNotLoginError(headers);
            if (noLogiError != null) {
                // The login check runs before any decoding, so a flagged response is never parsed
                // as text.
                return Response.error(noLogiError);
            }
            // The charset comes from the Content-Type header, and Volley's parser supplies its
            // default when none is named.
            logString = new String(response.data, HttpHeaderParser.parseCharset(headers));
            SuningLog.d(TAG, logString);
            T result = parseNetworkResponse(logString);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        } finally {
            // The finally block runs for the login error, for success and for both parse errors,
            // so timings are recorded on every one of these outcomes.
            deliverNetResponse(response, parseStartTime, System.currentTimeMillis());
        }
    }

    private void deliverNetResponse(NetworkResponse response, long parseStartTime, long parseFinishTime) {
        Object tag = getTag();
        // Timings are only kept when the tag is a SuningNetTask; any other tag, or no tag, skips
        // this step.
        if (tag == null || !(tag instanceof SuningNetTask))
            return;
        SuningNetResponse suningResponse;
        if (response instanceof SuningNetResponse) {
            suningResponse = (SuningNetResponse) response;
            // A response that already carries the extra fields is updated in place, keeping its
            // request headers and network times. Any other response is wrapped, leaving those
            // fields at null and zero.
            suningResponse.setParseTimeMs(parseStartTime, parseFinishTime);
        } else {
            suningResponse = new SuningNetResponse(response, parseStartTime, parseFinishTime);
        }

        ((SuningNetTask) tag).setNetworkResponse(suningResponse);
    }

    /**
     * Receives the decoded body text; a JSONException thrown here becomes a ParseError.
     */
    protected abstract T parseNetworkResponse(String data) throws JSONException;

    /**
     * check if not login error include in http response header
     *
     * @param headers
     * @return
     */
    protected NotLoginError catchNotLoginError(Map<String, String> headers) {
        if (headers == null)
            return null;
        // Only the presence of the flag header matters; its value is logged, not checked.
        if (!headers.containsKey("passport.login.flag")) {
            // not a not login error
            return null;
        }
        String loginFlag = headers.get("passport.login.flag");
        SuningLog.e(TAG, "passport.login.flag : " + loginFlag);
        // 1: 仅需重新登录；2: 带errorCode和snapshotId的重新登录
        int messageType = 1;
        // Type 2 needs both headers present, and either one alone leaves type 1.
        if (headers.containsKey("errorCode") && headers.containsKey("snapshotId")) {
            String errorCode = headers.get("errorCode");
            String snapshotId = headers.get("snapshotId");
            SuningLog.e(TAG, "errorCode : " + errorCode);
            SuningLog.e(TAG, "snapshotId : " + snapshotId);
            messageType = 2;
        }
        // The full header map goes into the error along with the type.
        return new NotLoginError(messageType, headers);
    }

}
