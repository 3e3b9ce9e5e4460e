package com.mivaro.sntransports.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The system date, day arithmetic and conversion of date texts between patterns.
 */
public class DateUtils {

    public static Date getSystemDate() {
        return new Date();
    }

    public static String getSystemDate(String pattern) {
        return toString(new Date(), pattern);
    }

    public static String toString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * The date text ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") plus the days, written in the given pattern;
     * the text unchanged when it cannot be read.
     */
    public static String addDays(String date, int days, String pattern) {
        Date parsed = parse(date);
        return parsed == null ? date : toString(addDays(parsed, days), pattern);
    }

    /**
     * Rewrites a date text from one pattern to another; the text unchanged when it does not match.
     */
    public static String covertDateToOtherPattern(String date, String fromPattern, String toPattern) {
        if (date == null) {
            return null;
        }
        try {
            return toString(new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date), toPattern);
        } catch (ParseException e) {
            return date;
        }
    }

    private static Date parse(String date) {
        if (date == null) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
