/*
 * Encrypts and decrypts with SM4 in ECB or CBC mode, and the input must already be whole 16-byte
 * blocks. Each method checks the input length, the key and, for CBC, the IV. It then builds a
 * fresh SM4Algorithm, initialises it with a direction flag (true to encrypt, false to decrypt) and
 * runs doFinal once, so no state carries between calls.
 */
package cn.lanriza.crypto;

import cn.lanriza.crypto.algorithm.SM4Algorithm;
import cn.lanriza.crypto.util.Checker;
import cn.lanriza.crypto.util.Hex;

/**
 * SM4对称加密算法
 */
public final class SM4 {

    private SM4() {
    }

    /**
     * SM4分组数据大小
     */
    public static final int SM4_BLOCK_SIZE = 16;

    /**
     * ECB模式加密（密钥长度128表示16字节）
     *
     * @param plaintext 原始数据，数据长度要求限制为16的倍数
     * @param key       密钥
     * @return SM4加密密文
     */
    public static byte[] encryptWithECB(byte[] plaintext, byte[] key) {
        // The length must be a multiple of 16: a 32-byte input passes as two blocks, while a
        // 20-byte input fails because 20 % 16 = 4. An empty array passes because 0 % 16 = 0.
        Checker.checkArgument(plaintext != null && plaintext.length % SM4_BLOCK_SIZE == 0,
                "illegal plaintext[%s], the length of plaintext must be the multiple of 16.", Hex.encode(plaintext));
        Checker.checkArgument(key != null && key.length == 16,
                "illegal key, the length of key must be 16 bytes.");
        SM4Algorithm sm4 = new SM4Algorithm();
        // Passing true selects encryption; decryptWithECB passes false with the same key.
        sm4.initWithECB(true, key);
        return sm4.doFinal(plaintext);
    }

    /**
     * ECB模式解密
     *
     * @param ciphertext 密文数据，数据长度要求限制为16的倍数
     * @param key        密钥
     * @return SM4解密后的明文
     */
    public static byte[] decryptWithECB(byte[] ciphertext, byte[] key) {
        Checker.checkArgument(ciphertext != null && ciphertext.length % SM4_BLOCK_SIZE == 0,
                "illegal ciphertext[%s], the length of ciphertext must be the multiple of 16.", Hex.encode(ciphertext));
        Checker.checkArgument(key != null && key.length == 16,
                "illegal key, the length of key must be 16 bytes.");
        SM4Algorithm sm4 = new SM4Algorithm();
        sm4.initWithECB(false, key);
        return sm4.doFinal(ciphertext);
    }

    /**
     * CBC模式加密
     *
     * @param plaintext 原始数据，数据长度要求限制为16的倍数
     * @param key       密钥
     * @param iv        初始化向量
     * @return SM4加密密文
     */
    public static byte[] encryptWithCBC(byte[] plaintext, byte[] key, byte[] iv) {
        Checker.checkArgument(plaintext != null && plaintext.length % SM4_BLOCK_SIZE == 0,
                "illegal plaintext[%s], the length of plaintext must be the multiple of 16.", Hex.encode(plaintext));
        Checker.checkArgument(key != null && key.length == SM4_BLOCK_SIZE,
                "illegal key, the length of key must be 16 bytes.");
        // CBC also needs a 16-byte IV; decryption must be given the same key and IV that
        // encryption used.
        Checker.checkArgument(iv != null && iv.length == SM4_BLOCK_SIZE,
                "illegal iv[%s], the length of iv must be 16 bytes.", Hex.encode(iv));
        SM4Algorithm sm4 = new SM4Algorithm();
        sm4.initWithCBC(true, key, iv);
        return sm4.doFinal(plaintext);
    }

    /**
     * CBC模式解密
     *
     * @param ciphertext 密文数据，数据长度要求限制为16的倍数
     * @param key        密钥
     * @param iv         初始化向量
     * @return SM4解密后的明文
     */
    public static byte[] decryptWithCBC(byte[] ciphertext, byte[] key, byte[] iv) {
        Checker.checkArgument(ciphertext != null && ciphertext.length % SM4_BLOCK_SIZE == 0,
                "illegal ciphertext[%s], the length of ciphertext must be the multiple of 16.", Hex.encode(ciphertext));
        Checker.checkArgument(key != null && key.length == SM4_BLOCK_SIZE,
                "illegal key, the length of key must be 16 bytes.");
        Checker.checkArgument(iv != null && iv.length == SM4_BLOCK_SIZE,
                "illegal iv[%s], the length of iv must be 16 bytes.", Hex.encode(iv));
        SM4Algorithm sm4 = new SM4Algorithm();
        // The false flag selects decryption for the given key and IV.
        sm4.initWithCBC(false, key, iv);
        return sm4.doFinal(ciphertext);
    }

}
