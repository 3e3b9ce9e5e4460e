/*
 * Plays a GIF as an AnimationDrawable by decoding its frames with GifDecoder. The constructor
 * decodes and adds the first frame, then starts a background thread running loader. That thread
 * decodes the remaining frames and posts each addFrame call to the main looper, so frames are
 * appended in decode order. The first frame's size serves as the intrinsic and minimum size, and
 * the animation loops. When the drawable gets bounds while not running, it starts itself through
 * its View callback.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif.GifDecoder;

/**
 * 使用GifDecoder解码gif图片
 *
 */
public class GifAnimationDrawable extends AnimationDrawable
{

    private Bitmap mTmpBitmap;

    private GifDecoder mGifDecoder;

    private int width;

    private int height;

    /**
     * Only the first frame is decoded here; the rest are decoded on a background thread and added
     * on the main thread, so the drawable can be shown at once.
     */
    public GifAnimationDrawable(byte[] gifData){
        mGifDecoder = new GifDecoder();
        mGifDecoder.read(gifData);
        // The index is set one before the frame wanted. The loader pairs index i with getDelay(i +
        // 1), and here the last index is paired with getDelay(0).
        mGifDecoder.setFrameIndex(mGifDecoder.getFrameCount() - 1);
        mTmpBitmap = mGifDecoder.getNextFrame();
        // If the first frame can't be decoded, no frame is added, width and height stay 0 and no
        // loader thread starts.
        if(mTmpBitmap != null){
            height = mTmpBitmap.getHeight();
            width = mTmpBitmap.getWidth();
            addFrame(new BitmapDrawable(mTmpBitmap), mGifDecoder.getDelay(0));
            setOneShot(false);
            setVisible(true, true);
            new Thread(loader).start();
        }

    }
    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);

        // 动画未运行时，在View的线程中启动动画
        if (!isRunning()) {
            Drawable.Callback callback = getCallback();
            if (callback != null && callback instanceof View) {
                ((View) callback).post(new Runnable() {
                    @Override
                    public void run() {
                        start();
                    }
                });
            }
        }
    }

    @Override
    public int getMinimumHeight() {
        return height;
    }

    @Override
    public int getMinimumWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    private Runnable loader = new Runnable()
    {

        public void run()
        {
            final Handler handler = new Handler(Looper.getMainLooper());
            for (int i = 0; i < mGifDecoder.getFrameCount() - 1; i ++)
            {
                mGifDecoder.setFrameIndex(i);
                mTmpBitmap = mGifDecoder.getNextFrame();
                // Copied to a final local because mTmpBitmap is overwritten on the next pass,
                // possibly before the posted Runnable runs.
                final Bitmap frame = mTmpBitmap;
                final int delay = mGifDecoder.getDelay(i + 1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addFrame(new BitmapDrawable(frame), delay);
                    }
                });
            }
            // The decoder is dropped once every frame has been decoded.
            mGifDecoder = null;
        }
    };

}
