/*
 * Reads the screen size and density once, in the constructor, and derives the scale factor for
 * converting design-draft sizes to this screen.
 */
package com.mivaro.mobile.manager.vi;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * VI 适配的屏幕数据：屏幕宽高、密度，以及屏幕宽度相对设计稿宽度的比例。
 */
public class ViDataDelivery {

    public int mScreenWidth;
    public int mScreenHeight;
    public float mDensity;
    /** Screen width over the design width ({@link ViSettingConstants#HIFI_WIDTH}). */
    public double mWidthScale;

    public ViDataDelivery(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taking the min and max makes width the short side and height the long side, whatever the
        // orientation at construction time.
        mScreenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        mScreenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        mDensity = metrics.density;
        // For example, a 1080-pixel short side over the 720-pixel design width gives a scale of
        // 1.5.
        mWidthScale = mScreenWidth / (double) ViSettingConstants.HIFI_WIDTH;
    }
}
