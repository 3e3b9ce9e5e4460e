/*
 * Builds a dialog with no title whose window is pinned to the bottom edge. The window is as wide
 * as the screen and as tall as the content view. Its background is transparent, so the content
 * view's own background is what shows.
 */
package com.mivaro.sntransports.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that shows the given view across the bottom of the screen.
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context, View contentView, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // The width and height edits take effect once they are written back through
            // setAttributes.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
