/*
 * Writes to an OutputStream: decode takes a String or a byte range, encode takes a byte range;
 * each returns an int and may throw IOException.
 */
package cn.com.dalrevex.util.encoders;

import java.io.IOException;
import java.io.OutputStream;

public abstract interface Encoder {
  public abstract int decode(String data, OutputStream out)
    throws IOException;

  public abstract int decode(byte[] data, int off, int length, OutputStream out)
    throws IOException;

  public abstract int encode(byte[] data, int off, int length, OutputStream out)
    throws IOException;
}
