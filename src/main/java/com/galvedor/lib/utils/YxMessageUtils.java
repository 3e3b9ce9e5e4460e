/*
 * Builds a YxMessage from the push payload of each supported channel, using static methods that
 * hold no state apart from the log tag. Each public entry point first finds the YXInfo JSON in its
 * own container: an extra or params map, the Intent data string, the Intent extras, or an outer
 * JSON object. It then takes the 2.0 branch when a "message" key is present and the 1.0 branch on
 * "userData". The FromUmeng method instead chooses by whether its extra map is non-empty. The
 * FromHuaWei and FromOPPO public methods only extract that text and pass it to private overloads,
 * which parse it and also report the msg-id through GalveDorManager.collectPushInfo. Depending on
 * the entry point, a null or empty input gives either null or an error-built YxMessage, so callers
 * must check for both.
 */
package com.galvedor.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;
import com.vivo.push.model.UPSNotificationMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.bean.YxException;
import com.galvedor.lib.bean.YxMessage;
import com.galvedor.lib.bean.GalveDorInfo;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Static helpers that turn each push channel's payload into a YxMessage. Two payload formats are
 * read. In 2.0, a "message" object holds display fields, and its "customized" object holds click
 * and tracking fields. In 1.0, a "userData" object is read, and its adTypeCode and adId are mapped
 * onto action, actionParam and actionType. Parse failures are logged, passed to
 * GalveDorManager.exceptionCallback when set, and returned as error messages.
 */
public class YxMessageUtils {

    /**
     * The log tag passed to every YxLogUtils call in these helpers, so all parsing logs here can
     * be filtered together.
     */
    private static final String TAG = "YxMessageUtils";

    /**
     * 依据友盟消息，解析云信消息
     * @param uMessage
     * @return YxMessage
     */
    public static YxMessage initYxMessageFromUmeng(UMessage uMessage) {

        YxLogUtils.i(TAG, "[initYxMessageFromUmeng] 初始化友盟 Message 为 YxMessage ");

        // A null UMessage gives null, not an error-built YxMessage, so callers must check for null
        // as well as for the error state.
        if (uMessage == null) {

            YxLogUtils.w(TAG, "[initYxMessageFromUmeng] 传入 uMessage 为空");

            return null;
        }

        YxLogUtils.i(TAG, "[initYxMessageFromUmeng] 友盟 message = \n" +
                "uMessage.message_id = " + uMessage.message_id + "\n" +
                "uMessage.msg_id = " + uMessage.msg_id + "\n" +
                "uMessage.task_id = " + uMessage.task_id + "\n" +
                "uMessage.display_type = " + uMessage.display_type + "\n" +
                "uMessage.after_open = " + uMessage.after_open + "\n" +
                "uMessage.custom = " + uMessage.custom + "\n" +
                "uMessage.extra = " + uMessage.extra);

        // Every field starts as an empty string, so any key the payload lacks reaches the builder
        // as "" rather than null; optString with a "" default keeps that rule for keys that are
        // read.
        String badge = "";
        String image = "";
        String sound = "";

        String action = "";
        String actionParam = "";
        String actionType = "";

        String upnsID = "";
        String msgID = "";
        String sysFrom = "";
        String mapExt = "";

        // 云信2.0报文
        Map<String, String> umMap = uMessage.extra;
        // A non-empty extra map alone selects the 2.0 path. Once that path is taken, a missing
        // YXInfo returns an error and never falls back to the 1.0 custom field below.
        if (umMap != null && umMap.size() != 0) {

            YxLogUtils.d(TAG, "[initYxMessageFromUmeng] 云信2.0报文解析");

            // 判断是否含 YXInfo 关键字
            if (!umMap.containsKey("YXInfo")) {

                YxLogUtils.w(TAG, "[initYxMessageFromUmeng] 友盟 Message 无 YXInfo 关键字");

                return new YxMessage.Builder().error("友盟 Message 无 YXInfo 关键字").build();
            }

            String yxInfo = umMap.get("YXInfo");

            YxLogUtils.i(TAG, "[initYxMessageFromUmeng] 友盟 Message YXInfo = " + yxInfo);

            try {

                // YXInfo is JSON carried as a string. A malformed value throws here and ends in
                // the catch below.
                JSONObject yxInfoJo = new JSONObject(yxInfo);

                JSONObject yx2Jo = yxInfoJo.optJSONObject("message");

                // When "message" is absent or not an object, this still returns a normal result,
                // not an error. That result holds only the UMessage title, text and ticker, and
                // every other field is empty.
                if (yx2Jo != null) {

                    badge        = yx2Jo.optString("badge", "");
                    image        = yx2Jo.optString("image", "");
                    sound        = yx2Jo.optString("sound", "");

                    // Without "customized", the click and tracking fields stay empty, but badge,
                    // image and sound read above are kept.
                    JSONObject customized = yx2Jo.optJSONObject("customized");

                    if (customized != null) {

                        action       = customized.optString("action", "");
                        actionParam  = customized.optString("actionParam", "");
                        actionType   = customized.optString("actionType", "");

                        mapExt       = customized.optString("mapExt", "");

                        // The payload keys are hyphenated (upns-id, msg-id), while the builder
                        // setters use camel case; the mapping happens only here.
                        upnsID       = customized.optString("upns-id", "");
                        msgID        = customized.optString("msg-id", "");
                        sysFrom      = customized.optString("sysFrom", "");

                    }
                }

            } catch (Throwable th) {

                // Catching Throwable turns any failure inside the try, not only a JSONException,
                // into an error result instead of letting it propagate to the push receiver.
                YxLogUtils.e(TAG, "[initYxMessageFromUmeng] 云信2.0报文解析失败：" + th);

                // exceptionCallback is an optional static hook, so it is null-checked on every use
                // before the failure is reported to it.
                if (GalveDorManager.exceptionCallback != null) {

                    GalveDorManager.exceptionCallback.callback(new YxException("YxMessageUtils.initYxMessageFromUmeng", th.toString()));
                }

                return new YxMessage.Builder().error("云信2.0报文解析失败：" + th.toString()).build();
            }

            // Title, alert and ticker come from the UMessage object itself and never from YXInfo;
            // only the remaining fields come from the parsed payload.
            return new YxMessage.Builder()
                    .title(uMessage.title)          // 标题
                    .alert(uMessage.text)           // 内容正文
                    .ticker(uMessage.ticker)        // 通知栏提示文字 (非必须)
                    .badge(badge)                   // 标记
                    .image(image)                   // 图片
                    .sound(sound)                   // 声音

                    // 点击打开行为
                    .action(action)
                    .actionParam(actionParam)
                    .actionType(actionType)

                    // 上行事件
                    .upnsId(upnsID)
                    .msgId(msgID)
                    .sysFrom(sysFrom)

                    .mapExt(mapExt)
                    .build();
        }

        // 云信1.0报文
        YxLogUtils.w(TAG, "[initYxMessageFromUmeng] 云信1.0报文解析");

        // This path is reached only when extra is null or empty. The 1.0 payload is the custom
        // string, which is parsed here as JSON.
        try {

            JSONObject custom = new JSONObject(uMessage.custom);

            // In 1.0, badge and sound sit at the top level of custom, while every other field
            // comes from its nested userData object.
            badge              = custom.optString("badge", "");
            sound              = custom.optString("sound", "");

            // If userData is absent or not an object, yx1Jo is null and the next optString call
            // throws; the catch then returns the 1.0 error result.
            JSONObject yx1Jo = custom.optJSONObject("userData");

            // adTypeCode 为 1002 时 adId 作为 action，否则 adId 作为 actionParam
            action      = yx1Jo.optString("adTypeCode", "");
            // adTypeCode "1002" selects actionType "2" and moves adId into action. For example,
            // adTypeCode "1002" with adId "42" gives action "42", actionParam "" and actionType
            // "2".
            if ("1002".equals(action)) {

                actionType  = "2";
                actionParam = "";
                action      = yx1Jo.optString("adId", "");
            } else {

                // Here action keeps the adTypeCode text itself. For example, adTypeCode "7" with
                // adId "42" gives action "7", actionParam "42" and actionType "1"; a missing
                // adTypeCode leaves action "".
                actionType  = "1";
                actionParam = yx1Jo.optString("adId", "");
            }

            image          = yx1Jo.optString("image", "");

            upnsID         = yx1Jo.optString("upns-id", "");
            msgID          = yx1Jo.optString("msg-id", "");
            sysFrom        = yx1Jo.optString("sysFrom", "");

            mapExt         = yx1Jo.optString("mapExt", "");

        } catch (Throwable th) {

            // The raw custom string is logged before the exception, so the input that failed can
            // be inspected in the log.
            YxLogUtils.e(TAG, "[initYxMessageFromUmeng] 云信1.0报文 uMessage.custom = " + uMessage.custom);

            YxLogUtils.e(TAG, "[initYxMessageFromUmeng] 云信1.0报文解析失败：" + th);

            if (GalveDorManager.exceptionCallback != null) {

                GalveDorManager.exceptionCallback.callback(new YxException("YxMessageUtils.initYxMessageFromUmeng", th.toString()));
            }

            // Unlike the 2.0 error, this error text leaves out the exception detail, which reaches
            // only the log and the callback.
            return new YxMessage.Builder().error("云信1.0报文解析失败").build();
        }

        return new YxMessage.Builder()
                .title(uMessage.title)          // 标题
                .alert(uMessage.text)           // 内容正文
                .ticker(uMessage.ticker)        // 通知栏提示文字 (非必须)
                .badge(badge)                   // 标记
                .image(image)                   // 图片
                .sound(sound)                   // 声音

                // 点击打开行为
                .action(action)
                .actionParam(actionParam)
                .actionType(actionType)

                // 上行事件
                .upnsId(upnsID)
                .msgId(msgID)
                .sysFrom(sysFrom)

                .mapExt(mapExt)
                .build();
    }

    /**
     * 依据华为消息，解析云信消息
     * @param context
     * @param intent
     * @return YxMessage
     */
    public static YxMessage initYxMessageFromHuaWei(Context context, Intent intent) {

        // Delegates using the default key YXInfo, the same key that the Umeng, Mi, vivo and Meizu
        // paths read.
        return initYxMessageFromHuaWei(context, intent, "YXInfo");
    }

    /**
     * 依据华为消息，解析云信消息
     * @param context
     * @param intent
     * @param msgKey
     * @return YxMessage
     */
    public static YxMessage initYxMessageFromHuaWei(Context context, Intent intent, String msgKey) {

        YxLogUtils.i(TAG, "[initYxMessageFromHuaWei] 初始化华为 Message 为 YxMessage ");

        // The payload is read from the Intent's data URI string, so an Intent without data returns
        // an error before msgKey is even checked.
        if (intent == null || TextUtils.isEmpty(intent.getDataString())) {

            return new YxMessage.Builder().error("华为推送内容为空").build();
        }

        // 华为自定义关键字为空 返回错误
        if (TextUtils.isEmpty(msgKey)) {

            return new YxMessage.Builder().error("华为自定义 msgKey 为空").build();
        }

        String message = "";
        String dataStr = intent.getDataString();

        YxLogUtils.i(TAG, "[initYxMessageFromHuaWei] 华为 msgKey = " + msgKey);
        YxLogUtils.i(TAG, "[initYxMessageFromHuaWei] 华为 intent.getDataString() = " + dataStr);

        // 提取 dataString 中 "msgKey=" 之后的全部内容作为自定义消息
        int keyLength = msgKey.length() + 1;
        // indexOf finds the first occurrence of "key=" anywhere in the string. For example, with
        // msgKey "YXInfo" and dataStr "a?YXInfo={}", startIndex is 2, keyLength is 7, and the
        // substring from 9 is "{}".
        int startIndex = dataStr.indexOf(msgKey + "=");

        if (startIndex >= 0) {

            // Everything from the value's start to the end of the string is taken. No end
            // delimiter is searched for and no URL decoding is done, so the text is used exactly
            // as it appears in the data string.
            message = dataStr.substring(startIndex + keyLength);
        }

        // A key that is absent from the data string, or that has nothing after '=', leaves message
        // empty. This returns an error that names the key and the whole data string.
        if (TextUtils.isEmpty(message)) {

            return new YxMessage.Builder().error("华为提取自定义消息失败 key = " + msgKey + "; content = " + dataStr).build();
        }

        // Passes the extracted JSON text to the private overload, which does the parsing and
        // reports the push.
        return initYxMessageFromHuaWei(context, message);
    }

    // 内部方法
    private static YxMessage initYxMessageFromHuaWei(Context context, String message) {

        YxLogUtils.i(TAG, "[initYxMessageFromHuaWei] 初始化华为 Message 为 YxMessage ");

        // Gives null for empty input. The public overload already turns an empty extraction into
        // an error result, so this branch serves only direct internal callers.
        if (TextUtils.isEmpty(message)) {

            YxLogUtils.w(TAG, "[initYxMessageFromHuaWei] 传入 message 为空");

            return null;
        }

        YxLogUtils.i(TAG, "[initYxMessageFromHuaWei] 华为 message = " + message);

        String title    = "";
        String alert    = "";
        String badge    = "";
        String image    = "";
        String sound    = "";

        String action   = "";
        String actionParam = "";
        String actionType  = "";

        String upnsID = "";
        String msgID  = "";
        String sysFrom= "";
        String mapExt = "";

        try {

            // Here the message text is the YXInfo JSON itself, with no outer object around it as
            // in the Meizu input.
            JSONObject yxInfo = new JSONObject(message);

            // 云信2.0报文
            if (yxInfo.has("message")) {

                YxLogUtils.d(TAG, "[initYxMessageFromHuaWei] 云信2.0报文解析");

                JSONObject message2Jo = yxInfo.optJSONObject("message");

                // A "message" value that is not an object still produces a normal result with all
                // fields empty, and the push is still reported below with an empty msgID.
                if (message2Jo != null) {

                    title            = message2Jo.optString("title", "");
                    alert            = message2Jo.optString("alert", "");
                    badge            = message2Jo.optString("badge", "");
                    image            = message2Jo.optString("image", "");
                    sound            = message2Jo.optString("sound", "");

                    JSONObject customized = message2Jo.optJSONObject("customized");

                    if (customized != null) {

                        action       = customized.optString("action", "");
                        actionParam  = customized.optString("actionParam", "");
                        actionType   = customized.optString("actionType", "");

                        mapExt       = customized.optString("mapExt", "");

                        upnsID       = customized.optString("upns-id", "");
                        msgID        = customized.optString("msg-id", "");
                        sysFrom      = customized.optString("sysFrom", "");
                    }
                }

                // Reports the push to GalveDorManager before the result is built, even when msgID
                // is empty. Only the HuaWei and OPPO private overloads make this call, and it is
                // the sole use of their Context parameter.
                GalveDorManager.collectPushInfo(context, new GalveDorInfo(msgID, "1"));

                return new YxMessage.Builder()
                        .title(title)         // 标题
                        .alert(alert)         // 内容正文
                        .image(image)                   // 图片
                        .sound(sound)                   // 语音
                        .badge(badge)                   // 标记

                        // 点击打开行为
                        .action(action)
                        .actionParam(actionParam)
                        .actionType(actionType)

                        // 上行事件
                        .upnsId(upnsID)
                        .msgId(msgID)
                        .sysFrom(sysFrom)

                        .mapExt(mapExt)

                        .build();

            }
            // 云信1.0报文
            else if (yxInfo.has("userData")) {

                YxLogUtils.d(TAG, "[initYxMessageFromHuaWei] 云信1.0报文解析");

                // When userData is missing or not an object, nothing is built or reported here,
                // and control reaches the generic error after the try.
                JSONObject userData = yxInfo.optJSONObject("userData");

                if (userData != null) {

                    // In 1.0, title and alert live inside userData. Badge and sound have no 1.0
                    // source on this path and reach the builder as "".
                    title           = userData.optString("title", "");
                    alert           = userData.optString("alert", "");
                    image           = userData.optString("image", "");

                    // adTypeCode 为 1002 时 adId 作为 action，否则 adId 作为 actionParam
                    action          = userData.optString("adTypeCode", "");

                    // Same adTypeCode mapping as the Umeng 1.0 path: "1002" moves adId into action
                    // with actionType "2"; otherwise adId becomes actionParam with actionType "1".
                    if ("1002".equals(action)) {

                        actionType  = "2";
                        actionParam = "";
                        action      = userData.optString("adId", "");
                    } else {

                        actionType  = "1";
                        actionParam = userData.optString("adId", "");
                    }

                    upnsID         = userData.optString("upns-id", "");
                    msgID          = userData.optString("msg-id", "");
                    sysFrom        = userData.optString("sysFrom", "");

                    mapExt         = userData.optString("mapExt", "");

                    // Runs only after userData proves to be an object, so a 1.0 payload with a
                    // malformed userData is never reported.
                    GalveDorManager.collectPushInfo(context, new GalveDorInfo(msgID, "1"));

                    return new YxMessage.Builder()
                            .title(title)                   // 标题
                            .alert(alert)                   // 内容正文
                            .image(image)                   // 图片
                            .sound(sound)                   // 语音
                            .badge(badge)                   // 标记

                            // 点击打开行为
                            .action(action)
                            .actionParam(actionParam)
                            .actionType(actionType)

                            // 上行事件
                            .upnsId(upnsID)
                            .msgId(msgID)
                            .sysFrom(sysFrom)

                            .mapExt(mapExt)

                            .build();
                }
            }

        } catch (Throwable th) {

            // Covers a message that is not valid JSON as well as any other failure inside the try.
            // The error text includes both the exception and the raw message.
            YxLogUtils.e(TAG, "[initYxMessageFromHuaWei] 云信报文解析失败：" + th);

            if (GalveDorManager.exceptionCallback != null) {

                GalveDorManager.exceptionCallback.callback(new YxException("YxMessageUtils.initYxMessageFromHuaWei", th.toString()));
            }

            return new YxMessage.Builder().error("报文解析失败：" + th.toString() + "报文内容：" + message).build();
        }

        // Reached when the JSON has neither a "message" nor a "userData" key, or when userData is
        // not an object.
        return new YxMessage.Builder().error("报文解析失败 报文内容：" + message).build();
    }

    /**
     * 依据 OPPO 消息，解析云信消息
     * @param context
     * @param intent
     * @return YxMessage
     */
    public static YxMessage initYxMessageFromOPPO(Context context, Intent intent) {

        // Delegates using the default extra key YXInfo.
        return initYxMessageFromOPPO(context, intent, "YXInfo");
    }

    /**
     * 依据 OPPO消息，解析云信消息
     * @param context
     * @param intent
     * @param msgKey
     * @return YxMessage
     */
    public static YxMessage initYxMessageFromOPPO(Context context, Intent intent, String msgKey) {

        YxLogUtils.i(TAG, "[initYxMessageFromOPPO] 初始化 OPPO Message 为 YxMessage ");

        // This channel carries the payload in the Intent extras rather than in its data URI, so a
        // missing extras Bundle is treated as empty content.
        if (intent == null || intent.getExtras() == null || intent.getExtras().keySet() == null) {

            return new YxMessage.Builder().error("OPPO 推送内容为空").build();
        }

        // OPPO自定义关键字为空 返回错误
        if (TextUtils.isEmpty(msgKey)) {

            return new YxMessage.Builder().error("OPPO 自定义 msgKey 为空").build();
        }

        YxLogUtils.i(TAG, "[initYxMessageFromOPPO] OPPO msgKey = " + msgKey);
        YxLogUtils.i(TAG, "[initYxMessageFromOPPO] OPPO 推送内容 = " + intent.getExtras());

        // 遍历所有内容 提取自定义内容
        Set<String> strings = intent.getExtras().keySet();

        // Scans the extras keys for one equal to msgKey, and the first match ends the method. Each
        // key's value is fetched before the comparison, but only the matched key's value is used.
        for (String str : strings) {

            // getStringExtra gives null when the extra is not a String. In that case the private
            // overload returns null rather than an error result.
            String value = intent.getStringExtra(str);

            if (msgKey.equals(str)) {

                return initYxMessageFromOPPO(context, value);
            }
        }

        // Reached when no extras key equals msgKey. The error text embeds the whole extras Bundle
        // so the actual keys can be seen.
        return new YxMessage.Builder().error("OPPO 解析自定义消息失败 key = " + msgKey + "; content = " + intent.getExtras()).build();
    }

    // 内部方法
    private static YxMessage initYxMessageFromOPPO(Context context, String message) {

        YxLogUtils.i(TAG, "[initYxMessageFromOPPO] 初始化OPPO Message 为 YxMessage ");

        // Empty or null input gives null. This also happens when the matched extra is not a
        // String, so the public OPPO method can return null.
        if (TextUtils.isEmpty(message)) {

            YxLogUtils.w(TAG, "[initYxMessageFromOPPO] 传入 message 为空");

            return null;
        }

        YxLogUtils.i(TAG, "[initYxMessageFromOPPO] OPPO message = " + message);

        String title    = "";
        String alert    = "";
        String badge    = "";
        String image    = "";
        String sound    = "";

        String action   = "";
        String actionParam = "";
        String actionType  = "";

        String upnsID = "";
        String msgID  = "";
        String sysFrom= "";
        String mapExt = "";

        try {

            // Parsing follows the HuaWei private overload exactly: "message" first, then
            // "userData", and the push is reported before a successful result is returned.
            JSONObject yxInfo = new JSONObject(message);

            // 云信2.0报文
            if (yxInfo.has("message")) {

                YxLogUtils.d(TAG, "[initYxMessageFromOPPO] 云信2.0报文解析");

                JSONObject message2Jo = yxInfo.optJSONObject("message");

                // A non-object "message" still returns a result with empty fields and still
                // reports the push with an empty msgID.
                if (message2Jo != null) {

                    title            = message2Jo.optString("title", "");
                    alert            = message2Jo.optString("alert", "");
                    badge            = message2Jo.optString("badge", "");
                    image            = message2Jo.optString("image", "");
                    sound            = message2Jo.optString("sound", "");

                    JSONObject customized = message2Jo.optJSONObject("customized");

                    if (customized != null) {

                        action       = customized.optString("action", "");
                        actionParam  = customized.optString("actionParam", "");
                        actionType   = customized.optString("actionType", "");

                        mapExt       = customized.optString("mapExt", "");

                        upnsID       = customized.optString("upns-id", "");
                        msgID        = customized.optString("msg-id", "");
                        sysFrom      = customized.optString("sysFrom", "");
                    }
                }

                // Reports the message id to GalveDorManager before building the result; the
                // Context is used only for this call.
                GalveDorManager.collectPushInfo(context, new GalveDorInfo(msgID, "1"));

                return new YxMessage.Builder()
                        .title(title)         // 标题
                        .alert(alert)         // 内容正文
                        .image(image)                   // 图片
                        .sound(sound)                   // 语音
                        .badge(badge)                   // 标记

                        // 点击打开行为
                        .action(action)
                        .actionParam(actionParam)
                        .actionType(actionType)

                        // 上行事件
                        .upnsId(upnsID)
                        .msgId(msgID)
                        .sysFrom(sysFrom)

                        .mapExt(mapExt)

                        .build();

            }
            // 云信1.0报文
            else if (yxInfo.has("userData")) {

                YxLogUtils.d(TAG, "[initYxMessageFromOPPO] 云信1.0报文解析");

                // If userData is not an object, no result is built here and the generic error at
                // the end is returned.
                JSONObject userData = yxInfo.optJSONObject("userData");

                if (userData != null) {

                    // Badge and sound have no 1.0 source here and stay empty.
                    title           = userData.optString("title", "");
                    alert           = userData.optString("alert", "");
                    image           = userData.optString("image", "");

                    // adTypeCode 为 1002 时 adId 作为 action，否则 adId 作为 actionParam
                    action          = userData.optString("adTypeCode", "");

                    // "1002" puts adId in action with actionType "2"; any other adTypeCode keeps
                    // that code as action, with adId as actionParam and actionType "1".
                    if ("1002".equals(action)) {

                        actionType  = "2";
                        actionParam = "";
                        action      = userData.optString("adId", "");
                    } else {

                        actionType  = "1";
                        actionParam = userData.optString("adId", "");
                    }

                    upnsID         = userData.optString("upns-id", "");
                    msgID          = userData.optString("msg-id", "");
                    sysFrom        = userData.optString("sysFrom", "");

                    mapExt         = userData.optString("mapExt", "");

                    // Reporting happens only once userData is confirmed to be an object.
                    GalveDorManager.collectPushInfo(context, new GalveDorInfo(msgID, "1"));

                    return new YxMessage.Builder()
                            .title(title)                   // 标题
                            .alert(alert)                   // 内容正文
                            .image(image)                   // 图片
                            .sound(sound)                   // 语音
                            .badge(badge)                   // 标记

                            // 点击打开行为
                            .action(action)
                            .actionParam(actionParam)
                            .actionType(actionType)

                            // 上行事件
                            .upnsId(upnsID)
                            .msgId(msgID)
                            .sysFrom(sysFrom)

                            .mapExt(mapExt)

                            .build();
                }
            }

        } catch (Throwable th) {

            // Any failure in the try, including invalid JSON, becomes an error result that carries
            // the raw message.
            YxLogUtils.e(TAG, "[initYxMessageFromOPPO] 云信报文解析失败：" + th);

            if (GalveDorManager.exceptionCallback != null) {

                GalveDorManager.exceptionCallback.callback(new YxException("YxMessageUtils.initYxMessageFromOPPO", th.toString()));
            }

            return new YxMessage.Builder().error("报文解析失败：" + th.toString() + "报文内容：" + message).build();
        }

        // Reached when neither format key is present or userData is not an object.
        return new YxMessage.Builder().error("报文解析失败 报文内容：" + message).build();
    }

    /**
     * 依据小米消息，解析云信消息
     * @param miMessage
     * @return YxMessage
     */
    public static YxMessage initYxMessageFromMi(MiPushMessage miMessage) {

        YxLogUtils.i(TAG, "[initYxMessageFromMi] 初始化小米 Message 为 YxMessage ");

        // A null MiPushMessage gives null rather than an error result.
        if (miMessage == null) {

            YxLogUtils.w(TAG, "[initYxMessageFromMi] 传入 miMessage 为空");

            return null;
        }

        YxLogUtils.i(TAG, "[initYxMessageFromMi] 小米 message = \n" +
                "miMessage.getMessageId = " + miMessage.getMessageId() + "\n" +
                "miMessage.getMessageType = " + miMessage.getMessageType() + "\n" +
                "miMessage.getContent = " + miMessage.getContent() + "\n" +
                "miMessage.getAlias = " + miMessage.getAlias() + "\n" +
                "miMessage.getTopic = " + miMessage.getTopic() + "\n" +
                "miMessage.getUserAccount = " + miMessage.getUserAccount() + "\n" +
                "miMessage.getPassThrough = " + miMessage.getPassThrough() + "\n" +
                "miMessage.getNotifyType = " + miMessage.getNotifyType() + "\n" +
                "miMessage.getNotifyId = " + miMessage.getNotifyId() + "\n" +
                "miMessage.isNotified = " + miMessage.isNotified() + "\n" +
                "miMessage.getDescription = " + miMessage.getDescription() + "\n" +
                "miMessage.getTitle = " + miMessage.getTitle() + "\n" +
                "miMessage.getCategory = " + miMessage.getCategory() + "\n" +
                "miMessage.extra = " + miMessage.getExtra() );

        // 标题
        String title = miMessage.getTitle();

        // 内容正文
        String alert = miMessage.getDescription();

        // 标记
        String badge = "";

        // 图片
        String image = "";

        // 声音
        String sound = "";

        // 点击打开行为
        String action = "";
        String actionParam = "";
        String actionType = "";

        // 上行事件
        String upnsID = "";
        String msgID = "";
        String sysFrom = "";

        // 内嵌其他信息
        String mapExt = "";

        // YXInfo is read from the MiPushMessage extra map. The title and alert set above always
        // come from the MiPushMessage itself, in both formats.
        Map<String, String> miMap = miMessage.getExtra();

        // There is no fallback when YXInfo is missing: an error result is returned whose text
        // holds the whole MiPushMessage.
        if (!miMap.containsKey("YXInfo")) {

            YxLogUtils.w(TAG, "[initYxMessageFromMi] 小米 MiPushMessage 无 YXInfo 关键字");

            return new YxMessage.Builder().error("MiPushMessage 无 YXInfo 关键字，报文内容：" + miMessage.toString()).build();
        }

        String yxInfo = miMap.get("YXInfo");

        YxLogUtils.i(TAG, "[initYxMessageFromMi] 小米 MiPushMessage YXInfo = " + yxInfo);

        try {

            // A malformed YXInfo string throws here, which leads to the catch below.
            JSONObject yxInfoJo = new JSONObject(yxInfo);

            // 云信2.0报文
            if (yxInfoJo.has("message")) {

                YxLogUtils.d(TAG, "[initYxMessageFromMi] 云信2.0报文解析");

                JSONObject yx2Jo = yxInfoJo.optJSONObject("message");

                // Only image and sound are taken from "message". Any title, alert or badge inside
                // the payload is not read, so badge stays "" and the MiPushMessage title and alert
                // are used.
                if (yx2Jo != null) {

                    image        = yx2Jo.optString("image", "");
                    sound        = yx2Jo.optString("sound", "");

                    JSONObject customized = yx2Jo.optJSONObject("customized");

                    if (customized != null) {

                        action       = customized.optString("action", "");
                        actionParam  = customized.optString("actionParam", "");
                        actionType   = customized.optString("actionType", "");

                        mapExt       = customized.optString("mapExt", "");

                        upnsID       = customized.optString("upns-id", "");
                        msgID        = customized.optString("msg-id", "");
                        sysFrom      = customized.optString("sysFrom", "");

                    }
                }

                return new YxMessage.Builder()
                        .title(title)                   // 标题
                        .alert(alert)                   // 内容正文

                        .image(image)                   // 图片
                        .sound(sound)                   // 声音

                        .badge(badge)                   // 标记

                        // 点击打开行为
                        .action(action)
                        .actionParam(actionParam)
                        .actionType(actionType)

                        // 上行事件
                        .upnsId(upnsID)
                        .msgId(msgID)
                        .sysFrom(sysFrom)

                        .mapExt(mapExt)

                        .build();

            }
            // 云信1.0报文
            else if (yxInfoJo.has("userData")) {

                YxLogUtils.d(TAG, "[initYxMessageFromMi] 云信1.0报文解析");

                JSONObject yx1Jo = yxInfoJo.optJSONObject("userData");

                // A userData that is not an object falls through to the generic error after the
                // try.
                if (yx1Jo != null) {

                    // adTypeCode 为 1002 时 adId 作为 action，否则 adId 作为 actionParam
                    action      = yx1Jo.optString("adTypeCode", "");

                    // "1002" moves adId into action with actionType "2"; any other code stays in
                    // action, with adId as actionParam and actionType "1".
                    if ("1002".equals(action)) {

                        actionType  = "2";
                        actionParam = "";
                        action      = yx1Jo.optString("adId", "");
                    } else {

                        actionType  = "1";
                        actionParam = yx1Jo.optString("adId", "");
                    }

                    // In 1.0 only the image is added to the display fields; title and alert stay
                    // those of the MiPushMessage, while badge and sound stay "".
                    image          = yx1Jo.optString("image", "");

                    upnsID         = yx1Jo.optString("upns-id", "");
                    msgID          = yx1Jo.optString("msg-id", "");
                    sysFrom        = yx1Jo.optString("sysFrom", "");

                    mapExt         = yx1Jo.optString("mapExt", "");

                    return new YxMessage.Builder()
                            .title(title)          // 标题
                            .alert(alert)           // 内容正文
                            .badge(badge)                   // 标记
                            .image(image)                   // 图片
                            .sound(sound)                   // 声音

                            // 点击打开行为
                            .action(action)
                            .actionParam(actionParam)
                            .actionType(actionType)

                            // 上行事件
                            .upnsId(upnsID)
                            .msgId(msgID)
                            .sysFrom(sysFrom)

                            .mapExt(mapExt)
                            .build();
                }
            }

        } catch (Throwable th) {

            YxLogUtils.e(TAG, "[initYxMessageFromMi] 云信报文解析失败：" + th);

            if (GalveDorManager.exceptionCallback != null) {

                GalveDorManager.exceptionCallback.callback(new YxException("YxMessageUtils.initYxMessageFromMi", th.toString()));
            }

            // The error text carries the YXInfo string, not the whole MiPushMessage.
            return new YxMessage.Builder().error("报文解析失败：" + th.toString() + "报文内容：" + yxInfo).build();
        }

        // Reached when YXInfo has neither format key or when userData is not an object.
        return new YxMessage.Builder().error("报文解析失败 报文内容：" + yxInfo).build();
    }

    /**
     * 解析魅族消息，解析云信消息
     * @param message
     * @return YxMessage
     */
    public static YxMessage initYxMessageFromMeiZu(String message) {

        YxLogUtils.i(TAG, "[initYxMessageFromMeiZu] 初始化魅族 Message 为 YxMessage ");

        // Empty or null input gives null rather than an error result.
        if (TextUtils.isEmpty(message)) {

            YxLogUtils.w(TAG, "[initYxMessageFromMeiZu] 传入 message 为空");

            return null;
        }

        YxLogUtils.i(TAG, "[initYxMessageFromHuaWei] 魅族 message = " + message);

        String title = "";
        String alert = "";
        String badge = "";
        String image = "";
        String sound = "";

        String action = "";
        String actionParam = "";
        String actionType = "";

        String upnsID = "";
        String msgID = "";
        String sysFrom = "";
        String mapExt = "";

        try {

            // The input is an outer JSON object whose YXInfo field holds the payload as a JSON
            // string, so parsing takes two steps.
            JSONObject oDataJo = new JSONObject(message);

            // A missing YXInfo field becomes "", and parsing "" throws. That case ends in the
            // catch with a generic parse error rather than a missing-key error.
            String yxInfo = oDataJo.optString("YXInfo", "");

            JSONObject yxInfoJo = new JSONObject(yxInfo);

            // 云信2.0报文
            if (yxInfoJo.has("message")) {

                YxLogUtils.d(TAG, "[initYxMessageFromMeiZu] 云信2.0报文解析");

                JSONObject yx2Jo = yxInfoJo.optJSONObject("message");

                // On this path all five display fields come from "message"; a non-object "message"
                // gives a result with every field empty.
                if (yx2Jo != null) {

                    title        = yx2Jo.optString("title", "");
                    alert        = yx2Jo.optString("alert", "");
                    badge        = yx2Jo.optString("badge", "");
                    image        = yx2Jo.optString("image", "");
                    sound        = yx2Jo.optString("sound", "");

                    JSONObject customized = yx2Jo.optJSONObject("customized");

                    if (customized != null) {

                        action       = customized.optString("action", "");
                        actionParam  = customized.optString("actionParam", "");
                        actionType   = customized.optString("actionType", "");

                        mapExt       = customized.optString("mapExt", "");

                        upnsID       = customized.optString("upns-id", "");
                        msgID        = customized.optString("msg-id", "");
                        sysFrom      = customized.optString("sysFrom", "");

                    }
                }

                // No push report is made here, unlike the HuaWei and OPPO overloads.
                return new YxMessage.Builder()
                        .title(title)                   // 标题
                        .alert(alert)                   // 内容正文
                        .image(image)                   // 图片
                        .sound(sound)                   // 语音
                        .badge(badge)                   // 标记

                        // 点击打开行为
                        .action(action)
                        .actionParam(actionParam)
                        .actionType(actionType)

                        // 上行事件
                        .upnsId(upnsID)
                        .msgId(msgID)
                        .sysFrom(sysFrom)

                        .mapExt(mapExt)
                        .build();

            }
            // 云信1.0报文
            else if (yxInfoJo.has("userData")) {

                YxLogUtils.d(TAG, "[initYxMessageFromMeiZu] 云信1.0报文解析");

                JSONObject yx1Jo = yxInfoJo.optJSONObject("userData");

                // A userData that is not an object falls through to the generic error.
                if (yx1Jo != null) {

                    // Title, alert and image come from userData, while badge and sound stay "" in
                    // 1.0.
                    title           = yx1Jo.optString("title", "");
                    alert           = yx1Jo.optString("alert", "");
                    image           = yx1Jo.optString("image", "");

                    // adTypeCode 为 1002 时 adId 作为 action，否则 adId 作为 actionParam
                    action          = yx1Jo.optString("adTypeCode", "");

                    // "1002" moves adId into action with actionType "2"; otherwise the code stays
                    // in action, with adId as actionParam and actionType "1".
                    if ("1002".equals(action)) {

                        actionType  = "2";
                        actionParam = "";
                        action      = yx1Jo.optString("adId", "");
                    } else {

                        actionType  = "1";
                        actionParam = yx1Jo.optString("adId", "");
                    }

                    upnsID         = yx1Jo.optString("upns-id", "");
                    msgID          = yx1Jo.optString("msg-id", "");
                    sysFrom        = yx1Jo.optString("sysFrom", "");

                    mapExt         = yx1Jo.optString("mapExt", "");

                    return new YxMessage.Builder()
                            .title(title)          // 标题
                            .alert(alert)           // 内容正文
                            .badge(badge)                   // 标记
                            .image(image)                   // 图片
                            .sound(sound)                   // 声音

                            // 点击打开行为
                            .action(action)
                            .actionParam(actionParam)
                            .actionType(actionType)

                            // 上行事件
                            .upnsId(upnsID)
                            .msgId(msgID)
                            .sysFrom(sysFrom)

                            .mapExt(mapExt)
                            .build();
                }
            }

        } catch (Throwable th) {

            YxLogUtils.e(TAG, "[initYxMessageFromMeiZu] 云信报文解析失败：" + th);

            if (GalveDorManager.exceptionCallback != null) {

                GalveDorManager.exceptionCallback.callback(new YxException("YxMessageUtils.initYxMessageFromMeiZu", th.toString()));
            }

            // The error text carries the outer message string, not only the inner YXInfo.
            return new YxMessage.Builder().error("报文解析失败：" + th.toString() + "报文内容：" + message).build();
        }

        return new YxMessage.Builder().error("报文解析失败 报文内容：" + message).build();
    }

    /**
     * 依据 vivo 消息，解析云信消息
     * @param vivoMessage
     * @return YxMessage
     */
    public static YxMessage initYxMessageFromVivo(UPSNotificationMessage vivoMessage) {

        YxLogUtils.i(TAG, "[initYxMessageFromVivo] 初始化vivo Message 为 YxMessage ");

        // A null vivo message gives null rather than an error result.
        if (vivoMessage == null) {

            YxLogUtils.w(TAG, "[initYxMessageFromVivo] 传入 vivoMessage 为空");

            return null;
        }

        YxLogUtils.i(TAG, "[initYxMessageFromVivo] vivo message = \n" +
                "vivoMessage.getMsgId = " + vivoMessage.getMsgId() + "\n" +
                "vivoMessage.getNotifyType = " + vivoMessage.getNotifyType() + "\n" +
                "vivoMessage.getTitle = " + vivoMessage.getTitle() + "\n" +
                "vivoMessage.getContent = " + vivoMessage.getContent() + "\n" +
                "vivoMessage.getSkipType = " + vivoMessage.getSkipType() + "\n" +
                "vivoMessage.getSkipContent = " + vivoMessage.getSkipContent() + "\n" +
                "vivoMessage.getParams = " + vivoMessage.getParams() );

        // 标题
        String title = vivoMessage.getTitle();

        // 内容正文
        String alert = vivoMessage.getContent();

        // 标记
        String badge = "";

        // 图片
        String image = "";

        // 声音
        String sound = "";

        // 点击打开行为
        String action = "";
        String actionParam = "";
        String actionType = "";

        // 上行事件
        String upnsID = "";
        String msgID = "";
        String sysFrom = "";

        // 内嵌其他信息
        String mapExt = "";

        // The custom data is in the vivo params map, and the title and alert set above come from
        // the vivo message itself.
        Map<String, String> vivoMap = vivoMessage.getParams();

        // There is no fallback when YXInfo is missing: an error result is returned that embeds the
        // vivo message's text.
        if (!vivoMap.containsKey("YXInfo")) {

            YxLogUtils.w(TAG, "[initYxMessageFromVivo] vivoMessage 无 YXInfo 关键字");

            return new YxMessage.Builder().error("vivoMessage 无 YXInfo 关键字，报文内容：" + vivoMessage.toString()).build();
        }

        String yxInfo = vivoMap.get("YXInfo");

        YxLogUtils.i(TAG, "[initYxMessageFromVivo] vivoMessage YXInfo = " + yxInfo);

        try {

            // A malformed YXInfo string throws here and is handled by the catch below.
            JSONObject yxInfoJo = new JSONObject(yxInfo);

            // 云信2.0报文
            if (yxInfoJo.has("message")) {

                YxLogUtils.d(TAG, "[initYxMessageFromVivo] 云信2.0报文解析");

                JSONObject yx2Jo = yxInfoJo.optJSONObject("message");

                // As on the Mi path, only image and sound are taken from "message", so badge stays
                // "" and the vivo title and alert are kept.
                if (yx2Jo != null) {

                    image        = yx2Jo.optString("image", "");
                    sound        = yx2Jo.optString("sound", "");

                    JSONObject customized = yx2Jo.optJSONObject("customized");

                    if (customized != null) {

                        action       = customized.optString("action", "");
                        actionParam  = customized.optString("actionParam", "");
                        actionType   = customized.optString("actionType", "");

                        mapExt       = customized.optString("mapExt", "");

                        upnsID       = customized.optString("upns-id", "");
                        msgID        = customized.optString("msg-id", "");
                        sysFrom      = customized.optString("sysFrom", "");

                    }
                }

                return new YxMessage.Builder()
                        .title(title)                   // 标题
                        .alert(alert)                   // 内容正文

                        .image(image)                   // 图片
                        .sound(sound)                   // 声音

                        .badge(badge)                   // 标记

                        // 点击打开行为
                        .action(action)
                        .actionParam(actionParam)
                        .actionType(actionType)

                        // 上行事件
                        .upnsId(upnsID)
                        .msgId(msgID)
                        .sysFrom(sysFrom)

                        .mapExt(mapExt)
                        .build();

            }
            // 云信1.0报文
            else if (yxInfoJo.has("userData")) {

                YxLogUtils.d(TAG, "[initYxMessageFromVivo] 云信1.0报文解析");

                JSONObject yx1Jo = yxInfoJo.optJSONObject("userData");

                // A userData that is not an object falls through to the generic error after the
                // try.
                if (yx1Jo != null) {

                    // Unlike the Mi 1.0 path, title and alert are replaced by the userData values.
                    // A missing key gives "", not the vivo message's own title or content.
                    title           = yx1Jo.optString("title", "");
                    alert           = yx1Jo.optString("alert", "");

                    image           = yx1Jo.optString("image", "");

                    // adTypeCode 为 1002 时 adId 作为 action，否则 adId 作为 actionParam
                    action          = yx1Jo.optString("adTypeCode", "");

                    // "1002" moves adId into action with actionType "2"; any other code stays in
                    // action, with adId as actionParam and actionType "1".
                    if ("1002".equals(action)) {

                        actionType  = "2";
                        actionParam = "";
                        action      = yx1Jo.optString("adId", "");
                    } else {

                        actionType  = "1";
                        actionParam = yx1Jo.optString("adId", "");
                    }

                    upnsID         = yx1Jo.optString("upns-id", "");
                    msgID          = yx1Jo.optString("msg-id", "");
                    sysFrom        = yx1Jo.optString("sysFrom", "");

                    mapExt         = yx1Jo.optString("mapExt", "");

                    return new YxMessage.Builder()
                            .title(title)          // 标题
                            .alert(alert)           // 内容正文
                            .badge(badge)                   // 标记
                            .image(image)                   // 图片
                            .sound(sound)                   // 声音

                            // 点击打开行为
                            .action(action)
                            .actionParam(actionParam)
                            .actionType(actionType)

                            // 上行事件
                            .upnsId(upnsID)
                            .msgId(msgID)
                            .sysFrom(sysFrom)

                            .mapExt(mapExt)
                            .build();
                }
            }

        } catch (Throwable th) {

            YxLogUtils.e(TAG, "[initYxMessageFromVivo] 云信报文解析失败：" + th);

            if (GalveDorManager.exceptionCallback != null) {

                GalveDorManager.exceptionCallback.callback(new YxException("YxMessageUtils.initYxMessageFromVivo", th.toString()));
            }

            // The error text carries the YXInfo string rather than the whole vivo message.
            return new YxMessage.Builder().error("报文解析失败：" + th.toString() + "报文内容：" + yxInfo).build();
        }

        // Reached when YXInfo has neither format key or when userData is not an object.
        return new YxMessage.Builder().error("报文解析失败 报文内容：" + yxInfo).build();
    }
}
