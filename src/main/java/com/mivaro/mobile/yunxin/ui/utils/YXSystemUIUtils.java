/*
 * Helpers for edge-to-edge windows and display sizes: one sets window flags so content can draw
 * under a transparent status bar, and the others read the status bar height and display metrics. A
 * screen that calls setTransparentForWindow lets its content run under the status bar, so it can
 * use getStatusBarHeight to learn how far to push content down.
 */
package com.mivaro.mobile.yunxin.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen sizes and the transparent status bar of the chat screens.
 */
public class YXSystemUIUtils {

    public static void setTransparentForWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status bar takes precedence over the color set below, so that flag is
        // cleared first; the color only takes effect once the window draws the system bar
        // backgrounds itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Layout fullscreen lets the content extend under the status bar, and layout stable keeps
        // the reported insets fixed while system bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the platform dimension cannot be found, the height is reported as 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getRealWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics give the full display size, including areas used by system decorations,
        // while getMetrics below may report a smaller usable area.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
