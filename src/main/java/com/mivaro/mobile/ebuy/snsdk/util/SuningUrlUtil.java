package com.mivaro.mobile.ebuy.snsdk.util;

import android.text.TextUtils;

/**
 * url 工具：取 cookie 用的一级域名。
 */
public class SuningUrlUtil {

    /**
     * The last two labels of a host with a leading dot ("m.a.mivaro.com" gives ".mivaro.com"); an IP
     * address or a one-label host is returned as it is.
     */
    public static String obtainDomain2(String host) {
        if (TextUtils.isEmpty(host) || host.matches("[0-9.]+")) {
            return host;
        }
        String[] labels = host.split("\\.");
        if (labels.length < 2) {
            return host;
        }
        return "." + labels[labels.length - 2] + "." + labels[labels.length - 1];
    }
}
