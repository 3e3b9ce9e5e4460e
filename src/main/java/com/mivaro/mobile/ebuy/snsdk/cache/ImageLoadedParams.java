/*
 * An immutable image-load result whose duration also encodes where the image came from: 0 means
 * memory, -1 means disk, -2 means not loaded, and a positive value is network time.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

/**
 * 图片加载的结果参数：耗时（0 内存命中，-1 磁盘命中，-2 未能加载，正数为网络耗时毫秒）、响应码和信息。
 */
public class ImageLoadedParams {

    public final long duration;
    public final int responseCode;
    public final String message;

    public ImageLoadedParams(long duration) {
        // Only the duration is known here, so the response code defaults to 0 and the message to
        // an empty string.
        this(duration, 0, "");
    }

    public ImageLoadedParams(long duration, int responseCode, String message) {
        this.duration = duration;
        this.responseCode = responseCode;
        this.message = message;
    }

    public boolean isFromMemory() {
        return duration == 0;
    }

    public boolean isFromDisk() {
        return duration == -1;
    }
}
