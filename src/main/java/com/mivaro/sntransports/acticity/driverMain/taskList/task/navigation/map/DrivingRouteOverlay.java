/*
 * Keeps every overlay it adds in one list, so removeFromMap takes off exactly what the last
 * addToMap drew. Because addToMap clears first, calling it again redraws the route without
 * stacking copies.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.mivaro.sntransports.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one planned driving route on a Baidu map: the line through its points, with a start and an
 * end marker. setData chooses the route, addToMap draws it, removeFromMap takes it off again.
 */
public class DrivingRouteOverlay {

    private final BaiduMap baiduMap;
    private DrivingRouteLine routeLine;
    /**
     * Handles of the line and markers now on the map; empty after removeFromMap.
     */
    private final List<Overlay> overlays = new ArrayList<>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public void addToMap() {
        // Without a map or route, nothing is drawn and any earlier drawing stays.
        if (baiduMap == null || routeLine == null) {
            return;
        }
        removeFromMap();
        List<LatLng> points = routeLine.getPoints();
        // A line needs at least two points; with one point only the markers are drawn.
        if (points.size() >= 2) {
            overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points).color(0xFF0079FF).width(8)));
        }
        if (!points.isEmpty()) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(points.get(0))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_qidian))));
            // The last point gets the end marker; with a single point, both markers sit on the
            // same spot.
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_zhongdian))));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        // Cleared so a second removeFromMap call does not touch overlays already removed.
        overlays.clear();
    }
}
