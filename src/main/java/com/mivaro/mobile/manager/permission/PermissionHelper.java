package com.mivaro.mobile.manager.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 权限检查。
 */
public class PermissionHelper {

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. Drawing over other apps is a special
     * permission and is checked through Settings.canDrawOverlays.
     */
    public static int checkPermission(Context context, String permission) {
        if (android.Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        return context.checkCallingOrSelfPermission(permission);
    }
}
