/*
 * Answers whether the device is online and on what kind of network. It asks the
 * ConnectivityManager each time, through the application context captured at start. The mobile
 * subtype is grouped into 2G, 3G or 4G, and that type is also given as a short name. Signal
 * strength is not measured here; it is only stored as set by callers.
 */
package com.mivaro.service.ebuy.service.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.base.SuningService;

/**
 * 网络连接服务：是否可用、网络类型（0 无，1 WIFI，2 2G，3 3G，4 4G 及以上）和信号强度。
 */
public class NetConnectService implements SuningService {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;

    private Context mContext;
    private int mSignalStrength;

    @Override
    public void onApplicationCreate(SNApplication application) {
        // Until this runs mContext is null, so every query reports no network.
        mContext = application.getApplication();
    }

    @Override
    public void onApplicationExit(SNApplication application) {
    }

    @Override
    public void onApplicationDestroy(SNApplication application) {
    }

    private NetworkInfo getActiveNetworkInfo() {
        // With no context or no ConnectivityManager the active network is treated as absent.
        if (mContext == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public int getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // A network that exists but is not connected counts as none, the same as no network.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Wi-Fi is told apart by type; any other connected network is graded by its mobile
        // subtype.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            // The default also takes every subtype not listed, including an unknown one, so such
            // networks report 4G, e.g. a connected network with subtype LTE or
            // NETWORK_TYPE_UNKNOWN both give 4.
            default:
                return NETWORK_4G;
        }
    }

    /** The network type as a name: "none", "wifi", "2g", "3g" or "4g". */
    public String getMobileNetType() {
        switch (getNetworkType()) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_2G:
                return "2g";
            case NETWORK_3G:
                return "3g";
            case NETWORK_4G:
                return "4g";
            // NETWORK_NONE falls here, as would any value outside the five constants.
            default:
                return "none";
        }
    }

    public int getSignalStrength() {
        return mSignalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.mSignalStrength = signalStrength;
    }
}
