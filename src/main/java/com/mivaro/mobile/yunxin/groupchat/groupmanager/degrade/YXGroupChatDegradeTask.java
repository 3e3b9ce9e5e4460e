/*
 * Asks the server for the group-chat switch settings and stores the result in the local group-chat
 * switch. The request body carries fixed device fields, the app version and the app code. The
 * response envelope holds a "body" JSON string, which holds a "switches" JSON string, which holds
 * the "Switch_AllGroupFunc" flag. Only that flag changes the stored switch. Every path returns
 * null, so the task's only effects are the switch update, failure statistics and log lines.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.degrade;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：查询降级
 */
public class YXGroupChatDegradeTask extends SuningJsonTask {

    private static final String TAG = YXGroupChatDegradeTask.class.getSimpleName();
    /**
     * Used for the config URL lookup, failure statistics and writing the switch.
     */
    private Context context;

    public YXGroupChatDegradeTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getGroupSwitchUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        // The numeric device values are sent as literal strings. The same app code goes out under
        // both "appCode" and "sessionAppCode".
        nvps.add(new BasicNameValuePair("deviceType", "3"));
        nvps.add(new BasicNameValuePair("mobileType", "2"));
        nvps.add(new BasicNameValuePair("appVersion", RuntimeUtils.getAppVersion()));
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A missing envelope is recorded as a failure and leaves the stored switch as it was.
        if (jsonObject == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面", getUrl(),
                    LogStatisticsUtils.getLogCode("app_degrade", "2102"),
                    "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // optString yields "" when "body" is absent, and parsing "" as a JSONObject throws, so
            // a missing body ends in the catch block below.
            String bodyJson = jsonObject.optString("body");
            JSONObject bodyJsonObject = new JSONObject(bodyJson);
            String returnCode = bodyJsonObject.optString("returnCode");
            // Any returnCode other than exactly "Y" skips the switch update without logging a
            // failure.
            if ("Y".equals(returnCode)) {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + returnCode);
                String switches = bodyJsonObject.optString("switches");
                // "switches" is also a JSON string inside the body, not a nested object, so it
                // needs its own parse.
                JSONObject jsonObjectSwitches = new JSONObject(switches);
                String switchAllGroupFunc = jsonObjectSwitches.optString("Switch_AllGroupFunc");
                // The match is case-sensitive: "Y" turns the switch on, "N" turns it off, and "",
                // "y" or any other value leave the stored switch unchanged.
                if (!TextUtils.isEmpty(switchAllGroupFunc)) {
                    if ("Y".equals(switchAllGroupFunc)) {
                        YxSwitchManager.getInstance().setGroupChatSwitch(context, true);
                    } else if ("N".equals(switchAllGroupFunc)) {
                        YxSwitchManager.getInstance().setGroupChatSwitch(context, false);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse error is recorded under the same log code and message as a null envelope.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面", getUrl(),
                    LogStatisticsUtils.getLogCode("app_degrade", "2102"),
                    "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Transport errors are only logged. No statistics are recorded and the switch keeps its
        // last value.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }
}
