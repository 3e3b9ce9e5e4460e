/*
 * Looks up the active network through ConnectivityManager and counts the device as online only
 * when a network exists and reports itself connected; hasNetwork uses the application context, so
 * it needs no activity.
 */
package com.mivaro.sntransports.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivaro.sntransports.SNTransportApplication;

/**
 * Whether the device has a connected network.
 */
public class NetUtils {

    public static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing manager and the absence of an active network give null, which hasNetwork
        // reads as offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean hasNetwork() {
        NetworkInfo info = getActiveNetwork(SNTransportApplication.getInstance());
        return info != null && info.isConnected();
    }
}
