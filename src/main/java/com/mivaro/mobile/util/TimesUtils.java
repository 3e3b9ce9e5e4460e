package com.mivaro.mobile.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。
 */
public class TimesUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * Whether now is before the lose (expiry) time. The time is "yyyy-MM-dd HH:mm:ss" (or without
     * seconds, or a date only) or milliseconds since the epoch; a time that cannot be read counts as
     * passed.
     */
    public static boolean isBeforeLoseTime(String loseTime) {
        Date date = parse(loseTime);
        return date != null && System.currentTimeMillis() < date.getTime();
    }

    static Date parse(String time) {
        if (time == null) {
            return null;
        }
        String value = time.trim();
        if (value.matches("\\d{10,}")) {
            return new Date(Long.parseLong(value));
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
