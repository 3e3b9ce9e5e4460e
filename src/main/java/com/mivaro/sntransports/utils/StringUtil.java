/*
 * Static helpers that zero-pad numeric IDs to 20 characters, format or truncate doubles to six
 * decimals, and mask phone numbers.
 */
package com.mivaro.sntransports.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public final class StringUtil {

    /**
     * 纯数字时用0在前面填充空隙，拼接成 20 位
     */
    public static String transformPackId(String str) {

        Pattern.compile("^[-+]?[0-9]");

        String PackId = str;
        // Only all-digit input shorter than 20 is padded. For example, "12345" gives LEN 15, so
        // "%1$015d" formats 0 as 15 zeros, and the result is those zeros plus "12345". Other input
        // is returned unchanged, and null throws.
        if (PackId.matches("[0-9]+")) {
            if (PackId.length() < 20) {
                int LEN = 20 - PackId.length();
                String formatStr = "%1$0" + LEN + "d";
                PackId = String.format(formatStr, 0) + PackId;
            }
        }

        return PackId;
    }

    public static String doubleToStringSix(double inData) {
        DecimalFormat decimalFormat = new DecimalFormat(
                "#.000000");
        // Always six decimals with HALF_EVEN rounding. Values below 1 lose the leading zero, so
        // 0.5 gives ".500000". The separator follows the default locale.
        return decimalFormat.format(inData);
    }

    public static Double doubleToDoubleSix(double inData) {
        BigDecimal decimalJiner = BigDecimal.valueOf(inData);
        // ROUND_DOWN truncates toward zero: 1.23456789 gives 1.234567 and -1.23456789 gives
        // -1.234567.
        decimalJiner = decimalJiner.setScale(6, BigDecimal.ROUND_DOWN);
        return decimalJiner.doubleValue();
    }

    /**
     * 屏蔽电话号码
     */
    public static String filterPhone(String phoneNo) {
        String resultNo = "";

        if (null == phoneNo || phoneNo.length() < 1) {
            return resultNo;
        }

        try {
            resultNo = phoneNo.replace(" ", "");
            if (resultNo.length() > 3) {
                // After spaces are removed, "138 1234 5678" becomes "138****5678". Input of three
                // or fewer characters is returned unmasked.
                String temp = resultNo.substring(resultNo.length() - 4);
                resultNo = resultNo.substring(0, 3) + "****" + temp;
            }

        } catch (Exception ex) {
            resultNo = "";
            ex.printStackTrace();
        }

        return resultNo;
    }
}
