/*
 * Computes a one-shot message digest of a byte array for a chosen DigestType; SM3 goes to the
 * local SM3Algorithm, and every other type is looked up by name through the JCA MessageDigest.
 */
package cn.lanriza.crypto;

import cn.lanriza.crypto.algorithm.SM3Algorithm;
import cn.lanriza.crypto.util.Checker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 消息摘要 Message Digest/Hash
 */
public final class Digest {

    private Digest() {
    }

    /**
     * 摘要计算
     *
     * @param data 原始数据
     * @param type 摘要计算算法
     * @return Message Digest/M
     */
    public static byte[] digest(final byte[] data, final Digest.DigestType type) {
        Checker.checkNotNull(data, "the data must not be null.");
        if (type == DigestType.SM3) {
            SM3Algorithm sm3 = new SM3Algorithm();
            return sm3.Digest(data);
        }
        try {
            // The enum name becomes the JCA algorithm name by turning underscores into hyphens, so
            // SHA_256 becomes "SHA-256", while names without underscores, such as MD5, pass
            // through unchanged.
            MessageDigest digest = MessageDigest.getInstance(type.toString().replace("_", "-"));
            return digest.digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("algorithm:" + type.toString(), e);
        }
    }

    public enum DigestType {
        /**
         *摘要算法类型
         */
        SM3,
        MD5,
        MD2,
        SHA,
        SHA1,
        SHA_224,
        SHA_256,
        SHA_384,
        SHA_512
    }

}
