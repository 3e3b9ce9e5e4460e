/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for CameraUpdateFactory with only the members the app calls. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() { }

    public static CameraUpdate newLatLng(LatLng latLng) { return new CameraUpdate(latLng, null, null); }
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) { return new CameraUpdate(latLng, zoom, null); }
    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(null, zoom, null); }
    public static CameraUpdate newCameraPosition(CameraPosition position) { return new CameraUpdate(position.target, position.zoom, null); }
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) { return new CameraUpdate(null, null, bounds); }
}
