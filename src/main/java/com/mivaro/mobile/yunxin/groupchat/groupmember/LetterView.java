/*
 * A vertical index bar draws a blank entry, A to Z and '#' in equal-height cells and reports which
 * cell is touched. onTouchEvent maps the touch y to a cell index and notifies the listener when
 * that index changes. It also sets isTouch on down and up. onDraw colours the selected cell and
 * colours the other cells by isTouch. Cell height comes from the view size on the first draw, so
 * touches rely on a draw having happened.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class LetterView extends View {

    public static final String TAG = "LetterView";
    /**
     * This string holds 28 characters, with index 0 a space. Indexes from onLetterChange and
     * setSelected point into it.
     */
    public static final String letters = " ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    public static final int COLOR_BG = 0x17000000;                          // 选中状态背景底色
    public static final int COLOR_NO_BG = 0x07000000;                       // 没有选中状态背景底色
    public static final int TEXT_COLOR_SELECTED = 0xFFFF5E00;               // 选中状态 字体颜色
    public static final int TEXT_COLOR_UNTOUCH = 0xFFA3A3A3;                // 默认不滑动"未选中"状态 字体颜色
    public static final int TEXT_COLOR_NORMAL = 0xFF3F3F3F;                 // 滑动状态下 "未选中"字体颜色

    private Paint paint;
    private int selectedIndex = 0;
    private boolean isTouch = false;
    private OnLetterChangeListener letterChangeListener;
    private int width, height;
    private float y;

    private int abcHeight;

    /**
     * A value of -1 means nothing has been reported in the current gesture, so the first touch
     * always fires the listener.
     */
    private int lastSelectedIndex = -1;


    public LetterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LetterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setTextSize(26);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        // The reset happens only outside a gesture, so a new touch can fire the listener again
        // for the same index while a drag within one cell does not.
        if (!isTouch) lastSelectedIndex = -1;

        // The size is read only while width or height is still zero, and later size changes keep
        // the old cell height. A height of 560 gives abcHeight 560 / 28 = 20.
        if (width == 0 || height == 0) {
            width = getWidth(); // 获取对应宽度
            height = getHeight(); // 获取对应高度
            abcHeight = height / letters.length();
        }

        for (int i = 0; i < letters.length(); i++) {
            if (selectedIndex == i) {
                SuningLog.d(TAG, "_fun#onTouchEvent:i=" + i + ", selectedIndex=" + selectedIndex);
                paint.setColor(TEXT_COLOR_SELECTED);
            } else if (isTouch) {
                paint.setColor(TEXT_COLOR_NORMAL);
            } else {
                paint.setColor(TEXT_COLOR_UNTOUCH);
            }
            float xPos = (width - paint.measureText("" + letters.charAt(i))) / 2;
            // The baseline is the bottom of cell i raised by half the measured text width. With
            // abcHeight 20, C at i = 3 is drawn at 80 minus half its width.
            float yPos = abcHeight * i + abcHeight - paint.measureText("" + letters.charAt(i)) / 2;
            canvas.drawText("" + letters.charAt(i), xPos, yPos, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        y = event.getY();// 点击y坐标
        // With abcHeight 20, y = 65 gives 3.25, which truncates to cell 3, the letter C. The next
        // lines clamp the result to 0..27.
        selectedIndex = (int) (y / abcHeight);
        if (selectedIndex <= 0) {
            selectedIndex = 0;
        }
        if (selectedIndex >= letters.length() - 1) {
            selectedIndex = letters.length() - 1;
        }
        // Moves within one cell keep the same index and skip the listener, so it fires once per
        // cell entered.
        if (selectedIndex != lastSelectedIndex) {
            invalidate();
            if (letterChangeListener != null) {
                letterChangeListener.onLetterChange(selectedIndex);
            }
            SuningLog.d(TAG, "_fun#onTouchEvent:lastSelectedIndex=" + lastSelectedIndex + ", selectedIndex=" + selectedIndex + ", y=" + y);
            lastSelectedIndex = selectedIndex;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isTouch = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            isTouch = false;
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        letterChangeListener = listener;
    }

    /**
     * Highlights a position without range checks and without calling the listener.
     */
    public void setSelected(int position) {
        selectedIndex = position;
        invalidate();
    }

    public interface OnLetterChangeListener {
        void onLetterChange(int index);
    }
}
