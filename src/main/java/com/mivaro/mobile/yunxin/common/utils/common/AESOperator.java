/*
 * Encrypts strings with AES/CBC/PKCS5Padding and returns Base64 text with no line breaks.
 * getInstance lazily builds one shared instance from the configured secret key, and encryByPubKey
 * wraps its encrypt so any failure comes back as an empty string.
 */
package com.mivaro.mobile.yunxin.common.utils.common;

import android.content.Context;
import android.util.Base64;

import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 encryption of IM request values, Base64 encoded. The shared instance uses a key
 * derived from the app's IM secret key.
 */
public class AESOperator {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static AESOperator instance;

    private final String key;
    private final String iv;

    private AESOperator(String key, String iv) {
        this.key = key;
        this.iv = iv;
    }

    public static synchronized AESOperator getInstance() {
        if (instance == null) {
            // The secret key is read only on the first call; the digest needs at least 32
            // characters, the first 16 becoming the key and the next 16 the IV.
            String derived = MD5Utils.md5(String.valueOf(YunXinConfig.getInstance().getSecretKey()));
            instance = new AESOperator(derived.substring(0, 16), derived.substring(16, 32));
        }
        return instance;
    }

    public String encrypt(String text) throws Exception {
        return Encrypt(text, key, iv);
    }

    /** Encrypts the text with the shared instance's key. */
    public static String encryByPubKey(String text, Context context) {
        try {
            return getInstance().encrypt(text);
        } catch (Exception e) {
            return "";
        }
    }

    /** key and iv are 16-character strings. */
    public static String Encrypt(String text, String key, String iv) throws Exception {
        // Null text gives null rather than an exception.
        if (text == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // init throws unless the key encodes in UTF-8 to a valid AES key length and the IV to 16
        // bytes.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(UTF_8)));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
    }
}
