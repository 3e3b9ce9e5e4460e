/*
 * Broadcast receiver that passes each broadcast's action string and intent to the listener given
 * at construction.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * common receiver, forwards each broadcast's action and intent to the listener.
 */
public class YXCommunicationReceiver extends BroadcastReceiver {

    private CommunicationReceiverListener mListener;

    public YXCommunicationReceiver(CommunicationReceiverListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Drops broadcasts with a null context or intent, and drops every broadcast when the
        // listener is null.
        if (context == null || intent == null) {
            return;
        }
        if (mListener != null) {
            mListener.onReceiver(intent.getAction(), intent);
        }
    }

    public interface CommunicationReceiverListener {
        void onReceiver(String action, Intent intent);
    }
}
