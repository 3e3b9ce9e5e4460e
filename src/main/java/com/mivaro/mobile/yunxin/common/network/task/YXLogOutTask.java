/*
 * Posts a session logout carrying the session id and the configured app code. The reply is only
 * logged, and both handlers return null.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YXLogOutTask extends SuningJsonTask {
    private static final String TAG = "YXLogOutTask";
    /**
     * Starts as "", but setParams stores whatever it is given, including null.
     */
    private String sessionId = "";
    private Context context;

    public YXLogOutTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinLogoutUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        // The app code is read from the config singleton each time the body is built, not at
        // construction.
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // Every reply, including a null one, only reaches the log.
        SuningLog.i(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Must be called before the request is built for the session id to be included; otherwise ""
     * is sent.
     */
    public void setParams(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "LogOutTask{" +
                "sessionId='" + sessionId + '\'' +
                '}';
    }
}
