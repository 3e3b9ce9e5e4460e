/*
 * Animates a speech-recognition volume meter as a center bar with mirrored bars on both sides.
 * startRecordVoice pushes volume samples newest-first into a list that is capped at mLineMaxSize.
 * The first sample added to an empty list starts a redraw loop that repeats every 100 ms. onDraw
 * moves the origin to the view's center and scales each sample to the view height: index 0 becomes
 * the center bar, and later samples move outward. stopRecordVoice switches the loop to feeding
 * zeros so the wave drains. stopRecognize and detaching remove every pending message.
 */
package com.mivaro.mobile.yunxin.ui.view.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * @ClassName: RecognizeLineWaveVoiceView
 * @Description: 语音识别——长条样式音量动画
 */

public class RecognizeLineWaveVoiceView extends View {
    /**
     * Minimum half-height in pixels of every bar, used when no sample exists or a sample is 0.
     */
    private static final int MIN_WAVE_H = 8;

    private static final int MESSAGE_VOICE_START = 0;
    private static final int MESSAGE_VOICE_STOP = 1;

    private float lineWidth = 4;
    private float lineSpace = 4;
    /**
     * Set in onMeasure and 0 before the first measure. While it is 0, onDraw draws only the center
     * bar.
     */
    private int mLineMaxSize;

    private Paint paint;
    private LinkedList<Integer> mVolumeList = new LinkedList<Integer>();

    private RectF rectRight = new RectF();
    private RectF rectLeft = new RectF();
    private int[] shaderColor = new int[]{Color.parseColor("#FF8F00"), Color.parseColor("#FF5500")};

    /**
     * START repaints and reposts itself. STOP cancels START, pushes a 0 sample, repaints and
     * reposts STOP, so the draining loop runs until stopRecognize or detach removes it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == MESSAGE_VOICE_START) {
                postInvalidate();
                mHandler.sendEmptyMessageDelayed(MESSAGE_VOICE_START, 100);
            } else {
                mHandler.removeMessages(MESSAGE_VOICE_START);
                // Feeding zeros shifts real samples outward until every bar sits at the minimum
                // height.
                startRecordVoice(0);
                postInvalidate();
                mHandler.sendEmptyMessageDelayed(MESSAGE_VOICE_STOP, 100);
            }
            return false;
        }
    });

    public RecognizeLineWaveVoiceView(Context context) {
        this(context, null);
    }

    public RecognizeLineWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecognizeLineWaveVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Example: a measured width of 400 gives ((400 / 8) - 1) * 2 = 98 bars per side and 98
        // stored samples.
        mLineMaxSize = (int) (((width / (lineSpace + lineWidth)) - 1) * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int widthCenter = getWidth() / 2;
        int heightCenter = height / 2;
        // After the translate, all coordinates are relative to the view's center, which makes
        // mirroring a sign change.
        canvas.translate(widthCenter, heightCenter);
        // Sample 0 is the newest and is drawn as the single center bar.
        float centerRectHeight = calculate(height, 0);
        float start = (lineWidth / 2);
        rectLeft.left = -start;
        rectLeft.top = -centerRectHeight;
        rectLeft.right = start;
        rectLeft.bottom = centerRectHeight;

        paint.setShader(getLinearGradient());
        canvas.drawRoundRect(rectLeft, 6, 6, paint);

        for (int i = 0; i < mLineMaxSize; i++) {
            float rectHeight = calculate(height, i + 1);
            // For i = 0 this gives 0 + 4 + 2 = 6, so the first side bar spans 6 to 10, with a 4 px
            // gap from the center bar at -2 to 2.
            float rectStart = i * (lineWidth + lineSpace) + lineSpace + start;
            float rectEnd = rectStart + lineWidth;

            rectRight.left = rectStart;
            rectRight.top = -rectHeight;
            rectRight.right = rectEnd;
            rectRight.bottom = rectHeight;

            rectLeft.left = -rectEnd;
            rectLeft.right = -rectStart;
            rectLeft.top = -rectHeight;
            rectLeft.bottom = rectHeight;

            paint.setShader(getLinearGradient());

            canvas.drawRoundRect(rectRight, 6, 6, paint);
            canvas.drawRoundRect(rectLeft, 6, 6, paint);
        }
    }

    private float calculate(int viewHeight, int i) {
        int size = mVolumeList.size();
        if(i >= 0 && i < size) {
            // Scaled linearly so that a volume of 30 reaches half the view height. Example: height
            // 100 and volume 15 gives 8 + 42 * 0.5 = 29 px above and below center. viewHeight / 2
            // uses integer division.
            return MIN_WAVE_H + (viewHeight / 2 - MIN_WAVE_H) * (mVolumeList.get(i) / 30f);
        }
        // Positions with no sample yet draw at the minimum, so an empty list shows a flat row.
        return MIN_WAVE_H;
    }

    private LinearGradient getLinearGradient() {
        return new LinearGradient(
                rectLeft.left, rectLeft.top,
                rectLeft.left, rectLeft.bottom,
                shaderColor,
                null,
                Shader.TileMode.CLAMP);
    }

    public void startRecognize() {
        // Clearing lets the next sample restart the redraw loop through updateVolumeList.
        mVolumeList.clear();
        postInvalidate();
    }

    public void startRecordVoice(int lastVolumeValue) {
        // When the list is full, the oldest sample is dropped before the new one is added, keeping
        // the length at mLineMaxSize.
        if(mVolumeList.size() > 0 && mVolumeList.size() >= mLineMaxSize) {
            mVolumeList.removeLast();
        }
        updateVolumeList(lastVolumeValue);
    }

    private void updateVolumeList(int value) {
        mVolumeList.add(0, value);
        // A size of 1 means the list was empty, so the redraw loop is started just once per run;
        // later samples use the loop already running.
        if(mVolumeList.size() == 1) {
           mHandler.sendEmptyMessage(MESSAGE_VOICE_START);
        }
    }

    public void stopRecordVoice() {
        mHandler.sendEmptyMessage(MESSAGE_VOICE_STOP);
    }

    public void stopRecognize() {
        mVolumeList.clear();
        // Cancels both START and STOP messages, so neither loop continues.
        mHandler.removeCallbacksAndMessages(null);
        // The repaint that clears the bars is only requested while the view is visible.
        if(getVisibility() == View.VISIBLE) {
            postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-posting loops once the view leaves the window.
        mHandler.removeCallbacksAndMessages(null);
    }
}
