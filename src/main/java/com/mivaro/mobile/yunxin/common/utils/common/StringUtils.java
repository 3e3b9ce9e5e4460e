package com.mivaro.mobile.yunxin.common.utils.common;

import android.text.TextUtils;

import java.nio.charset.Charset;

/** String helpers of the IM client. */
public class StringUtils {

    private StringUtils() {
    }

    /** Null-safe equality; two nulls are equal. */
    public static boolean strEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int parseIntValue(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLongValue(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static float parseFloatValue(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0F : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0F;
        }
    }

    /** Length in bytes of the GBK form: a Chinese character counts 2, a Latin one 1. */
    public static int getContentByteLength(String content) {
        if (content == null) {
            return 0;
        }
        return content.getBytes(Charset.forName("GBK")).length;
    }

    /** Character count with Chinese characters counted twice. */
    public static int calStringCount(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            count += (c >= 0x4E00 && c <= 0x9FA5) ? 2 : 1;
        }
        return count;
    }

    public static String delBlank(String text) {
        return text == null ? null : text.replaceAll("\\s", "");
    }

    public static boolean isAllNumberic(String text) {
        return !TextUtils.isEmpty(text) && text.matches("[0-9]+");
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNO(String text) {
        return !TextUtils.isEmpty(text) && text.matches("1[0-9]{10}");
    }

    /** Only digits, Latin letters and Chinese characters. */
    public static boolean isNumAndEnAndCh(String text) {
        return !TextUtils.isEmpty(text) && text.matches("[0-9a-zA-Z\\u4e00-\\u9fa5]+");
    }

    /** Cuts the text to at most maxLength characters, marking the cut with "...". */
    public static String maxLength(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }
}
