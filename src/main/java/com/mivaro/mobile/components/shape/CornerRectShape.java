/*
 * Draws a rectangle in which only chosen corners or sides are rounded. draw copies the shape's
 * bounds, and handleRoundType pushes out by one radius the edges next to the corners that should
 * stay square. The enlarged rect is then drawn with drawRoundRect, so the unwanted arcs lie
 * outside the shape's own bounds. With TYPE_NONE or any unknown type nothing is pushed, and all
 * four corners are rounded.
 */
package com.mivaro.mobile.components.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

/**
 * 部分角圆角图形绘制类，CornerRectShape继承自RectShape，实现RectShape中绘制方法
 *
 */

public class CornerRectShape extends RectShape {
    private float radius = 0;
    private int cornerType = TYPE_NONE;// 默认不进行任何部分角的圆角处理，与RectShape一致

    public static final int TYPE_NONE = 1;
    public static final int TYPE_LEFT_TOP = 2;
    public static final int TYPE_RIGHT_TOP = 3;
    public static final int TYPE_LEFT_BOTTOM = 4;
    public static final int TYPE_RIGHT_BOTTOM = 5;
    public static final int TYPE_LEFT = 6;
    public static final int TYPE_TOP = 7;
    public static final int TYPE_RIGHT = 8;
    public static final int TYPE_BOTTOM = 9;

    public CornerRectShape(float radius) {
        this(radius, TYPE_NONE);
    }

    public CornerRectShape(float radius, int type) {
        this.radius = radius;
        setCorenrType(type);
    }

    /**
     * 设置部分角圆角
     */
    public void setCorenrType(int type) {
        this.cornerType = type;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Works on a copy, so the bounds kept by the base shape stay unchanged between draws.
        RectF tmpRectF = handleRoundType(new RectF(rect()));
        canvas.drawRoundRect(tmpRectF, radius, radius, paint);
    }

    /**
     * Example with bounds 0,0,100,50, radius 10 and TYPE_LEFT_TOP: the rect becomes 0,0,110,60, so
     * only the left-top arc lies inside the original area.
     */
    private RectF handleRoundType(RectF rectF) {
        if (this.cornerType == TYPE_LEFT_TOP) {
            rectF.bottom += radius;
            rectF.right += radius;
        } else if (this.cornerType == TYPE_RIGHT_TOP) {
            rectF.bottom += radius;
            rectF.left -= radius;
        } else if (this.cornerType == TYPE_LEFT_BOTTOM) {
            rectF.top -= radius;
            rectF.right += radius;
        } else if (this.cornerType == TYPE_RIGHT_BOTTOM) {
            rectF.top -= radius;
            rectF.left -= radius;
        } else if (this.cornerType == TYPE_LEFT) {
            rectF.right += radius;
        } else if (this.cornerType == TYPE_TOP) {
            rectF.bottom += radius;
        } else if (this.cornerType == TYPE_RIGHT) {
            rectF.left -= radius;
        } else if (this.cornerType == TYPE_BOTTOM) {
            rectF.top -= radius;
        }
        return rectF;
    }
}
