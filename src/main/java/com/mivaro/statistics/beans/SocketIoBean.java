/*
 * Records one read or write. The no-argument constructor leaves url and type null, markStart and
 * markEnd stamp the I/O, and getDuration subtracts the two stamps.
 */
package com.mivaro.statistics.beans;

/**
 * One socket read or write: its address, direction, size and duration.
 */
public class SocketIoBean extends BaseData {

    public enum IoType {
        READ, WRITE
    }

    private String url;
    private IoType type;
    /**
     * Two size fields, a long and an int, are set separately; nothing keeps them in step.
     */
    private long bytes;
    private int byteCount;
    private long ioStart;
    private long ioEnd;

    public SocketIoBean() {
    }

    public SocketIoBean(String url, IoType type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public IoType getType() {
        return type;
    }

    public void setType(IoType type) {
        this.type = type;
    }

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public int getByteCount() {
        return byteCount;
    }

    public void setByteCount(int byteCount) {
        this.byteCount = byteCount;
    }

    public void markStart() {
        ioStart = System.currentTimeMillis();
    }

    public void markEnd() {
        ioEnd = System.currentTimeMillis();
    }

    /**
     * Zero until a mark is set. If markEnd is called without markStart, the result is the full
     * epoch time in milliseconds.
     */
    public long getDuration() {
        return ioEnd - ioStart;
    }
}
