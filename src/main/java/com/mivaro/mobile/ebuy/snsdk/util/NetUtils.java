/*
 * Reads the device's connectivity state; a null context or a missing ConnectivityManager counts as
 * having no network.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具。
 */
public class NetUtils {

    /** The active network, or null when there is none. */
    public static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the system service is unavailable or there is no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is still connecting or disconnected counts as unavailable.
        return info != null && info.isConnected();
    }
}
