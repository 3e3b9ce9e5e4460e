/*
 * Returns its own name string and an explicit intent for a vendor permission manager screen. When
 * that screen cannot be resolved, the base class falls back to the app details page.
 */
package com.mivaro.mobile.ebuy.snsdk.permission.system.iml;

import android.app.Activity;
import android.content.Intent;

/**
 * Oppo 手机：打开系统的权限管理界面。
 */
public class OppoSystem extends AbstractAndroidSystem {

    @Override
    public String androidOperateSystemName() {
        return "oppo";
    }

    @Override
    protected Intent vendorSettingsIntent(Activity activity) {
        return component("com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity");
    }
}
