/*
 * Request whose response body text is parsed into a JSON array. All sending and listener wiring
 * come from the SuningRequest base.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 响应为 JSON 数组的请求。
 */
public class SuningJsonArrayRequest extends SuningRequest<JSONArray> {

    public SuningJsonArrayRequest(int method, String url, String requestBody, Response.Listener<JSONArray> listener,
            Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    @Override
    protected JSONArray parseNetworkResponse(String data) throws JSONException {
        return new JSONArray(data);
    }
}
