/*
 * Adds and removes block padding in several schemes, each encode method extending data to a
 * multiple of blockSize and its decode partner removing what was added. Every padding encode
 * method here adds at least one byte, so data that already fills whole blocks gains one full extra
 * block. The no-padding pair returns the very array it was given.
 */
package cn.lanriza.crypto.util;

public final class DataPadding {
    private DataPadding() {
    }

    /**
     * No Padding.  data is not changed!
     */
    public static byte[] encodeWithNoPadding(byte[] data) {
        return data;
    }

    /**
     * Remove the padding. data is not changed!
     */
    public static byte[] decodeWithNoPadding(byte[] data) {
        return data;
    }

    /**
     * LV0 Padding, length(4byte)|value
     */
    public static byte[] encodeWithLV0(byte[] data, int blockSize) {
        Checker.checkNotNull(data, "data must not be null.");
        Checker.checkArgument(blockSize > 0, "block size must be more than zero.");
        // The length prefix is written as four ASCII decimal digits, so it can hold at most 9999.
        Checker.checkArgument(data.length <= 9999, "data length must fit in four digits.");
        // Example: 10 bytes with block size 8 gives 14 % 8 = 6, so len = 14 + 8 - 6 = 16.
        int len = data.length + 4 + blockSize -
                ((data.length + 4) % blockSize);
        ByteBuffer buffer =
                new ByteBuffer("%04d", data.length).append(data).append("%0" + blockSize + "d", 0);
        return buffer.subBytesToIndex(len);
    }

    /**
     * Remove LV0 Padding, length(4byte)|value
     */
    public static byte[] decodeWithLV0(byte[] data) {
        ByteBuffer buffer = new ByteBuffer(data);
        // Parses the four ASCII digits as the data length; input shorter than that length plus 4
        // fails the index check in subBytes.
        int len = buffer.subInteger(0, 4);
        return buffer.subBytes(4, len + 4);
    }

    /**
     * if data is "xx", block size is 4, pads "00"
     * |xx 00 00 00|
     */
    public static byte[] encodeWith0x00(byte[] data, int blockSize) {
        Checker.checkNotNull(data, "data must not be null.");
        Checker.checkArgument(blockSize > 0, "block size must be more than zero.");

        // Example: 4 bytes with block size 4 gives len 8, a whole block of zeros.
        int len = data.length + blockSize - (data.length % blockSize);
        byte[] buffer = new byte[len];
        System.arraycopy(data, 0, buffer, 0, data.length);
        for (int i = buffer.length - 1; i >= data.length; i--) {
            buffer[i] = 0;
        }
        return buffer;
    }

    /**
     * if data is "xx", remove the pending "00"
     * remove zero tail of data simply
     * |xx|
     */
    public static byte[] decodeWith0x00(byte[] data) {
        int counts = 0;
        // The scan stops at the first non-zero byte from the end, so zero bytes at the end of the
        // original data are removed as well.
        for (int i = data.length - 1; i >= 0 && data[i] == 0; i--) {
            counts++;
        }
        int len = data.length - counts;
        byte[] buffer = new byte[len];
        System.arraycopy(data, 0, buffer, 0, len);
        return buffer;
    }

    /**
     * if data is "xx", block size is 4, pads "80 00 00"
     * |xx 80 00 00|
     */
    public static byte[] encodeWith0x80(byte[] data, int blockSize) {
        Checker.checkNotNull(data, "data must not be null.");
        Checker.checkArgument(blockSize > 0, "block size must be more than zero.");

        int len = data.length + blockSize - (data.length % blockSize);
        byte[] buffer = new byte[len];
        System.arraycopy(data, 0, buffer, 0, data.length);
        // Padding is always at least one byte, so index data.length is always inside the buffer.
        buffer[data.length] = (byte) 128;
        for (int i = data.length + 1; i < len; i++) {
            buffer[i] = 0;
        }
        return buffer;
    }

    /**
     * removes the zeros after the 0x80 and the 0x80 itself
     */
    public static byte[] decodeWith0x80(byte[] data) {
        // Trace for |xx 80 00 00|: the two trailing zeros raise counts from 1 to 3, the scan stops
        // at 0x80, and len = 4 - 3 = 1 returns just xx.
        int counts = 1;
        for (int i = data.length - 1; i >= 0 &&
                (data[i] == 0 || data[i] == 128); i--) {
            counts++;
        }
        int len = data.length - counts;
        byte[] buffer = new byte[len];
        System.arraycopy(data, 0, buffer, 0, len);
        return buffer;
    }

    /**
     * if data is "AA", block size is 4, pads "03,03,03".  (4-1) = 3
     * |AA 03 03 03|
     */
    public static byte[] encodeWithPKCS5(byte[] data, int blockSize) {
        Checker.checkNotNull(data, "data must not be null.");
        Checker.checkArgument(blockSize > 0, "block size must be more than zero.");

        // plen runs from 1 to blockSize. Example: 5 bytes with block size 8 add three 0x03 bytes;
        // 8 bytes add eight 0x08 bytes.
        int plen = blockSize - (data.length % blockSize);
        int len = data.length + plen;
        byte[] buffer = new byte[len];
        System.arraycopy(data, 0, buffer, 0, data.length);
        for (int i = data.length; i < len; i++) {
            buffer[i] = (byte) ((byte) plen & 0xFF);
        }
        return buffer;
    }

    public static byte[] decodeWithPKCS5(byte[] data) {
        Checker.checkNotNull(data, "data must not be null.");
        Checker.checkArgument(data.length > 0, "illegal padding.");
        // The last byte is read as unsigned and gives the pad length, which must be from 1 to the
        // data length.
        int len = data[data.length - 1] & 0xFF;
        Checker.checkArgument(len > 0 && len <= data.length, "illegal padding.");
        int diff = 0;
        // OR-ing each XOR difference checks every pad byte with no early exit; any byte that
        // differs from len leaves diff non-zero.
        for (int i = data.length - len; i < data.length; i++) {
            diff |= (data[i] & 0xFF) ^ len;
        }
        Checker.checkArgument(diff == 0, "illegal padding.");
        byte[] buffer = new byte[data.length - len];
        System.arraycopy(data, 0, buffer, 0, data.length - len);
        return buffer;
    }
}
