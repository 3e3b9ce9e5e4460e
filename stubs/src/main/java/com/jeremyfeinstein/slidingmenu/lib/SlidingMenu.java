/* Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib, not served): the app only declares a field of this type. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public SlidingMenu(Context context) { super(context); }

    public SlidingMenu(Context context, AttributeSet attrs) { super(context, attrs); }
}
