/*
 * Draws a round-cornered rectangle where only chosen corners or sides keep their rounding. draw
 * copies the bounds, lets handleRoundType push one or two edges outward by radius, and then draws
 * a single round rect with that radius. The corners on pushed edges therefore land outside the
 * bounds. TYPE_NONE, the default, pushes nothing and leaves all four corners rounded.
 */
package com.mivaro.mobile.share.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

/**
* Description：自定义背景，可切出圆角或只切出顶边或底边
 * 调用方法如下
 * <pre>
 *     CornerRectShape shape = new CornerRectShape(100);  // 圆角半径为100
 *     shape.setCorenrType(CornerRectShape.TYPE_RIGHT); // 右侧弯曲角
 *     mShapeDrawable = new ShapeDrawable(shape);
 *     mShapeDrawable.getPaint().setColor(Color.WHITE);
 *     event_panel.setBackgroundDrawable(mShapeDrawable);
 * </pre>
 *
 * 调用方法2
 *    <pre>
 *     CornerRectShape shape = new CornerRectShape(100, CornerRectShape.TYPE_RIGHT_TOP);
 *     mShapeDrawable2 = new ShapeDrawable(shape);
 *     mShapeDrawable2.getPaint().setColor(Color.RED);
 *     mShapeDrawable2.getPaint().setPathEffect(new DashPathEffect(new float[] { 10, 2, 5, 2 }, 0)); // 创建一个画笔
 *     event_panel.setBackgroundDrawable(mShapeDrawable2);
 *
 * </pre>
 */

public class CornerRectShape extends RectShape {

    /**
     * TYPE_LEFT_TOP to TYPE_RIGHT_BOTTOM each keep one rounded corner, and TYPE_LEFT to
     * TYPE_BOTTOM each keep the two corners on that side.
     */
    public static final int TYPE_NONE = 1;
    public static final int TYPE_LEFT_TOP = 2;
    public static final int TYPE_RIGHT_TOP = 3;
    public static final int TYPE_LEFT_BOTTOM = 4;
    public static final int TYPE_RIGHT_BOTTOM = 5;

    public static final int TYPE_LEFT = 6;
    public static final int TYPE_TOP = 7;
    public static final int TYPE_RIGHT  = 8;
    public static final int TYPE_BOTTOM  = 9;

    private float radius = 0;                           //圆角半径
    private int cornerType = TYPE_NONE;  //圆角位置

    /**
     * 默认四个角均为圆角
     * @param radius
     */
    public CornerRectShape(float radius){
        this(radius,TYPE_NONE);
    }

    public CornerRectShape(float radius,int type){
        this.radius = radius;
        this.setCorenrType(type);
    }

    // 将不需要圆角的一侧向外扩出 radius，使该侧的圆角落在绘制区域之外
    private RectF handleRoundType(RectF rec){
        // Values outside the listed constants fall to default and draw like TYPE_NONE.
        switch (cornerType){
            case TYPE_RIGHT_TOP:
                rec.bottom += radius ;
                rec.left -= radius;
                break;
            case TYPE_LEFT_BOTTOM:
                rec.top -= radius;
                rec.right += radius;
                break;
            case TYPE_LEFT_TOP:
                rec.bottom += radius;
                rec.right += radius;
                break;
            case TYPE_RIGHT_BOTTOM:
                rec.top -= radius;
                rec.left -= radius;
                break;
            case TYPE_LEFT:
                rec.right +=radius;
                break;
            case TYPE_TOP:
                rec.bottom +=radius;
                break;
            case TYPE_RIGHT:
                rec.left -=radius;
                break;
            case TYPE_BOTTOM:
                rec.top -=radius;
                break;
            case TYPE_NONE:
            default:
                break;
        }
        return rec;
    }


    @Override
    public void draw(Canvas canvas, Paint paint) {
        // handleRoundType changes the RectF it receives, so it works on a copy and the offsets
        // stay out of the shape's bounds. For example, bounds 0,0,200,100 with radius 20 and
        // TYPE_TOP become 0,0,200,120. The bottom arcs then sit between y 100 and 120, and the
        // visible part has square bottom corners.
        RectF rec = new RectF(rect());
        rec = handleRoundType(rec);
        canvas.drawRoundRect(rec,radius,radius,paint);
    }

    /**
     * 设置圆角的位置
     * @param cornerType 圆角对应的位置
     */
    public void setCorenrType(int cornerType){
        // Takes effect on the next draw; values outside 2 to 9 draw all four corners rounded.
        this.cornerType = cornerType;
    }

}
