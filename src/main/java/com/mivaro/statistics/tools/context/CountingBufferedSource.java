/*
 * Decorates an Okio BufferedSource to count the body bytes the caller consumes and, on close, to
 * report that count and a completion time to the current thread's request tracker. Reads that
 * return raw bytes, readAll, skip and select add to bytesRead, and the other methods delegate
 * unchanged. Subclasses override getContentLength(). When it reports -1, which is the default
 * here, the counted total is stored as the response length. inputStream() hands back a
 * CountingInputStream bound to this source and to the tracker's entry.
 */
package com.mivaro.statistics.tools.context;

import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;
import okio.Sink;
import okio.Timeout;

public class CountingBufferedSource implements BufferedSource {
    BufferedSource source;
    /**
     * Total bytes handed to callers since construction; long counts are added through compound
     * assignment, which narrows them to int.
     */
    int bytesRead = 0;

    public CountingBufferedSource(BufferedSource source) {
        this.source = source;
    }

    @Override
    public void close() throws IOException {
        // The underlying source is closed first, so an IOException there propagates before any
        // tracker accounting runs.
        source.close();
        Logger.debug("close()");
        try {
            // A thread without a tracker has nothing to account, and getOrCreate would leave a
            // new one behind.
            if (RequestTracker.isAbsent()) {
                return;
            }
            // The counted total is substituted only when the length is unknown (-1), stored as a
            // decimal string; e.g. 2048 bytes read gives "2048". With a known length the entry's
            // response length is not touched here.
            if (getContentLength() == -1) {
                RequestTracker.getOrCreate().getEntry().setResponseLength(bytesRead + "");
            }
            // The end-of-body time is stamped before finish(), so the entry carries it when
            // tracking completes. An Exception anywhere in this block is caught and does not
            // escape close().
            RequestTracker.getOrCreate().getEntry().remainingPkgEnd = StatisticsUtils.nowMillis();
            RequestTracker.getOrCreate().finish();
        } catch (Exception e) {

        }
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long cnt = source.read(sink, byteCount);
        // A negative return (-1 at end of stream) adds nothing, so reading past the end leaves the
        // total unchanged.
        if (cnt >= 0) {
            bytesRead += cnt;
        }

        return cnt;
    }

    @Override
    public Timeout timeout() {
        return source.timeout();
    }

    @Override
    public Buffer buffer() {
        return source.buffer();
    }

    @Override
    public boolean exhausted() throws IOException {
        return source.exhausted();
    }

    @Override
    public long indexOf(byte b) throws IOException {
        return source.indexOf(b);
    }

    @Override
    public long indexOf(ByteString bytes) throws IOException {
        return source.indexOf(bytes);
    }

    @Override
    public long indexOf(byte b, long l) throws IOException {
        return source.indexOf(b, l);
    }

    @Override
    public long indexOf(ByteString bytes, long l) throws IOException {
        return source.indexOf(bytes, l);
    }

    @Override
    public long indexOfElement(ByteString byteString) throws IOException {
        return source.indexOfElement(byteString);
    }

    @Override
    public long indexOfElement(ByteString bytes, long l) throws IOException {
        return source.indexOfElement(bytes, l);
    }

    @Override
    public InputStream inputStream() {
        // Each call builds a new stream over the underlying source's own input stream, so bytes
        // read through it do not pass through this wrapper's read methods or bytesRead.
        return new CountingInputStream(this, source.inputStream(), RequestTracker.getOrCreate().getEntry());
    }

    @Override
    public int read(byte[] bytes) throws IOException {
        int cnt = source.read(bytes);
        if (cnt >= 0) {
            bytesRead += cnt;
        }

        return cnt;
    }

    @Override
    public int read(byte[] bytes, int i, int i1) throws IOException {
        int cnt = source.read(bytes, i, i1);
        if (cnt >= 0) {
            bytesRead += cnt;
        }

        return cnt;
    }

    @Override
    public long readAll(Sink sink) throws IOException {
        long cnt = source.readAll(sink);
        if (cnt >= 0) {
            bytesRead += cnt;
        }

        return cnt;
    }

    @Override
    public byte readByte() throws IOException {
        byte b = source.readByte();

        // readByte either returns one byte or throws, so the single increment happens only on
        // success.
        bytesRead++;
        return b;
    }

    @Override
    public byte[] readByteArray() throws IOException {
        byte[] content = source.readByteArray();
        // The whole remaining body arrives in one array, so its length is the entire increment; an
        // empty body adds 0.
        if (content != null && content.length >= 0) {
            bytesRead += content.length;
        }

        return content;
    }

    /**
     * -1 stands for an unknown length and makes close() record bytesRead; subclasses return the
     * body's declared length instead.
     */
    public long getContentLength() {
        return -1;
    }

    @Override
    public byte[] readByteArray(long l) throws IOException {
        byte[] content = source.readByteArray(l);
        if (content != null && content.length >= 0) {
            bytesRead += content.length;
        }

        return content;
    }

    @Override
    public ByteString readByteString() throws IOException {
        return source.readByteString();
    }

    @Override
    public ByteString readByteString(long l) throws IOException {
        return source.readByteString(l);
    }

    @Override
    public long readDecimalLong() throws IOException {
        return source.readDecimalLong();
    }

    @Override
    public void readFully(byte[] bytes) throws IOException {
        source.readFully(bytes);
        // readFully fills the whole array or throws, so the full array length is added.
        if (bytes != null && bytes.length >= 0) {
            bytesRead += bytes.length;
        }
    }

    @Override
    public void readFully(Buffer buffer, long byteCount) throws IOException {
        source.readFully(buffer, byteCount);
        // After a successful readFully the buffer holds at least byteCount bytes, so the min is
        // normally byteCount; e.g. reading 100 bytes into a buffer already holding 20 gives size
        // 120 and adds 100.
        long size = Math.min(buffer.size(), byteCount);
        bytesRead += size;
    }

    @Override
    public long readHexadecimalUnsignedLong() throws IOException {
        return source.readHexadecimalUnsignedLong();
    }

    @Override
    public int readInt() throws IOException {
        return source.readInt();
    }

    @Override
    public int readIntLe() throws IOException {
        return source.readIntLe();
    }

    @Override
    public long readLong() throws IOException {
        return source.readLong();
    }

    @Override
    public long readLongLe() throws IOException {
        return source.readLongLe();
    }

    @Override
    public short readShort() throws IOException {
        return source.readShort();
    }

    @Override
    public short readShortLe() throws IOException {
        return source.readShortLe();
    }

    @Override
    public String readString(Charset charset) throws IOException {
        return source.readString(charset);
    }

    @Override
    public String readString(long byteCount, Charset charset) throws IOException {
        return source.readString(byteCount, charset);
    }

    @Override
    public String readUtf8() throws IOException {
        return source.readUtf8();
    }

    @Override
    public String readUtf8(long byteCount) throws IOException {
        return source.readUtf8(byteCount);
    }

    @Override
    public int readUtf8CodePoint() throws IOException {
        return source.readUtf8CodePoint();
    }

    @Override
    public String readUtf8Line() throws IOException {
        return source.readUtf8Line();
    }

    @Override
    public String readUtf8LineStrict() throws IOException {
        return source.readUtf8LineStrict();
    }

    @Override
    public boolean request(long byteCount) throws IOException {
        return source.request(byteCount);
    }

    @Override
    public void require(long byteCount) throws IOException {
        source.require(byteCount);
    }

    @Override
    public void skip(long byteCount) throws IOException {
        source.skip(byteCount);
        // skip either discards all byteCount bytes or throws, so the requested count is added in
        // full.
        bytesRead += byteCount;
    }

    @Override
    public int select(okio.Options options) throws IOException {
        int index = source.select(options);
        if (index != -1) {
            // On a match, select() consumes the bytes of the matched option, so that option's
            // ByteString size is added; e.g. matching a 4-byte option adds 4, while -1 adds
            // nothing.
            bytesRead += options.get(index).size();
        }
        return index;
    }
}
