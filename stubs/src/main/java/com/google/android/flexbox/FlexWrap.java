/* Stand-in for flexbox (com.google.android.flexbox; the served 3.x needs androidx): the wrap constants. */
package com.google.android.flexbox;

public final class FlexWrap {
    public static final int NOWRAP = 0;
    public static final int WRAP = 1;
    public static final int WRAP_REVERSE = 2;

    private FlexWrap() { }
}
