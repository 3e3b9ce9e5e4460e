/*
 * Computes MD5 digests as lower-case hex strings; a null string or a missing MD5 provider gives ""
 * instead of an exception.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，返回 32 位小写十六进制字符串。
 */
public class Md5Utils {

    public static String md5String(String source) {
        // A null source returns "", so a caller cannot tell it from a failed digest.
        if (source == null) {
            return "";
        }
        try {
            return md5String(source.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset, which can hash non-ASCII text
            // differently from UTF-8.
            return md5String(source.getBytes());
        }
    }

    public static String md5String(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Writes each byte as two hex digits, high nibble first; masking with 0xF removes
                // sign extension, so byte -93 (0xA3) gives "a" then "3".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 algorithm is logged and returns "", the same result as null input.
            SuningLog.e("Md5Utils", e);
            return "";
        }
    }
}
