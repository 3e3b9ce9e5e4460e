/*
 * Returns its own name string and an explicit intent for a vendor permission screen. When that
 * screen cannot be resolved, the base class falls back to the app details page.
 */
package com.mivaro.mobile.ebuy.snsdk.permission.system.iml;

import android.app.Activity;
import android.content.Intent;

/**
 * Vivo 手机：打开系统的权限管理界面。
 */
public class VivoSystem extends AbstractAndroidSystem {

    @Override
    public String androidOperateSystemName() {
        return "vivo";
    }

    @Override
    protected Intent vendorSettingsIntent(Activity activity) {
        return component("com.iqoo.secure", "com.iqoo.secure.safeguard.PurviewTabActivity");
    }
}
