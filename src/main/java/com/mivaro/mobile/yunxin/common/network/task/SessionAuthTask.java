/*
 * Authenticates the chat session. The request is a form-pair list holding the app code and,
 * optionally, a start flag, sent to a URL taken from the chat config. The JSON reply becomes a
 * success result carrying a SessionInfoEntity, or an error result. setParams must run before the
 * base task calls getRequestBody, because the flag field is read only at that moment. Every
 * failure path except result code "5" reports a failure statistic, with a code that depends on the
 * branch taken.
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
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SessionAuthTask extends SuningJsonTask {

    private static final String TAG = "SessionAuthTask";
    /**
     * Defaults to false and changes only through setParams. When false, the request carries no
     * startFlag pair at all.
     */
    private boolean mIsStartFlag;
    private Context context;

    private String appCode;

    public SessionAuthTask(Context context) {
        this.context = context;
        // The app code is read once, here, so this task keeps whatever the config returned at
        // construction time.
        appCode = YunXinConfig.getInstance().getAppCode();
    }

    @Override
    public int getMethod() {
        // Method code handed to the base task; this task sends its data as form pairs.
        return 0;
    }

    @Override
    public String getUrl() {
        //云信身份认证
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinAuth();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("appCode", appCode));
        // Example: with the flag unset the body is [appCode]; after setParams(true) it is
        // [appCode, startFlag=1].
        if (mIsStartFlag) {
            nvps.add(new BasicNameValuePair("startFlag", "1"));
        }
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null reply returns null instead of an error result, so callers must handle both. It is
        // logged under code 2102.
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信登录",
                    getUrl(), LogStatisticsUtils.getLogCode("appyxlogin", "2102"), "接口成功数据为空", getClass());
            return null;
        }
        JSONObject body = jsonObject.optJSONObject("body");
        if (body != null) {
            // optString yields "" for a missing resultCode. That value goes to the generic failure
            // branch and becomes the error message.
            String resultCode = body.optString("resultCode"); //1：成功
            SuningLog.i(TAG, "_fun#onNetResponse:resultCode = " + resultCode);
            if ("1".equals(resultCode)) {
                String sessionId = body.optString("sessionId");
                String userId = body.optString("userId");
                SuningLog.i(TAG, "_fun#onNetResponse:userId = " + userId);
                SessionInfoEntity sessionInfoEntity = new SessionInfoEntity(sessionId, userId);
                // The entity itself decides whether the sessionId and userId pair is usable. When
                // it is not, its toString becomes the error message and the raw body is logged
                // under 2101.
                if (sessionInfoEntity.isEffective()) {
                    return new CommonNetResult<SessionInfoEntity>(true, sessionInfoEntity);
                } else {
                    SuningLog.e(TAG, "_fun#onNetResponse:request failed no session info");
                    CommonNetErrorResult commonNetErrorResult = new CommonNetErrorResult();
                    commonNetErrorResult.setErrorMsg(sessionInfoEntity.toString());
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信登录",
                            getUrl(), LogStatisticsUtils.getLogCode("appyxlogin", "2101"), "Session为空:"
                            + body.toString(), getClass());
                    return commonNetErrorResult;
                }
            } else {
                SuningLog.e(TAG, "_fun#onNetResponse:request failed resultCode =  " + resultCode);
                CommonNetErrorResult commonNetErrorResult = new CommonNetErrorResult();
                commonNetErrorResult.setErrorMsg(resultCode);
                // All non-"1" codes return an error result whose message is the code itself. Only
                // the statistic differs: "2" logs under 2200, "5" logs nothing, and any other code
                // logs under 2101.
                if ("2".equals(resultCode)) { //黑名单用户
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信登录",
                            getUrl(), LogStatisticsUtils.getLogCode("appyxlogin", "2200"), "黑名单用户:"
                            + body.toString(), getClass());
                } else if ("5".equals(resultCode)) {
                    //该返回码不做失败统计
                } else {
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信登录",
                            getUrl(), LogStatisticsUtils.getLogCode("appyxlogin", "2101"), "接口成功返回异常:"
                            + body.toString(), getClass());
                }
                return commonNetErrorResult;
            }
        } else {
            // Reached when the reply has no "body" object, or "body" is not an object.
            SuningLog.e(TAG, "_fun#onNetResponse:request failed body is empty ");
            CommonNetErrorResult commonNetErrorResult = new CommonNetErrorResult();
            commonNetErrorResult.setErrorMsg("response is empty");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信登录",
                    getUrl(), LogStatisticsUtils.getLogCode("appyxlogin", "2101"), "接口成功数据为空", getClass());
            return commonNetErrorResult;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse : " + suningNetError);
        // Copies the transport error's type, HTTP status and message into the error result; a null
        // error returns null.
        if (suningNetError != null) {
            CommonNetErrorResult commonNetErrorResult = new CommonNetErrorResult();
            commonNetErrorResult.setErrorType(suningNetError.errorType);
            commonNetErrorResult.setStatusCode(suningNetError.statusCode);
            commonNetErrorResult.setErrorMsg(suningNetError.getMessage());
            return commonNetErrorResult;
        } else return null;
    }

    /**
     * Must be called before the request body is built for the flag to be sent.
     */
    public void setParams(boolean isStartFlag) {
        mIsStartFlag = isStartFlag;
    }
}
