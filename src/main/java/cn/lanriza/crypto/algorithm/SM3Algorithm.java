package cn.lanriza.crypto.algorithm;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * SM3 hash (GB/T 32905), 32-byte digest, computed by Bouncy Castle's SM3Digest.
 */
public final class SM3Algorithm {

    private final SM3Digest digest = new SM3Digest();

    public byte[] Digest(byte[] data) {
        byte[] hash = new byte[digest.getDigestSize()];
        digest.update(data, 0, data.length);
        digest.doFinal(hash, 0);
        return hash;
    }
}
