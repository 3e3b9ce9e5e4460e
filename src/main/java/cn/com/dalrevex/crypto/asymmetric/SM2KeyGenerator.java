/*
 * Generates an SM2 key pair with Bouncy Castle's EC key pair generator over the sm2p256v1 domain
 * parameters held by SM2Algorithm, then wraps the results as JCA KeyPair members: the public point
 * becomes an SM2PublicKey and the scalar becomes an SM2PrivateKey.
 */
package cn.com.dalrevex.crypto.asymmetric;

import cn.com.dalrevex.math.ec.ECPoint;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

import java.security.KeyPair;
import java.security.SecureRandom;

/**
 * Generates SM2 key pairs on the curve sm2p256v1 (GB/T 32918.5).
 */
public class SM2KeyGenerator {

    public KeyPair generateKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        // A new SecureRandom is made on each call, and the domain parameters are the same object
        // SM2Algorithm uses, so the keys fit its curve.
        generator.init(new ECKeyGenerationParameters(SM2Algorithm.DOMAIN_PARAMETERS, new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        // The casts hold because an ECKeyPairGenerator returns EC parameter objects for both
        // halves.
        ECPublicKeyParameters publicKey = (ECPublicKeyParameters) pair.getPublic();
        ECPrivateKeyParameters privateKey = (ECPrivateKeyParameters) pair.getPrivate();
        return new KeyPair(new SM2PublicKey(new ECPoint(publicKey.getQ())),
                new SM2PrivateKey(privateKey.getD()));
    }
}
