/*
 * Opens the app's permission settings. It tries the subclass's vendor screen first and uses the
 * system app details page when that screen is missing or fails to start.
 */
package com.mivaro.mobile.ebuy.snsdk.permission.system.iml;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.mivaro.mobile.ebuy.snsdk.permission.system.AndroidSystem;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 打开权限设置：先试厂商的权限管理界面（{@link #vendorSettingsIntent}），打不开时用系统的应用详情页。
 */
public abstract class AbstractAndroidSystem implements AndroidSystem {

    /** The vendor's permission screen for the app, or null for none. */
    protected Intent vendorSettingsIntent(Activity activity) {
        // The default is no vendor screen, so jumpToSettings goes straight to the details page.
        return null;
    }

    /**
     * Builds an explicit intent for the given package and activity class.
     */
    protected static Intent component(String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        return intent;
    }

    @Override
    public void jumpToSettings(Activity activity) {
        Intent vendor = vendorSettingsIntent(activity);
        // The intent is used only when the package manager can resolve it, so a screen that is not
        // installed is skipped without an exception.
        if (vendor != null && vendor.resolveActivity(activity.getPackageManager()) != null) {
            // The package name is sent under two extra keys so each vendor screen can find the app
            // under its own key.
            vendor.putExtra("packageName", activity.getPackageName());
            vendor.putExtra("extra_pkgname", activity.getPackageName());
            try {
                activity.startActivity(vendor);
                return;
            } catch (RuntimeException e) {
                SuningLog.w("AndroidSystem", e);
            }
        }
        // The fallback is not guarded, so a failure here reaches the caller.
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(details);
    }
}
