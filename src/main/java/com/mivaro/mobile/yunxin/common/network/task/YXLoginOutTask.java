/*
 * Sends a logout for a session and user as GET query values, along with the app code and a fixed
 * device type. A reply code of "1000" yields a successful result; any other code yields an error
 * result carrying that code as its message. Network errors are mapped into the same error-result
 * type, and only a null reply or a null network error produces null.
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
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetErrorResult;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YXLoginOutTask extends SuningJsonTask {
    private static final String TAG = "YXLoginOutTask";
    private String sessionId = "";
    private String userId = "";
    /**
     * Captured once when the task is constructed, so a later change to the configured app code
     * does not affect this instance.
     */
    private String appCode = YunXinConfig.getInstance().getAppCode();
    /**
     * A fixed device type; no setter changes it.
     */
    private String deviceType = "3";
    private Context context;

    public YXLoginOutTask(Context context) {
        this.context = context;
    }


    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinNewLogoutUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        // Sent in this order; sessionId and userId stay "" unless setParams replaced them.
        nvps.add(new BasicNameValuePair("appCode", appCode));
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        nvps.add(new BasicNameValuePair("userId", userId));
        nvps.add(new BasicNameValuePair("deviceType", deviceType));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (jsonObject == null) {
            SuningLog.w(TAG,  "_fun#onNetResponse:response is null");
            return null;
        }
        // optString returns "" when "code" is absent, which then takes the error branch with an
        // empty message.
        String resultCode = jsonObject.optString("code");
        SuningLog.i(TAG, "_fun#onNetResponse:resultCode = " + resultCode);
        CommonNetErrorResult commonNetErrorResult;
        if ("1000".equals(resultCode)) {
            // The code itself becomes the result's data.
            return new CommonNetResult<>(true, resultCode);
        } else {
            SuningLog.e(TAG, "_fun#onNetResponse:request failed resultCode =  " + resultCode);
            commonNetErrorResult = new CommonNetErrorResult();
            // The failing code, e.g. "2001", becomes the error message so callers can read it
            // back.
            commonNetErrorResult.setErrorMsg(resultCode);
            return commonNetErrorResult;
        }
    }


    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG,  "_fun#onNetErrorResponse : " + suningNetError);
        // Copies the error type, status code and message from the network error; a null error
        // gives null.
        if (suningNetError != null) {
            CommonNetErrorResult commonNetErrorResult = new CommonNetErrorResult();
            commonNetErrorResult.setErrorType(suningNetError.errorType);
            commonNetErrorResult.setStatusCode(suningNetError.statusCode);
            commonNetErrorResult.setErrorMsg(suningNetError.getMessage());
            return commonNetErrorResult;
        }
        return null;
    }

    /**
     * Stores both values as given, with no null or empty checks.
     */
    public void setParams(String sessionId, String userId) {
        this.sessionId = sessionId;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "YXLoginOutTask{" +
                "sessionId='" + sessionId + '\'' +
                "userId='" + userId + '\'' +
                '}';
    }
}
