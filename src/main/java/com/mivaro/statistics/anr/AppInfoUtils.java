/*
 * Static helpers that read the current app's runtime and package data through the given Context.
 * The name and version getters share one package lookup. Each getter catches any exception and
 * returns an empty string instead of failing. isInBackground looks at the importance that the
 * activity manager reports for this app's own process.
 */
package com.mivaro.statistics.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 应用信息相关
 */
public final class AppInfoUtils {
    /**
     * 应用是否在后台运行
     */
    public static boolean isInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A missing process list, or a list without this pid, is treated as foreground, so false
        // is returned.
        if (appProcesses == null) {
            return false;
        }
        final int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.pid == myPid) {
                // Any importance other than foreground or visible counts as background, for
                // example a service or cached process.
                return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                        && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 获取应用的名称
     */
    public static String getAppName(Context context) {
        String result = "";
        try {
            PackageInfo pi = getPackageInfo2(context);
            // A failed lookup or label load leaves the result as an empty string.
            result = pi.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception exp) {
            // ignore
        }
        return result;
    }

    /**
     * 获取应用渠道号
     */
    public static String getChannel(Context context) {
        Object result = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            result = ai.metaData.get("Suning_MobAd_CHANNEL");
        } catch (Exception e) {
            // ignore
        }
        return result == null ? "" : result.toString();
    }

    /**
     * 获取应用的版本号
     *
     * @return the version name
     */
    public static String getVersionName(Context context) {
        String result = "";
        try {
            PackageInfo pi = getPackageInfo2(context);
            result = pi.versionName;
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * 获取应用的版本Code
     *
     * @return the version code
     */
    public static String getVersionCode(Context context) {
        String result = "";
        try {
            PackageInfo pi = getPackageInfo2(context);
            // The integer version code is returned as text, or "" if the lookup fails.
            result = String.valueOf(pi.versionCode);
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * 获取应用的包信息
     */
    private static PackageInfo getPackageInfo2(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 request only the basic package fields, which are enough for the name and version
        // getters.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
