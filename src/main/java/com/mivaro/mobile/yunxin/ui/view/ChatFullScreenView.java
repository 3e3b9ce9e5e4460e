/*
 * A RelativeLayout that paints its own header background behind its children. By default it fills
 * the status-bar height; after resetBackground(true) it stretches the bg_super_title bitmap over
 * the status bar plus a 44-dip title area. Both heights are read once in the constructor.
 */
package com.mivaro.mobile.yunxin.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.utils.YXSystemUIUtils;

public class ChatFullScreenView extends RelativeLayout {
    private int mStatusHeight;
    private boolean mSupper;
    private int mTitleHeight;

    public ChatFullScreenView(Context context) {
        this(context, null);
    }

    public ChatFullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this the background would never be painted.
        setWillNotDraw(false);
        mStatusHeight = YXSystemUIUtils.getStatusBarHeight(getContext());
        mTitleHeight = DimenUtils.dip2px(getContext(), 44.0F);
    }

    public void resetBackground(boolean supper) {
        mSupper = supper;
        // postInvalidate schedules the redraw, so this can be called from a thread other than the
        // UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSupper) {
            drawSupperBackground(canvas);
        } else {
            drawCommonBackground(canvas);
        }
    }

    private void drawCommonBackground(Canvas canvas) {
        if (mStatusHeight == 0) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF000000);
        Rect rect = new Rect(0, 0, getWidth(), mStatusHeight);
        canvas.drawRect(rect, paint);
    }

    private void drawSupperBackground(Canvas canvas) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_super_title);
        // Example: a 24 px status bar and an 88 px title give a rect from the top down to y 112,
        // across the full width. The bitmap is decoded on every draw and scaled into that rect.
        Rect rect = new Rect(0, 0, getWidth(), mStatusHeight + mTitleHeight);
        if (bmp != null && !bmp.isRecycled()) {
            canvas.drawBitmap(bmp, null, rect, null);
        }
    }
}
