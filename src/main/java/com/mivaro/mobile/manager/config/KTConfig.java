/*
 * Reports the Kotlin switch as on only when the value stored under KEY_KOTLIN_ON is exactly "1"; a
 * missing switch defaults to "0", which means off.
 */
package com.mivaro.mobile.manager.config;

import android.content.Context;

import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;

/**
 * Kotlin Config.
 */
@Deprecated
public class KTConfig {
    public static final String KEY_KOTLIN_ON = "key_kotlin_on";

    public static boolean isKTOpen(Context context) {
        String onKT = SwitchManager.getInstance(context).getSwitchValue(KEY_KOTLIN_ON, "0");
        return "1".equals(onKT);
    }
}
