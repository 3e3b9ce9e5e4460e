package com.mivaro.mobile.yunxin.groupchat.groupmanager.utils;

/**
 * Character checks of the group name and nickname inputs.
 */
public class JudgeCharUtils {

    /**
     * True for a non-empty string of digits only.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /**
     * True when the string holds a character other than a letter, a digit, "_", "-" or a Chinese
     * character.
     */
    public static boolean isOther(String str) {
        return str != null && !str.matches("[a-zA-Z0-9_\\-\\u4e00-\\u9fa5]*");
    }
}
