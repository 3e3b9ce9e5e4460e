/*
 * Holds the SM2 private scalar d and exposes it through the JCA PrivateKey interface as a fixed
 * 32-byte raw encoding.
 */
package cn.com.dalrevex.crypto.asymmetric;

import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.security.PrivateKey;

/**
 * SM2 private key: the scalar d, encoded as 32 big-endian bytes.
 */
public class SM2PrivateKey implements PrivateKey {

    private final BigInteger d;

    public SM2PrivateKey(BigInteger d) {
        this.d = d;
    }

    @Override
    public String getAlgorithm() {
        return "SM2";
    }

    @Override
    public String getFormat() {
        return "RAW";
    }

    @Override
    public byte[] getEncoded() {
        // The value is left-padded with zeros to 32 bytes, so d = 1 encodes as 31 zero bytes then
        // 0x01; a d needing more than 32 bytes makes this throw.
        return BigIntegers.asUnsignedByteArray(32, d);
    }
}
