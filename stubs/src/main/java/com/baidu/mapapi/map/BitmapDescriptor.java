/* Stand-in for the Baidu map SDK (com.baidu.*, not served): a plain stand-in for BitmapDescriptor with only the members the app calls. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap) { this(bitmap, 0); }

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The drawable this icon was made from, or 0. */
    public int getResourceId() { return resourceId; }

    public Bitmap getBitmap() { return bitmap; }

    public void recycle() { }
}
