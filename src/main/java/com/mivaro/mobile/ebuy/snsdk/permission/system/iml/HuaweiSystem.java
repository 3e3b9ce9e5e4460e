/*
 * Returns its own name string and an explicit intent for a vendor permission manager screen. When
 * that screen cannot be resolved, the base class opens the app details page instead.
 */
package com.mivaro.mobile.ebuy.snsdk.permission.system.iml;

import android.app.Activity;
import android.content.Intent;

/**
 * Huawei 手机：打开系统的权限管理界面。
 */
public class HuaweiSystem extends AbstractAndroidSystem {

    @Override
    public String androidOperateSystemName() {
        return "huawei";
    }

    @Override
    protected Intent vendorSettingsIntent(Activity activity) {
        return component("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
    }
}
