/*
 * Builds the request that changes a group's welcome message and converts the reply into a result
 * that carries a message. A returnCode of exactly "Y" yields CommonNetResult(true, null). Any
 * other code yields CommonNetResult(false, returnMsg) and records a "2101" statistic. A null
 * envelope or malformed JSON records "2102" and returns null. An empty body returns null without a
 * statistic. ModifyGroupWelcomeProcessor relies on this split to call failed either with the
 * message or with null.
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
 * 描述：修改群欢迎语接口
 */
public class ModifyGroupWelcomeTask extends SuningJsonTask {

    private static final String TAG = ModifyGroupWelcomeTask.class.getSimpleName();
    private Context context;
    private String sessionId;
    private String groupId;
    /**
     * These fields stay null until setParams runs. Executing without it puts null values into the
     * request body.
     */
    private String groupWelcome;

    public ModifyGroupWelcomeTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getModifyGroupWelcomeUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        nvps.add(new BasicNameValuePair("groupId", groupId));
        nvps.add(new BasicNameValuePair("groupWelcome", groupWelcome));
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群管理页面", getUrl(),
                    LogStatisticsUtils.getLogCode("appgroupmodifywelcome", "2102"),
                    "接口成功数据为空", getClass());
            return null;
        }
        try {
            String bodyJson = jsonObject.optString("body");
            // An empty body returns null without a statistic, which the processor reports as
            // failed(null).
            if (TextUtils.isEmpty(bodyJson)) {
                return null;
            }
            JSONObject bodyJsonObject = new JSONObject(bodyJson);
            String returnCode = bodyJsonObject.optString("returnCode");
            // The match is case-sensitive, so "y" is treated as a failure and reported with
            // returnMsg.
            if ("Y".equals(returnCode)) {
                return new CommonNetResult<>(true, null);
            } else {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + returnCode);
                // optString yields "" when "returnMsg" is missing, so the failure message passed
                // on can be empty but never null.
                String returnMsg = bodyJsonObject.optString("returnMsg");
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群管理页面", getUrl(),
                        LogStatisticsUtils.getLogCode("appgroupmodifywelcome", "2101"),
                        "接口返回异常_" + returnMsg, getClass());
                return new CommonNetResult<>(false, returnMsg);
            }
        } catch (Exception e) {
            // Any JSON parse error is recorded with the "2102" code and returns null.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群管理页面", getUrl(),
                    LogStatisticsUtils.getLogCode("appgroupmodifywelcome", "2102"),
                    "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Transport errors return null, which the processor reports as failed(null).
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Null or empty arguments become "", so after this call the request body holds no nulls.
     */
    public void setParams(String sessionId, String groupId, String groupWelcome) {
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        this.groupWelcome = TextUtils.isEmpty(groupWelcome) ? "" : groupWelcome;
    }
}
