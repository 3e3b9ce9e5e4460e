/*
 * Receives Xiaomi push SDK callbacks and hands them to static listeners on GalveDorManager.
 * Pass-through and clicked messages are turned into YxMessage objects by YxMessageUtils and go to
 * the message listener, while registration results go to a separate register-result listener.
 * Notification arrival is only logged, and command results are ignored. The receiver keeps no
 * state of its own, so what it delivers depends on those static fields being set before the
 * callbacks fire.
 */
package com.galvedor.lib.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.bean.YxMessage;
import com.galvedor.lib.utils.YxLogUtils;
import com.galvedor.lib.utils.YxMessageUtils;

import java.util.List;

/**
 * Maps Xiaomi push callbacks onto the listeners held in GalveDorManager. Each callback returns early
 * on a null Context or message, and a missing listener drops the event without notice.
 */
public class GalveDorMiReceiver extends PushMessageReceiver {

    /**
     * Log tag used by every callback in this receiver.
     */
    public static final String TAG = "GalveDorMiReceiver";

    @Override
    public void onReceivePassThroughMessage(Context context,
                                            MiPushMessage miPushMessage) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onReceivePassThroughMessage] 传入 Context 为空");
            return;
        }
        if (miPushMessage == null) {
            YxLogUtils.w(TAG, "[onReceivePassThroughMessage] 传入 MiPushMessage 为空");
            return;
        }
        YxLogUtils.d(TAG, "[onReceivePassThroughMessage] 服务端透传消息到达处理");
        // Pass-through messages go to onMessageReceive, and clicks below go to
        // onNotificationClicked on the same listener; both build the YxMessage the same way.
        YxMessage msg = YxMessageUtils.initYxMessageFromMi(miPushMessage);
        if (GalveDorManager.mMiPushMessageReceiver != null) {
            GalveDorManager.mMiPushMessageReceiver.onMessageReceive(context, msg);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context,
                                             MiPushMessage miPushMessage) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onNotificationMessageClicked] 传入 Context 为空");
            return;
        }
        if (miPushMessage == null) {
            YxLogUtils.w(TAG, "[onNotificationMessageClicked] 传入 MiPushMessage 为空");
            return;
        }
        YxLogUtils.d(TAG, "[onNotificationMessageClicked] 通知栏消息点击事件处理");
        YxMessage msg = YxMessageUtils.initYxMessageFromMi(miPushMessage);
        if (GalveDorManager.mMiPushMessageReceiver != null) {
            GalveDorManager.mMiPushMessageReceiver.onNotificationClicked(context, msg);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context,
                                             MiPushMessage miPushMessage) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onNotificationMessageArrived] 传入 Context 为空");
            return;
        }
        if (miPushMessage == null) {
            YxLogUtils.w(TAG, "[onNotificationMessageArrived] 传入 MiPushMessage 为空");
            return;
        }
        // Unlike the other message callbacks, arrival builds no YxMessage and calls no listener;
        // it only logs the message's toString().
        YxLogUtils.d(TAG, "[onNotificationMessageArrived] 通知栏消息 = " + miPushMessage.toString());
    }

    /**
     * Command results are not handled here; of the command callbacks, only onReceiveRegisterResult
     * reports to a listener.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {

    }

    @Override
    public void onReceiveRegisterResult(Context context,
                                        MiPushCommandMessage message) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onReceiveRegisterResult] 传入 Context 为空");
            return;
        }
        if (message == null) {
            YxLogUtils.w(TAG, "[onReceiveRegisterResult] 传入 MiPushMessage 为空");
            return;
        }

        // Success needs both the "register" command and result code 0; any other command or any
        // nonzero code is reported as a failure with the SDK's own code and reason, for example a
        // code of 5 is passed on as the string "5".
        if ("register".equals(message.getCommand()) && message.getResultCode() == 0L) {
            String mRegId = null;
            List<String> arguments = message.getCommandArguments();
            // The RegId is the first command argument; a null or empty argument list leaves it
            // null, which falls into the failure branch below.
            if (arguments != null && arguments.size() > 0) {
                mRegId = arguments.get(0);
            }
            if (!TextUtils.isEmpty(mRegId)) {
                YxLogUtils.d(TAG, "[onReceiveRegisterResult] 小米 RegId = " + mRegId);
                // 回调给上层
                if (GalveDorManager.mMiPushRegisterResultReceiver != null) {
                    GalveDorManager.mMiPushRegisterResultReceiver.onPushRegisterSuccess(mRegId);
                }
            } else {
                // A successful register command with no usable RegId is reported with the code
                // "-1", made by String.valueOf(-1).
                if (GalveDorManager.mMiPushRegisterResultReceiver != null) {
                    GalveDorManager.mMiPushRegisterResultReceiver.onPushRegisterFailure(String.valueOf(-1), "小米 RegId 为空");
                }
            }
        } else {
            if (GalveDorManager.mMiPushRegisterResultReceiver != null) {
                GalveDorManager.mMiPushRegisterResultReceiver.onPushRegisterFailure(String.valueOf(message.getResultCode()), message.getReason());
            }
        }
    }
}
