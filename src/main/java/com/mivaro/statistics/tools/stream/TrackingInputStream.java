/*
 * Wraps a socket input stream and records each array read as a SocketIoBean tagged with the URL,
 * holding its start and end times and byte count, which SocketInstrumentation.syncList collects.
 * Single-byte reads, skips and the other calls pass straight through unrecorded. A failed read is
 * reported with the BasicData through SocketInstrumentation.collectException and then rethrown.
 */
package com.mivaro.statistics.tools.stream;

import com.mivaro.statistics.beans.BasicData;
import com.mivaro.statistics.beans.SocketIoBean;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.SocketInstrumentation;

import java.io.IOException;
import java.io.InputStream;

public final class TrackingInputStream extends InputStream {

    private String url = "";
    private InputStream input;
    /**
     * Used only when a read fails, as the data passed along with the collected exception.
     */
    private BasicData info;

    public TrackingInputStream(InputStream original, BasicData dataSource, String url) {
        input = original;
        info = dataSource;
        this.url = url;
    }

    @Override
    public final int read() throws IOException {
        return input.read();
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        Logger.debug("read(|)...");
        // 建立sockectBean
        SocketIoBean statis = new SocketIoBean(url, SocketIoBean.IoType.READ);
        statis.markStart();

        int bytesRead;
        try {
            // Calls the wrapped stream directly rather than this class's three-argument read, so
            // each call yields one record.
            bytesRead = input.read(buffer);
            // A read at end of stream records zero bytes rather than -1.
            statis.setByteCount(bytesRead < 0 ? 0 : bytesRead);
        } catch (Exception e) {
            SocketInstrumentation.collectException(e, info);
            // Every Exception, including runtime ones such as an out-of-range offset, is rethrown
            // as a plain IOException carrying the message, and no record is synced for the failed
            // read.
            throw new IOException("read " + input + ", e: " + e.getMessage());
        }
        statis.markEnd();
        SocketInstrumentation.syncList(statis);
        return bytesRead;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        Logger.debug("read(|,|,|)...");
        SocketIoBean statis = new SocketIoBean(url, SocketIoBean.IoType.READ);
        statis.markStart();

        int bytesRead;
        try {
            bytesRead = input.read(buffer, offset, length);
            statis.setByteCount(bytesRead < 0 ? 0 : bytesRead);
        } catch (Exception e) {
            SocketInstrumentation.collectException(e, info);
            throw new IOException("read " + input + ", e: " + e.getMessage());
        }
        statis.markEnd();
        SocketInstrumentation.syncList(statis);
        return bytesRead;
    }

    @Override
    public final void close() throws IOException {
        input.close();
    }

    @Override
    public final int available() throws IOException {
        return input.available();
    }

    @Override
    public final void mark(int value) {
        input.mark(value);
    }

    @Override
    public final boolean markSupported() {
        return input.markSupported();
    }

    @Override
    public final synchronized void reset() throws IOException {
        input.reset();
    }

    @Override
    public final long skip(long byteCount) throws IOException {
        return input.skip(byteCount);
    }

}
