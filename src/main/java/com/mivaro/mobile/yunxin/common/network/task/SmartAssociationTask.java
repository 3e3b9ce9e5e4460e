/*
 * Queries smart suggestions for an input word, sent as a single "inputWord" form pair to a URL
 * from the chat config. In the reply, the "template" field is a JSON text that is parsed a second
 * time. The task succeeds only when "msg" equals "success" in any letter case and the inner
 * "returnCode" is "0000". The success result carries the inner "content" array. Other codes and
 * transport errors give a failed result; parse failures give null.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述 ：智能联想查询接口
 */

public class SmartAssociationTask extends SuningJsonTask {
    private static String TAG = "PushSwitchTask";
    private Context context;
    /**
     * Stays null until setParams is called; it is sent as the inputWord value.
     */
    private String key;
    public SmartAssociationTask(Context context) {
        this.context = context;
    }

    public void setParams(String key) {
        this.key = key;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getSmartAssociationQueryUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("inputWord", key));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // A null response throws inside this try, so it ends in the catch and returns null.
        try {
            String result = response.optString("msg");
            if ("success".equalsIgnoreCase(result)) {
                String templateStr = response.optString("template");
                // An empty or malformed template makes the JSONObject constructor throw, which
                // also returns null.
                JSONObject responseJson = new JSONObject(templateStr);
                if ("0000".equals(responseJson.optString("returnCode"))) {
                    // optJSONArray returns null when "content" is missing or not an array, yet the
                    // result is still marked successful.
                    return new BasicNetResult(true, responseJson.optJSONArray("content"));
                } else {
                    return new BasicNetResult(false);
                }
            } else {
                return new BasicNetResult(false);
            }
        } catch (Exception e) {
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Transport errors return a failed result rather than null, so callers can tell them apart
        // from parse failures.
        return new BasicNetResult(false);
    }
}
