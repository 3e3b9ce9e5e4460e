/*
 * Wraps a socket output stream and records each array write as a WRITE SocketIoBean with the URL,
 * byte count and start and end times, which is passed to SocketInstrumentation.syncList.
 * Single-byte writes, flush and close pass through unrecorded. A failed write is reported with the
 * BasicData and rethrown as an IOException.
 */
package com.mivaro.statistics.tools.stream;

import com.mivaro.statistics.beans.BasicData;
import com.mivaro.statistics.beans.SocketIoBean;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.SocketInstrumentation;

import java.io.IOException;
import java.io.OutputStream;

public final class TrackingOutputStream extends OutputStream {

    private String url = "";
    private OutputStream out;
    private BasicData info;

    public TrackingOutputStream (OutputStream original, BasicData dataSource, String url) {
        out = original;
        info = dataSource;
        this.url = url;
    }

    @Override
    public final void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public final void close() throws IOException {
        out.close();
    }

    @Override
    public final void flush() throws IOException {
        out.flush();
    }

    @Override
    public final void write(byte[] buffer) throws IOException {
        Logger.debug("write(|)...");
        SocketIoBean dns = new SocketIoBean(url, SocketIoBean.IoType.WRITE);
        dns.markStart();
        // The count is the requested length, set before writing; a null buffer throws
        // NullPointerException here, before the try, so it is not collected.
        dns.setByteCount(buffer.length);
        try {
            out.write(buffer);
        } catch (Exception e) {
            SocketInstrumentation.collectException(e, info);
            throw new IOException("write " + out + ", e: " + e.getMessage());
        }
        // Reached only when the write succeeded, so a failed write is never synced.
        dns.markEnd();
        SocketInstrumentation.syncList(dns);
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        Logger.debug("write(|,|,|)...");
        SocketIoBean dns = new SocketIoBean(url, SocketIoBean.IoType.WRITE);
        dns.markStart();
        // The length is recorded even if offset and length fall outside the buffer; the write then
        // throws and the record is dropped.
        dns.setByteCount(length);
        try {
            out.write(buffer, offset, length);
        } catch (Exception e) {
            SocketInstrumentation.collectException(e, info);
            throw new IOException("write " + out + ", e: " + e.getMessage());
        }
        dns.markEnd();
        SocketInstrumentation.syncList(dns);
    }

}
