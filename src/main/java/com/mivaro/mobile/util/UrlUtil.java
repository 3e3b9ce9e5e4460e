package com.mivaro.mobile.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * url 工具：读取参数、识别商品详情页地址。
 */
public class UrlUtil {

    /** ".../product/[shop/]code.html" on a pc (www) or wap (m) host. */
    private static final Pattern DETAIL_URL = Pattern.compile(
            "^https?://(www|m)\\.[^/]+/product/(?:(\\d+)/)?(\\d+)\\.html", Pattern.CASE_INSENSITIVE);

    /** The query parameters of url as strings; null when the url has none. */
    public static Bundle getParamsInBundle(String url) {
        if (TextUtils.isEmpty(url) || !url.contains("?")) {
            return null;
        }
        Uri uri = Uri.parse(url);
        Bundle bundle = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        return bundle;
    }

    /**
     * For a product detail url: the type ("1" pc, "2" wap), then the shop code when the url has
     * one, then the product code. Null for any other url.
     */
    public static ArrayList<String> pcOrWapDetailUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Matcher matcher = DETAIL_URL.matcher(url.trim());
        if (!matcher.find()) {
            return null;
        }
        ArrayList<String> result = new ArrayList<String>();
        result.add("www".equalsIgnoreCase(matcher.group(1)) ? "1" : "2");
        if (matcher.group(2) != null) {
            result.add(matcher.group(2));
        }
        result.add(matcher.group(3));
        return result;
    }
}
