package com.mivaro.sntransports.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.mivaro.sntransports.acticity.driverMain.DriverSurveyActivity;

/**
 * Registered at run time for connectivity changes. Tells the handler whether the network is off
 * or on again, with DriverSurveyActivity's MESSAGE_ACTION_NETWORK_OFF / _ON codes.
 */
public class NetworkReceiver extends BroadcastReceiver {

    private final Handler handler;

    public NetworkReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (handler != null) {
            handler.sendEmptyMessage(connected ? DriverSurveyActivity.MESSAGE_ACTION_NETWORK_ON
                    : DriverSurveyActivity.MESSAGE_ACTION_NETWORK_OFF);
        }
    }
}
