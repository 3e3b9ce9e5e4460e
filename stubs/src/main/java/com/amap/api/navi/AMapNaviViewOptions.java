/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for AMapNaviViewOptions with only the members the app calls. */
package com.amap.api.navi;

import android.graphics.Bitmap;

public class AMapNaviViewOptions {
    private boolean screenAlwaysBright;
    private boolean afterRouteAutoGray;
    private Bitmap startPointBitmap, wayPointBitmap, endPointBitmap;

    public void setScreenAlwaysBright(boolean bright) { screenAlwaysBright = bright; }
    public void setAfterRouteAutoGray(boolean gray) { afterRouteAutoGray = gray; }
    public void setStartPointBitmap(Bitmap bitmap) { startPointBitmap = bitmap; }
    public void setWayPointBitmap(Bitmap bitmap) { wayPointBitmap = bitmap; }
    public void setEndPointBitmap(Bitmap bitmap) { endPointBitmap = bitmap; }
}
