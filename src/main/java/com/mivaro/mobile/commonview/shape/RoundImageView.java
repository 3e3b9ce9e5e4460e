/*
 * Turns whatever bitmap this ImageView is given into a rounded, optionally bordered drawable that
 * is stretched to the view's size. Each image setter that yields a bitmap builds a clamped
 * BitmapShader and records the bitmap's pixel size. setRoundDrawable(int, int) then scales that
 * shader to the target size, wraps it in a RoundRectShape and RoundShapeDrawable, and passes the
 * result on through setImageDrawable. If the view has no size yet, the build waits for
 * onSizeChanged. Border, radius and round-type setters only store values, so they take effect on
 * the next rebuild.
 */
package com.mivaro.mobile.commonview.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 对ImageView进行加工
 * <p/>
 * <p>圆角与边框的处理在{@link RoundImageView#setRoundDrawable(Bitmap, int, int)} 等方法中完成
 */
public class RoundImageView extends ImageView {
    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float mBorderSize = 0;//边框的宽度

    public void setBorderWith(float w) {
        mBorderSize = w;
    }

    private int mBorderColor = 0;

    public void setBorderColor(String color) {
        setBorderColor(Color.parseColor(color));
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    private float mRoundRadiusX = 0;
    private float mRoundRadiusY = 0;

    public void setRoundRadius(float r) {
        mRoundRadiusX = r;
        mRoundRadiusY = r;
    }

    public void setRoundRadius(float r_x, float r_y) {
        mRoundRadiusX = r_x;
        mRoundRadiusY = r_y;
    }

    public static final int TYPE_ROUND_NORMAL = 1;
    public static final int TYPE_ROUND_TOP = 2;
    public static final int TYPE_ROUND_BOTTOM = 3;
    public static final int TYPE_ROUND_LEFT = 4;
    public static final int TYPE_ROUND_RIGHT = 5;
    private int mRoundType = TYPE_ROUND_NORMAL;

    public void setRoundType(int type) {
        mRoundType = type;
    }

    private BitmapShader mBitmapShader;
    private Point mBitmapSize;

    @Override
    public void setImageResource(int resId) {
        Bitmap bitmap = null;
        // A resource that does not decode to a bitmap (a vector or other XML drawable), or an
        // exception, falls back to super.
        try {
            // decodeResource returns null for drawables it cannot decode as bitmaps, and that case
            // falls through to the plain super call below.
            bitmap = BitmapFactory.decodeResource(getResources(),
                    resId);
            if (bitmap != null) {
                toRoundDrawable(bitmap);
                return;
            }
        } catch (Exception e) {
            // 解码失败时按普通图片处理
        }
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Bitmap bitmap = null;
        // RoundShapeDrawable is not a BitmapDrawable, so the drawable this class builds itself
        // passes straight to super here instead of looping back into toRoundDrawable.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            toRoundDrawable(bitmap);
        } else {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null or recycled bitmap ends up as setImageDrawable(null), which clears the image.
        toRoundDrawable(bm);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drawable is rebuilt on every size change, because the shader scale and the radius
        // clamp depend on w and h.
        setRoundDrawable(w, h);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Params are adjusted before super stores them, so a wrap_content view takes the bitmap's
        // pixel size.
        handleWrapContent(params);
        super.setLayoutParams(params);
    }

    private void handleWrapContent(ViewGroup.LayoutParams params) {
        if (null == params) {
            return;
        }
        // -2
        if (ViewGroup.LayoutParams.WRAP_CONTENT == params.width
                && ViewGroup.LayoutParams.WRAP_CONTENT == params.height) {
            // Nothing changes until a bitmap has been recorded, and only when both dimensions are
            // wrap_content.
            if (null != mBitmapSize) {
                params.width = mBitmapSize.x;
                params.height = mBitmapSize.y;
            }
        }
    }

    private void toRoundDrawable(Bitmap bitmap) {
        if (null == bitmap || bitmap.isRecycled()) {
            setImageDrawable(null);
            return;
        }
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 原图大小
        mBitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());
        // wrap_content,控制宽高，wrap_content无效
        if (getWidth() != 0 && getHeight() != 0) {
            setRoundDrawable(getWidth(), getHeight());
        } else {
            handleWrapContent(getLayoutParams());
            requestLayout();
        }
    }

    //外部调用
    public void setRoundDrawable(Bitmap bitmap, int width, int height) {
        // Null or recycled bitmaps are ignored here and the current image stays. The width and
        // height come from the caller and need not match the view.
        if (null == bitmap || bitmap.isRecycled()) {
            return;
        }
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 原图大小
        mBitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());
        setRoundDrawable(width, height);
    }

    private void setRoundDrawable(int w, int h) {
        if (null == mBitmapShader) {
            return;
        }
        Matrix matrix = new Matrix();
        // 放大后的尺度
        matrix.preScale(w / (float) mBitmapSize.x, h / (float) mBitmapSize.y);
        mBitmapShader.setLocalMatrix(matrix);
        // x_radius,y_radius
        float rect_radius_w = w >> 1;
        if (mRoundRadiusX > rect_radius_w) {
            mRoundRadiusX = rect_radius_w;
        } else if (mRoundRadiusX < 0) {// 最小值
            mRoundRadiusX = 0;
        }

        float rect_radius_h = h >> 1;
        if (mRoundRadiusY > rect_radius_h) {
            mRoundRadiusY = rect_radius_h;
        } else if (mRoundRadiusY < 0) {// 最小值
            mRoundRadiusY = 0;
        }
        // x_radius,y_radius
        RoundRectShape roundRect = new RoundRectShape(mRoundRadiusX, mRoundRadiusY);

        //设置强制修改圆角的模式
        roundRect.setRoundType(mRoundType);

        RoundShapeDrawable shapeDrawable = new RoundShapeDrawable(roundRect);
        // With the shader on the fill paint, filling the round rect paints the scaled bitmap.
        shapeDrawable.getPaint().setShader(mBitmapShader);

        //设置边框
        shapeDrawable.setBorderWith(mBorderSize);
        shapeDrawable.setBorderColor(mBorderColor);
        shapeDrawable.setRoundRectShape(roundRect);

        // Intrinsic size is set to the target size so ImageView lays the drawable out at exactly w
        // by h.
        shapeDrawable.setIntrinsicWidth(w);
        shapeDrawable.setIntrinsicHeight(h);
        setImageDrawable(shapeDrawable);
    }
}
