/*
 * Wraps a response body stream and counts the bytes it delivers. On close it records when the body
 * finished and, when no usable length was stored, stores the counted size instead. read(byte[])
 * goes through the base class to the three-argument read, so each byte is counted once.
 */
package com.mivaro.statistics.tools.httpclient;

import android.text.TextUtils;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends InputStream {

    private InputStream stream;
    /**
     * Skipped bytes are counted too, and reset does not rewind the count, so bytes read again
     * after a reset are counted again.
     */
    private int count = 0;
    private HttpInformationEntry entry;

    public CountingInputStream(InputStream stream, HttpInformationEntry entry) {
        this.stream = stream;
        this.entry = entry;
    }

    @Override
    public int read() throws IOException {
        int i = stream.read();
        if (i >= 0) {
            count++;
        }
        return i;
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    @Override
    public void close() throws IOException {
        stream.close();
        Logger.debug("SNInputStream close, set remainingPkgEnd");
        Logger.debug("SNInputStream responseLength = " +
                entry.getResponseLength());
        entry.remainingPkgEnd = StatisticsUtils.nowMillis();
        // An empty, "0" or "-1" length is replaced by the count, e.g. a body read fully as 1500
        // bytes with no length stored becomes "1500"; any other stored length is kept.
        if (TextUtils.isEmpty(entry.getResponseLength()) || "0".equalsIgnoreCase(entry.getResponseLength()) || "-1".equalsIgnoreCase(entry.getResponseLength())) {
            entry.setResponseLength("" + count);
            Logger.debug("after close, really read size = " + count);
        }
        onClose();
    }

    /**
     * Runs last in close, after the entry is updated, and does nothing here.
     */
    protected void onClose() {}

    @Override
    public void mark(int readlimit) {
        stream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return super.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int i = stream.read(buffer, offset, length);
        if (i >= 0) {
            count += i;
        }
        return i;
    }

    @Override
    public synchronized void reset() throws IOException {
        stream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long i = stream.skip(byteCount);
        if (i >= 0) {
            count += i;
        }
        return i;
    }

}
