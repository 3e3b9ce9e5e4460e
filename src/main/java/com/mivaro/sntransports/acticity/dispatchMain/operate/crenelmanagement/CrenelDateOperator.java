/*
 * A lazily created singleton whose getters read the current date from a new Calendar on every
 * call. It gives the picker its year, 0-based month, day of month and the latest year it may
 * offer. getInstance creates the instance under a class lock.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement;

import java.util.Calendar;

public class CrenelDateOperator {
    private static CrenelDateOperator instance;

    private CrenelDateOperator() {

    }

    public static CrenelDateOperator getInstance() {
        synchronized (CrenelDateOperator.class) {
            if (null == instance) {
                instance = new CrenelDateOperator();
            }
        }
        return instance;
    }

    public int getMaxYear() {
        int max;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 11 means December. For example, in year Y the result is
        // Y+2 on December 31 and Y+1 on any other day.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int day = Calendar.getInstance().get(Calendar.DATE);
        // 12月31日时可选范围跨入后年
        if (month == 11 && day == 31) {
            max = year + 2;
        } else {
            max = year + 1;
        }
        return max;
    }

    public int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public int getDay() {
        return Calendar.getInstance().get(Calendar.DATE);
    }
}
