package com.mivaro.sntransports.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) encryption shared with the server: the text variants use the app key and
 * write the cipher text as upper-case hex; the byte variants take their own 8-byte key.
 */
public class Encrypt {
    private static final byte[] APP_KEY = "SNTRANSP".getBytes(StandardCharsets.UTF_8);

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return cipher;
    }

    /**
     * Encrypts the text with the app key; null for null, "" when it cannot be encrypted.
     */
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            return byte2hex(encrypt(text.getBytes(StandardCharsets.UTF_8), APP_KEY));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decrypts hex cipher text made with the app key; null for null, "" when it is no such text.
     */
    public static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(decrypt(hex2byte(text.getBytes(StandardCharsets.UTF_8)), APP_KEY), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String byte2hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            String digits = Integer.toHexString(b & 0xFF);
            if (digits.length() == 1) {
                hex.append('0');
            }
            hex.append(digits);
        }
        return hex.toString().toUpperCase();
    }

    public static byte[] hex2byte(byte[] hex) {
        if (hex.length % 2 != 0) {
            throw new IllegalArgumentException("hex text of odd length");
        }
        byte[] bytes = new byte[hex.length / 2];
        for (int i = 0; i < hex.length; i += 2) {
            bytes[i / 2] = (byte) Integer.parseInt(new String(hex, i, 2, StandardCharsets.US_ASCII), 16);
        }
        return bytes;
    }
}
