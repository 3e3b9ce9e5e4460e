/*
 * Sends a user's message-centre do-not-disturb setting for one category to the server as a JSON
 * body. setParams takes the category and status, and reads the push token and the logged-in
 * customer number. getPostBody then puts these, together with the app code and a device type, into
 * one JSON object. onNetResponse treats a response code of 0 as success. Any other code gives a
 * failed result that carries the server's mesg text. A null body or a parsing exception records a
 * failure statistic and returns null.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DeviceUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息免打扰设置接口
 */
public class ConfigPushTask extends FormJsonBaseTask {
    private static final String TAG = "ConfigPushTask";
    /**
     * 业务编码
     */
    private String appCode = YunXinConfig.getInstance().getAppCode();
    /**
     * 类型编码
     */
    private String categoryCode = "";
    /**
     * 接收消息中心状态
     */
    private String status = "";
    /**
     * 推送的token
     */
    private String token = "";
    /**
     * 查询的用户code
     */
    private String custNo = "";

    /**
     * Status values for silent mode. The numbers do not follow their names in order: 3 means no
     * message with push, and 4 means message with push. This class does not use them itself;
     * status is sent as the string given to setParams.
     */
    public static final int SLIENT_STATUS_NO_MSG_AND_NO_PUSH = 1;
    public static final int SLIENT_STATUS_MSG_AND_NO_PUSH = 2;

    public static final int SLIENT_STATUS_MSG_AND_PUSH = 4;
    public static final int SLIENT_STATUS_NO_MSG_AND_PUSH = 3;


    private Context context;

    public ConfigPushTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {

        // Uses the context exactly as passed, not its application context.
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinConfigPushUrl();
    }

    @Override
    public String getPostBody() {
        JSONObject data = new JSONObject();

        try {
            data.put("appCode", appCode);
            data.put("token", token);
            data.put("status", status);
            data.put("categoryCode", categoryCode);
            data.put("custNo", custNo);
            // The device type comes from DeviceUtils on each body build and is not stored on the
            // task.
            data.put("deviceType", DeviceUtils.getAndroidDisturbDeviceType());

        } catch (JSONException e) {
            // If a put fails, the error is only logged, and the body is returned with the keys
            // added before the failure.
            SuningLog.e(TAG, "_fun#getPostBody:occurred exception e = " + e);
        }

        return data.toString();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.w(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        CommonNetResult netResult = null;
        if (jsonObject == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信消息中心", getUrl(), LogStatisticsUtils.getLogCode("appmcpushs", "2102"),
                    "接口成功数据为空,Failed categoryCode = " + categoryCode + ",silentStatus = " + status + ",userCode = " + custNo, getClass());
            return null;
        }
        try {
            // optInt gives 0 when code is missing or not numeric, so such a body counts as
            // success. For example, {"code":5,"mesg":"busy"} gives a failed result carrying "busy"
            // and records 2101, while {} gives success.
            int code = jsonObject.optInt("code");
            if (code == 0) {
                netResult = new CommonNetResult(true, null);
            } else {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                        "云信消息中心", getUrl(), LogStatisticsUtils.getLogCode("appmcpushs", "2101"),
                        "接口成功返回异常,Failed categoryCode = " + categoryCode + ",silentStatus = " + status + ",userCode = " + custNo, getClass());
                netResult = new CommonNetResult(false, jsonObject.optString("mesg"));
            }
            return netResult;
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse occurred exception");
            // An exception here is recorded with 2102, the same code used for a null body.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信消息中心", getUrl(), LogStatisticsUtils.getLogCode("appmcpushs", "2102"),
                    "接口成功数据为空,Failed categoryCode = " + categoryCode + ",silentStatus = " + status + ",userCode = " + custNo, getClass());
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // A network error returns null and records no statistic.
        return null;

    }

    public void setParams(String categoryCode, String status) {
        // Both values are stored as given, without an empty-string check. In org.json, a null
        // value passed to put removes the key, so a null here leaves it out of the body.
        this.categoryCode = categoryCode;
        this.status = status;

        // The push token is read again on each call; a null or empty token is sent as an empty
        // string.
        token = YunXinConfig.getInstance().getPushToken();
        token = TextUtils.isEmpty(token) ? "" : token;

        // 查询用户code
        custNo = DataBaseManager.getLoginId(context);
        custNo = TextUtils.isEmpty(custNo) ? "" : custNo;
    }

    @Override
    public String toString() {
        // The text includes the push token and the customer number.
        return "ConfigPushTask{" +
                "appCode='" + appCode + '\'' +
                ", categoryCode='" + categoryCode + '\'' +
                ", status='" + status + '\'' +
                ", token='" + token + '\'' +
                ", custNo='" + custNo + '\'' +
                '}';
    }
}
