package com.mivaro.mobile.yunxin.ui.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Follows whether the soft keyboard is up, from the height of the visible window of the content
 * view, and tells one listener when it goes down.
 */
public class InputManagerUtils {

    private static final InputManagerUtils INSTANCE = new InputManagerUtils();

    private static boolean sInputMethodShow;

    private IInputMethodListener mListener;

    public interface IInputMethodListener {
        void hide();
    }

    public static InputManagerUtils getInstance() {
        return INSTANCE;
    }

    public static boolean isInputMethodShow() {
        return sInputMethodShow;
    }

    /**
     * The keyboard counts as up when more than a quarter of the content view is covered.
     */
    public void initViewLayoutListener(final View contentView) {
        if (contentView == null) {
            return;
        }
        sInputMethodShow = false;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                contentView.getWindowVisibleDisplayFrame(rect);
                int height = contentView.getRootView().getHeight();
                boolean show = height > 0 && height - rect.bottom > height / 4;
                setInputMethodShow(show);
            }
        });
    }

    void setInputMethodShow(boolean show) {
        boolean wasShown = sInputMethodShow;
        sInputMethodShow = show;
        if (wasShown && !show && mListener != null) {
            IInputMethodListener listener = mListener;
            mListener = null;
            listener.hide();
        }
    }

    /**
     * The listener is told once, at the next time the keyboard goes down.
     */
    public void registerInputMethodListener(IInputMethodListener listener) {
        mListener = listener;
    }

    public void unRegisterInputMethodListener() {
        mListener = null;
    }
}
