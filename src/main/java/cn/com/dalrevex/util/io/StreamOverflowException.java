/*
 * An IOException that carries only a message, with no cause.
 */
package cn.com.dalrevex.util.io;

import java.io.IOException;

public class StreamOverflowException extends IOException {
  public StreamOverflowException(String msg) {
    super(msg);
  }
}
