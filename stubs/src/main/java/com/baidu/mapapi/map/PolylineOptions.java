/* Stand-in for the Baidu map SDK (com.baidu.*, not served): a plain stand-in for PolylineOptions with only the members the app calls. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xFF000000;
    private int width = 5;
    private int zIndex;
    private boolean dottedLine;

    public PolylineOptions points(List<LatLng> points) {
        if (points == null || points.size() < 2) throw new IllegalArgumentException("points count can not less than 2");
        this.points.clear();
        this.points.addAll(points);
        return this;
    }

    public PolylineOptions color(int color) { this.color = color; return this; }
    public PolylineOptions width(int width) { this.width = width; return this; }
    public PolylineOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }
    public PolylineOptions dottedLine(boolean dottedLine) { this.dottedLine = dottedLine; return this; }
    public List<LatLng> getPoints() { return points; }

    /**
     * dottedLine is stored but not passed to the Polyline, so every line here reads as solid,
     * whereas the SDK draws it dashed.
     */
    @Override Overlay newOverlay(BaiduMap map) {
        Polyline line = new Polyline();
        line.points = new ArrayList<>(points);
        line.color = color;
        line.width = width;
        line.setZIndex(zIndex);
        return line;
    }
}
