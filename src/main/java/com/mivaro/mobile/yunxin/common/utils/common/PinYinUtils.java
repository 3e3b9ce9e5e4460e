package com.mivaro.mobile.yunxin.common.utils.common;

import java.nio.charset.Charset;

/**
 * Pinyin initials of names, from the GB2312 code order of the first-level Chinese characters
 * (they are sorted by pinyin, so each initial covers one code range). Latin letters and digits
 * stay as they are; other characters are dropped.
 */
public class PinYinUtils {
    private static final int[] RANGE_STARTS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119,
            49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481};
    private static final char[] INITIALS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
            'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};
    private static final int RANGE_END = 55290;

    private PinYinUtils() {
    }

    private static char initialOf(char c) {
        if (c < 0x80) {
            return Character.toLowerCase(c);
        }
        byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (bytes.length < 2) {
            return 0;
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        if (code < RANGE_STARTS[0] || code >= RANGE_END) {
            return 0;
        }
        for (int i = RANGE_STARTS.length - 1; i >= 0; i--) {
            if (code >= RANGE_STARTS[i]) {
                return INITIALS[i];
            }
        }
        return 0;
    }

    /** The initials of the text in lower case, e.g. "张三" gives "zs". */
    public static String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char initial = initialOf(text.charAt(i));
            if (Character.isLetterOrDigit(initial)) {
                builder.append(initial);
            }
        }
        return builder.toString();
    }

    /** The initial of the first character in upper case, or "#" when it has none. */
    public static String getFirstUpperCasePinYin(String text) {
        String pinyin = getPingYin(text == null || text.isEmpty() ? text : text.substring(0, 1));
        if (pinyin.isEmpty() || !Character.isLetter(pinyin.charAt(0))) {
            return "#";
        }
        return String.valueOf(Character.toUpperCase(pinyin.charAt(0)));
    }

    /** The initials with the first one upper case, e.g. "张三" gives "Zs". */
    public static String getHumpPinyin(String text) {
        String pinyin = getPingYin(text);
        return pinyin.isEmpty() ? pinyin : Character.toUpperCase(pinyin.charAt(0)) + pinyin.substring(1);
    }
}
