/*
 * A phone system's name and a way to open this app's permission settings on it.
 */
package com.mivaro.mobile.ebuy.snsdk.permission.system;

import android.app.Activity;

/**
 * 手机厂商的系统：名称，以及打开本应用权限设置的方法。
 */
public interface AndroidSystem {

    String androidOperateSystemName();

    void jumpToSettings(Activity activity);
}
