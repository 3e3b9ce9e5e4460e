package com.mivaro.maa.utils;

import android.webkit.WebView;

import com.mivaro.maa.MAAGlobal;

/**
 * Routes a system WebView through the acceleration proxy by setting the process proxy properties.
 */
public class ProxySettings {

    public static boolean setProxy(WebView view, String url) {
        String host = MAAGlobal.getProxy();
        if (view == null || host == null) {
            return false;
        }
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(MAAGlobal.PROXY_PORT));
        return true;
    }
}
