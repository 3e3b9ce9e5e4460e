/*
 * Requests the configuration of the one switch named by switchKey, with a GET to switch/config.do.
 * It sends the key as the "key" parameter and turns the reply into a BasicNetResult. The result
 * succeeds only when the reply holds both a "code" of "1" and a "data" object.
 */
package com.mivaro.service.ebuy.service.switchs.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 取一个开关的配置：服务器返回 {"code":"1","data":{...}}，成功时结果数据是 data 对象。
 */
public class SwitchConfigTask extends SuningJsonTask {

    private final String switchKey;

    public SwitchConfigTask(String switchKey) {
        this.switchKey = switchKey;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.M_SUNING_COM + "switch/config.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("key", switchKey));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        JSONObject data = response == null ? null : response.optJSONObject("data");
        // Both checks are needed: {"code":"1"} with no data object, or with data that is not an
        // object, still fails.
        if (response != null && "1".equals(response.optString("code")) && data != null) {
            return new BasicNetResult(true, data);
        }
        // The failure carries the server's "msg", or "" when it is absent, e.g.
        // {"code":"0","msg":"off"} gives a failed result with "off"; a null response gives null.
        return new BasicNetResult(false, response == null ? null : response.optString("msg"));
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A transport error is passed on unchanged as the failed result's data.
        return new BasicNetResult(false, error);
    }
}
