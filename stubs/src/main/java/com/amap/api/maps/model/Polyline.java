/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for Polyline with only the members the app calls. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final com.amap.api.maps.AMap map;

    public Polyline(List<LatLng> points, com.amap.api.maps.AMap map) {
        this.points = new ArrayList<>(points);
        this.map = map;
    }

    public List<LatLng> getPoints() { return points; }

    public void remove() {
        if (map != null) map.removePolyline(this);
    }
}
