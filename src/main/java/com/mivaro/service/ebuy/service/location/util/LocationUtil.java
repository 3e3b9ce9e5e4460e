package com.mivaro.service.ebuy.service.location.util;

import android.text.TextUtils;

/**
 * Compares region names the way users and locators write them: "南京市" and "南京" are the same
 * city, "玄武区" and "玄武" the same district.
 */
public class LocationUtil {

    private static final String[] SUFFIXES = {"特别行政区", "自治区", "自治州", "自治县", "省", "市", "区", "县", "盟", "旗"};

    public static boolean isAddressNameEquals(String name1, String name2) {
        if (TextUtils.isEmpty(name1) || TextUtils.isEmpty(name2)) {
            return false;
        }
        return trim(name1).equals(trim(name2));
    }

    private static String trim(String name) {
        String result = name.trim();
        for (String suffix : SUFFIXES) {
            if (result.length() > suffix.length() && result.endsWith(suffix)) {
                return result.substring(0, result.length() - suffix.length());
            }
        }
        return result;
    }
}
