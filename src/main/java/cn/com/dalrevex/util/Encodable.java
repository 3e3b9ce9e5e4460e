/*
 * Produces a byte-array encoding of the object; encoding may throw IOException.
 */
package cn.com.dalrevex.util;

import java.io.IOException;

public abstract interface Encodable
{
    public abstract byte[] getEncoded()
            throws IOException;
}
