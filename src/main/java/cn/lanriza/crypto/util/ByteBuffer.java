package cn.lanriza.crypto.util;

/**
 * Growable byte array. Every append allocates a new array of the combined size and copies both
 * parts, so each append costs the current length. Appends and reads of the array are synchronized
 * on the instance.
 */
public final class ByteBuffer {

    private byte[] bytes;

    public ByteBuffer() {
        this.bytes = new byte[0];
    }

    public ByteBuffer(byte[] bytes) {
        this.bytes = Checker.checkNotNull(bytes);
    }

    public ByteBuffer(Object obj) {
        Checker.checkNotNull(obj);
        // String.getBytes() without a charset uses the platform default charset, so non-ASCII text
        // may encode differently across JVMs.
        this.bytes = String.valueOf(obj).getBytes();
    }

    public ByteBuffer(String format, Object...args) {
        Checker.checkNotNull(format);
        this.bytes = String.format(format, args).getBytes();
    }

    /**
     * append with <code>byte[]</code>
     * @param bytes
     * @return current buffer
     */
    public synchronized ByteBuffer append(byte[] bytes) {
        Checker.checkNotNull(bytes);
        byte[] newbytes = new byte[bytes.length + this.bytes.length];
        System.arraycopy(this.bytes, 0, newbytes, 0, this.bytes.length);
        System.arraycopy(bytes, 0, newbytes, this.bytes.length, bytes.length);
        this.bytes = newbytes;
        return this;
    }

    /**
     * append with anything<b>(call <code>obj.toString()</code> get the data)</b>
     * @param obj
     * @return current buffer
     */
    public ByteBuffer append(Object obj) {
        Checker.checkNotNull(obj);
        byte[] bytes = String.valueOf(obj).getBytes();
        return this.append(bytes);
    }

    /**
     * append with int(4 byte)
     * @param integer
     * @return current buffer
     */
    public ByteBuffer appendWithInteger(int integer) {
        byte[] res = new byte[4];
        // Most significant byte first. An unsigned shift by 24 leaves only eight bits, so no mask
        // is needed here. Example: 258 appends 00 00 01 02.
        res[0] = (byte) ((integer >>> 24) );
        res[1] = (byte) ((integer >>> 16) & 0xFF);
        res[2] = (byte) ((integer >>> 8)  & 0xFF);
        res[3] = (byte) ((integer      )   & 0xFF);
        return this.append(res);
    }

    /**
     * append with format
     * @param format
     * @param args
     * @return current buffer
     */
    public ByteBuffer append(String format, Object...args) {
        Checker.checkNotNull(format);
        String str = String.format(format, args);
        byte[] bytes = str.getBytes();
        return append(bytes);
    }

    /**
     * Returns a <code>byte[]</code>
     * @param beginIndex
     *            the beginning index, inclusive.
     * @param endIndex
     *            the ending index, exclusive.
     * @return the specified subbyte array.
     */
    public synchronized byte[] subBytes(int beginIndex, int endIndex) {
        // Only the upper bounds are checked here. An empty range returns a new zero-length array.
        Checker.checkArgument(beginIndex <= bytes.length && endIndex <= bytes.length,
                "out of index[beginIndex=%d, endIndex=%d]", beginIndex, endIndex);
        if (beginIndex == endIndex) {
            return new byte[0];
        }
        byte[] bytes = new byte[endIndex-beginIndex];
        System.arraycopy(this.bytes, beginIndex, bytes, 0, endIndex-beginIndex);
        return bytes;
    }

    /**
     * get a sub integer from buffer
     * @param beginIndex
     * @param endIndex
     * @return
     */
    public int subInteger(int beginIndex, int endIndex) {
        byte[] len = subBytes(beginIndex, endIndex);
        // Parses the range as decimal text, not binary: bytes "0012" give 12. Non-digit content
        // makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(new String(len));
    }

    /**
     * Returns a <code>byte[]</code>
     * @param index
     *            the ending index, exclusive.
     * @return the specified subbyte array of range from <code>0</code> to
     *         <code>index</code>.
     */
    public byte[] subBytesToIndex(int index) {
        return subBytes(0, index);
    }

    /**
     * Returns a <code>byte[]</code>
     * @param index
     *            the beginning index, inclusive.
     * @return the specified subbyte array of range from <code>index</code> to
     *         <code>bytes.length</code>.
     */
    public byte[] subBytesFromIndex(int index) {
        return subBytes(index, this.bytes.length);
    }

    public synchronized int length() {
        return this.bytes.length;
    }

    /**
     * Returns the internal array itself, not a copy, so writes to it change this buffer. A later
     * append replaces the array, and the caller's reference then no longer tracks the buffer.
     */
    public synchronized byte[] toBytes() {
        return this.bytes;
    }


}
