package cn.lanriza.crypto.algorithm;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * SM4 block cipher (GB/T 32907) in ECB or CBC mode without padding, over Bouncy Castle's
 * SM4Engine. The data given to doFinal must be whole 16-byte blocks.
 */
public final class SM4Algorithm {

    private BlockCipher cipher;

    public void initWithECB(boolean forEncryption, byte[] key) {
        cipher = new SM4Engine();
        cipher.init(forEncryption, new KeyParameter(key));
    }

    public void initWithCBC(boolean forEncryption, byte[] key, byte[] iv) {
        cipher = CBCBlockCipher.newInstance(new SM4Engine());
        cipher.init(forEncryption, new ParametersWithIV(new KeyParameter(key), iv));
    }

    public byte[] doFinal(byte[] data) {
        byte[] out = new byte[data.length];
        int blockSize = cipher.getBlockSize();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            cipher.processBlock(data, offset, out, offset);
        }
        return out;
    }
}
