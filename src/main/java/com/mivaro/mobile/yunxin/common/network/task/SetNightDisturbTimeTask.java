/*
 * Saves a night do-not-disturb window by POSTing a JSON object. The object holds the app code,
 * push token, start and end times, customer number and a device type. setParams fills every field
 * except the app code, which is read in the constructor. Reply code "0" gives a success result
 * with a null payload. Any other code gives a failed result carrying the server's "message". A
 * null reply or an exception while reading the reply returns null, and so does every transport
 * error.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DeviceUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 ：设置夜间免打扰任务类
 */

public class SetNightDisturbTimeTask extends FormJsonBaseTask {
    private static final String TAG = "SetNightDisturbTimeTask";

    private Context context;

    private String appCode;

    private String token;
    private String startTime;
    private String endTime;
    private String custNo;


    /**
     * Fields start as "" rather than null. JSONObject.put with a null value removes the key, so
     * these defaults keep every key in the posted body even if setParams is never called.
     */
    public SetNightDisturbTimeTask(Context context) {
        this.context = context;
        this.appCode = YunXinConfig.getInstance().getAppCode();
        this.token = "";
        this.startTime = "";
        this.endTime = "";
        this.custNo = "";
    }

    @Override
    public int getMethod() {
        // Method code handed to the base task; this task sends a string body from getPostBody.
        return 1;
    }

    @Override
    public String getUrl() {
        //免打扰设置
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinSetNightDisturbTimeUrl();
    }

    @Override
    public String getPostBody() {
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the exception is only logged. The object is still serialized with
        // whatever keys were added before the failure.
        try {
            jsonObject.put("appCode", appCode);
            jsonObject.put("token", token);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            jsonObject.put("custNo", custNo);
            jsonObject.put("deviceType", DeviceUtils.getAndroidDisturbDeviceType());
        } catch (JSONException e) {
            SuningLog.e(TAG, "_fun#getPostBody:occurred exception e = " + e);
        }
        return jsonObject.toString();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.w(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        // Null reply: the failure statistic under 2102 includes the token and the time window so
        // the request can be identified, and the method returns null.
        if (jsonObject == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心",
                    getUrl(), LogStatisticsUtils.getLogCode("appmcpushs", "2102"), "接口成功数据为空" +
                            ",Failed token = " + token + ",startTime = " + startTime + ",endTime = " + endTime, getClass());
            return null;
        }
        try {
            String code = jsonObject.optString("code");
            // optString turns a numeric 0 into "0" as well, so the server may send the code as a
            // string or a number. A missing code reads as "" and is treated as a failure.
            if ("0".equals(code)) {
                return new CommonNetResult<String>(true, null);
            } else {
                //接口上返回异常
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心",
                        getUrl(), LogStatisticsUtils.getLogCode("appmcpushs", "2101"), "接口成功返回异常" +
                                ",Failed token = " + token + ",startTime = " + startTime + ",endTime = " + endTime, getClass());
                // Becomes "" when the server sends no message.
                String message = jsonObject.optString("message");
                return new CommonNetResult<String>(false, message);
            }
        } catch (Exception e) {
            // Exceptions here are logged under the same 2102 code as a null reply, and the method
            // then falls through to return null.
            SuningLog.e(TAG, "_fun#onNetResponse occurred exception");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心",
                    getUrl(), LogStatisticsUtils.getLogCode("appmcpushs", "2102"), "接口成功数据为空" +
                            ",Failed token = " + token + ",startTime = " + startTime + ",endTime = " + endTime, getClass());
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Transport errors give no result object, so callers see null just as they do for an
        // unreadable reply.
        return null;
    }

    public void setParams(String custNo, String startTime, String endTime) {
        // A missing push token is stored as "" so the posted body still carries a token key.
        String pushToken = YunXinConfig.getInstance().getPushToken();
        this.token = pushToken == null ? "" : pushToken;
        this.startTime = startTime;
        this.endTime = endTime;
        this.custNo = custNo;
    }

    @Override
    public String toString() {
        // custNo is not included in this string.
        return "SetNightDisturbTimeTask{" +
                "appCode='" + appCode + '\'' +
                ", token='" + token + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }
}
