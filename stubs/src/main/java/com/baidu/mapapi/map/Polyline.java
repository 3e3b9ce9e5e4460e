/* Stand-in for the Baidu map SDK (com.baidu.*, not served): a plain stand-in for Polyline with only the members the app calls. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    List<LatLng> points;
    int color;
    int width;

    public List<LatLng> getPoints() { return points; }
    public int getColor() { return color; }
    public int getWidth() { return width; }
}
