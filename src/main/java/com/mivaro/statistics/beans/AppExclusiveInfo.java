/*
 * Process-wide store of ten string values, replaced as a whole and read as copies.
 */
package com.mivaro.statistics.beans;

import java.util.Arrays;

/**
 * Ten free values the app attaches to every upload (refreshAppExclusiveInfo).
 */
public class AppExclusiveInfo {
    /**
     * volatile, so an array swapped in on one thread is seen by readers on others; the array is
     * replaced, never edited in place.
     */
    private static volatile String[] info = new String[10];

    public static void setInfo(String str1, String str2, String str3, String str4, String str5,
                               String str6, String str7, String str8, String str9, String str10) {
        info = new String[]{str1, str2, str3, str4, str5, str6, str7, str8, str9, str10};
    }

    public static String[] getInfo() {
        // The copy stops callers from changing the shared array.
        return Arrays.copyOf(info, info.length);
    }
}
