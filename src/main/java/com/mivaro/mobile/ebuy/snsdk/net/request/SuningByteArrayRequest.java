/*
 * Volley request that delivers the raw response bytes. It first runs the same not-logged-in header
 * check as SuningRequest, and Volley parses the cache headers.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.ebuy.snsdk.net.model.NotLoginError;

import java.util.Map;

import org.json.JSONException;

/**
 * 字节数组请求
 */
public class SuningByteArrayRequest extends SuningRequest<byte[]> {

    private static final String TAG = "SuningByteArrayRequest";

    public SuningByteArrayRequest(int method, String url, String requestBody, Response.Listener<byte[]> listener,
            Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        // catch not login error
        NotLoginError noLogiError = catchNotLoginError(headers);
        if (noLogiError != null) {
            return Response.error(noLogiError);
        }
        // The body is returned undecoded and the superclass parsing is bypassed, so no text
        // logging happens and no parse timings reach a task tag.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Deprecated
    @Override
    protected byte[] parseNetworkResponse(String response) throws JSONException {
        // The byte override above never calls this, so all it does is return an empty array.
        return new byte[]{};
    }

}
