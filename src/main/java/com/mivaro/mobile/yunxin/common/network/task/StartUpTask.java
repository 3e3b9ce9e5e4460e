/*
 * Sends a device and user start-up report as a JSON POST body and uses the reply only for failure
 * statistics. A caller fills the fields through setParams, then getPostBody serialises them and
 * onNetResponse inspects the reply's "result" value. Both response handlers return null on every
 * path, so callers never receive a parsed result from this task.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动接口
 */
public class StartUpTask extends FormJsonBaseTask {
    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "StartUpTask";
    /**
     * Every string field starts as "", so a task sent without setParams posts empty strings rather
     * than dropping keys.
     */
    private String deviceType = "", deviceImei = "", oldDeviceImei = "", youMengToken = "",
            deviceMac = "", deviceToken = "", appCode = "", appVersion = "", deviceVersion = "",
            deviceBrands = "", deviceModel = "", custNum = "", userStatus = "", deviceSwitch = "",
            longitude = "", latitude = "", curDeviceImei = "", deviceBrandsPushToken = "";
    /**
     * Stays 0 when setParams is never called.
     */
    private int deviceBrandsPushType;
    /**
     * Used for the URL lookup and for the failure statistics in onNetResponse.
     */
    private Context context;

    public StartUpTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        // The endpoint is read from the config singleton on each call, so it is looked up again
        // both when the request is built and each time a failure is recorded.
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinStartUpUrl();
    }

    @Override
    public String getPostBody() {
        JSONObject jsonDataChild = new JSONObject();
        // With the platform's org.json, putting a null value removes the key, so any field set to
        // null through setParams is left out of the body instead of being sent as "".
        try {
            jsonDataChild.put("deviceType", deviceType);
            jsonDataChild.put("deviceImei", deviceImei);
            jsonDataChild.put("deviceMac", deviceMac);
            jsonDataChild.put("deviceToken", deviceToken);
            jsonDataChild.put("appCode", appCode);
            jsonDataChild.put("appVersion", appVersion);
            jsonDataChild.put("deviceVersion", deviceVersion);
            jsonDataChild.put("deviceBrands", deviceBrands);
            jsonDataChild.put("deviceModel", deviceModel);
            jsonDataChild.put("custNum", custNum);
            jsonDataChild.put("userStatus", userStatus);
            jsonDataChild.put("deviceSwitch", deviceSwitch);
            jsonDataChild.put("longitude", longitude);
            jsonDataChild.put("latitude", latitude);
            jsonDataChild.put("youMengToken", youMengToken);
            jsonDataChild.put("oldDeviceImei", oldDeviceImei);
            jsonDataChild.put("curDeviceImei", curDeviceImei);
            jsonDataChild.put("deviceBrandsPushToken", deviceBrandsPushToken);
            // Written as a JSON number, unlike the other values, which are strings.
            jsonDataChild.put("deviceBrandsPushType", deviceBrandsPushType);
        } catch (JSONException e) {
            // If a put fails, the keys added before it are kept and the partial object is still
            // returned below.
            SuningLog.e(TAG, "_fun#getPostBody:occurred exception e = " + e);
        }
        return jsonDataChild.toString();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        // A missing reply is recorded under failure code 2102 and yields null.
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心",
                    getUrl(), LogStatisticsUtils.getLogCode("apptoken", "2102"), "接口成功数据为空",
                    this.getClass());
            return null;
        }
        try {
            // optString gives "" when "result" is absent, so such a reply falls through to the
            // 2101 branch with an empty message.
            String resultMessage = jsonObject.optString("result");
            // Only the exact, case-sensitive string "success" counts as success, and it returns
            // without recording anything.
            if ("success".equals(resultMessage)) {
                return null;
            }
            // Any other value, e.g. "fail", is recorded under code 2101 with that value appended
            // to the message, then the method falls through to return null.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心",
                    getUrl(), LogStatisticsUtils.getLogCode("apptoken", "2101"), "接口成功返回异常:"
                            + resultMessage, this.getClass());
        } catch (Exception e) {
            // An exception in the block above is recorded under the same 2102 code as a missing
            // reply.
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心",
                    getUrl(), LogStatisticsUtils.getLogCode("apptoken", "2102"),
                    "接口成功数据为空,Exception: 解析数据异常", this.getClass());
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Network errors are only logged; nothing is returned to the caller.
        return null;
    }

    /**
     * Copies every argument straight into its field with no null or empty checks, storing umToken
     * as youMengToken. It must run before the request is built, since getPostBody reads the fields
     * at that moment.
     */
    public void setParams(String deviceType, String deviceImei, String oldDeviceImei,
                          String umToken, String deviceMac, String deviceToken, String appCode, String appVersion,
                          String deviceVersion, String deviceBrands, String deviceModel, String custNum,
                          String userStatus, String deviceSwitch, String longitude, String latitude, String
                          curDeviceImei, String deviceBrandsPushToken, int deviceBrandsPushType) {
        this.deviceType = deviceType;
        this.deviceImei = deviceImei;
        this.oldDeviceImei = oldDeviceImei;
        this.youMengToken = umToken;
        this.deviceMac = deviceMac;
        this.deviceToken = deviceToken;
        this.appCode = appCode;
        this.appVersion = appVersion;
        this.deviceVersion = deviceVersion;
        this.deviceBrands = deviceBrands;
        this.deviceModel = deviceModel;
        this.custNum = custNum;
        this.userStatus = userStatus;
        this.deviceSwitch = deviceSwitch;
        this.longitude = longitude;
        this.latitude = latitude;
        this.curDeviceImei = curDeviceImei;
        this.deviceBrandsPushToken = deviceBrandsPushToken;
        this.deviceBrandsPushType = deviceBrandsPushType;
    }

    @Override
    public String toString() {
        // Lists the fields in the same order as the setParams parameters.
        return "StartUpTask{" +
                "deviceType='" + deviceType + '\'' +
                ", deviceImei='" + deviceImei + '\'' +
                ", oldDeviceImei='" + oldDeviceImei + '\'' +
                ", youMengToken='" + youMengToken + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", deviceToken='" + deviceToken + '\'' +
                ", appCode='" + appCode + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", deviceBrands='" + deviceBrands + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", custNum='" + custNum + '\'' +
                ", userStatus='" + userStatus + '\'' +
                ", deviceSwitch='" + deviceSwitch + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", curDeviceImei='" + curDeviceImei + '\'' +
                ", deviceBrandsPushToken='" + deviceBrandsPushToken + '\'' +
                ", deviceBrandsPushType='" + deviceBrandsPushType + '\'' +
                '}';
    }
}
