/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for CameraPosition with only the members the app calls. */
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
