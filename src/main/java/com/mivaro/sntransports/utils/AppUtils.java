/*
 * Reads the installed app's version name and display label from the package manager.
 */
package com.mivaro.sntransports.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's name and version from the package manager.
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty text stands for an unknown version instead of an exception.
            return "";
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // The label is a CharSequence; valueOf turns it into a plain String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
