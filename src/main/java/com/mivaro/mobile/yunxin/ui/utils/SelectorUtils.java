/*
 * Builds a StateListDrawable from up to four drawable resources. A value of -1 leaves that state
 * without a drawable. The state entries are added in a fixed order, because the drawable picks the
 * first entry that matches the view's state.
 */
package com.mivaro.mobile.yunxin.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds a state drawable from four images: normal, pressed, focused and unavailable.
 */
public class SelectorUtils {

    public static StateListDrawable newSelector(Context context, int normal, int pressed, int focused, int unable) {
        StateListDrawable bg = new StateListDrawable();
        // -1 stands for "no drawable", and the entry is added with null; any other value must be a
        // valid resource id, or getDrawable throws.
        Drawable normalDrawable = normal == -1 ? null : context.getResources().getDrawable(normal);
        Drawable pressedDrawable = pressed == -1 ? null : context.getResources().getDrawable(pressed);
        Drawable focusedDrawable = focused == -1 ? null : context.getResources().getDrawable(focused);
        Drawable unableDrawable = unable == -1 ? null : context.getResources().getDrawable(unable);
        // Pressed comes first so it wins over the plain enabled entry below, which also matches a
        // pressed view.
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
        bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focusedDrawable);
        bg.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        bg.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
        // A minus sign means the state is absent, so this entry matches a disabled view.
        bg.addState(new int[]{-android.R.attr.state_enabled}, unableDrawable);
        // The empty set matches every state, so it must stay last as the fallback to the normal
        // drawable.
        bg.addState(new int[]{}, normalDrawable);
        return bg;
    }
}
