/*
 * A GET JSON task whose URL carries the city id and coordinates as query parameters and which
 * sends no body. The base task calls onNetResponse or onNetErrorResponse, and each wraps its
 * outcome in a BasicNetResult. Only a response with code "0" succeeds, with the list parsed from
 * "storeList" as its data; every other outcome fails with null data.
 */
package com.mivaro.service.ebuy.service.location.localization;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import org.json.JSONObject;

import java.util.List;

/**
 * Asks the address server for the stores of a city with their distance from a point; the result
 * data is the list of StoreAndDistance (from "storeList").
 */
public class GetStoreDistanceListTask extends SuningJsonTask {

    private final String cityId;
    private final double latitude;
    private final double longitude;

    public GetStoreDistanceListTask(String cityId, double latitude, double longitude) {
        this.cityId = cityId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        // Values are joined as plain text. cityId "025", lat 32.05 and lng 118.78 give the query
        // cityId=025&lat=32.05&lng=118.78 on M_SUNING_COM's host, and a null cityId is sent as
        // "null".
        return SuningUrl.M_SUNING_COM + "address/storeDistance.do?cityId=" + cityId
                + "&lat=" + latitude + "&lng=" + longitude;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // optString returns "" when "code" is missing, so a missing code counts as failure. A
        // numeric 0 converts to "0" and counts as success.
        if (response == null || !"0".equals(response.optString("code"))) {
            return new BasicNetResult(false, null);
        }
        return new BasicNetResult(true, StoreAndDistance.parseStoreDistanceList(response, "storeList"));
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error gives the same failed result as a bad code, so callers cannot tell the
        // two apart.
        return new BasicNetResult(false, null);
    }
}
