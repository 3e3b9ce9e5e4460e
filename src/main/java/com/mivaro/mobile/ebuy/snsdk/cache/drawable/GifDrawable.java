/*
 * Draws an animated GIF with android.graphics.Movie, choosing the frame from elapsed uptime and
 * scaling it to the drawable's bounds. onBoundsChange works out the scale factors. draw picks the
 * movie time, draws, then invalidates itself through the callback, so drawing repeats while a
 * callback is attached. Null, empty or undecodable data leaves mMoive null, and the drawable then
 * draws nothing.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * 使用Movie解码gif图片
 *
 */
public class GifDrawable extends Drawable {

    private Movie mMoive;
    private static final int DEFAULT_DURATION = 1000;
    private float scaleX, scaleY;
    private int width, height;

    public GifDrawable(byte[] gifData){
        if(gifData != null && gifData.length > 0){
            mMoive = Movie.decodeByteArray(gifData, 0, gifData.length);
            if(mMoive != null){
                width = mMoive.width();
                height = mMoive.height();
            }
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (mMoive == null) {
            return;
        }
        int movW = mMoive.width();
        int movH = mMoive.height();
        width = bounds.right - bounds.left;
        if(width <= 0){
            width = movW;
        }
        // Example: a 100x50 movie in 200x100 bounds gives scaleX 2.0 and scaleY 2.0. Empty bounds
        // fall back to the movie size and a scale of 1.
        scaleX = ((float) width) / movW;
        height = bounds.bottom - bounds.top;
        if(height <= 0){
            height = movH;
        }
        scaleY = ((float) height) / movH;
    }

    private long mMovieStart;

    @Override
    public void draw(Canvas canvas) {
        if (mMoive == null) {
            return;
        }

        long now = SystemClock.uptimeMillis();
        // Zero means no frame has been drawn yet, so the first draw fixes the start of the
        // timeline.
        if (mMovieStart == 0) {
            mMovieStart = now;
        }

        int duration = mMoive.duration();
        // A movie that reports no duration gets 1000 ms, which also keeps the modulo below from
        // dividing by zero.
        if (duration == 0) {
            duration = DEFAULT_DURATION;
        }
        int count = canvas.getSaveCount();
        canvas.save();
        canvas.scale(scaleX, scaleY);
        // The movie loops: 2500 ms after the start with a 1000 ms duration, relTime is 500.
        int relTime = (int) ((now - mMovieStart) % duration);
        mMoive.setTime(relTime);
        mMoive.draw(canvas, 0, 0);
        canvas.restoreToCount(count);
        if (getCallback() != null) {
            getCallback().invalidateDrawable(this);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // After a bounds change these report the bounds size rather than the movie size.
        if (mMoive != null) {
            return width;
        }
        return super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        if (mMoive != null) {
            return height;
        }
        return super.getIntrinsicHeight();
    }

    protected boolean isDrawableValid() {
        return mMoive != null;
    }

}
