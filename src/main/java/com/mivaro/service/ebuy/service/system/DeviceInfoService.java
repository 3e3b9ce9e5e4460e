/*
 * Gathers device facts once at application start: the ANDROID_ID, and the version name and code
 * from the package info. Screen width and height are read fresh from the given context on each
 * call. The image mode is held only in memory and starts at 0.
 */
package com.mivaro.service.ebuy.service.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.base.SuningService;

/**
 * 设备信息服务：设备 id、版本名、屏幕尺寸和图片模式（0 高质量，1 智能，2 普通）。
 */
public class DeviceInfoService implements SuningService {

    public String deviceId = "";
    public String versionName = "";
    public int versionCode;
    private int imageMode;

    @Override
    public void onApplicationCreate(SNApplication application) {
        // One try covers both lookups. If the package lookup throws, deviceId stays set but
        // versionName and versionCode keep "" and 0.
        try {
            String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
            // ANDROID_ID can be null, so it is stored as "" to keep deviceId non-null.
            deviceId = androidId == null ? "" : androidId;
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            // keep the defaults
        }
    }

    @Override
    public void onApplicationExit(SNApplication application) {
    }

    @Override
    public void onApplicationDestroy(SNApplication application) {
    }

    public int getScreenWidth(Context context) {
        // Read on every call, so the values follow the current configuration, e.g. width and
        // height swap after a rotation.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public int getImageMode() {
        return imageMode;
    }

    public void setImageMode(int imageMode) {
        this.imageMode = imageMode;
    }
}
