package com.galvedor.lib.inter;

import android.app.Notification;
import android.content.Context;

import com.galvedor.lib.bean.YxMessage;

/**
 * Receives the push messages of every channel, already turned into a YxMessage.
 */
public interface GalveDorReceiver {
    void onMessageReceive(Context context, YxMessage message);

    void onNotificationClicked(Context context, YxMessage message);

    Notification onNotification(Context context, YxMessage message);
}
