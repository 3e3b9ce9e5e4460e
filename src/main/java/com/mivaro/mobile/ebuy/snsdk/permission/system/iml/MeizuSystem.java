/*
 * Returns its own name string and an explicit intent for a vendor app security screen, which the
 * base class uses only when it resolves on the device.
 */
package com.mivaro.mobile.ebuy.snsdk.permission.system.iml;

import android.app.Activity;
import android.content.Intent;

/**
 * Meizu 手机：打开系统的权限管理界面。
 */
public class MeizuSystem extends AbstractAndroidSystem {

    @Override
    public String androidOperateSystemName() {
        return "meizu";
    }

    @Override
    protected Intent vendorSettingsIntent(Activity activity) {
        return component("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
    }
}
