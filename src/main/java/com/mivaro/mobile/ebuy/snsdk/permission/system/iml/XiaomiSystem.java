/*
 * Returns its own name string and an explicit intent for a vendor permissions editor screen. When
 * that screen cannot be resolved, the base class falls back to the app details page.
 */
package com.mivaro.mobile.ebuy.snsdk.permission.system.iml;

import android.app.Activity;
import android.content.Intent;

/**
 * Xiaomi 手机：打开系统的权限管理界面。
 */
public class XiaomiSystem extends AbstractAndroidSystem {

    @Override
    public String androidOperateSystemName() {
        return "xiaomi";
    }

    @Override
    protected Intent vendorSettingsIntent(Activity activity) {
        return component("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
    }
}
