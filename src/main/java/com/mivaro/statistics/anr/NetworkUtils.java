/*
 * Maps the active connection reported by ConnectivityManager to one of six string labels, and uses
 * the radio subtype to tell mobile links apart.
 */
package com.mivaro.statistics.anr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The current network as a name: WIFI, 2G, 3G, 4G, NONE or UNKNOWN.
 */
public class NetworkUtils {

    /**
     * The labels getNetworkType returns; callers compare against these strings.
     */
    public static class NetworkType {
        public static final String WIFI = "WIFI";
        public static final String MOBILE_2G = "2G";
        public static final String MOBILE_3G = "3G";
        public static final String MOBILE_4G = "4G";
        public static final String NONE = "NONE";
        public static final String UNKNOWN = "UNKNOWN";
    }

    /**
     * Example: a connected mobile network with subtype LTE gives "4G", while subtype UMTS is not
     * listed and falls to the default, giving "3G".
     */
    public static String getNetworkType(Context context) {
        if (context == null) {
            return NetworkType.UNKNOWN;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No network, or one that is not yet connected, gives NONE.
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        // Any type that is neither Wi-Fi nor mobile, Ethernet for example, gives UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.MOBILE_4G;
            // Every subtype not listed above counts as 3G, including unknown subtypes and newer
            // ones such as NR.
            default:
                return NetworkType.MOBILE_3G;
        }
    }
}
