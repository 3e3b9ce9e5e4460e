/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for BitmapDescriptorFactory with only the members the app calls. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() { }

    /** Nothing draws the icon, so it is kept by resource id and not decoded. */
    public static BitmapDescriptor fromResource(int resId) { return new BitmapDescriptor(null, resId); }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) { return new BitmapDescriptor(bitmap, 0); }
}
