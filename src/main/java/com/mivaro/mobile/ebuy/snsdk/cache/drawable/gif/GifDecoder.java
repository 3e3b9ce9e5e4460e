/*
 * Wraps Glide's GIF decoder so callers can read data, query the frame count and delays, and fetch
 * frames by index. read resets the position. setFrameIndex either rewinds to the start or advances
 * forward, and getNextFrame then advances once and renders. frameIndex holds the frame last
 * advanced to, and is -1 before the first frame.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif;

import android.graphics.Bitmap;

/**
 * GIF 解码：逐帧取位图和延时。解码交给 Glide 的 gifdecoder。
 */
public class GifDecoder {

    /**
     * Every frame is rendered into a newly allocated bitmap. release is empty, so returned bitmaps
     * stay with the caller.
     */
    private final com.bumptech.glide.gifdecoder.GifDecoder decoder =
            new com.bumptech.glide.gifdecoder.GifDecoder(new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
                @Override
                public Bitmap obtain(int width, int height, Bitmap.Config config) {
                    return Bitmap.createBitmap(width, height, config);
                }

                @Override
                public void release(Bitmap bitmap) {
                }
            });
    private int frameIndex = -1;

    /** @return the status, {@link com.bumptech.glide.gifdecoder.GifDecoder#STATUS_OK} when read */
    public int read(byte[] data) {
        frameIndex = -1;
        return decoder.read(data);
    }

    public int getFrameCount() {
        return decoder.getFrameCount();
    }

    public int getDelay(int index) {
        return decoder.getDelay(index);
    }

    /** The next {@link #getNextFrame()} returns frame {@code index}. */
    public void setFrameIndex(int index) {
        // The decoder can only move forward, so moving to an earlier frame restarts from the
        // beginning.
        if (index < frameIndex) {
            decoder.resetFrameIndex();
            frameIndex = -1;
        }
        // The loop stops one frame short of index. For example, index 3 from -1 advances to 0, 1
        // and 2, and the advance in getNextFrame then lands on 3.
        while (frameIndex < index - 1) {
            decoder.advance();
            frameIndex++;
        }
    }

    public Bitmap getNextFrame() {
        decoder.advance();
        frameIndex++;
        return decoder.getNextFrame();
    }
}
