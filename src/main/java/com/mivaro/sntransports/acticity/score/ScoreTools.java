/*
 * Static helpers for the score screens: cutting a string to a length and picking a colour band for
 * a score.
 */
package com.mivaro.sntransports.acticity.score;

import android.graphics.Color;
import android.text.TextUtils;

public class ScoreTools {

    /**
     * 截取字符串
     *
     * @param str  原字符串
     * @param size 长度
     * @return 截取后的字符串
     */
    public static String getSafeSubstring(String str, int size) {
        // Null or empty input, or input no longer than size, comes back as given; "abcdef" with
        // size 3 gives "abc".
        if (!TextUtils.isEmpty(str) && str.length() > size) {
            return str.substring(0, size);
        } else {
            return str;
        }
    }

    /**
     * 根据分数获取颜色
     *
     * @param scoreStr 评分
     * @return 颜色
     */
    public static int getColorFromScore(String scoreStr) {
        float score;
        try {
            score = Float.parseFloat(scoreStr);
        } catch (Exception e) {
            e.printStackTrace();
            score = 0f;
        }
        // Three bands: below 60, from 60 up to under 80, and 80 or more. A score of 79.9 takes the
        // middle colour, and an unparsable string counts as 0, the lowest band.
        if (score < 60) {
            return Color.parseColor("#F05B52");
        } else if (score < 80) {
            return Color.parseColor("#333333");
        } else {
            return Color.parseColor("#00CC74");
        }
    }

}
