/*
 * Hooks a global layout listener onto the first child of the activity's content frame. On each
 * layout it compares the visible window height with the root view height, and treats a shortfall
 * larger than a quarter of the root as an open keyboard. The listener is called only when the
 * visible height has changed. The first measurement only records a baseline.
 */
package com.mivaro.sntransports.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Tells a listener when the soft keyboard opens or closes, from the change of the activity content's
 * visible height.
 */
public class KeyboardStateObserver {
    private final View mChildOfContent;
    /**
     * Visible height at the last change; it is 0 until the first layout, which suppresses a
     * callback on that layout.
     */
    private int usableHeightPrevious;
    private OnKeyboardVisibilityListener listener;

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // If the content frame has no child yet, no layout listener is registered and the observer
        // never reports.
        mChildOfContent = content.getChildAt(0);
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
        }
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (listener != null && usableHeightPrevious != 0) {
                // E.g. root 2000 px and visible 1200 px: the difference of 800 exceeds 500, so the
                // keyboard counts as shown; a difference of 100 counts as hidden.
                if (heightDifference > usableHeightSansKeyboard / 4) {
                    listener.onKeyboardShow();
                } else {
                    listener.onKeyboardHide();
                }
            }
            usableHeightPrevious = usableHeightNow;
        }
    }
}
