/*
 * Draws a background that scrolls without end, built from two bitmaps laid end to end and shifted
 * by step pixels on each frame. After each full width (or height), they swap roles so the seam
 * stays continuous. start() launches a thread that loops while the static RUN flag holds, sleeping
 * to keep to about 20 frames per second and calling postInvalidate, so onDraw advances the offset
 * on the UI thread. onSizeChanged records the size and rescales both bitmaps to fill the view. RUN
 * is static, so stop() on any instance ends the loops of all instances.
 */
package com.mivaro.mobile.components.pading.ptr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class MovingBackgroundView extends View implements Runnable {
    private Rect mRectFrom;

    private Rect mRectTo;

    private int mWidth;

    private int mHeight;

    private boolean isVertical = false;

    /**
     * Pixels moved per frame; at 20 frames per second, 10 gives about 200 pixels per second.
     */
    private int step = 10;

    /**
     * Current offset, kept below mWidth (or mHeight when vertical) by the wrap in onDraw.
     */
    private int scroll = 0;

    private Rect mMirrorRectFrom;

    private Rect mMirrorRectTo;

    private Bitmap mBackground;

    private Bitmap mBackgroundMirror;

    private long now;

    /**
     * Flipped on each wrap, so the bitmap that just scrolled fully into view takes the leading
     * rectangles.
     */
    private boolean reverseBackroundFirst;

    private int framesCount = 0;

    /**
     * Holds the number of frames drawn in the last window of just over one second.
     */
    private int framesCountAvg = 0;

    private long framesTimer = 0;

    private Paint fpsPaint = new Paint();

    private long timePrevFrame = 0; // Time when previous frame was rendered

    private long timeNow;

    private long timeDelta;

    /**
     * Volatile so the drawing threads see a change made from the UI thread.
     */
    private static volatile boolean RUN = false;

    public MovingBackgroundView(Context context) {
        super(context);
        init();
    }

    public MovingBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovingBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Prepare paint for fps display
        fpsPaint.setColor(Color.BLACK);

        // Decoded at natural size; onSizeChanged replaces these with copies scaled to the view.
        mBackground = BitmapFactory.decodeResource(getResources(), R.drawable.cpt_ptr_car_back1);
        mBackgroundMirror = BitmapFactory
                .decodeResource(getResources(), R.drawable.cpt_ptr_car_back2);

        mRectFrom = new Rect();
        mRectTo = new Rect();
        mMirrorRectFrom = new Rect();
        mMirrorRectTo = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isVertical) {
            // Example with height 400 and scroll 100: rows 0 to 300 of the first bitmap fill view
            // rows 100 to 400, and rows 300 to 400 of the second fill rows 0 to 100, so the image
            // moves down.
            mRectFrom.set(0, 0, mWidth, mHeight - scroll);
            mRectTo.set(0, scroll, mWidth, mHeight);
            mMirrorRectFrom.set(0, mHeight - scroll, mWidth, mHeight);
            mMirrorRectTo.set(0, 0, mWidth, scroll);

            if (!reverseBackroundFirst) {
                canvas.drawBitmap(mBackground, mRectFrom, mRectTo, null);
                canvas.drawBitmap(mBackgroundMirror, mMirrorRectFrom, mMirrorRectTo, null);
            } else {
                canvas.drawBitmap(mBackground, mMirrorRectFrom, mMirrorRectTo, null);
                canvas.drawBitmap(mBackgroundMirror, mRectFrom, mRectTo, null);
            }
            // At the wrap, the second bitmap fills the whole view; swapping the roles then shows
            // it full at scroll 0, so the picture does not jump.
            scroll += step;
            if (scroll >= mHeight) {
                scroll = 0;
                reverseBackroundFirst = !reverseBackroundFirst;
            }

        } else {
            // Example with width 1000 and scroll 200: columns 200 to 1000 of the first bitmap fill
            // view columns 0 to 800, and columns 0 to 200 of the second fill 800 to 1000, so the
            // image slides left.
            mRectFrom.set(scroll, 0, mWidth, mHeight);
            mRectTo.set(0, 0, mWidth - scroll, mHeight);
            mMirrorRectFrom.set(0, 0, scroll, mHeight);
            mMirrorRectTo.set(mWidth - scroll, 0, mWidth, mHeight);

            if (!reverseBackroundFirst) {
                canvas.drawBitmap(mBackground, mRectFrom, mRectTo, null);
                canvas.drawBitmap(mBackgroundMirror, mMirrorRectFrom, mMirrorRectTo, null);
            } else {
                canvas.drawBitmap(mBackground, mMirrorRectFrom, mMirrorRectTo, null);
                canvas.drawBitmap(mBackgroundMirror, mRectFrom, mRectTo, null);
            }
            scroll += step;
            if (scroll >= mWidth) {
                scroll = 0;
                reverseBackroundFirst = !reverseBackroundFirst;
            }
        }

        // Calculate FPS
        this.now = System.currentTimeMillis();
        this.framesCount++;
        // framesTimer starts at 0, so the first frame closes a window at once; after that, each
        // window just over 1000 ms stores its frame count.
        if (this.now - this.framesTimer > 1000) {
            this.framesTimer = now;
            this.framesCountAvg = this.framesCount;
            this.framesCount = 0;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;
        SuningLog.e("MovingBackgroundView", "onSizeChanged---(" + w + "," + h + ")");
        // Each non-empty size change rescales freshly decoded resources, not the current copies.
        if (w > 0 && h > 0) {
            mBackground = Bitmap.createScaledBitmap(BitmapFactory
                    .decodeResource(getResources(), R.drawable.cpt_ptr_car_back1), w, h, true);
            mBackgroundMirror = Bitmap.createScaledBitmap(BitmapFactory
                    .decodeResource(getResources(), R.drawable.cpt_ptr_car_back2), w, h, true);
        }
    }

    @Override
    public void run() {
        while (RUN) {
            // Get current time
            timeNow = System.currentTimeMillis();

            // Calc delta
            timeDelta = timeNow - timePrevFrame;
            // Limit the frame rate to 20fps
            if (timeDelta < 50) {
                try {
                    // Sleep for few millis
                    Thread.sleep((50 - timeDelta));
                } catch (InterruptedException e) {
                    // An interrupt clears RUN, so the loop ends after posting one more frame.
                    this.stop();
                    SuningLog.e("MovingBackgroundView", e);
                }
            }
            // Save time to calc framerate in the next frame
            timePrevFrame = System.currentTimeMillis();
            // Request new frame rendering
            postInvalidate();
        }
    }

    /**
     * Each call starts another thread, and every such thread keeps looping until RUN is cleared.
     */
    public void start() {
        RUN = true;
        new Thread(MovingBackgroundView.this).start();
    }

    /**
     * Only clears the flag; a running thread leaves after finishing its current pass.
     */
    public void stop() {
        RUN = false;
    }

}
