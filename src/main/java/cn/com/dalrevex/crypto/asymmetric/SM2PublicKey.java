package cn.com.dalrevex.crypto.asymmetric;

import cn.com.dalrevex.math.ec.ECPoint;

import java.security.PublicKey;

/**
 * SM2 public key: the point W = dG, encoded as X || Y (64 bytes).
 */
public class SM2PublicKey implements PublicKey {

    private final ECPoint point;

    public SM2PublicKey(ECPoint point) {
        this.point = point;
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
        return point.getEncoded();
    }
}
