/*
 * Base64 helpers that delegate to android.util.Base64, with fixed default flags for encoding and
 * decoding.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

/**
 * Base64 编解码（标准字母表，带填充，不换行），交给 android.util.Base64。
 */
public class Base64 {

    public static final int DEFAULT = android.util.Base64.DEFAULT;
    public static final int NO_WRAP = android.util.Base64.NO_WRAP;

    public static byte[] encode(byte[] input) {
        // The one-argument encode uses NO_WRAP, so the output is a single line with no line
        // breaks.
        return encode(input, NO_WRAP);
    }

    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }

    public static byte[] decode(String input) {
        // The one-argument decode uses DEFAULT flags.
        return decode(input, DEFAULT);
    }

    public static byte[] decode(String input, int flags) {
        return android.util.Base64.decode(input, flags);
    }
}
