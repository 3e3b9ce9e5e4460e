/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for CameraUpdate with only the members the app calls. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;
    final LatLngBounds bounds;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    CameraPosition applyTo(CameraPosition position) {
        LatLng newTarget = position.target;
        float newZoom = position.zoom;
        if (bounds != null) newTarget = bounds.getCenter();
        if (target != null) newTarget = target;
        if (zoom != null) newZoom = zoom;
        return new CameraPosition(newTarget, newZoom, position.tilt, position.bearing);
    }
}
