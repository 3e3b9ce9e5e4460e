package com.mivaro.fpinterface;

/**
 * Shared helpers of the device fingerprint.
 */
public final class Common {

    private Common() {
    }

    /**
     * XORs each character of data with the key's characters in turn; an empty key leaves the data
     * as it is. Applying it twice with the same key gives the data back.
     */
    public static String transform(String data, String key) {
        if (key.isEmpty()) {
            return data;
        }
        char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key.charAt(i % key.length()));
        }
        return new String(chars);
    }
}
