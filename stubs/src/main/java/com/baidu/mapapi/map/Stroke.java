/* Stand-in for the Baidu map SDK (com.baidu.*, not served): a plain stand-in for Stroke with only the members the app calls. */
package com.baidu.mapapi.map;

public final class Stroke {
    public final int strokeWidth;
    public final int color;

    public Stroke(int strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }
}
