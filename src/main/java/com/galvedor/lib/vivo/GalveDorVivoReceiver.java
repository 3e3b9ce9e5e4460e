package com.galvedor.lib.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.bean.YxMessage;
import com.galvedor.lib.utils.YxLogUtils;
import com.galvedor.lib.utils.YxMessageUtils;

/**
 * Forwards vivo notification clicks to the click listener held in GalveDorManager. A null Context or
 * message only logs a warning, and with no listener set the click is dropped.
 */
public class GalveDorVivoReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        if (context == null) {
            YxLogUtils.w("PushMessageReceiver", "[onNotificationMessageClicked] 传入 Context 为空");
            return;
        }
        if (upsNotificationMessage == null) {
            YxLogUtils.w("PushMessageReceiver", "[onNotificationMessageClicked] 传入 UPSNotificationMessage 为空");
            return;
        }
        YxLogUtils.d("PushMessageReceiver", "[onNotificationMessageClicked] 通知栏消息点击事件处理");
        YxMessage msg = YxMessageUtils.initYxMessageFromVivo(upsNotificationMessage);
        if (GalveDorManager.mVivoPushMessageReceiver != null) {
            GalveDorManager.mVivoPushMessageReceiver.onNotificationClicked(context, msg);
        }
    }

    /**
     * The registration id from this callback is not used here.
     */
    @Override
    public void onReceiveRegId(Context context, String s) {
    }
}
