/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for RouteOverlayOptions with only the members the app calls. */
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class RouteOverlayOptions {
    private Bitmap arrowOnTrafficRoute, normalRoute, unknownTraffic, smoothTraffic, slowTraffic, jamTraffic, veryJamTraffic;

    public void setArrowOnTrafficRoute(Bitmap bitmap) { arrowOnTrafficRoute = bitmap; }
    public void setNormalRoute(Bitmap bitmap) { normalRoute = bitmap; }
    public void setUnknownTraffic(Bitmap bitmap) { unknownTraffic = bitmap; }
    public void setSmoothTraffic(Bitmap bitmap) { smoothTraffic = bitmap; }
    public void setSlowTraffic(Bitmap bitmap) { slowTraffic = bitmap; }
    public void setJamTraffic(Bitmap bitmap) { jamTraffic = bitmap; }
    public void setVeryJamTraffic(Bitmap bitmap) { veryJamTraffic = bitmap; }
    public Bitmap getNormalRoute() { return normalRoute; }
}
