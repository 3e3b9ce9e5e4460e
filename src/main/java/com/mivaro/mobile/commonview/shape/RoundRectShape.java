/*
 * Draws a round rect whose corners on one chosen side can be made square. The fill in draw and the
 * outline in drawBorder both go through handleRoundType, so border and fill always share the same
 * outline.
 */
package com.mivaro.mobile.commonview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

/**
 * {@link RectShape} 的增强类，新增支持对于圆角类型的控制。<br>
 */
public class RoundRectShape extends RectShape {
    private float rx = 0;
    private float ry = 0;

    public RoundRectShape(float r_x, float r_y) {
        rx = r_x;
        ry = r_y;
    }

    //总共支持上下左右四个方向的圆角修改
    protected static final int TYPE_ROUND_NORMAL = 1;
    protected static final int TYPE_ROUND_TOP = 2;
    protected static final int TYPE_ROUND_BOTTOM = 3;
    protected static final int TYPE_ROUND_LEFT = 4;
    protected static final int TYPE_ROUND_RIGHT = 5;

    //默认模式
    private int roundType = TYPE_ROUND_NORMAL;

    public void setRoundType(int type) {
        roundType = type;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // A fresh RectF is used on each call, so the shape's own rect is never grown by the
        // extension.
        RectF r = new RectF(rect());
        r = handleRoundType(r);
        canvas.drawRoundRect(r, rx, ry, paint);
    }

    protected void drawBorder(Canvas canvas, Paint borderPaint, Rect bgRect) {
        RectF r = new RectF(bgRect);
        r = handleRoundType(r);
        canvas.drawRoundRect(r, rx, ry, borderPaint);
    }

    private RectF handleRoundType(RectF r) {
        //针对上下左右四个方向设置圆角
        //将不需要圆角的一侧向外延长一个圆角半径，使该侧的圆角移出绘制区域而呈现为直角
        if (roundType == TYPE_ROUND_TOP) {
            // For example, with a height of 100 and ry of 10, the bottom moves to 110. Any type
            // other than 2 to 5 leaves the rect unchanged and behaves like normal.
            r.bottom += ry;
        } else if (roundType == TYPE_ROUND_BOTTOM) {
            r.top -= ry;
        } else if (roundType == TYPE_ROUND_LEFT) {
            r.right += rx;
        } else if (roundType == TYPE_ROUND_RIGHT) {
            r.left -= rx;
        }
        return r;
    }
}
