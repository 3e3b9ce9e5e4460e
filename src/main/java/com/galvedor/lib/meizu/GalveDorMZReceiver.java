/*
 * Receives Meizu push callbacks and routes them to listeners stored as static fields on
 * GalveDorManager. Pass-through messages and notification clicks both go through
 * YxMessageUtils.initYxMessageFromMeiZu to become a YxMessage, which is handed to
 * mMZPushMessageReceiver. Registration results go to mMZPushRegisterResultReceiver, either as a
 * success carrying the push id or as a failure carrying a code and message. Each implemented
 * handler first drops a null Context or a null payload with a warning. Switch status is only
 * logged, and the remaining callbacks do nothing.
 */
package com.galvedor.lib.meizu;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.bean.YxMessage;
import com.galvedor.lib.utils.YxLogUtils;
import com.galvedor.lib.utils.YxMessageUtils;

/**
 * 魅族推送结果接收处理类
 */
public class GalveDorMZReceiver extends MzPushMessageReceiver {
    public static final String TAG = "GalveDorMZReceiver";

    /**
     * Left empty; the push id is taken from onRegisterStatus instead.
     */
    @Override
    public void onRegister(Context context, String s) {}

    @Override
    public void onMessage(Context context, String message) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onMessage] 传入 Context 为空");
            return;
        }

        if (message == null) {
            YxLogUtils.w(TAG, "[onMessage] 传入 message 为空");
            return;
        }

        YxLogUtils.i(TAG, "[onMessage] 服务端透传消息到达处理");

        // 魅族格式消息转成标准格式
        YxMessage yxMessage = YxMessageUtils.initYxMessageFromMeiZu(message);
        // When no message listener is set, the converted message is discarded.
        if (GalveDorManager.mMZPushMessageReceiver != null) {
            GalveDorManager.mMZPushMessageReceiver.onMessageReceive(context, yxMessage);
        }
    }

    @Override
    public void onUnRegister(Context context, boolean b) {}

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onNotificationClicked] 传入 Context 为空");
            return;
        }

        if (mzPushMessage == null) {
            YxLogUtils.w(TAG, "[onNotificationClicked] 传入 MzPushMessage 为空");
            return;
        }

        YxLogUtils.i(TAG, "[onNotificationClicked] 通知栏消息点击事件处理");

        // For clicks, the payload is the notification's self-defined content string, which goes
        // through the same converter as pass-through text.
        String message = mzPushMessage.getSelfDefineContentString();

        // 魅族格式消息转成标准格式
        YxMessage yxMessage = YxMessageUtils.initYxMessageFromMeiZu(message);
        if (GalveDorManager.mMZPushMessageReceiver != null) {
            GalveDorManager.mMZPushMessageReceiver.onNotificationClicked(context, yxMessage);
        }
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onPushStatus] 传入 Context 为空");
            return;
        }

        if (pushSwitchStatus == null) {
            YxLogUtils.w(TAG, "[onPushStatus] 传入 PushSwitchStatus 为空");
            return;
        }

        // 判断用户状态回调是否成功
        if ("200".equals(pushSwitchStatus.getCode())) {
            YxLogUtils.i(TAG, "[onPushStatus] 设置魅族推送成功："
                    + "通知开关-" + pushSwitchStatus.isSwitchNotificationMessage()
                    + " 透传开关-" + pushSwitchStatus.isSwitchThroughMessage());
            // 开关状态回调成功
        } else {
            YxLogUtils.w(TAG, "[onPushStatus] 设置魅族推送失败：" + pushSwitchStatus.getCode() + "错误信息：" + pushSwitchStatus.getMessage());
            // 开关状态回调失败
        }
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onRegisterStatus] 传入 Context 为空");
            return;
        }

        if (registerStatus == null) {
            YxLogUtils.w(TAG, "[onRegisterStatus] 传入 RegisterStatus 为空");
            return;
        }

        // Success needs both code "200" and a non-empty push id. A null or empty id turns a "200"
        // result into a failure reported with code "-1".
        if ("200".equals(registerStatus.getCode())) {
            if (!TextUtils.isEmpty(registerStatus.getPushId())) {
                // When no register listener is set, a successful registration does nothing
                // further, and the switch sync below is skipped too.
                if (GalveDorManager.mMZPushRegisterResultReceiver != null) {
                    final String pushId = registerStatus.getPushId();

                    GalveDorManager.mMZPushRegisterResultReceiver.onPushRegisterSuccess(pushId);

                    // 同步魅族的推送开关
                    if (GalveDorManager.syncMeizuSwitch()) {
                        GalveDorManager.syncMzPushSwitch(context);
                    }
                }
            } else {
                YxLogUtils.w(TAG, "[onRegisterStatus] 魅族 Token 为空");
                if (GalveDorManager.mMZPushRegisterResultReceiver != null) {
                    GalveDorManager.mMZPushRegisterResultReceiver.onPushRegisterFailure(String.valueOf(-1), "魅族 Token 为空");
                }
            }
        } else {
            YxLogUtils.w(TAG, "[onRegisterStatus] 注册魅族推送失败，错误码：" + registerStatus.getCode() + "错误信息：" + registerStatus.getMessage());
            if (GalveDorManager.mMZPushRegisterResultReceiver != null) {
                // A failure passes the returned code and message through unchanged, so listeners
                // see the Meizu code rather than "-1".
                GalveDorManager.mMZPushRegisterResultReceiver.onPushRegisterFailure(registerStatus.getCode(), registerStatus.getMessage());
            }
        }
    }

    /**
     * Unregister, tag and alias results are ignored.
     */
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {}

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {}

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {}
}
