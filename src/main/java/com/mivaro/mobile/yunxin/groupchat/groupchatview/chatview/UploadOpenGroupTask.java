/*
 * Reports that the user opened a group chat, sending the connection session id, the group id and
 * the app code. On a successful answer, it stores the current time as that group's entry time via
 * YXGroupChatMsgHelper. setParams must run before the body is built, or both ids go out as empty
 * strings. Every response path returns null, so the task's effects are the stored time and the
 * logging.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:上报进入群聊的Task，成功后记录进入群聊的时间
 */
public class UploadOpenGroupTask extends SuningJsonTask {

    private static final String TAG = "UploadOpenGroupTask";
    private Context context;

    private String sessionId = "";
    private String groupId = "";

    public UploadOpenGroupTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // The URL is read from config on the application context on each call, including inside
        // the failure logs.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getUploadOpenGroupUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Field values are read when the body is built, so they reflect the last setParams call.
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("sessionId", sessionId));
        pairList.add(new BasicNameValuePair("groupId", groupId));
        pairList.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return pairList;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        // A null response is written to the failure statistics and dropped.
        if (jsonObject == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通道选择", getUrl(), LogStatisticsUtils.getLogCode("appchannellist","2102"), "接口成功数据为空", this.getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            // The payload arrives as a JSON string inside the body field, so it is parsed a second
            // time. An empty body returns without logging anything.
            String body = jsonObject.optString("body");
            if (TextUtils.isEmpty(body))
                return null;
            JSONObject responseObj = new JSONObject(body);
            String returnCode = responseObj.optString("returnCode");
            // Only a Y return code, in any letter case, records the time; any other code falls
            // through with nothing stored.
            if ("Y".equalsIgnoreCase(returnCode)){
                // The group id stored is the one in the response, not the field that was sent. The
                // time is the device clock when the response is handled.
                YXGroupChatMsgHelper.getInstance().setEntryGroupChatTime(context,responseObj.optString("groupId"), System.currentTimeMillis());
                return null;
            }
        } catch (Exception e) {
            // A body that is not valid JSON ends up here and is logged the same way as a null
            // response.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通道选择", getUrl(), LogStatisticsUtils.getLogCode("appchannellist","2102"), "接口成功数据为空", this.getClass());
            SuningLog.e(TAG, "_fun#onNetResponse:response parse occurred exception");

        }

        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public String toString() {
        return "GetNewNavChannelTask{" +
                "context=" + context  +
                ", sessionId='" + sessionId + '\'' +
                ", conversationId='" + groupId + '\'' +
                '}';
    }

    public void setParams(String groupId) {
        // The session id is captured now, so a later session change is not sent until setParams is
        // called again.
        this.sessionId = ConnectionManager.getInstance().getSessionId();
        // A null or empty group id is sent as an empty string.
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
    }
}
