/*
 * Builds the parts of encrypted and plain requests to the push server: a random 128-bit AES key,
 * AES encryption of a UTF-8 body, RSA encryption under a server public key kept in a static field,
 * Base64 without line breaks, and a lower-case hex MD5. The key and cipher methods return null on
 * any exception and the string helpers return "", so callers must check what comes back.
 */
package com.galvedor.lib.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Message encryption for the push server: a fresh AES key encrypts the body and the server's RSA
 * public key encrypts that AES key; plus the MD5 and Base64 the plain requests carry.
 */
public class EncryptUtils {

    private static final String TAG = "EncryptUtils";
    /**
     * Shared by all callers; it stays null until setRsaPublicKey is called.
     */
    private static String rsaPublicKey;

    /**
     * The server's RSA public key (X.509, Base64). Without it encryptByRSA returns null and
     * encrypted requests are not sent.
     */
    public static void setRsaPublicKey(String publicKeyBase64) {
        rsaPublicKey = publicKeyBase64;
    }

    public static SecretKey generateAESKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // 128 bits gives a 16-byte key, which encryptByRSA then encrypts.
            generator.init(128);
            return generator.generateKey();
        } catch (Exception e) {
            YxLogUtils.e(TAG, "[generateAESKey] " + e);
            return null;
        }
    }

    public static byte[] encryptByAES(String content, SecretKey key) {
        try {
            // PKCS5 padding always adds bytes, so the output is the UTF-8 length rounded up to the
            // next multiple of 16: 20 bytes become 32, and 16 bytes also become 32.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(content.getBytes("UTF-8"));
        } catch (Exception e) {
            YxLogUtils.e(TAG, "[encryptByAES] " + e);
            return null;
        }
    }

    public static byte[] encryptByRSA(byte[] data) {
        if (rsaPublicKey == null) {
            YxLogUtils.w(TAG, "[encryptByRSA] 未设置 RSA 公钥");
            return null;
        }
        try {
            // The key string is decoded and parsed on every call, so a changed key takes effect at
            // once; a malformed key makes this return null.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(rsaPublicKey, Base64.NO_WRAP)));
            // PKCS#1 v1.5 limits the input to the key length in bytes minus 11, for example 245
            // bytes for a 2048-bit key, which a 16-byte AES key fits easily.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            YxLogUtils.e(TAG, "[encryptByRSA] " + e);
            return null;
        }
    }

    public static String encodeBase64(byte[] data) {
        // NO_WRAP keeps the text on one line with no trailing newline.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encodeBase64(String content) {
        try {
            return encodeBase64(content.getBytes("UTF-8"));
        } catch (Exception e) {
            return "";
        }
    }

    public static String encodeMD5(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte is masked to 0..255 and printed as two lower-case digits, giving 32
                // characters for the 16-byte digest.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
