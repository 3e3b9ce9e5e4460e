/*
 * Reads the installed package's version code and version name from the package manager, passing
 * any NameNotFoundException on to the caller.
 */
package com.mivaro.sntransports.update;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version code and name, from the package manager.
 */
public class CurrentVersion {

    /**
     * The exception is declared, not caught, so every caller must handle it.
     */
    public static int getVerCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static String getVerName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
