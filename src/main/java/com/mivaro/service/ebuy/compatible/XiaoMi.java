/*
 * Detects Xiaomi devices and MIUI details: a manufacturer check from Build, the MIUI major version
 * read by running getprop in a child process and parsing its "V<number>" form, and a per-package
 * channel path fetched by reflection. The methods share no state, and lookup failures are logged
 * and replaced by fallback values.
 */
package com.mivaro.service.ebuy.compatible;

import android.os.Build;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class XiaoMi {
    private final static String TAG = "XiaoMi compatible";

    private static String getMiuiVersionName() {
        BufferedReader bufferedReader = null;
        String ret = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is read; it is null if getprop printed nothing.
            ret = bufferedReader.readLine();
        } catch (IOException e) {
            // "UNKNOWN" fails the version pattern below, so an exec failure counts as below 8.
            ret = "UNKNOWN";
            SuningLog.e(TAG, e);
        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                    bufferedReader = null;
                } catch (IOException e) {
                    SuningLog.e(TAG, e);
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return ret;
    }

    public static boolean isXiaoMi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMiuiVersionMoreThan8() {
        String xiaoMiVersionName = getMiuiVersionName();
        // "V12" gives 12 >= 8, so true; "V7", "12" or null give false.
        if (xiaoMiVersionName != null && xiaoMiVersionName.matches("[Vv]\\d+") && Integer.parseInt(xiaoMiVersionName.substring(1)) >= 8) {
            return true;
        }
        return false;
    }

    public static String getXiaoMiChannelPath(String pkg) {
        try {
            // MiuiInit is a hidden MIUI system class, reached through reflection
            Class<?> MiuiInit = Class.forName("miui.os.MiuiInit");
            Method getMiuiChannelPath = MiuiInit.getMethod("getMiuiChannelPath", String.class);

            // The null receiver fits a static method; if the class is absent, forName throws and
            // "" is returned.
            String channelPath = (String) getMiuiChannelPath.invoke(null, pkg);
            return channelPath;
        } catch (Exception e) {
            SuningLog.e("getChannelPath", e);
        }
        return "";
    }
}
