/*
 * Stand-in for the dynamic-load ("DL") framework's host screen names (not served): the host screens
 * a plugin opens by class name, pointed at this app's screens.
 */
package com.mivaro.dl.ebuy.dynamicload.utils;

public class DLConfigs {
    public static final String LOGIN_ACTIVITY_CLASS_NAME = "com.mivaro.sntransports.acticity.login.LoginActivity";
    public static final String WEBVIEW_ACTIVITY_CLASS_NAME = "com.mivaro.sntransports.acticity.common.WebViewActivity";
    public static final String SEARCH_ACTIVITY_CLASS_NAME = "com.mivaro.sntransports.acticity.register.RegistSearchActivity";
    public static final String CROP_IMAGE_ACTIVITY_CLASS_NAME = "com.mivaro.sntransports.acticity.register.CameraCropActivity";
    public static final String CARGO_DETAIL_ACTIVITY_CLASS_NAME = "com.mivaro.sntransports.acticity.common.WebViewActivity";
}
