/*
 * Request whose response body text is parsed into a JSON object. All sending and listener wiring
 * come from the SuningRequest base.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应为 JSON 对象的请求。
 */
public class SuningJsonRequest extends SuningRequest<JSONObject> {

    public SuningJsonRequest(int method, String url, String requestBody, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    @Override
    protected JSONObject parseNetworkResponse(String data) throws JSONException {
        return new JSONObject(data);
    }
}
