/*
 * Describes the request that sets a group member's speaking permission and converts the reply into
 * a CommonNetResult whose payload is a String. setParams fills the five request fields that
 * getRequestBody reads, and getRequestBody adds the configured session app code as a sixth value.
 * onNetResponse parses the JSON string under "body" and maps returnCode Y to success with no
 * payload, and every other code to failure carrying returnMsg. A null reply or a parse error gives
 * null instead.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember.network;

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
 * 设置群成员禁言的任务
 */
public class YXForbiddenTalkUserTask extends SuningJsonTask {

    private static final String TAG = "YXForbiddenTalkUserTask";

    private String sessionId;
    private String groupId;
    private String groupMemberId;
    private String isForbiddenTalk;
    private String appCode;
    private Context context;

    public YXForbiddenTalkUserTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getForbiddenTalkUserUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        nvps.add(new BasicNameValuePair("groupId", groupId));
        nvps.add(new BasicNameValuePair("groupMemberId", groupMemberId));
        nvps.add(new BasicNameValuePair("isForbiddenTalk", isForbiddenTalk));
        nvps.add(new BasicNameValuePair("appCode", appCode));
        // Unlike the other values, this one is not stored by setParams but read from the global
        // config each time the body is built.
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null reply is logged to the failure statistics and returns null, which
        // YXForbiddenTalkUserProcessor reports as failed(null).
        if (null == jsonObject) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群成员页面", getUrl(), LogStatisticsUtils.getLogCode("appgroupforbiddenmember", "2102"), "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            String body = jsonObject.optString("body");
            JSONObject jsonBody = new JSONObject(body);
            String code = jsonBody.optString("returnCode");
            // An absent returnCode reads as an empty string and so counts as failure. For example,
            // {"returnCode":"N","returnMsg":"x"} yields a failed result with payload x.
            if (!"Y".equals(code)) {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
                String message = jsonBody.optString("returnMsg");
                CommonNetResult<String> data = new CommonNetResult<String>(false,message);
                return data;
            }
            SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
            CommonNetResult<String> data = new CommonNetResult<String>(true,null);
            return data;

        } catch (Exception e) {
            // A body that is missing or not valid JSON throws here. It is recorded with the same
            // statistics entry as a null reply and falls through to return null.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群成员页面", getUrl(), LogStatisticsUtils.getLogCode("appgroupforbiddenmember", "2102"), "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String sessionId, String groupId, String groupMemberId, String isForbiddenTalk, String appCode) {
        // If any argument is null the method returns at once, and all five fields keep their
        // previous values, which are null on a new task.
        if (sessionId == null || groupId == null || groupMemberId == null
                || isForbiddenTalk == null || appCode == null) {
            return;
        }
        // For non-null input the empty-string check maps empty to empty, so each value is stored
        // unchanged.
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        this.groupMemberId = TextUtils.isEmpty(groupMemberId) ? "" : groupMemberId;
        this.isForbiddenTalk = TextUtils.isEmpty(isForbiddenTalk) ? "" : isForbiddenTalk;
        this.appCode = TextUtils.isEmpty(appCode) ? "" : appCode;
    }
}
