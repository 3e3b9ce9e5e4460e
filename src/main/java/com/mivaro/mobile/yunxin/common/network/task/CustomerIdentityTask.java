/*
 * Requests initial session credentials by sending the user's id, name and third-party token with a
 * signed timestamp and nonce, then parses the JSON reply into a CommonNetResult holding a
 * SessionInfoEntity or a CommonNetErrorResult. The timestamp and random UUID are fixed when the
 * task is created. getRequestBody derives the sign from them plus the secret key supplied through
 * setParams, so setParams must come before the body is built. Each failure found in the reply is
 * also reported through LogStatisticsUtils under one log code, while transport errors are only
 * converted and logged locally.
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
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.MD5Utils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 获取客户身份凭证
 */
public class CustomerIdentityTask extends SuningJsonTask {

    private static final String TAG = "CustomerIdentityTask";
    private String userId;
    private String userName;
    private String thirdToken;
    private String secretKey;
    /**
     * Read once from the YunXinConfig singleton at construction, so an existing task keeps the app
     * code it started with.
     */
    private String appCode = YunXinConfig.getInstance().getAppCode();
    private String deviceType = "3";
    /**
     * Sent as an empty string; nothing in this class assigns it.
     */
    private String manuFacturer = "";
    /**
     * Captured at construction, not at send time, so every body built from this instance carries
     * this same timestamp.
     */
    private String timeStamp = String.valueOf(System.currentTimeMillis());
    /**
     * A fresh random UUID per task instance, sent as a parameter and also fed into the signed
     * input.
     */
    private String randomNum = UUID.randomUUID().toString();
    /**
     * Assigned only inside getRequestBody, so toString shows null here until the body has been
     * built.
     */
    private String sign;

    private Context context;

    public CustomerIdentityTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinCustomerIdentityUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The sign is the MD5Utils.md5 result of the plain concatenation of timestamp, nonce and
        // secret key. For timeStamp "T", randomNum "R" and secretKey "K" the hashed input is
        // "TRK", and an unset secret key contributes the text "null" through Java string
        // concatenation.
        sign = MD5Utils.md5(timeStamp + randomNum + secretKey);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("userId", userId));
        nvps.add(new BasicNameValuePair("userName", userName));
        nvps.add(new BasicNameValuePair("appCode", appCode));
        nvps.add(new BasicNameValuePair("thirdToken", thirdToken));
        nvps.add(new BasicNameValuePair("deviceType", deviceType));
        nvps.add(new BasicNameValuePair("manuFacturer", manuFacturer));
        // accountType has no field behind it and is sent with an empty value.
        nvps.add(new BasicNameValuePair("accountType", ""));
        nvps.add(new BasicNameValuePair("timeStamp", timeStamp));
        nvps.add(new BasicNameValuePair("randomNum", randomNum));
        nvps.add(new BasicNameValuePair("sign", sign));

        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null reply returns null without a statistics record, unlike the three failure branches
        // below.
        if (null == response) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        String resultStatus = response.optString("code");
        SuningLog.i(TAG, "_fun#onNetResponse:resultCode = " + resultStatus);
        // Any code other than "1000" is returned as the error message and also recorded as an
        // invalid session with the code appended; a code "E" is recorded as "Session无效:E".
        if (!"1000".equals(resultStatus)) {
            SuningLog.e(TAG, "_fun#onNetResponse:request failed resultCode =  " + resultStatus);
            CommonNetErrorResult errorMsg = new CommonNetErrorResult();
            errorMsg.setErrorMsg(resultStatus);
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信登录", getUrl(), LogStatisticsUtils.getLogCode("appyxlogin", "2101"),
                    "Session无效:" + resultStatus);
            return errorMsg;
        }

        JSONObject data = response.optJSONObject("data");
        // With code "1000" but no data object, the recorded message is "Session无效:1000".
        if (null == data) {
            SuningLog.e(TAG, "_fun#onNetResponse:request failed resultCode =  " + resultStatus);
            CommonNetErrorResult errorMsg = new CommonNetErrorResult();
            errorMsg.setErrorMsg(resultStatus);
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信登录", getUrl(), LogStatisticsUtils.getLogCode("appyxlogin", "2101"),
                    "Session无效:" + resultStatus);
            return errorMsg;
        }

        String sessionId = data.optString("sessionId");
        // These locals shadow the fields of the same names, so the request parameters held by the
        // task are not overwritten by the reply.
        String userId = data.optString("userId");
        String refreshToken = data.optString("refreshToken");

        SuningLog.i(TAG, "_fun#onNetResponse:sessionId = " + sessionId + " userId = " + userId);

        SessionInfoEntity sessionInfoEntity = new SessionInfoEntity(sessionId, userId, refreshToken);
        // An entity rejected by isEffective is recorded without a code suffix, since the reply
        // code was already "1000".
        if (!sessionInfoEntity.isEffective()) {
            SuningLog.e(TAG, "_fun#onNetResponse:request failed no session info");
            CommonNetErrorResult errorMsg = new CommonNetErrorResult();
            errorMsg.setErrorMsg(sessionInfoEntity.toString());
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信登录", getUrl(), LogStatisticsUtils.getLogCode("appyxlogin", "2101"),
                    "Session无效");
            return errorMsg;
        }

        return new CommonNetResult<>(true, sessionInfoEntity);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse : " + error);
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
     * The second argument is stored as userName. secretKey only feeds the sign and is not itself
     * added to the request body.
     */
    public void setParams(String userId, String name, String thirdToken, String secretKey) {
        this.userId = userId;
        this.userName = name;
        this.thirdToken = thirdToken;
        this.secretKey = secretKey;
    }

    @Override
    public String toString() {
        return "CustomerIdentityTask{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", thirdToken='" + thirdToken + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", appCode='" + appCode + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", randomNum='" + randomNum + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
