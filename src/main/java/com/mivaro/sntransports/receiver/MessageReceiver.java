package com.mivaro.sntransports.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Registered at run time for "action.new.message" (sent by PullingService when new announcements
 * arrived). Tells the handler with message 2 (DriverSurveyActivity.MESSAGE_ACTION_NEW_MESSAGE) so the
 * screen updates its unread count.
 */
public class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NEW_MESSAGE = "action.new.message";
    public static final int MESSAGE_NEW_MESSAGE = 2;

    private final Handler handler;

    public MessageReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (handler != null && intent != null && ACTION_NEW_MESSAGE.equals(intent.getAction())) {
            handler.sendEmptyMessage(MESSAGE_NEW_MESSAGE);
        }
    }
}
