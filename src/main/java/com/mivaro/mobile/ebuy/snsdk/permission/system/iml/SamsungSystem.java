/*
 * Returns its name and keeps the base default of no vendor screen, so it always opens the app
 * details page.
 */
package com.mivaro.mobile.ebuy.snsdk.permission.system.iml;

/**
 * Samsung 手机：用系统的应用详情页。
 */
public class SamsungSystem extends AbstractAndroidSystem {

    @Override
    public String androidOperateSystemName() {
        return "samsung";
    }
}
