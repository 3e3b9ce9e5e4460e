/*
 * Reads the current Wi-Fi connection's MAC address through WifiManager, returning an empty string
 * for a null context or when no manager or connection info is available. It also exposes a fixed
 * device-type code of 1.
 */
package com.mivaro.mobile.yunxin.common.utils.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class DeviceUtils {

    public static String getDeviceMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        String ms = "";
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wi = wifiManager.getConnectionInfo();
            if (wi != null) {
                ms = wi.getMacAddress();
            }
        }
        return ms;
    }

    // Android设备类型
    public static int getAndroidDisturbDeviceType() {
        return 1;
    }
}
