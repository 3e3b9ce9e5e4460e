package com.mivaro.mobile.share.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the screen of the context.
 */
public class DimenUtils {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
