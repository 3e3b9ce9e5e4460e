/*
 * Sends a POST request that changes a member's nickname inside a group and converts the reply into
 * a success flag or the server's error message. YXModifyNickNameInGroupProcessor creates it, calls
 * setParams, attaches its listener and executes it. The base task then asks for getUrl and
 * getRequestBody and later calls onNetResponse or onNetErrorResponse. The payload sits as a JSON
 * string under "body" and is parsed again to read returnCode.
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

/**
 * 修改群成员的昵称
 */

public class YXModifyNickNameInGroupTask extends SuningJsonTask {
    private Context context;
    private static final String TAG ="YXModifyNickNameInGroupTask";
    private String sessionId;
    private String groupId;
    private String nickname;

    public YXModifyNickNameInGroupTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getModifyUserNickNameInGroupUrl();
    }

    /**
     * Fields are null if setParams returned early because an argument was null.
     */
    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        nvps.add(new BasicNameValuePair("groupId", groupId));
        nvps.add(new BasicNameValuePair("nickname", nickname));
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    /**
     * Yields CommonNetResult(true, null) for returnCode "Y", CommonNetResult(false, returnMsg) for
     * any other code including an empty one, and null when the response is null or the body is not
     * valid JSON.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (response == null) {
            // Records a failure event with the endpoint and an error code built from the operation
            // key before returning null.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "\u4e91\u4fe1\u7fa4\u804a\u7fa4\u7ba1\u7406\u9875\u9762", getUrl(), LogStatisticsUtils.getLogCode("appgroupmodifynickname", "2102"),"\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // A missing "body" key gives "", which new JSONObject rejects, so the flow ends in the
            // catch with a null result.
            String body = response.optString("body");
            JSONObject jsonObject = new JSONObject(body);
            String code = jsonObject.optString("returnCode");
            if ("Y".equals(code)) {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
                return new CommonNetResult<>(true,null);
            } else {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
                String returnMsg = jsonObject.optString("returnMsg");
                return new CommonNetResult<>(false, returnMsg);
            }
        } catch (Exception e) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "\u4e91\u4fe1\u7fa4\u804a\u7fa4\u7ba1\u7406\u9875\u9762", getUrl(), LogStatisticsUtils.getLogCode("appgroupmodifynickname", "2102"),"\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
        }
        return null;
    }

    /**
     * Transport errors produce no result object, the same as an unparsable reply, so the processor
     * reports failed(null).
     */
    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }


    /**
     * Returns without assigning anything if any argument is null, so a fresh task keeps null
     * fields; empty strings are stored as empty strings.
     */
    public void setParams(String sessionId, String groupId,String nickname) {
        if (sessionId == null || groupId == null || nickname == null) {
            return;
        }
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" :sessionId;
        this.groupId =  TextUtils.isEmpty(groupId) ? "" :groupId;
        this.nickname =  TextUtils.isEmpty(nickname) ? "" :nickname;
    }
}
