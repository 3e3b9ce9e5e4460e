/*
 * Sends device, user, push-statistics and push-switch data to URLs from YxUrlUtils, and checks
 * whether the device has a connected network. Each public sender first checks its arguments in the
 * calling thread. It then gives a Runnable to YxTaskManager.execute, and that Runnable builds the
 * payload, picks the headers and body, and posts through YxHttpUtils.
 * GalveDorManager.supportEncrypt() chooses between the AES/RSA path in encryptContent, which sends
 * the wrapped key as an "auth" header, and a plain or lightly encoded body. gatherDeviceInfo,
 * gatherUserInfo and postSwitch report back through their callback objects, with local failures
 * sent as a YxNetResult string with code -1; caught throwables also go to
 * GalveDorManager.exceptionCallback when it is set.
 */
package com.galvedor.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.bean.YxAppInfo;
import com.galvedor.lib.bean.YxException;
import com.galvedor.lib.bean.YxNetResult;
import com.galvedor.lib.bean.GalveDorInfo;
import com.galvedor.lib.inter.YxGatherInfoReceiver;
import com.galvedor.lib.inter.GalveDorSwitchResult;

import java.net.URLEncoder;
import java.util.HashMap;

import javax.crypto.SecretKey;

import org.json.JSONObject;

/**
 * 网络相关工具类
 */
public class YxNetworkUtils {

    private static final String TAG = "YxNetworkUtils";

    /**
     * Returns true only when the one network from getActiveNetworkInfo exists, reports
     * isConnected, and has state CONNECTED. A null context, a null ConnectivityManager or any
     * other state gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (null == context) {
            YxLogUtils.w(TAG, "[isNetworkAvailable] 传入 context 为空");
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != manager) {

            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                YxLogUtils.w(TAG, "[isNetworkAvailable] 网络无法连接");
                return false;
            }

            // After isConnected, the state must still equal CONNECTED exactly; any other state is
            // logged below and the method falls through to false.
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }

            YxLogUtils.d(TAG, "[isNetworkAvailable] 网络状态：" + info.getState());
        }


        YxLogUtils.w(TAG, "[isNetworkAvailable] ConnectivityManager 为空");
        return false;
    }

    /**
     * 统计 push 数据
     */
    public static void collectPushInfo(Context context, final GalveDorInfo pushInfo) {
        // Nothing is reported back to the caller, so a null argument or an empty msgId only logs
        // and returns. msgId is the only field checked before the task is queued.
        if (null == context || null == pushInfo) {
            YxLogUtils.w(TAG, "[collectPushInfo] context 为空 或者 appInfo 为空");
            return;
        }

        YxLogUtils.i(TAG, "[collectPushInfo] push 统计数据 pushInfo = " + pushInfo.toString());

        if (TextUtils.isEmpty(pushInfo.getMsgId())) {
            YxLogUtils.w(TAG, "[collectPushInfo] pushInfo msgid 为空");
            return;
        }

        // Building the JSON, reading the URL, encrypting and posting all happen inside this
        // Runnable. postRequest is called without a callback, so neither the server's answer nor a
        // request error is seen here.
        YxTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                // 1. 拼接 Json 类型 pushInfo
                String collectInfo = buildPushInfoToJson(pushInfo);
                // 2. 获取统计 push 数据的 Url
                String url = YxUrlUtils.getYXCollectUrl();
                YxLogUtils.i(TAG, "[collectPushInfo] push 统计数据 url = " + url);
                // buildPushInfoToJson returns null when it fails, so either an empty payload or an
                // empty URL ends the upload here with only a log line.
                if (TextUtils.isEmpty(collectInfo) || TextUtils.isEmpty(url)) {
                    YxLogUtils.w(TAG, "[gatherDeviceInfo] collectInfo 为空或 url 为空");
                    return;
                }
                // 3. 设置请求头和请求体，区分是否开启加密
                String httpBody;
                // Capacity 4 is enough for the two headers this method can put in the map.
                HashMap<String, String> headMap = new HashMap<>(4);
                // With encryption on, the body is the Base64 AES ciphertext and "auth" holds the
                // Base64 RSA-wrapped AES key. With it off, the raw JSON is sent and there is no
                // auth header.
                if (GalveDorManager.supportEncrypt()) {
                    String[] httpContentArray = new String[2];
                    // If encryption fails, the upload is dropped; there is no fallback to plain
                    // text.
                    if (!encryptContent(collectInfo, httpContentArray)) {
                        return;
                    }
                    headMap.put("Content-Type", "application/json");
                    headMap.put("auth", httpContentArray[0]);
                    httpBody = httpContentArray[1];
                } else {
                    headMap.put("Content-Type", "application/json");
                    httpBody = collectInfo;
                }
                // 4. 上传 push 数据
                new YxHttpUtils(url)
                        .setHead(headMap)
                        .setBody(httpBody)
                        .postRequest();

            }
        });
    }

    /**
     * Copies eight getters into a flat JSON object and returns its string form. Any getter that
     * returns null leaves its key out, because Android's JSONObject.put removes the key for a null
     * value. Any throwable is logged, passed to exceptionCallback when it is set, and turned into
     * null.
     */
    private static String buildPushInfoToJson(GalveDorInfo pushInfo) {
        if (null == pushInfo) {
            YxLogUtils.w(TAG, "[buildPushInfoToJson] pushInfo 为空");
            return null;
        }
        JSONObject jsonData;
        try {
            jsonData = new JSONObject();
            jsonData.put("msgId", pushInfo.getMsgId());
            jsonData.put("memberNo", pushInfo.getMemberNo());
            jsonData.put("token", pushInfo.getToken());
            jsonData.put("channel", pushInfo.getChannel());
            jsonData.put("cityCode", pushInfo.getCityCode());
            jsonData.put("cbType", pushInfo.getCbType());
            jsonData.put("num", pushInfo.getNum());
            jsonData.put("time", pushInfo.getTime());
            YxLogUtils.i(TAG, "[buildPushInfoToJson] pushInfo = " + jsonData.toString());
            return jsonData.toString();
        } catch (Throwable thr) {
            YxLogUtils.e(TAG, "[buildPushInfoToJson] 发生错误：" + thr);
            if (null != GalveDorManager.exceptionCallback) {
                GalveDorManager.exceptionCallback.callback(new YxException("YxNetworkUtils.buildPushInfoToJson", thr.toString()));
            }
        }
        return null;
    }

    /**
     * 加密请求内容
     *
     * @param content 需要加密的内容
     * @param outArray 加密之后的内容：[0] 为加密后的 AES 密钥，[1] 为加密后的内容
     * @return 是否加密成功
     */
    private static boolean encryptContent(String content, String [] outArray) {
        // 生成 AES 密钥
        SecretKey secretKey = EncryptUtils.generateAESKey();
        // A new AES key is made on every call, so each request carries its own key. outArray needs
        // at least two slots, and it is written only after all three steps succeed, so on false it
        // is left as it was.
        if (null == secretKey) {
            YxLogUtils.e(TAG, "[encryptContent] 生成AES秘钥发生错误");
            return false;
        }
        // 使用 AES 密钥加密内容
        byte[] httpBody = EncryptUtils.encryptByAES(content, secretKey);
        // A null or zero-length ciphertext counts as failure, the same as a null key.
        if (null == httpBody || httpBody.length <= 0) {
            YxLogUtils.e(TAG, "[encryptContent] AES加密发生错误");
            return false;
        }
        // 使用 RSA 加密 AES 密钥
        byte[] httpHead = EncryptUtils.encryptByRSA(secretKey.getEncoded());
        // Only the encoded AES key bytes go through RSA, so the RSA input size does not depend on
        // the content length.
        if (null == httpHead || httpHead.length <= 0) {
            YxLogUtils.e(TAG, "[encryptContent] RSA加密发生错误");
            return false;
        }
        // base64 编码
        outArray[0] = EncryptUtils.encodeBase64(httpHead);
        // Both results are Base64 text, so the wrapped key can travel as a header value and the
        // ciphertext as a text body.
        outArray[1] = EncryptUtils.encodeBase64(httpBody);
        return true;
    }


    /**
     * 采集设备信息
     */
    public static void gatherDeviceInfo(final Context context, final YxAppInfo appInfo, final YxGatherInfoReceiver receiver) {
        // Without a receiver there is nowhere to report, so the method only logs. From this point
        // on, every local or remote failure goes to receiver.onGatherInfoFailure.
        if (null == receiver) {
            YxLogUtils.w(TAG, "[gatherDeviceInfo] YxGatherInfoReceiver 为空");
            return;
        }

        if (null == context || null == appInfo) {
            YxLogUtils.w(TAG, "[gatherDeviceInfo] context 为空 或者 appInfo 为空");
            receiver.onGatherInfoFailure("context 为空 或者 appInfo 为空");
            return;
        }

        // The field check runs before the task is queued, so incomplete input fails at once in the
        // caller's thread, while later failures arrive from inside the task. appCode, deviceType,
        // devicePushSwitch and devicePushToken must all be non-empty; the other fields are sent as
        // they are.
        YxLogUtils.i(TAG, "[gatherDeviceInfo] 设备信息采集数据 appInfo = " + appInfo.toString());

        // 判断字段完整性
        if (deviceInfoIsIllegal(appInfo)) {
            YxLogUtils.w(TAG, "[gatherDeviceInfo] appInfo 信息不完整");
            receiver.onGatherInfoFailure("appInfo 信息不完整");
            return;
        }

        YxTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                // 1. 拼接 Json 类型 deviceInfo
                String deviceInfo = buildDeviceInfoToJson(appInfo);
                // 2. 获取采集设备信息的 Url
                String url = YxUrlUtils.getYXGatherUrl();
                YxLogUtils.i(TAG, "[gatherDeviceInfo] 设备信息采集数据 url = " + url);
                // buildDeviceInfoToJson returns null when it fails, so an empty payload or an
                // empty URL is reported here with code -1 before any request is made.
                if (TextUtils.isEmpty(deviceInfo) || TextUtils.isEmpty(url)) {
                    YxLogUtils.w(TAG, "[gatherDeviceInfo] deviceInfo 为空或 url 为空");
                    receiver.onGatherInfoFailure(getNetResult(-1, "deviceInfo 为空或 url 为空").toString());
                    return;
                }
                // 3. 设置请求头和请求体，区分是否开启加密
                String httpBody;
                HashMap<String, String> headMap = new HashMap<>(4);
                // Encryption on: the body and the "auth" header come from encryptContent, the same
                // way as in collectPushInfo.
                if (GalveDorManager.supportEncrypt()) {
                    String[] httpContentArray = new String[2];
                    if (!encryptContent(deviceInfo, httpContentArray)) {
                        receiver.onGatherInfoFailure(getNetResult(-1, "deviceInfo 加密失败").toString());
                        return;
                    }
                    headMap.put("Content-Type", "application/json");
                    headMap.put("auth", httpContentArray[0]);
                    httpBody = httpContentArray[1];
                } else {
                    headMap.put("Content-Type", "application/json");
                    // Encryption off: both "auth" and the body come from the same plain JSON
                    // string. "auth" is its MD5 and the body is its Base64 text.
                    headMap.put("auth", EncryptUtils.encodeMD5(deviceInfo));
                    httpBody = EncryptUtils.encodeBase64(deviceInfo);
                }

                new YxHttpUtils(url)
                        .setHead(headMap)
                        .setBody(httpBody)
                        .postRequest(new YxHttpUtils.HttpCallback() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    // The response must be JSON. A "code" of 0 is success, and
                                    // "data" then holds a nested JSON text from which the token is
                                    // read.
                                    JSONObject jsonObject = new JSONObject(result);
                                    int code = jsonObject.optInt("code");
                                    if (code == 0) {
                                        String data = jsonObject.optString("data");
                                        // If "data" is missing, optString returns an empty string
                                        // and new JSONObject("") throws, so the catch below
                                        // reports a parse failure.
                                        String suningToken = new JSONObject(data).optString("suningToken");
                                        // The token is stored through YxDeviceUtils before the
                                        // receiver is called. If the key is absent, optString
                                        // gives an empty string, and that empty value is both
                                        // stored and passed on.
                                        YxDeviceUtils.saveSuningTokenToPref(context, suningToken);
                                        receiver.onGatherInfoSuccess(suningToken);
                                    } else {
                                        // Any non-zero code passes the whole raw response text to
                                        // the receiver.
                                        receiver.onGatherInfoFailure(result);
                                    }
                                } catch (Throwable throwable) {
                                    YxLogUtils.e(TAG, "[gatherDeviceInfo] 设备信息采集结果解析失败：" + throwable);
                                    receiver.onGatherInfoFailure("设备信息采集结果解析失败：" + throwable);
                                    if (null != GalveDorManager.exceptionCallback) {
                                        GalveDorManager.exceptionCallback.callback(new YxException("YxNetworkUtils.gatherDeviceInfo", throwable.toString()));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String errorMessage) {
                                // Transport failures keep the code and message from YxHttpUtils,
                                // wrapped in YxNetResult, so receivers can tell them apart from
                                // the local code -1.
                                YxLogUtils.i(TAG, "[gatherDeviceInfo] 设备信息采集网络异常：" + getNetResult(code, errorMessage).toString());
                                receiver.onGatherInfoFailure(getNetResult(code, errorMessage).toString());
                            }
                        });
            }
        });

    }

    /**
     * Returns true when any of the four required fields is empty. A null appInfo gives false here,
     * but gatherDeviceInfo rejects null before it calls this.
     */
    private static boolean deviceInfoIsIllegal(YxAppInfo appInfo) {
        if (null == appInfo) {
            return false;
        }
        if (TextUtils.isEmpty(appInfo.appCode)
                || TextUtils.isEmpty(appInfo.deviceType)
                || TextUtils.isEmpty(appInfo.devicePushSwitch)
                || TextUtils.isEmpty(appInfo.devicePushToken)) {
            return true;
        }
        return false;
    }

    /**
     * Copies fifteen YxAppInfo fields into flat JSON. Null fields leave their key out, and errors
     * are logged, sent to exceptionCallback when it is set, and turned into null.
     */
    private static String buildDeviceInfoToJson(YxAppInfo appInfo) {
        if (null == appInfo) {
            YxLogUtils.w(TAG, "[buildDeviceInfoToJson] appInfo 为空");
            return null;
        }
        JSONObject jsonData;
        try {
            jsonData = new JSONObject();
            jsonData.put("sdkVersion", appInfo.sdkVersion);
            jsonData.put("deviceType", appInfo.deviceType);
            jsonData.put("systemVersion", appInfo.systemVersion);
            jsonData.put("deviceBrands", appInfo.deviceBrands);
            jsonData.put("deviceModel", appInfo.deviceModel);
            jsonData.put("systemBrandsVersion", appInfo.systemBrandsVersion);
            jsonData.put("deviceImei", appInfo.deviceImei);
            jsonData.put("deviceMac", appInfo.deviceMac);
            jsonData.put("appCode", appInfo.appCode);
            jsonData.put("appVersion", appInfo.appVersion);
            jsonData.put("devicePushSwitch", appInfo.devicePushSwitch);
            jsonData.put("deviceSystemPushSwitch", appInfo.deviceSystemPushSwitch);
            jsonData.put("devicePushType", appInfo.devicePushType);
            jsonData.put("devicePushToken", appInfo.devicePushToken);
            jsonData.put("suningToken", appInfo.suningToken);
            YxLogUtils.i(TAG, "[buildDeviceInfoToJson] DeviceInfo = " + jsonData.toString());
            return jsonData.toString();
        } catch (Throwable thr) {
            YxLogUtils.e(TAG, "[buildDeviceInfoToJson] 发生错误：" + thr);
            if (null != GalveDorManager.exceptionCallback) {
                GalveDorManager.exceptionCallback.callback(new YxException("YxNetworkUtils.buildDeviceInfoToJson", thr.toString()));
            }
        }
        return null;
    }

    /**
     * 网络访问结果
     */
    private static YxNetResult getNetResult(int resultCode, String resultMsg) {
        // Every local or transport failure that reaches a receiver or switch callback is the
        // toString of this object.
        return new YxNetResult(resultCode, resultMsg);
    }

    /**
     * 采集用户信息
     */
    public static void gatherUserInfo(final Context context, final YxAppInfo appInfo, final YxGatherInfoReceiver receiver) {
        // Same structure as gatherDeviceInfo: no receiver means only a log line, and every later
        // failure goes to receiver.onGatherInfoFailure.
        if (null == receiver) {
            YxLogUtils.w(TAG, "[gatherUserInfo] YxGatherInfoReceiver 为空");
            return;
        }

        if (null == context || null == appInfo) {
            YxLogUtils.w(TAG, "[gatherUserInfo] context 为空 或者 appInfo 为空");
            receiver.onGatherInfoFailure("context 为空 或者 appInfo 为空");
            return;
        }

        // Here custNo is required in place of devicePushSwitch: appCode, custNo, deviceType and
        // devicePushToken must all be non-empty.
        YxLogUtils.i(TAG, "[gatherUserInfo] 用户信息采集数据 appInfo = " + appInfo.toString());

        // 判断字段完整性
        if (userInfoIsIllegal(appInfo)) {
            YxLogUtils.w(TAG, "[gatherUserInfo] appInfo 信息不完整");
            receiver.onGatherInfoFailure("appInfo 信息不完整");
            return;
        }

        YxTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                String userInfo;
                // The payload format follows the encryption mode: JSON when encrypting, form text
                // otherwise. The header branch below reads supportEncrypt() again and has to agree
                // with this choice, or form text and JSON would be sent under the wrong content
                // type.
                if (GalveDorManager.supportEncrypt()) {
                    // 1. 拼接 Json 类型 userInfo
                    userInfo = buildUserInfoToJson(appInfo);
                } else {
                    // 1. 拼接 Text 类型 userInfo
                    userInfo = buildUserInfoToText(appInfo);
                }
                // 2. 获取采集用户信息的 Url
                String url = YxUrlUtils.getYXUserInfoGatherUrl();
                YxLogUtils.i(TAG, "[gatherUserInfo] 用户信息采集数据 url = " + url);
                // 3. 设置请求头和请求体，区分是否开启加密
                String httpBody;
                HashMap<String, String> headMap = new HashMap<>(4);
                if (GalveDorManager.supportEncrypt()) {
                    String[] httpContentArray = new String[2];
                    if (!encryptContent(userInfo, httpContentArray)) {
                        receiver.onGatherInfoFailure(getNetResult(-1, "userInfo 加密失败").toString());
                        return;
                    }
                    headMap.put("Content-Type", "application/json");
                    headMap.put("auth", httpContentArray[0]);
                    httpBody = httpContentArray[1];
                } else {
                    // In plain mode the body is the URL-encoded form text from
                    // buildUserInfoToText, sent without an auth header.
                    headMap.put("Content-Type", "application/x-www-form-urlencoded");
                    httpBody = userInfo;
                }
                // This check comes after the body is built, so in plain mode the empty string that
                // buildUserInfoToText returns on failure is caught here with code -1.
                if (TextUtils.isEmpty(httpBody) || TextUtils.isEmpty(url)) {
                    YxLogUtils.w(TAG, "[gatherUserInfo] userInfo 为空或 url 为空");
                    receiver.onGatherInfoFailure(getNetResult(-1, "userInfo 为空或 url 为空").toString());
                    return;
                }
                new YxHttpUtils(url)
                        .setHead(headMap)
                        .setBody(httpBody)
                        .postRequest(new YxHttpUtils.HttpCallback() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    int code = object.optInt("code");
                                    if (code == 0) {
                                        // Success passes the literal "success", not any data from
                                        // the response.
                                        receiver.onGatherInfoSuccess("success");
                                    } else {
                                        // On a non-zero code the receiver gets the parsed object
                                        // serialized again, not the raw text as in
                                        // gatherDeviceInfo.
                                        receiver.onGatherInfoFailure(object.toString());
                                    }
                                } catch (Throwable throwable) {
                                    YxLogUtils.e(TAG, "[gatherUserInfo] 用户信息采集结果解析失败：" + throwable);
                                    receiver.onGatherInfoFailure("用户信息采集结果解析失败：" + throwable);
                                    if (null != GalveDorManager.exceptionCallback) {
                                        GalveDorManager.exceptionCallback.callback(new YxException("YxNetworkUtils.gatherUserInfo", throwable.toString()));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String errorMessage) {
                                YxLogUtils.i(TAG, "[gatherUserInfo] 用户信息采集网络异常：" + getNetResult(code, errorMessage).toString());
                                receiver.onGatherInfoFailure(getNetResult(code, errorMessage).toString());
                            }
                        });
            }
        });

    }

    /**
     * Returns true when appCode, custNo, deviceType or devicePushToken is empty. A null appInfo
     * gives false, and gatherUserInfo has already rejected null.
     */
    private static boolean userInfoIsIllegal(YxAppInfo appInfo) {
        if (null == appInfo) {
            YxLogUtils.w(TAG, "[userInfoIsIllegal] appInfo 为空");
            return false;
        }
        if (TextUtils.isEmpty(appInfo.appCode)
                || TextUtils.isEmpty(appInfo.custNo)
                || TextUtils.isEmpty(appInfo.deviceType)
                || TextUtils.isEmpty(appInfo.devicePushToken)) {
            return true;
        }
        return false;
    }

    /**
     * There is no null check: a null appInfo throws inside the try and the method returns null.
     * Only Exception is caught, and nothing is sent to exceptionCallback.
     */
    private static String buildUserInfoToJson(YxAppInfo appInfo) {
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("custNo", appInfo.custNo);
            json.put("appCode", appInfo.appCode);
            json.put("deviceType", appInfo.deviceType);
            json.put("devicePushType", appInfo.devicePushType);
            json.put("devicePushToken", appInfo.devicePushToken);
            // devicePushType 为 0 时，额外添加 youMengToken 字段
            if (appInfo.devicePushType == 0) {
                json.put("youMengToken", appInfo.devicePushToken);
            }
            YxLogUtils.i(TAG, "[buildUserInfoToJson] UserInfo = " + json.toString());
            return json.toString();
        } catch (Exception e) {
            YxLogUtils.e(TAG, "[buildUserInfoToJson] 发生错误：" + e);
        }
        return null;
    }

    /**
     * Builds a form body in which only the push token is URL-encoded as UTF-8, for example "a+b/c"
     * becomes "a%2Bb%2Fc". Every other value is appended as it is, so an "&" or "=" inside one
     * would break the pairs. Returns an empty string on null input or error.
     */
    private static String buildUserInfoToText(YxAppInfo appInfo) {
        if (null == appInfo) {
            YxLogUtils.w(TAG, "[buildUserInfoToText] appInfo 为空");
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String encodeToken = URLEncoder.encode(appInfo.devicePushToken, "UTF-8");
            stringBuilder
                    .append("custNo=").append(appInfo.custNo)
                    .append("&appCode=").append(appInfo.appCode)
                    .append("&deviceType=").append(appInfo.deviceType)
                    .append("&devicePushType=").append(appInfo.devicePushType)
                    .append("&devicePushToken=").append(encodeToken);
            // devicePushType 为 0 时，额外添加 youMengToken 字段
            if (appInfo.devicePushType == 0) {
                // The already-encoded token is reused, so both keys carry the same escaped value.
                stringBuilder.append("&youMengToken=").append(encodeToken);
            }
            YxLogUtils.i(TAG, "[buildUserInfoToText] UserInfo = " + stringBuilder.toString());
            return stringBuilder.toString();
        } catch (Throwable thr) {
            YxLogUtils.e(TAG, "[buildUserInfoToText] 发生错误：" + thr);
            if (null != GalveDorManager.exceptionCallback) {
                GalveDorManager.exceptionCallback.callback(new YxException("YxNetworkUtils.buildUserInfoToText", thr.toString()));
            }
        }
        return "";
    }

    /**
     * 发送开关切换请求
     *
     * @param appCode      appCode
     * @param deviceToken  推送 token
     * @param pushSwitch   推送开关
     * @param switchResult 异步请求结果回调
     */
    public static void postSwitch(final String appCode, final String deviceToken
            , final String pushSwitch, final GalveDorSwitchResult switchResult) {
        // No arguments are checked before queuing. Everything runs inside the task, in a catch-all
        // that reports -1 with "开关切换失败" and forwards the throwable to exceptionCallback.
        YxTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String switchInfo;
                    // As in gatherUserInfo, JSON goes with encryption and form text goes with
                    // plain mode, and the header branch below must make the same choice.
                    if (GalveDorManager.supportEncrypt()) {
                        switchInfo = buildSwitchInfoToJson(appCode, deviceToken, pushSwitch);
                    } else {
                        switchInfo = buildSwitchInfoToText(appCode, deviceToken, pushSwitch);
                    }
                    String url = YxUrlUtils.getYXSwitchUrl();
                    YxLogUtils.i(TAG, "[postSwitch] 推送开关 url = " + url);
                    // 设置请求头和请求体，区分是否开启加密
                    String httpBody;
                    HashMap<String, String> headMap = new HashMap<>(4);
                    if (GalveDorManager.supportEncrypt()) {
                        String[] httpContentArray = new String[2];
                        if (!encryptContent(switchInfo, httpContentArray)) {
                            switchResult.onSwitchFailure(getNetResult(-1, "switchInfo 加密失败").toString());
                            return;
                        }
                        headMap.put("Content-Type", "application/json");
                        headMap.put("auth", httpContentArray[0]);
                        httpBody = httpContentArray[1];
                    } else {
                        headMap.put("Content-Type", "application/x-www-form-urlencoded");
                        httpBody = switchInfo;
                    }
                    // A null JSON or an empty form string stops here with code -1. In plain mode a
                    // null deviceToken makes URLEncoder.encode throw inside buildSwitchInfoToText,
                    // which then returns an empty string, so that case also ends here.
                    if (TextUtils.isEmpty(httpBody) || TextUtils.isEmpty(url)) {
                        YxLogUtils.w(TAG, "[postSwitch] switchInfo 为空或 url 为空");
                        switchResult.onSwitchFailure(getNetResult(-1, "switchInfo 为空或 url 为空").toString());
                        return;
                    }
                    new YxHttpUtils(url)
                            .setHead(headMap)
                            .setBody(httpBody)
                            .postRequest(new YxHttpUtils.HttpCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject object = new JSONObject(result);
                                        // The success test depends on the mode. Encrypted mode
                                        // needs a numeric "code" of 0, and failures report
                                        // "ErrorCode <n>", so {"code":3} gives "ErrorCode 3".
                                        // Plain mode needs a "result" string equal to "success",
                                        // and failures pass on the raw response text.
                                        if (GalveDorManager.supportEncrypt()) {
                                            int code = object.optInt("code");
                                            if (code == 0) {
                                                switchResult.onSwitchSuccess("success");
                                            } else {
                                                switchResult.onSwitchFailure("ErrorCode " + code);
                                            }
                                        } else {
                                            String res = object.optString("result");
                                            if ("success".equals(res)) {
                                                switchResult.onSwitchSuccess("success");
                                            } else {
                                                switchResult.onSwitchFailure(result);
                                            }
                                        }
                                    } catch (Throwable throwable) {
                                        YxLogUtils.e(TAG, "[postSwitch] 开关结果解析失败：" + throwable);
                                        switchResult.onSwitchFailure("开关结果解析失败：" + throwable);
                                        if (null != GalveDorManager.exceptionCallback) {
                                            GalveDorManager.exceptionCallback.callback(new YxException("YxNetworkUtils.postSwitch", throwable.toString()));
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int code, String errorMessage) {
                                    YxLogUtils.i(TAG, "[gatherUserInfo] 设置开关网络异常：" + getNetResult(code, errorMessage).toString());
                                    switchResult.onSwitchFailure(getNetResult(code, errorMessage).toString());
                                }
                            });
                } catch (Throwable throwable) {
                    YxLogUtils.e(TAG, "[postSwitch] 开关切换失败");
                    switchResult.onSwitchFailure(getNetResult(-1, "开关切换失败").toString());
                    if (null != GalveDorManager.exceptionCallback) {
                        GalveDorManager.exceptionCallback.callback(new YxException("YxNetworkUtils.postSwitch", throwable.toString()));
                    }
                }
            }
        });
    }

    /**
     * 构建 Json 类型的开关切换请求数据包
     */
    private static String buildSwitchInfoToJson(String appCode, String deviceId, String pushSwitch) {
        // deviceType is written as the number 1, while the text builder sends it as the form text
        // "1". The deviceId parameter is sent under the key "deviceToken".
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("appCode", appCode);
            json.put("deviceType", 1);
            json.put("deviceToken", deviceId);
            json.put("pushSwitch", pushSwitch);
            YxLogUtils.i(TAG, "[buildSwitchInfoToJson] SwitchInfo = " + json.toString());
            return json.toString();
        } catch (Exception e) {
            YxLogUtils.e(TAG, "[buildSwitchInfoToJson] 发生错误：" + e);
        }
        return null;
    }

    /**
     * 构建 Text 类型的开关切换请求数据包
     */
    private static String buildSwitchInfoToText(String appCode, String deviceId, String pushSwitch) {
        // The emptiness checks only log; building goes on. An empty appCode gives
        // "appCode=&deviceType=1&…", and a null appCode or pushSwitch is concatenated as the text
        // "null".
        if (TextUtils.isEmpty(appCode)) {
            YxLogUtils.w(TAG, "[buildSwitchInfoToText] appCode 为空");
        }
        if (TextUtils.isEmpty(deviceId)) {
            YxLogUtils.w(TAG, "[buildSwitchInfoToText] deviceToken 为空");
        }
        if (TextUtils.isEmpty(pushSwitch)) {
            YxLogUtils.w(TAG, "[buildSwitchInfoToText] pushSwitch 为空");
        }
        try {
            // Only deviceId goes through URLEncoder, so appCode and pushSwitch must already be
            // valid form text.
            String switchInfo = "appCode=" + appCode + "&deviceType=1&deviceToken="
                    + URLEncoder.encode(deviceId, "UTF-8") + "&pushSwitch=" + pushSwitch;
            return switchInfo;
        } catch (Throwable thr) {
            YxLogUtils.e(TAG, "[buildSwitchInfoToText] 发生错误：" + thr);
            if (null != GalveDorManager.exceptionCallback) {
                GalveDorManager.exceptionCallback.callback(new YxException("YxNetworkUtils.buildSwitchInfoToText", thr.toString()));
            }
        }
        return "";
    }

}
