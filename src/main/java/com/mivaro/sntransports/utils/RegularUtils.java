package com.mivaro.sntransports.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input patterns of the login form.
 */
public class RegularUtils {
    /** A user name is a phone number or an account number: letters, digits and underscores. */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_]+$");

    private RegularUtils() {
    }

    /**
     * True when the name holds only allowed characters. An empty name passes here, so that the
     * caller can report it as empty rather than as malformed.
     */
    public static boolean checkUserName(String userName) {
        return TextUtils.isEmpty(userName) || USER_NAME.matcher(userName).matches();
    }
}
