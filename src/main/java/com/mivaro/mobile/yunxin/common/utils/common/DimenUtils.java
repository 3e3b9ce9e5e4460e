/*
 * Stateless conversions between density-independent and pixel sizes, plus text and window width
 * measures read from Android's display metrics and paints.
 */
package com.mivaro.mobile.yunxin.common.utils.common;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/** Dimension conversions. */
public class DimenUtils {

    private DimenUtils() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, giving 28
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Width in pixels of the text in the view's font. */
    public static int getFontWidth(Context context, String text, TextView view) {
        // Copies the view's paint so setting the size never changes the view itself; null text
        // measures as an empty string.
        Paint paint = new Paint(view.getPaint());
        paint.setTextSize(view.getTextSize());
        return (int) paint.measureText(text == null ? "" : text);
    }

    public static int getWindowDisplayWidth(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int px2dip(Context context, int px) {
        // Same rounding as dip2px: 28 px at density 2.75 is about 10.18, giving 10 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
