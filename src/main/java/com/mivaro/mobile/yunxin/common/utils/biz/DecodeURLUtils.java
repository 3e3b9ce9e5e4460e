package com.mivaro.mobile.yunxin.common.utils.biz;

import android.net.Uri;

/** Reads values out of IM links. */
public class DecodeURLUtils {

    private DecodeURLUtils() {
    }

    /** The "td" parameter of the link (a channel id), or null. */
    public static String getTd(String url) {
        if (url == null) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter("td");
        } catch (RuntimeException e) {
            return null;
        }
    }
}
