/*
 * Builds the request that updates a group's announcement and turns the reply into a success-only
 * result. setParams normalizes null or empty arguments to "", so the request body never holds a
 * null value. onNetResponse returns CommonNetResult(true, null) only when the body's returnCode is
 * "Y" in any letter case. Every other outcome returns null, so a caller cannot tell a server
 * refusal from an unreadable reply.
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
 * 描述：修改群公告
 */
public class ModifyGroupNoteTask extends SuningJsonTask {

    private static final String TAG = ModifyGroupNoteTask.class.getSimpleName();
    private Context context;
    /**
     * These defaults mean a task executed without setParams sends three empty strings.
     */
    private String sessionId = "";
    private String groupId = "";
    private String groupNote = "";

    public ModifyGroupNoteTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        // The config is looked up through the application context rather than the context passed
        // in.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinUpdateGroupNoteUrl();
    }

    /**
     * The fields are read when the body is built, so setParams has to run before execute for its
     * values to be sent.
     */
    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sessionId", sessionId));
        params.add(new BasicNameValuePair("groupId", groupId));
        params.add(new BasicNameValuePair("groupNote", groupNote));
        params.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        if (jsonObject == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通道选择", getUrl(),
                    LogStatisticsUtils.getLogCode("appchannellist", "2102"),
                    "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            String body = jsonObject.optString("body");
            // An empty body returns null without recording a statistic, unlike a null envelope.
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            JSONObject bodyObject = new JSONObject(body);
            String returnCode = bodyObject.optString("returnCode");
            // The comparison ignores case, so "y" and "Y" both count as success.
            // ModifyGroupWelcomeTask accepts only an exact "Y".
            if ("Y".equalsIgnoreCase(returnCode)) {
                return new CommonNetResult<>(true, null);
            }
        } catch (Exception e) {
            // Malformed body JSON is recorded under the same code and message as a null envelope.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通道选择", getUrl(),
                    LogStatisticsUtils.getLogCode("appchannellist", "2102"),
                    "接口成功数据为空", getClass());
            SuningLog.e(TAG, "_fun#onNetResponse:response parse occurred exception");
        }
        // A non-"Y" returnCode falls through to here with no statistic and no server message kept.
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public String toString() {
        // The processor logs this string, so the log line includes the full announcement text and
        // the context.
        return "GetNewNavChannelTask{" +
                "context=" + context +
                ", sessionId='" + sessionId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupNote='" + groupNote + '\'' +
                '}';
    }

    public void setParams(String sessionId, String groupId, String groupNote) {
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        this.groupNote = TextUtils.isEmpty(groupNote) ? "" : groupNote;
    }
}
