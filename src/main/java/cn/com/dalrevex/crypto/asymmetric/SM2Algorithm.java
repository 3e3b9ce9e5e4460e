package cn.com.dalrevex.crypto.asymmetric;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2 public-key encryption (GB/T 32918.4) and signature (GB/T 32918.2) on the curve
 * sm2p256v1, over Bouncy Castle's SM2Engine and SM2Signer. Keys are given as hex: the private
 * scalar d, the public point's X and Y. Cipher text is C1 || C3 || C2 with C1 the uncompressed
 * point (0x04 || x || y). Signatures are the DER SEQUENCE of r and s, with the default user id
 * "1234567812345678".
 */
public final class SM2Algorithm {

    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");

    static final ECDomainParameters DOMAIN_PARAMETERS =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());

    private SM2Algorithm() {
    }

    public static byte[] encrypt(String publicKeyX, String publicKeyY, byte[] data) {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(publicKey(publicKeyX, publicKeyY), new SecureRandom()));
        try {
            return engine.processBlock(data, 0, data.length);
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException("encrypt failed: " + e.getMessage(), e);
        }
    }

    public static byte[] decrypt(String privateKey, byte[] cipherText) {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, privateKey(privateKey));
        try {
            return engine.processBlock(cipherText, 0, cipherText.length);
        } catch (InvalidCipherTextException e) {
            throw new IllegalArgumentException("invalid cipher text: " + e.getMessage(), e);
        }
    }

    public static byte[] sign(byte[] data, String privateKey) throws IOException {
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(privateKey(privateKey), new SecureRandom()));
        signer.update(data, 0, data.length);
        try {
            return signer.generateSignature();
        } catch (CryptoException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public static boolean verify(byte[] data, byte[] sign, String publicKeyX, String publicKeyY)
            throws IOException {
        SM2Signer signer = new SM2Signer();
        signer.init(false, publicKey(publicKeyX, publicKeyY));
        signer.update(data, 0, data.length);
        return signer.verifySignature(sign);
    }

    /** The point (X, Y); ECPublicKeyParameters rejects one that is not on the curve. */
    private static ECPublicKeyParameters publicKey(String x, String y) {
        return new ECPublicKeyParameters(
                CURVE.getCurve().createPoint(new BigInteger(x, 16), new BigInteger(y, 16)), DOMAIN_PARAMETERS);
    }

    private static ECPrivateKeyParameters privateKey(String d) {
        return new ECPrivateKeyParameters(new BigInteger(d, 16), DOMAIN_PARAMETERS);
    }
}
