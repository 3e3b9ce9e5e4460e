/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for RouteOverLay with only the members the app calls. */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/** Puts a navigation path on the map as a polyline of its points. */
public class RouteOverLay {
    private final AMap map;
    private final AMapNaviPath path;
    private RouteOverlayOptions options;
    private boolean trafficLine;
    private boolean trafficLightsVisible = true;
    private Bitmap startPointBitmap, wayPointBitmap, endPointBitmap;
    private Polyline polyline;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void setTrafficLine(boolean trafficLine) { this.trafficLine = trafficLine; }
    public void setTrafficLightsVisible(boolean visible) { trafficLightsVisible = visible; }
    public void setStartPointBitmap(Bitmap bitmap) { startPointBitmap = bitmap; }
    public void setWayPointBitmap(Bitmap bitmap) { wayPointBitmap = bitmap; }
    public void setEndPointBitmap(Bitmap bitmap) { endPointBitmap = bitmap; }
    public void setRouteOverlayOptions(RouteOverlayOptions options) { this.options = options; }
    public AMapNaviPath getAMapNaviPath() { return path; }

    public void addToMap() {
        if (map == null || path == null) return;
        List<LatLng> points = new ArrayList<>();
        for (NaviLatLng point : path.getCoordList()) points.add(new LatLng(point.getLatitude(), point.getLongitude()));
        polyline = map.addPolyline(points);
    }

    public void removeFromMap() {
        if (polyline != null) polyline.remove();
        polyline = null;
    }
}
