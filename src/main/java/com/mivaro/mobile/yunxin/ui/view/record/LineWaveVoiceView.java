/*
 * Draws a mirrored bar meter while recording. startRecord starts a handler loop that runs every 50
 * ms. Each pass reads the VoiceRecorder's max amplitude, pushes a bar height onto the front of a
 * fixed-length list, drops the oldest entry and requests a redraw. onDraw lays each entry out as a
 * pair of bars on both sides of a central gap, with the newest entry nearest the gap. stopRecord
 * refills the list with minimum heights and cancels the pending loop message.
 */
package com.mivaro.mobile.yunxin.ui.view.record;

import android.app.Activity;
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

import com.mivaro.mobile.yunxin.ui.helper.media.VoiceRecorder;
import com.mivaro.mobile.yunxin.ui.utils.YXSystemUIUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: LineWaveVoiceView
 * @Description: 长条样式的语音录入控件
 */
public class LineWaveVoiceView extends View {
    private static final String TAG = LineWaveVoiceView.class.getSimpleName();

    //录音音量刷新的时间间隔
    private static final int UPDATE_INTERVAL_TIME = 50;

    private Paint paint;

    private float lineWidth = 4;
    private float lineSpace = 4;
    /**
     * Width in pixels of the empty gap in the middle between the two bar groups; it is also
     * subtracted from the screen width when sizing the list.
     */
    private int textWidth = 248;
    /**
     * Heights are in units of lineWidth, so the minimum of 4 draws a bar 16 px tall.
     */
    private int MIN_WAVE_H = 4;
    /**
     * Number of list entries; each entry drives one bar on the right side and one on the left
     * side.
     */
    private int mLineMaxSize;

    /**
     * Newest height is at index 0. Every operation keeps exactly mLineMaxSize entries, which
     * onDraw relies on when it calls get(i).
     */
    private LinkedList<Integer> mLineList = new LinkedList<Integer>();
    private VoiceRecorder mRecorder;

    private RectF rectRight = new RectF();
    private RectF rectLeft = new RectF();
    private int[] shaderColor = new int[]{Color.parseColor("#FFDF01"), Color.parseColor("#FFF7C3"), Color.parseColor("#FFDF01")};

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();
        // The cast requires the view to be created with an Activity context; any other Context
        // throws ClassCastException.
        int width = YXSystemUIUtils.getRealWidth((Activity) context);
        // Example: a 1080 px screen gives ((1080 - 248) / 8) * 2 = 208 entries. The division is
        // done in float because lineSpace is a float.
        mLineMaxSize = (int) (((width - textWidth) / (lineSpace + lineWidth)) * 2);
        // A screen narrower than textWidth gives zero or a negative count, so a fixed 60 is used
        // instead.
        if (mLineMaxSize <= 0) {
            mLineMaxSize = 60;
        }
        // Filled here because onDraw indexes every slot before any recording starts.
        resetList(mLineList);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int widthCenter = getWidth() / 2;
        int heightCenter = getHeight() / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);

        for (int i = 0; i < mLineMaxSize; i++) {
            // Right bar i starts half the gap plus lineSpace right of center and steps 2 *
            // lineSpace, or 8 px. For i = 0 it spans center+128 to center+132.
            rectRight.left = widthCenter + i * 2 * lineSpace + textWidth / 2 + lineSpace;
            // The stored height times lineWidth is split evenly above and below the vertical
            // center.
            rectRight.top = (heightCenter - mLineList.get(i) * lineWidth / 2);
            rectRight.right = rectRight.left + lineWidth;
            rectRight.bottom = (heightCenter + mLineList.get(i) * lineWidth / 2);

            // The extra lineSpace makes the left bar mirror the right one: for i = 0 it spans
            // center-132 to center-128.
            rectLeft.left = widthCenter - (i * 2 * lineSpace + textWidth / 2 + lineSpace * 2);
            rectLeft.top = (heightCenter - mLineList.get(i) * lineWidth / 2);
            rectLeft.right = rectLeft.left + lineWidth;
            rectLeft.bottom = (heightCenter + mLineList.get(i) * lineWidth / 2);

            // The gradient spans rectLeft's top to bottom, and rectRight has the same vertical
            // extent, so both bars get the same color ramp. A new shader is built for every pair.
            paint.setShader(getLinearGradient());

            canvas.drawRoundRect(rectRight, 6, 6, paint);
            canvas.drawRoundRect(rectLeft, 6, 6, paint);

        }
    }

    private LinearGradient getLinearGradient() {
        return new LinearGradient(
                rectLeft.left, rectLeft.top,
                rectLeft.left, rectLeft.bottom,
                shaderColor,
                null,
                Shader.TileMode.CLAMP);
    }

    /**
     * 获取录音音量动画值
     */
    private synchronized void refreshElement() {
        if (null != mRecorder) {
            // The amplitude is multiplied by 180 and rounded onto the minimum. For example, 0.1
            // gives 4 + 18 = 22 units, which is 88 px tall.
            float maxAmp = (float) mRecorder.getMaxAmplitude();
            int waveH = MIN_WAVE_H + Math.round(maxAmp * 180);
            // Adding at the front and removing the last entry shifts older bars outward while
            // keeping the length constant.
            mLineList.add(0, waveH);
            mLineList.removeLast();
        }
    }

    public synchronized void startRecord(VoiceRecorder recorder) {
        mRecorder = recorder;
        // The first message starts the loop; each handled message schedules the next one.
        mHandler.sendEmptyMessage(0);
    }

    public synchronized void stopRecord() {
        resetList(mLineList);
        // Removing the pending message ends the self-rescheduling loop. postInvalidate redraws the
        // flat bars.
        mHandler.removeMessages(0);
        postInvalidate();
    }

    private void resetList(List list) {
        list.clear();
        for (int i = 0; i < mLineMaxSize; i++) {
            list.add(MIN_WAVE_H);
        }
    }

    /**
     * Built without an explicit Looper, so messages run on the thread that constructed the view.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            refreshElement();
            postInvalidate();
            mHandler.sendEmptyMessageDelayed(0, UPDATE_INTERVAL_TIME);
            return false;
        }
    });
}
