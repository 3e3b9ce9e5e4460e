package com.mivaro.maa.utils;

import com.mivaro.maa.MAAGlobal;
import com.uc.webview.export.WebView;

/**
 * Routes a UC WebView through the acceleration proxy by setting the process proxy properties.
 */
public class ProxyUcSettings {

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
