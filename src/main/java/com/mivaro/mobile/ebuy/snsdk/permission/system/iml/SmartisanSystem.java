/*
 * Returns its name and adds no vendor screen, so the base class always opens the app details page.
 */
package com.mivaro.mobile.ebuy.snsdk.permission.system.iml;

/**
 * Smartisan 手机：用系统的应用详情页。
 */
public class SmartisanSystem extends AbstractAndroidSystem {

    @Override
    public String androidOperateSystemName() {
        return "smartisan";
    }
}
