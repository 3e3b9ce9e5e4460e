/*
 * Builds a new SimpleDateFormat on each call, which keeps calls independent because that class is
 * not thread-safe; times are formatted in the default time zone, and the file-name form has 17
 * digits down to milliseconds.
 */
package com.mivaro.sntransports.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts for display and for file names.
 */
public class TimeUtil {

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    public static String getTimeForFile() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
    }
}
