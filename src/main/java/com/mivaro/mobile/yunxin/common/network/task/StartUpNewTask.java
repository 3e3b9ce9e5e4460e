/*
 * Sends startup device data and reads back a token. The string given to the constructor is used
 * three ways: its UTF-8 bytes are Base64-encoded without line breaks to form the POST body, the
 * lowercase hex MD5 of the same bytes goes into the "auth" header, and it is also what toString
 * returns. A reply with code 0 yields a success result carrying the "suningToken" string from the
 * "data" object. Other codes and parse problems are logged under apptoken statistic codes and
 * return null.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.util.Base64;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述 ：StartUp接口
 * 请求体为 Base64(data)，编码方式为utf-8；data 的MD5放在请求头的auth字段
 */

public class StartUpNewTask extends FormJsonBaseTask {

    private static final String TAG = "StartUpNewTask";

    /**
     * Never changed after construction, so the body and the auth header always describe the same
     * text.
     */
    private String jsonData;
    private Context context;

    public StartUpNewTask(Context context, String data) {
        this.context = context;
        this.jsonData = data;
        SuningLog.i(TAG, "_fun#StartUpNewTask jsonData = " + jsonData);
    }

    @Override
    public int getMethod() {
        // Method code handed to the base task; the body comes from getPostBody.
        return 1;
    }

    @Override
    public String getUrl() {
        //startUp云信接口
        return YunxinChatConfig.getInstance(context).getChatDeviceInfoStartUpUrl();
    }

    @Override
    public String getPostBody() {
        String result = encodeBase64(jsonData);
        SuningLog.i(TAG, "_fun#getPostBody jsonData encodeBase64 = " + result);
        return result;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headMaps = new HashMap<>();
        String result = encodeMD5(jsonData);
        SuningLog.i(TAG, "_fun#getHeaders jsonData encodeMD5 = " + result);
        // The receiver can recompute the MD5 of the decoded body and compare it with this value.
        // If jsonData is null, the header value is "".
        headMaps.put("auth", result);
        return headMaps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        // A null reply is logged under 2102 and returns null; transport errors also return null.
        if (jsonObject == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心",
                    getUrl(), LogStatisticsUtils.getLogCode("apptoken", "2102"), "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // optInt returns 0 when "code" is missing or not numeric, so such a reply takes the
            // success branch.
            int code = jsonObject.optInt("code");
            JSONObject object = jsonObject.optJSONObject("data");
            if (code == 0) {
                // If "data" is missing, object is null and this line throws. The catch then logs
                // it under 2102 and the method returns null. A missing token inside "data" gives a
                // success result with "".
                String result = object.optString("suningToken");
                CommonNetResult<String> commonNetResult = new CommonNetResult<String>(true, result);
                return commonNetResult;
            } else {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心",
                        getUrl(), LogStatisticsUtils.getLogCode("apptoken", "2101"), "接口成功返回异常" + ",code=" + code, getClass());
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心",
                    getUrl(), LogStatisticsUtils.getLogCode("apptoken", "2102"), "接口成功数据为空", getClass());
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Base64编码data
     */
    private String encodeBase64(String data) {
        String result = "";
        // A null input gives an empty body instead of an exception; an encoding failure also
        // leaves "".
        if (data != null) {
            try {
                // NO_WRAP keeps the whole encoding on one line, with no inserted newlines.
                byte[] encode = Base64.encode(data.getBytes("utf-8"), Base64.NO_WRAP);
                String base64 = new String(encode, "utf-8");
                result = base64;
            } catch (Exception e) {
                SuningLog.e(TAG, "[encodeBase64] 报文内容加密发生错误：" + e);
            }
        }
        return result;
    }

    /**
     * 计算data的MD5
     */
    private String encodeMD5(String data) {
        // A null data makes getBytes throw, so the catch logs it and the method returns "".
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance(
                    "MD5");
            final byte[] digest = messageDigest.digest(
                    (data).getBytes("UTF-8"));
            final StringBuilder sb = new StringBuilder(2 * digest.length);
            for (final byte b : digest) {
                // toHexString drops leading zeros, so bytes below 0x10 get a "0" first. Example:
                // 0x0a becomes "0a" instead of "a", keeping the 16-byte digest at exactly 32 hex
                // characters.
                if ((b & 0xff) < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b & 0xff));
            }
            return sb.toString();
        } catch (final Exception e) {
            SuningLog.e(TAG, "[encodeMD5] 报文内容加密发生错误：" + e);
        }
        return "";
    }

    @Override
    public String toString() {
        // Returns the raw, unencoded data, which may be null.
        return jsonData;
    }
}
