package com.mivaro.maa.http;

import com.mivaro.maa.GlobalContext;
import com.mivaro.maa.MAAGlobal;

import java.net.URL;

/**
 * Decides whether a request goes through the acceleration proxy: only when fastest routing is on
 * for its scheme and a proxy host is known.
 */
public class HttpOptimizer {

    public static boolean isFastestDNSOpen(URL url) {
        return url != null && GlobalContext.isHttpFastest() && MAAGlobal.getProxy() != null;
    }

    public static boolean isFastestDNSOpenHttps(URL url) {
        return url != null && GlobalContext.isHttpsFastest() && MAAGlobal.getProxy() != null;
    }
}
