/*
 * Detects a device by manufacturer, and whether its system UI version name is V8 or later.
 * isMiuiVersionMoreThan8 gets the name from getMiuiVersionName, which runs the getprop shell
 * command and reads the first line of its output, then checks the name's form and number. isXiaomi
 * only compares Build.MANUFACTURER, ignoring case, and the two checks share no state.
 */
package com.mivaro.mobile.manager.compatible;

import android.os.Build;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

@Deprecated
public class XiaoMi {

    private static final String TAG = "XiaoMi compatible";

    private static String getMiuiVersionName() {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            // If exec or the read fails, the result is "UNKNOWN"; if the command prints nothing,
            // readLine returns null. Both values fail the version check.
            p = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            input = new BufferedReader(
                    new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            return line;
        } catch (IOException ex) {
            SuningLog.e(TAG, ex);
            return "UNKNOWN";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    SuningLog.e(TAG, e);
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMiuiVersionMoreThan8() {
        String version = getMiuiVersionName();
        // True for "V8" and every later version such as "V10", in any case; null, "UNKNOWN" and
        // earlier versions give false.
        if (version != null && version.matches("[Vv]\\d+") && Integer.parseInt(version.substring(1)) >= 8) {
            return true;
        }
        return false;
    }
}
