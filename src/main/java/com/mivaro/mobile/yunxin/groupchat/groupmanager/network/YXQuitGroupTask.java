/*
 * Posts a quit-group request and turns the JSON reply into a CommonNetResult. The URL comes from
 * YunxinChatConfig, and the form body carries sessionId, groupId and the app code. onNetResponse
 * reads a "body" field holding nested JSON text, and a returnCode of "Y" means success. A missing
 * or unparsable reply is logged to statistics and yields null, and so does a network error.
 * setParams must be called before execute, because getRequestBody reads the fields it sets.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YXQuitGroupTask extends SuningJsonTask {
    private static final String TAG = "YXQuitGroupTask";

    private Context context;
    private String sessionId, groupId;

    public YXQuitGroupTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getQuitGroupUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        nvps.add(new BasicNameValuePair("groupId", groupId));
        // The app code comes from global config, not from setParams.
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null reply logs a statistics failure built from "appgroupquit" and "2102" and returns
        // null.
        if (response == null) {
            LogStatisticsUtils.getInstance(context).
                    doLogStatisticsFail(context, "云信群聊群管理页面",
                            getUrl(),
                            LogStatisticsUtils.getLogCode("appgroupquit", "2102"),
                            "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            // "body" must hold JSON text. If it is missing or malformed, the JSONObject
            // constructor throws and the catch below returns null.
            String groupBody = response.optString("body");
            JSONObject bodyJson = new JSONObject(groupBody);
            String returnCode = bodyJson.optString("returnCode");
            // Only the exact string "Y" counts as success. Any other code, including a missing
            // one, becomes a failure carrying returnMsg.
            if ("Y".equals(returnCode)) {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + returnCode);
                // A success carries no data, only the flag.
                return new CommonNetResult<String>(true, null);
            } else {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + returnCode);
                String content = bodyJson.optString("returnMsg");
                return new CommonNetResult<String>(false, content);
            }

        } catch (Exception e) {
            // A parse failure logs the same statistics code and message as a null reply.
            LogStatisticsUtils.getInstance(context).
                    doLogStatisticsFail(context, "云信群聊群管理页面",
                            getUrl(),
                            LogStatisticsUtils.getLogCode("appgroupquit", "2102"),
                            "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // A network error yields null with no statistics entry.
        return null;
    }

    public void setParams(String sessionId, String groupId) {
        // If either id is null, neither field is assigned, so both keep their earlier values,
        // which are null on a fresh task.
        if (sessionId != null && groupId != null) {
            this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
            this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        }
    }
}
