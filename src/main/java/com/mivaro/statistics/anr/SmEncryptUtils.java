/*
 * Wraps the SM2 and SM4 primitives from cn.lanriza.crypto with the string handling around them:
 * UTF-8 encoding, PKCS#7 padding, keys forced to 16 bytes, and Base64 without line breaks. Encrypt
 * and decrypt pair by mode, so text from sm4CbcEncrypt must be read with sm4CbcDecrypt under the
 * same key. Each cipher method returns an empty string for null input and for any exception, so a
 * caller cannot tell a failure from empty output.
 */
package com.mivaro.statistics.anr;

import android.util.Base64;

import cn.lanriza.crypto.SM2;
import cn.lanriza.crypto.SM4;

import java.nio.charset.Charset;
import java.security.SecureRandom;

/**
 * The upload encryption: payloads are SM4-encrypted (CBC with a zero IV, or ECB) under a random
 * 16-character key, and that key is SM2-encrypted with the server's public key. Results are
 * Base64 text. The server key (64 bytes X + Y, hex) comes from the system property
 * "statistics.sm2.publickey"; without it sm2Encrypt returns "".
 */
public class SmEncryptUtils {

    /**
     * System property holding the server's SM2 public key as 128 hex characters.
     */
    public static final String SM2_PUBLIC_KEY_PROPERTY = "statistics.sm2.publickey";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String KEY_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * All-zero IV shared by both CBC methods; nothing here writes to it, so each call uses the
     * same IV.
     */
    private static final byte[] ZERO_IV = new byte[16];

    /**
     * Draws 16 characters uniformly from the 62 letters and digits; all are ASCII, so the key is
     * exactly the 16 UTF-8 bytes key16 expects.
     */
    public static String generateRandomKey() {
        StringBuilder key = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    /**
     * Forces any key to 16 bytes: longer keys are cut off, and shorter or null keys are
     * zero-filled. Example: "abc" becomes bytes 61 62 63 followed by 13 zero bytes.
     */
    private static byte[] key16(String key) {
        byte[] bytes = new byte[16];
        byte[] raw = key == null ? new byte[0] : key.getBytes(UTF8);
        System.arraycopy(raw, 0, bytes, 0, Math.min(16, raw.length));
        return bytes;
    }

    /** PKCS#7 padding to the 16-byte SM4 block. */
    private static byte[] pad(byte[] data) {
        // Always adds 1 to 16 bytes. A 32-byte input gains a whole block of sixteen bytes of value
        // 16, so the last byte always gives the pad length.
        int padding = 16 - data.length % 16;
        byte[] padded = new byte[data.length + padding];
        System.arraycopy(data, 0, padded, 0, data.length);
        for (int i = data.length; i < padded.length; i++) {
            padded[i] = (byte) padding;
        }
        return padded;
    }

    private static byte[] unpad(byte[] data) {
        int padding = data.length == 0 ? 0 : data[data.length - 1] & 0xff;
        // An impossible pad length leaves the data as it is instead of failing; the other pad
        // bytes are not checked.
        if (padding < 1 || padding > 16 || padding > data.length) {
            return data;
        }
        byte[] plain = new byte[data.length - padding];
        System.arraycopy(data, 0, plain, 0, plain.length);
        return plain;
    }

    public static String sm4CbcEncrypt(String data, String key) {
        if (data == null) {
            return "";
        }
        try {
            // The pipeline is UTF-8 bytes, pad, SM4-CBC, then Base64. Example: a 5-byte string
            // pads to one 16-byte block, which encodes to 24 Base64 characters.
            return Base64.encodeToString(SM4.encryptWithCBC(pad(data.getBytes(UTF8)), key16(key), ZERO_IV), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String sm4CbcDecrypt(String data, String key) {
        if (data == null) {
            return "";
        }
        try {
            // Runs the reverse order: Base64 decode, decrypt, strip the padding, decode the UTF-8.
            // Bad Base64 or a cipher exception ends in the catch and returns empty.
            return new String(unpad(SM4.decryptWithCBC(Base64.decode(data, Base64.NO_WRAP), key16(key), ZERO_IV)), UTF8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String sm4EcbEncrypt(String data, String key) {
        if (data == null) {
            return "";
        }
        try {
            // Same pipeline as the CBC method, but with no IV.
            return Base64.encodeToString(SM4.encryptWithECB(pad(data.getBytes(UTF8)), key16(key)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String sm4EcbDecrypt(String data, String key) {
        if (data == null) {
            return "";
        }
        try {
            return new String(unpad(SM4.decryptWithECB(Base64.decode(data, Base64.NO_WRAP), key16(key))), UTF8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String sm2Encrypt(String data) {
        String publicKey = System.getProperty(SM2_PUBLIC_KEY_PROPERTY);
        // Needs exactly 128 hex characters, which is 64 bytes of X and Y; a missing or
        // wrong-length key gives empty.
        if (data == null || publicKey == null || publicKey.length() != 128) {
            return "";
        }
        try {
            byte[] key = new byte[64];
            for (int i = 0; i < 64; i++) {
                // Each pair of hex characters becomes one byte; a non-hex pair throws
                // NumberFormatException, which the catch below turns into empty.
                key[i] = (byte) Integer.parseInt(publicKey.substring(i * 2, i * 2 + 2), 16);
            }
            return Base64.encodeToString(SM2.encrypt(data.getBytes(UTF8), key), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
