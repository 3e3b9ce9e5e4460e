/*
 * The wheel's state is a selected index plus a pixel offset left over from dragging. Touch moves
 * change the offset, and each time it passes half a row the index steps by one and the offset is
 * pulled back within half a row. onDraw draws the rows around the index, shifted by the offset,
 * and the index wraps at both ends of the list. On release the offset snaps to zero with no
 * animation, and the listener gets the index.
 */
package com.mivaro.mobile.yunxin.ui.view.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items (hours, minutes): five rows show, the middle one is the choice. Dragging
 * turns the wheel; on release it settles on the nearest item and tells the listener.
 */
public class YXLoopView extends View {

    /**
     * Five rows are visible; onDraw also draws one extra row above and one below, so rows sliding
     * in during a drag are already drawn.
     */
    private static final int VISIBLE_ITEMS = 5;

    public interface YXOnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mItems = new ArrayList<>();
    private YXOnItemSelectedListener mListener;
    private int mCurrentPosition;
    /**
     * The move handling keeps this within half a row of zero during a drag.
     */
    private float mOffset;
    /**
     * The y position of the previous touch event, so each move adds only the distance moved since
     * then.
     */
    private float mLastY;

    public YXLoopView(Context context) {
        this(context, null);
    }

    public YXLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        mTextPaint.setTextSize(15 * density);
        mTextPaint.setColor(Color.parseColor("#AAAAAA"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setTextSize(17 * density);
        mCenterPaint.setColor(Color.parseColor("#333333"));
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListener(YXOnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setItems(List<String> items) {
        // A new list moves the selection back to the first item. The list is stored as it is, not
        // copied.
        mItems = items == null ? new ArrayList<String>() : items;
        mCurrentPosition = 0;
        mOffset = 0;
        invalidate();
    }

    /**
     * Out-of-range positions (such as -1 for an unknown value) leave the wheel where it is.
     */
    public void setCurrentPosition(int position) {
        // The size check means a position is ignored if it was set before setItems filled the
        // list.
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        mCurrentPosition = position;
        mOffset = 0;
        invalidate();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    private float itemHeight() {
        // Row height is 2.2 text sizes. For example, 15 sp at a scaledDensity of 2 gives 30 px
        // text, so rows are 66 px and the suggested height is 330 px.
        return mTextPaint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        // Width takes the default from the measure spec, while height suggests five rows.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mItems.size();
        if (size == 0) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        // half is 3, so i runs from -3 to 3 and draws seven rows.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            // Java's % keeps the sign of a negative operand, so size is added before the second %.
            // For example, with position 0, i = -2 and 24 items: (-2 % 24 + 24) % 24 = 22.
            int index = ((mCurrentPosition + i) % size + size) % size;
            // A positive offset (dragging down) moves all rows down.
            float y = centerY + i * h + mOffset;
            // The middle row gets the larger, darker paint only while it is less than half a row
            // away from the center.
            Paint paint = i == 0 && Math.abs(mOffset) < h / 2 ? mCenterPaint : mTextPaint;
            // ascent is negative, so subtracting (descent + ascent) / 2 moves the baseline so the
            // text is centered vertically on y.
            canvas.drawText(mItems.get(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            // With no items, touches are left for other views to handle.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Handling the down event is what makes the following move and up events come to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                float h = itemHeight();
                int size = mItems.size();
                // With h = 66, a drag of 40 px down gives an offset of 40 > 33, so the offset
                // becomes -26 and the index moves to the previous item. The loops also handle a
                // single move longer than one row.
                while (mOffset > h / 2) {
                    mOffset -= h;
                    mCurrentPosition = (mCurrentPosition - 1 + size) % size;
                }
                while (mOffset < -h / 2) {
                    mOffset += h;
                    mCurrentPosition = (mCurrentPosition + 1) % size;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The index has already been updated during the drag, so settling only clears the
                // offset. The listener is called on every up or cancel, including a plain tap and
                // a release on an unchanged index.
                mOffset = 0;
                invalidate();
                if (mListener != null) {
                    mListener.onItemSelected(mCurrentPosition);
                }
                return true;
            default:
                // Other actions get the default View handling.
                return super.onTouchEvent(event);
        }
    }
}
