/*
 * Turns time strings into display text: a time-of-day suffix becomes a slot label, and two strings
 * are joined around 至 in big font.
 */
package com.squareup.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

public class FormatUtil {


    public static String formatShowTime(String time){
        String newTime = time.trim();
        if(!TextUtils.isEmpty(time)){
            // The checks and replacements use the untrimmed input, so "A 15:00:00" becomes "A
            // 14:00-18:00".
            if(time.contains("09:00:00")){
                newTime = time.replace("09:00:00","09:00-14:00");
            }else if(time.contains("15:00:00")){
                newTime = time.replace("15:00:00","14:00-18:00");
            }else{
                // Any other value loses its last 8 chars, one HH:mm:ss time, and gets 09:00-18:00
                // appended.
                newTime = newTime.substring(0,newTime.length()-8) + "09:00-18:00";
            }
        }
        return newTime;
    }

    public static Spanned formatShowTime(String time1, String time2) {
        String str1 = "<font  ><big>" + time1 + "</big></font>";
        String str2 = "<font ><big>" + time2 + "</big></font>";
        return Html
                .fromHtml(str1 + "<font  > 至 </font>" + str2);
    }


}
