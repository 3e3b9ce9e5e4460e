/* Stand-in for flexbox (com.google.android.flexbox; the served 3.x needs androidx): the direction constants. */
package com.google.android.flexbox;

public final class FlexDirection {
    public static final int ROW = 0;
    public static final int ROW_REVERSE = 1;
    public static final int COLUMN = 2;
    public static final int COLUMN_REVERSE = 3;

    private FlexDirection() { }
}
