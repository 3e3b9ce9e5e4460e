package cn.com.dalrevex.math.ec;

import java.util.Arrays;

/**
 * A point on an elliptic curve in affine coordinates; the curve arithmetic is Bouncy Castle's.
 */
public final class ECPoint {

    private final org.bouncycastle.math.ec.ECPoint point;

    public ECPoint(org.bouncycastle.math.ec.ECPoint point) {
        this.point = point.normalize();
    }

    /**
     * The affine X and Y joined, each as long as the field size (32 bytes each on SM2).
     */
    public byte[] getEncoded() {
        byte[] uncompressed = point.getEncoded(false);
        return Arrays.copyOfRange(uncompressed, 1, uncompressed.length);
    }
}
