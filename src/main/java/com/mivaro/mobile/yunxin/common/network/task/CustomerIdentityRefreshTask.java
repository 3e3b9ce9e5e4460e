/*
 * Builds a form request that exchanges a user id and refresh token for new session credentials,
 * then turns the JSON reply into either a CommonNetResult carrying a SessionInfoEntity or a
 * CommonNetErrorResult. Callers construct the task with a Context and call setParams. The
 * overridden getMethod, getUrl and getRequestBody then supply the request, and onNetResponse or
 * onNetErrorResponse convert the reply. The Context is used only to look up the URL from
 * YunxinChatConfig.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.SessionInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetErrorResult;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 刷新客户身份凭证
 */
public class CustomerIdentityRefreshTask extends SuningJsonTask {

    private static final String TAG = "CustomerIdentityRefreshTask";

    private String userId;
    private String refreshToken;
    /**
     * Read once from the YunXinConfig singleton when the task is constructed, so a later change to
     * the configured app code does not reach an existing task.
     */
    private String appCode = YunXinConfig.getInstance().getAppCode();
    private String deviceType = "3";

    private Context context;

    public CustomerIdentityRefreshTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinCustomerIdentityRefreshUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // userId and refreshToken stay null until setParams is called; the four pairs are added in
        // this fixed order.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("userId", userId));
        nvps.add(new BasicNameValuePair("refreshToken", refreshToken));
        nvps.add(new BasicNameValuePair("appCode", appCode));
        nvps.add(new BasicNameValuePair("deviceType", deviceType));

        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null reply yields null rather than an error result, so callers must handle both a null
        // result and a CommonNetErrorResult.
        if (null == response) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        String resultStatus = response.optString("code");
        SuningLog.i(TAG, "_fun#onNetResponse:resultCode = " + resultStatus);
        // Only the code "1000" counts as success. Any other code becomes the error message,
        // including a missing code, which optString turns into an empty string.
        if (!"1000".equals(resultStatus)) {
            SuningLog.e(TAG, "_fun#onNetResponse:request failed resultCode =  " + resultStatus);
            CommonNetErrorResult errorMsg = new CommonNetErrorResult();
            errorMsg.setErrorMsg(resultStatus);
            return errorMsg;
        }

        JSONObject data = response.optJSONObject("data");
        // A success code without a data object is still a failure, and here the error message is
        // the success code "1000" itself.
        if (null == data) {
            SuningLog.e(TAG, "_fun#onNetResponse:request failed resultCode =  " + resultStatus);
            CommonNetErrorResult errorMsg = new CommonNetErrorResult();
            errorMsg.setErrorMsg(resultStatus);
            return errorMsg;
        }

        // These locals shadow the fields of the same names, so the task's own request parameters
        // are left as they were; missing keys arrive as empty strings from optString.
        String sessionId = data.optString("sessionId");
        String userId = data.optString("userId");
        String refreshToken = data.optString("refreshToken");

        SuningLog.i(TAG, "_fun#onNetResponse:sessionId = " + sessionId + " userId = " + userId);

        SessionInfoEntity sessionInfoEntity = new SessionInfoEntity(sessionId, userId, refreshToken);
        // SessionInfoEntity.isEffective decides whether the three values are complete enough; a
        // rejected entity's toString becomes the error text.
        if (!sessionInfoEntity.isEffective()) {
            SuningLog.e(TAG, "_fun#onNetResponse:request failed no session info");
            CommonNetErrorResult errorMsg = new CommonNetErrorResult();
            errorMsg.setErrorMsg(sessionInfoEntity.toString());
            return errorMsg;
        }

        return new CommonNetResult<>(true, sessionInfoEntity);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse : " + error);
        // Transport failures keep the error type, status code and message so callers can tell them
        // apart from failures reported by a reply code; a null error gives null.
        if (null != error) {
            CommonNetErrorResult errorResult = new CommonNetErrorResult();
            errorResult.setErrorType(error.errorType);
            errorResult.setStatusCode(error.statusCode);
            errorResult.setErrorMsg(error.getMessage());
            return errorResult;
        }
        return null;
    }

    /**
     * Must run before the request body is built; it only stores the values and does no checks, so
     * null or empty values are passed on as given.
     */
    public void setParams(String userId, String refreshToken) {
        this.userId = userId;
        this.refreshToken = refreshToken;
    }

    @Override
    public String toString() {
        return "CustomerIdentityRefreshTask{" +
                "userId='" + userId + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", appCode='" + appCode + '\'' +
                ", deviceType='" + deviceType + '\'' +
                '}';
    }
}
