package com.mivaro.sntransports.utils;

/**
 * Password rules: 8 to 20 characters of digits and letters, with at least one of each.
 */
public class PasswordUtils {

    public static boolean validPwd(String password) {
        return password != null && password.matches("(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{8,20}");
    }

    public static boolean isOnlyDigitOrLetter(String password) {
        return password != null && password.matches("[0-9A-Za-z]+");
    }
}
