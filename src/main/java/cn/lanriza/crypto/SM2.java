/*
 * Offers SM2 key generation, encryption, decryption, signing and verification on byte arrays by
 * delegating to SM2Algorithm, which takes keys as hex strings. Each method checks its inputs,
 * hex-encodes the key and passes it on: a 64-byte public key is split into X and Y halves, and a
 * 32-byte private key is passed whole. The class holds no state, so calls are independent.
 */
package cn.lanriza.crypto;

import cn.com.dalrevex.crypto.asymmetric.SM2Algorithm;
import cn.com.dalrevex.crypto.asymmetric.SM2KeyGenerator;
import cn.com.dalrevex.crypto.asymmetric.SM2PrivateKey;
import cn.com.dalrevex.crypto.asymmetric.SM2PublicKey;
import cn.lanriza.crypto.util.Checker;
import cn.lanriza.crypto.util.Hex;

import java.io.IOException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SM2加密、解密、签名、验签、密钥生成
 *
 */
public final class SM2 {

    /**
     * SM2处理的数据块大小
     */
    public static final int SM2_BLOCK_SIZE = 32;

    private SM2() {
    }

    /**
     * 产生<code>SM2</code>的密钥对
     *
     * @return 密钥对 [0-公钥，1-私钥]
     */
    public static List<byte[]> generate() {
        // The casts below expect SM2KeyGenerator to yield an SM2PrivateKey and an SM2PublicKey;
        // any other key type would throw ClassCastException.
        SM2KeyGenerator generator = new SM2KeyGenerator();
        KeyPair keyPair = generator.generateKeyPair();
        SM2PrivateKey vk = (SM2PrivateKey) keyPair.getPrivate();
        SM2PublicKey pk = (SM2PublicKey) keyPair.getPublic();
        byte[] publicKey = pk.getEncoded();
        byte[] privateKey = vk.getEncoded();
        List<byte[]> lists = new ArrayList<>();
        lists.add(0, publicKey);
        lists.add(1, privateKey);
        // Index 0 holds the public key and index 1 the private key; the returned list cannot be
        // modified, so callers cannot alter that order.
        return Collections.unmodifiableList(lists);
    }

    /**
     * <code>SM2</code>公钥加密
     *
     * @param plaintext 明文数据
     * @param publicKey SM2公钥[X + Y组成，各占 32 bytes]
     * @return 密文数据
     */
    public static byte[] encrypt(final byte[] plaintext,
                                 final byte[] publicKey) {
        Checker.checkNotNull(plaintext, "plaintext must not be null.");
        Checker.checkArgument(publicKey != null && publicKey.length == 64,
                "the length of publicKey must be 64 bytes (X + Y).");
        // The 64-byte key hex-encodes to 128 characters; characters 0-63 are X and 64-127 are Y,
        // each the hex of 32 bytes.
        String key = Hex.encode(publicKey);
        return SM2Algorithm.encrypt(key.substring(0, 64), key.substring(64, 128), plaintext);
    }

    /**
     * <code>SM2</code>私钥解密
     *
     * @param ciphertext 密文
     * @param privateKey SM2私钥
     * @return 原始明文
     */
    public static byte[] decrypt(final byte[] ciphertext,
                                 final byte[] privateKey) {
        Checker.checkNotNull(ciphertext, "plaintext must not be null.");
        Checker.checkArgument(privateKey != null && privateKey.length == 32,
                "the length of privateKey must be 32 bytes.");
        // The private key is passed as its full hex string, 64 characters for the 32 bytes checked
        // above.
        String key = Hex.encode(privateKey);
        return SM2Algorithm.decrypt(key, ciphertext);
    }

    /**
     * <code>SM2</code>签名
     *
     * @param data       原始数据
     * @param privateKey SM2私钥
     * @return 签名数据
     */
    public static byte[] sign(final byte[] data,
                              final byte[] privateKey) {
        Checker.checkNotNull(data, "the data must not be null.");
        Checker.checkArgument(privateKey != null && privateKey.length == 32,
                "the length of privateKey must be 32 bytes.");
        String key = Hex.encode(privateKey);
        try {
            return SM2Algorithm.sign(data, key);
        } catch (IOException e) {
            // The checked IOException from signing is rethrown unchecked, keeping the original as
            // the cause.
            throw new IllegalStateException("sign data failed." + e.getMessage(), e);
        }
    }

    /**
     * <code>SM2</code>验签
     *
     * @param sign      签名数据
     * @param data      原始数据
     * @param publicKey SM2公钥[X + Y]
     * @return 验签结果
     */
    public static boolean verify(final byte[] sign,
                                 final byte[] data,
                                 final byte[] publicKey) {
        Checker.checkNotNull(sign, "the sign must not be null.");
        Checker.checkNotNull(data, "the data must not be null.");
        Checker.checkArgument(publicKey != null && publicKey.length == 64,
                "the length of publicKey must be 64 bytes (X + Y).");
        // Split the same way as in encrypt: X first, then Y.
        String key = Hex.encode(publicKey);
        try {
            // SM2Algorithm.verify takes the data before the signature, the reverse of this
            // method's parameter order.
            return SM2Algorithm.verify(data, sign, key.substring(0, 64), key.substring(64, 128));
        } catch (IOException e) {
            throw new IllegalStateException("sign data failed." + e.getMessage(), e);
        }
    }

}
