/*
 * Converts between raw bytes and DER for two structures: a signature held as 32-byte r and s
 * halves, and a public key made of big-endian modulus and exponent bytes. Both DER forms are a
 * SEQUENCE (tag 0x30) holding two INTEGERs (tag 0x02). The public-key pair, serializePublicKey and
 * parsePublicKey, relies on serialize0x02 to write one INTEGER and on getLength to read a short-
 * or long-form length. The signature pair reads and writes only one-byte lengths.
 */
package cn.lanriza.crypto.util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DERHelper {
    /**
     * Turns a DER SEQUENCE of two INTEGERs into raw r||s, 32 bytes each, 64 in all. The sequence
     * length must be at most 0x46 (70), because each INTEGER takes a tag, a length and 1 to 33
     * value bytes; shorter values are right-aligned in their 32 bytes.
     */
    public static byte[] convertDERSign(byte[] der) {
        // Java zero-fills this array, so a part shorter than 32 bytes keeps zeros in front of
        // where it is copied.
        byte[] bytes = new byte[64];
        // Eight bytes is the smallest valid input: the sequence tag and length plus two INTEGERs
        // of tag, length and one value byte each.
        Checker.checkArgument(
                der != null && der.length >= 8,
                "illegal der: %s",
                Hex.encode(der)
        );
        int offset = 0;
        // sign type and sequence type
        Checker.checkArgument(
                der[offset] == 0x30 && der[offset + 1] >= 0x06 && der[offset + 1] <= 0x46,
                "illegal der sign."
        );

        offset += 2;
        // r and s
        for (int i = 0; i < 2; i++) {
            // Each part must open with the INTEGER tag; offset then moves to its length byte.
            Checker.checkArgument(
                    der[offset] == 0x02,
                    "illegal der sign."
            );
            offset += 1;
            switch (der[offset]) {
                case 0x20:
                    offset += 1;
                    System.arraycopy(der, offset, bytes, i * 32, 32);
                    offset += 32;
                    break;
                // A 33-byte value has a leading 0x00 sign byte before a value whose top bit is
                // set, so the copy starts one past it while offset still skips all 33.
                case 0x21:
                    offset += 1;
                    System.arraycopy(der, offset + 1, bytes, i * 32, 32);
                    offset += 33;
                    break;
                default:
                    // der[offset] is a signed byte, so a length of 0x80 or more reads as negative
                    // and is rejected along with zero, leaving 1 to 31. Example: a 31-byte r is
                    // copied to bytes[1..31], leaving bytes[0] zero.
                    int len = der[offset];
                    if (len <= 0 || len >= 0x20) {
                        throw new IllegalArgumentException("illegal der sign.");
                    }
                    offset += 1;
                    System.arraycopy(der, offset, bytes, i * 32 + 32 - len, len);
                    offset += len;
                    break;
            }
        }
        return bytes;
    }

    /**
     * Builds a DER SEQUENCE from 64 bytes r||s. The base length is two INTEGERs, each a tag, a
     * length and the part without leading zero bytes. A part whose top bit is set gets a 0x00
     * prefix so it reads as positive.
     * Example: if only r has its top bit set, length is 69 and the output is 71 bytes. All lengths
     * stay under 128, so short-form length bytes suffice.
     */
    public static byte[] convertSM2SignatrueToDER(byte[] sign) {
        ByteBuffer signatrue = new ByteBuffer(sign);
        // The 4 covers the tag and length byte of both INTEGERs; sign must hold at least 64 bytes
        // for the two subBytes calls.
        int length = 4;
        // stripLeadingZeros keeps at least one byte, so cr[0] and cs[0] exist even for an all-zero
        // half.
        byte[] cr = stripLeadingZeros(signatrue.subBytes(0, 32));
        byte[] cs = stripLeadingZeros(signatrue.subBytes(32, 64));
        length += cr.length + cs.length;

        // A negative first byte means its top bit is set, so that part needs the extra 0x00 sign
        // byte.
        length += (cr[0] < 0 ? 1 : 0);
        length += (cs[0] < 0 ? 1 : 0);
        // The extra 2 bytes hold the SEQUENCE tag and its length byte.
        byte[] der = new byte[length  + 2];
        int offset = 0;
        // sequence type
        der[offset] = 0x30;
        offset += 1;
        der[offset] = (byte) (length & 0xFF);
        offset += 1;

        der[offset] = 0x02;
        offset += 1;
        if (cr[0] < 0) {
            der[offset] = (byte) ((cr.length + 1) & 0xFF);
            offset += 1;
            der[offset] = 0x00;
            offset += 1;
            System.arraycopy(cr, 0, der, offset, cr.length);
            offset += cr.length;
        } else {
            der[offset] = (byte) (cr.length & 0xFF);
            offset += 1;
            System.arraycopy(cr, 0, der, offset, cr.length);
            offset += cr.length;
        }
        //s
        der[offset] = 0x02;
        offset += 1;

        if (cs[0] < 0) {
            der[offset] = (byte) ((cs.length + 1) & 0xFF);
            offset += 1;
            der[offset] = 0x00;
            offset += 1;
            System.arraycopy(cs, 0, der, offset, cs.length);
            offset += cr.length;
        } else {
            der[offset] = (byte) (cs.length & 0xFF);
            offset += 1;
            System.arraycopy(cs, 0, der, offset, cs.length);
            offset += cr.length;
        }
        return der;
    }

    private static byte[] stripLeadingZeros(byte[] bytes) {
        int i = 0;
        // The loop stops one short of the end, so 32 zero bytes become {00} rather than an empty
        // array.
        while (i < bytes.length - 1 && bytes[i] == 0) {
            i++;
        }
        return Arrays.copyOfRange(bytes, i, bytes.length);
    }

    /**
     * der public key
     */
    public static byte[] serializePublicKey(byte[] modulus, byte[] exponent) {
        // modulus and exponent must each hold at least one byte, since serialize0x02 reads
        // bytes[0].
        byte[] smodulus = serialize0x02(modulus);
        byte[] sexponent = serialize0x02(exponent);
        int len = smodulus.length + sexponent.length;
        // toByteArray gives the minimal two's-complement form, so a length from 128 to 255 comes
        // back as {00, len} with a leading sign byte.
        byte[] blen = BigInteger.valueOf(len).toByteArray();
        // j is the size of the length field. Examples: 100 gives {64} and j = 1; 200 gives {00,
        // C8} and j = 2 (0x81 C8); 266 gives {01, 0A} and j = 3 (0x82 01 0A).
        int j = blen.length + (blen[0] == 0 || blen.length <= 1 ? 0 : 1), count = 0;
        byte[] derPublicKey = new byte[len + j + 1];
        derPublicKey[0] = 0x30;
        // Short form applies only to a single byte with no sign byte, that is, a length below 128.
        if (blen[0] != 0 && blen.length <= 1) {
            System.arraycopy(blen, 0, derPublicKey, 1, 1);
            count++;
        } else {
            int lblen = blen[0] == 0 ? (blen.length - 1) : blen.length;
            // Long form: the first byte is 0x80 combined with the number of length bytes that
            // follow, with any sign byte dropped.
            derPublicKey[1] = (byte) ((lblen) ^ 0x80);
            count++;
            System.arraycopy(blen, blen[0] == 0 ? 1 : 0, derPublicKey, 2, lblen);
            count += lblen;
        }
        System.arraycopy(smodulus, 0, derPublicKey, 1 + count, smodulus.length);
        count += smodulus.length;
        System.arraycopy(sexponent, 0, derPublicKey, 1 + count, sexponent.length);
        return derPublicKey;
    }

    /**
     * parse der public key
     */
    public static List<byte[]> parsePublicKey(byte[] derPublicKey) {
        Checker.checkNotNull(derPublicKey, "public key must not be null.");
        int offset = 0;
        // Any input of 64 bytes or fewer is refused before parsing starts.
        Checker.checkArgument(derPublicKey.length > 64 && derPublicKey[offset] == 0x30,
                "the length of publicKey less than 1 or derPublicKey[0] != 0x30.");
        offset += 1;

        List<Integer> lists = getLength(derPublicKey, offset);
        int len = lists.get(0), index = lists.get(1);
        offset = index;
        // The sequence length must match the remaining bytes exactly, so trailing or missing bytes
        // fail here.
        Checker.checkState(derPublicKey.length - offset == len, "illegal der public key.");
        Checker.checkState(derPublicKey[offset] == 0x02, "illegal der public key, index: %d != 0x02.", offset);
        offset += 1;

        lists = getLength(derPublicKey, offset);
        len = lists.get(0);
        index = lists.get(1);

        offset = index;
        // Drops one 0x00 sign byte so the returned modulus holds only its magnitude; the exponent
        // is handled the same way below.
        if (derPublicKey[offset] == 0) {
            offset++;
            len--;
        }
        byte[] modulus = new byte[len];
        System.arraycopy(derPublicKey, offset, modulus, 0, len);
        offset += len;
        Checker.checkState(derPublicKey[offset] == 0x02, "illegal der public key, index: %d != 0x02.", offset);
        offset += 1;

        lists = getLength(derPublicKey, offset);
        len = lists.get(0);
        index = lists.get(1);

        offset = index;
        if (derPublicKey[offset] == 0) {
            offset++;
            len--;
        }
        byte[] exponent = new byte[len];
        System.arraycopy(derPublicKey, offset, exponent, 0, len);

        List<byte[]> publicKey = new ArrayList<>();
        publicKey.add(modulus);
        publicKey.add(exponent);
        // The list always holds the modulus at index 0 and the exponent at index 1.
        return Collections.unmodifiableList(publicKey);
    }

    /**
     * get bytes length from der
     */
    static List<Integer> getLength(byte[] bytes, int offset) {
        int len = 0;
        // A set top bit marks long form, where the low 7 bits count the length bytes that follow.
        if (bytes[offset] < 0) {
            int llen = bytes[offset] & 0x7F;
            offset++;
            for (int i = 0; i < llen; i++) {
                int tmp = bytes[offset + i] & 0xFF;
                // Each byte is shifted into place big-endian. Example: 0x82 01 0A gives (0x01 <<
                // 8) | 0x0A = 266, and the returned offset lands past all three bytes.
                tmp <<= (llen - 1 - i) * 8;
                len |= tmp;
            }
            offset += llen;
        } else {
            // Short form: the byte itself is the length, and the value starts right after it.
            len = bytes[offset];
            offset += 1;
        }
        // The list holds the decoded length at index 0 and the offset of the first value byte at
        // index 1.
        List<Integer> lists = new ArrayList<>();
        lists.add(len);
        lists.add(offset);
        return Collections.unmodifiableList(lists);
    }

    static byte[] serialize0x02(byte[] bytes) {
        int len = bytes.length;
        // A value whose top bit is set gets one extra 0x00 byte so it reads as positive.
        len += (bytes[0] < 0 ? 1 : 0);
        byte[] blen = BigInteger.valueOf(len).toByteArray();
        // j counts the tag and the length field. Example: a 256-byte modulus with its top bit set
        // gives len 257, blen {01, 01} and j 4, so the output is 02 82 01 01 00 followed by the
        // 256 bytes, 261 in all.
        int j = (blen.length + (blen[0] == 0 || blen.length <= 1 ? 0 : 1)) + 1, count = 0;
        byte[] sbytes = new byte[len + j];
        sbytes[0] = 0x02;
        if (blen[0] != 0 && blen.length <= 1) {
            System.arraycopy(blen, 0, sbytes, 1, 1);
            count++;
        } else {
            int lblen = blen[0] == 0 ? (blen.length - 1) : blen.length;
            sbytes[1] = (byte) ((lblen) ^ 0x80);
            count++;
            System.arraycopy(blen, blen[0] == 0 ? 1 : 0, sbytes, 2, lblen);
            count += lblen;
        }
        if (bytes[0] < 0) {
            sbytes[1 + count] = 0;
            count++;
        }
        System.arraycopy(bytes, 0, sbytes, 1 + count, bytes.length);
        return sbytes;
    }
}
