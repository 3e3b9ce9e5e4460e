/*
 * Splits a long into 8 bytes or an int into 4 bytes, most significant byte first, by shifting each
 * byte down to the low end and keeping its low 8 bits. For example, convertInteger(0x01020304)
 * yields {01, 02, 03, 04}, and convertLong(1) yields seven zero bytes then 01.
 */
package cn.lanriza.crypto.util;

public final class ByteHelper {
    private ByteHelper() {
    }

    public static byte[] convertLong(long number) {
        byte[] res = new byte[8];
        res[0] = (byte) ((number >>> 56) & 0xFF);
        res[1] = (byte) ((number >>> 48) & 0xFF);
        res[2] = (byte) ((number >>> 40) & 0xFF);
        res[3] = (byte) ((number >>> 32) & 0xFF);
        res[4] = (byte) ((number >>> 24) & 0xFF);
        res[5] = (byte) ((number >>> 16) & 0xFF);
        res[6] = (byte) ((number >>>  8) & 0xFF);
        res[7] = (byte) ((number)  & 0xFF);
        return res;
    }

    public static byte[] convertInteger(int number) {
        byte[] res = new byte[4];
        res[0] = (byte) ((number >>> 24) & 0xFF);
        res[1] = (byte) ((number >>> 16) & 0xFF);
        res[2] = (byte) ((number >>> 8) & 0xFF);
        res[3] = (byte) ((number) & 0xFF);
        return res;
    }
}
