package com.mivaro.sntransports.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts ("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss") and the intervals between them.
 */
public class DateTimeUtils {
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
    }

    public static String formatDatetime(Date date) {
        return date == null ? "" : new SimpleDateFormat(DATETIME_PATTERN, Locale.US).format(date);
    }

    public static String currentDatetime() {
        return formatDatetime(new Date());
    }

    private static Date parseDatetime(String text) throws ParseException {
        return new SimpleDateFormat(DATETIME_PATTERN, Locale.getDefault()).parse(text);
    }

    /**
     * Seconds from the second time to the first, as text; "0" when either cannot be read.
     */
    public static String getIntervalSec(String first, String second) {
        try {
            long millis = parseDatetime(first).getTime() - parseDatetime(second).getTime();
            return String.valueOf(millis / 1000);
        } catch (ParseException | NullPointerException e) {
            return "0";
        }
    }

    /**
     * The time plus the given seconds, as "yyyy-MM-dd HH:mm:ss"; the time unchanged when either cannot be read.
     */
    public static String addSecond(String time, String seconds) {
        try {
            long millis = parseDatetime(time).getTime() + Long.parseLong(seconds) * 1000;
            return formatDatetime(new Date(millis));
        } catch (ParseException | NumberFormatException | NullPointerException e) {
            return time;
        }
    }

    /**
     * Whole hours from the second date to the first (negative when the first is earlier).
     */
    public static long getInterval(Date first, Date second) {
        return (first.getTime() - second.getTime()) / (60 * 60 * 1000);
    }
}
