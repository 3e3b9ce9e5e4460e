/*
 * Checks the SM2, SM3 and SM4 wrappers and DERHelper against fixed vectors and round trips.
 * Covered are SM4 in ECB and CBC, SM2 key sizes, ciphertext layout and signatures, and conversion
 * between DER and raw signatures. The last test checks that malformed keys, data and ciphertext
 * are rejected with IllegalArgumentException.
 */
package cn.lanriza.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.lanriza.crypto.util.DERHelper;
import cn.lanriza.crypto.util.Hex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CryptoTest {

    /**
     * Test inputs are decoded with Bouncy Castle's Hex, while results are encoded with the
     * project's Hex, so expected strings are written as lowercase hex.
     */
    private static byte[] bytes(String hex) {
        return org.bouncycastle.util.encoders.Hex.decode(hex);
    }

    @Test
    public void sm4EcbMatchesTheStandardExampleAndCbcRoundTrips() {
        byte[] key = bytes("0123456789abcdeffedcba9876543210");
        byte[] cipher = SM4.encryptWithECB(key, key); // GB/T 32907 example: plaintext = key
        assertEquals("681edf34d206965e86b3e94f536e4246", Hex.encode(cipher));
        assertArrayEquals(key, SM4.decryptWithECB(cipher, key));

        byte[] iv = bytes("000102030405060708090a0b0c0d0e0f");
        // Exactly 32 ASCII bytes, two full blocks, so the second ciphertext block sits at offsets
        // 16 to 32 in both modes.
        byte[] plain = "sixteen byte blocks, two of them".getBytes(StandardCharsets.US_ASCII);
        byte[] cbc = SM4.encryptWithCBC(plain, key, iv);
        // the second block is chained to the first, so it differs from the same block under ECB
        assertFalse(Arrays.equals(Arrays.copyOfRange(cbc, 16, 32),
                Arrays.copyOfRange(SM4.encryptWithECB(plain, key), 16, 32)));
        assertArrayEquals(plain, SM4.decryptWithCBC(cbc, key, iv));
    }

    @Test
    public void sm2KeysEncryptDecryptAndSignVerify() {
        List<byte[]> keys = SM2.generate();
        byte[] publicKey = keys.get(0);
        byte[] privateKey = keys.get(1);
        // 64 bytes is x followed by y without the 04 prefix that C1 carries; the private key is
        // the 32-byte scalar.
        assertEquals(64, publicKey.length);
        assertEquals(32, privateKey.length);

        byte[] message = "random SM4 key 1".getBytes(StandardCharsets.UTF_8);
        byte[] cipher = SM2.encrypt(message, publicKey);
        // For this 16-byte message that is 65 + 32 + 16 = 113 bytes.
        assertEquals(65 + 32 + message.length, cipher.length); // C1 (04||x||y), C3, C2
        assertArrayEquals(message, SM2.decrypt(cipher, privateKey));

        byte[] sign = SM2.sign(message, privateKey);
        assertTrue(SM2.verify(sign, message, publicKey));
        byte[] tampered = message.clone();
        // Flipping one bit of the message must break verification, and so must a public key from a
        // fresh pair.
        tampered[0] ^= 1;
        assertFalse(SM2.verify(sign, tampered, publicKey));
        assertFalse(SM2.verify(sign, message, SM2.generate().get(0)));
    }

    @Test
    public void derSignatureWithAShortIntegerConvertsToRawAndBack() {
        // r below 2^248 (about one signature in 256) takes 31 bytes in DER
        byte[] raw = new byte[64];
        // Raw r is a zero byte followed by 31 bytes of 0x11, and s is 32 bytes of 0x22.
        Arrays.fill(raw, 1, 32, (byte) 0x11);
        Arrays.fill(raw, 32, 64, (byte) 0x22);
        // DER drops r's leading zero (02 1f, then 31 bytes) and needs no pad for s because 0x22 is
        // below 0x80 (02 20, then 32 bytes). The sequence length is 0x43 = 67 = 2 + 31 + 2 + 32.
        byte[] der = bytes("3043021f" + "11".repeat(31) + "0220" + "22".repeat(32));
        assertArrayEquals(raw, DERHelper.convertDERSign(der));
        assertArrayEquals(der, DERHelper.convertSM2SignatrueToDER(raw));
    }

    @Test
    public void sm3DigestMatchesTheStandardVector() {
        // Both digests of the same three bytes go through one Digest.digest call, chosen by
        // DigestType.
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                Hex.encode(Digest.digest("abc".getBytes(StandardCharsets.US_ASCII), Digest.DigestType.SM3)));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
                Hex.encode(Digest.digest("abc".getBytes(StandardCharsets.US_ASCII), Digest.DigestType.SHA1)));
    }

    @Test
    public void illegalKeysDataAndCipherTextAreRejected() {
        byte[] block = new byte[16];
        List<byte[]> keys = SM2.generate();
        byte[] cipher = SM2.encrypt(block, keys.get(0));
        cipher[cipher.length - 1] ^= 1; // C2 no longer matches C3
        // Kept as lambdas so each case runs on its own inside the loop; the shared cipher is
        // tampered before any of them runs.
        Runnable[] illegal = {
                () -> SM4.encryptWithECB(block, new byte[15]),
                () -> SM4.encryptWithECB(new byte[17], block),
                () -> SM4.decryptWithCBC(block, block, new byte[8]),
                () -> SM2.encrypt(block, Arrays.copyOf(keys.get(0), 63)),
                () -> SM2.encrypt(block, new byte[64]), // (0, 0) is not on the curve
                () -> SM2.sign(block, keys.get(0)),
                () -> SM2.decrypt(cipher, keys.get(1)),
        };
        for (int i = 0; i < illegal.length; i++) {
            try {
                // fail throws an AssertionError, which the catch does not take, so an accepted
                // case fails the test with its index; any other exception type fails it as well.
                illegal[i].run();
                fail("case " + i + " was accepted");
            } catch (IllegalArgumentException expected) {
                // rejected
            }
        }
    }
}
