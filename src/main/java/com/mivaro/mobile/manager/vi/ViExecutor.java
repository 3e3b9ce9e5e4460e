package com.mivaro.mobile.manager.vi;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Visual Effects <p></p>
 * ViExecutor is the executor of VI scheme, the Input params of VI in this class
 * all are hifi values.<p></p>
 * The screen view size can be adapted automatically into actual values through the <code>ratio</code>
 * calculated by VI core.(the VI core is processed in {@link ViDataDelivery})
 *
 * @see ViDataDelivery
 * @see View#getLayoutParams()
 * @see android.view.ViewGroup.LayoutParams
 */
public final class ViExecutor {
    private ViDataDelivery mDataDelivery;

    protected ViExecutor(ViDataDelivery deliver) {
        this.mDataDelivery = deliver;
    }

    /**
     * Every vi call does nothing for a null view or for one with no LayoutParams, since the size
     * is written into those params.
     */
    private boolean isViEnable(View view) {
        return (view != null && view.getLayoutParams() != null);
    }

    /**
     * Set VI width on a view, scaled from the hifi width.
     *
     * @param view The view need scaling with hifi width
     * @param hifiWidth The hifi width of view.
     */
    protected void viWidth(View view, double hifiWidth) {
        if (!isViEnable(view)) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Negative inputs are sentinels. -1 (MATCH_PARENT) falls in (-1.1, 0) and -2
        // (WRAP_CONTENT) falls below -1.1, so the LayoutParams constants can be passed directly.
        if (hifiWidth < 0 && hifiWidth > -1.1f) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (hifiWidth < -1.1) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // Otherwise scale and round half up, e.g. 75 * 1.5 = 112.5, plus 0.5 gives 113.
            lp.width = (int) (hifiWidth * mDataDelivery.mWidthScale + 0.5);
        }

        // Reassigning the params makes the view lay itself out again with the new size.
        view.setLayoutParams(lp);
    }

    /**
     * Set VI height on a view.
     *
     * @param view The view get the height value
     * @param hifiHeight The hifi height of view.
     */
    protected void viHeight(View view, double hifiHeight) {
        if (!isViEnable(view)) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (hifiHeight < 0 && hifiHeight > -1.1f) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (hifiHeight < -1.1) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // Heights use the width scale too, so a view keeps its design aspect ratio on any
            // screen width.
            lp.height = (int) (hifiHeight * mDataDelivery.mWidthScale + 0.5);
        }
        view.setLayoutParams(lp);
    }

    /**
     * The width scaled is a ratio which self hifi width div hifi screen width. <p></p>
     * width scale 是一个比例，Execute view width = real screen width * width scale
     *
     * @param view The view need scaling, and Execute view width = real screen width * width scale
     * @param hifiWidthScale The scale can be calculated by {@code Scale = View Width / Total Screen Width}
     *
     * @see ViExecutor#viWidth(View, double)
     */
    protected void viWidthByScale(View view, double hifiWidthScale) {
        if (!isViEnable(view)) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (hifiWidthScale < 0 && hifiWidthScale > -1.1f) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (hifiWidthScale < -1.1) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // e.g. 1080 px * 0.3 = 324, plus 0.5 truncates back to 324.
            lp.width = (int) (mDataDelivery.mScreenWidth * hifiWidthScale + 0.5);
        }
        view.setLayoutParams(lp);
    }

    /**
     * The height scaled is a ratio which self hifi width div hifi screen width. <p></p>
     * height scale 是一个比例，Execute view height = real screen width * height scale
     *
     * @param view The view need scaling height value.
     * @param hifiHeightScale The scale can be calculated by {@code Scale = View Height / Total Screen Width}
     */
    protected void viHeightByScale(View view, double hifiHeightScale) {
        if (!isViEnable(view)) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (hifiHeightScale < 0 && hifiHeightScale > -1.1f) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (hifiHeightScale < -1.1) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // Multiplied by screen width, which matches the ratio's definition as height divided
            // by screen width.
            lp.height = (int) (mDataDelivery.mScreenWidth * hifiHeightScale + 0.5);
        }
        view.setLayoutParams(lp);
    }

    /**
     * 给定宽高比，根据View最终布局完成后的宽度，自动设置View的高度.
     * Set a height/width ratio, on layout finished, set the actual view height
     * based on the <b>final width</b>.
     *
     * @param view 需要设置高度的View.  The view need setting height
     * @param hifiHeightWidthRatio 设计稿高度比宽度，一般适用于宽屏图
     *                             The ratio of hifi view height and width,
     *                             usually for wide screen picture is 9 / 16,
     *                             9 : 16, or sometimes is 4 : 3.
     */
    protected void viHeightOnLayouted(final View view, final double hifiHeightWidthRatio) {
        // 0 Or negative numbers are obviously wrong, return no processing.
        // Also must make sure the view and layout param are OK.
        if (hifiHeightWidthRatio <= 0.0 || !isViEnable(view)) {
            return;
        }

        // lp is captured now and written back later, so any params set on the view in between are
        // replaced by this object.
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver vto = view.getViewTreeObserver();
                // Removed on the first callback, so the height is set only once and setting it
                // does not fire this listener again in a loop.
                vto.removeGlobalOnLayoutListener(this);
                int width = view.getMeasuredWidth();
                // e.g. measured width 1080 and ratio 9/16 give 607.5, plus 0.5 gives 608.
                lp.height = (int) (hifiHeightWidthRatio * width + 0.5);
                view.setLayoutParams(lp);
            }
        });
    }

    /**
     * 在原始设计稿的尺寸基础上，适配字体大小
     *
     * @param textView 设置TextSize的TextView
     * @param textSize 使用枚举的TextSize
     */
    protected void viTextSize(TextView textView, ViSettingConstants.EBuyTextSize textSize) {
        // The enum's declaration order must match TEXT_SIZE_MAPPING; a null size throws.
        int hifiTextSize = ViSettingConstants.TEXT_SIZE_MAPPING[textSize.ordinal()];
        viTextSize(textView, hifiTextSize);
    }

    /**
     * 在原始设计稿的尺寸基础上，适配字体大小
     *
     * @param textView 设置TextSize的TextView
     * @param hifiTextSize 设计稿中的TextSize值
     */
    protected void viTextSize(TextView textView, int hifiTextSize) {
        // The size is scaled by the width scale, rounded to whole pixels and set in px, so the
        // system does not scale it again by density or by the user's font setting.
        if (textView == null) {
            return;
        }

        // 字体大小DIP/DPI适配
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (hifiTextSize * mDataDelivery.mWidthScale + 0.5));
    }

    /**
     * 设计稿尺寸乘以比例，使得设计稿中的尺寸能够在代码中直接使用
     * 这个接口相当于dp2px + VI，转换后的参数对代码是可以直接走到底的
     *
     * @param hifiDimens 设计稿尺寸
     * @return 转换后的尺寸
     */
    protected double getViDimens(double hifiDimens) {
        // No rounding here, unlike viWidth.
        return hifiDimens * mDataDelivery.mWidthScale;
    }

    /**
     * Converts dp values to pixel values.
     *
     * @param dpValue dp values
     * @return pixel values
     */
    protected double dp2px(double dpValue) {
        // Uses density only, without the VI width scale; e.g. density 3 and 10 dp give 30.5, which
        // an int cast turns into 30.
        return (mDataDelivery.mDensity) * dpValue + 0.5;
    }
}
