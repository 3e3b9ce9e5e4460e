/* Stand-in for the Baidu map SDK (com.baidu.*, not served): a plain stand-in for MapStatusUpdate with only the members the app calls. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final LatLng target;
    final Float zoom;
    final float zoomBy;
    final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, Float zoom, float zoomBy, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
    }

    MapStatus applyTo(MapStatus status) {
        LatLng newTarget = status.target;
        float newZoom = status.zoom;
        if (bounds != null) newTarget = bounds.getCenter();
        if (target != null) newTarget = target;
        if (zoom != null) newZoom = zoom;
        newZoom += zoomBy;
        newZoom = Math.max(3f, Math.min(21f, newZoom));
        return new MapStatus(newTarget, newZoom);
    }
}
