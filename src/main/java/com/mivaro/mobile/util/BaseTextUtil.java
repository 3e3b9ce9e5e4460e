package com.mivaro.mobile.util;

/**
 * 文本工具。
 */
public class BaseTextUtil {

    /** The url with "http://" at its start changed to "https://"; other urls unchanged. */
    public static String toHttps(String url) {
        if (url != null && url.regionMatches(true, 0, "http://", 0, 7)) {
            return "https://" + url.substring(7);
        }
        return url;
    }
}
