/*
 * Sends a POST request that sets a group's introduction text and turns the reply into a success
 * flag or the server's error message. A caller builds the task with a Context, calls setParams,
 * then starts it. The real payload arrives as a JSON string under "body", which is parsed a second
 * time to read returnCode and returnMsg.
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
 * 修改群简介
 */

public class YXModifyGroupIntroduceTask extends SuningJsonTask {
    private Context context;
    private static final String TAG ="YXModifyGroupIntroduceTask";
    private String sessionId;
    private String groupId;
    private String groupIntro;

    public YXModifyGroupIntroduceTask(Context context) {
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
        return YunxinChatConfig.getInstance(context).getGroupIntroduceUrl();
    }

    /**
     * Fields go out in this order; sessionId, groupId and groupIntro are whatever setParams left,
     * so they are null if setParams was never called or returned early.
     */
    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        nvps.add(new BasicNameValuePair("groupId", groupId));
        nvps.add(new BasicNameValuePair("groupIntro", groupIntro));
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    /**
     * Returns a result whose success flag is true only for returnCode "Y", with returnMsg as data
     * otherwise, or null when the response is missing or cannot be parsed.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (response == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "\u4e91\u4fe1\u7fa4\u804a\u7fa4\u7ba1\u7406\u9875\u9762", getUrl(), LogStatisticsUtils.getLogCode("appgroupquit", "2102"),"\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // A missing "body" key yields an empty string, and new JSONObject("") throws, so that
            // case ends in the catch block and returns null.
            String body = response.optString("body");
            JSONObject jsonObject = new JSONObject(body);
            String code = jsonObject.optString("returnCode");
            if ("Y".equals(code)) {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
                return new CommonNetResult<>(true,null);
            } else {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
                // optString gives an empty string, not null, when returnMsg is absent.
                String returnMsg = jsonObject.optString("returnMsg");
                return new CommonNetResult<>(false, returnMsg);
            }
        } catch (Exception e) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "\u4e91\u4fe1\u7fa4\u804a\u7fa4\u7ba1\u7406\u9875\u9762", getUrl(), LogStatisticsUtils.getLogCode("appgroupquit", "2102"),"\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }


    /**
     * Returns without assigning anything when sessionId or groupId is null; a null or empty
     * groupIntro is stored as "", e.g. ("s1", "g1", null) sends an empty intro.
     */
    public void setParams(String sessionId, String groupId,String groupIntro) {
        if (sessionId == null || groupId == null) {
            return;
        }
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" :sessionId;
        this.groupId =  TextUtils.isEmpty(groupId) ? "" :groupId;
        this.groupIntro =  TextUtils.isEmpty(groupIntro) ? "" :groupIntro;
    }
}
