/* Stand-in for the Baidu search SDK (com.baidu.*, not served): a plain stand-in for ReverseGeoCodeOption with only the members the app calls. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    private LatLng location;

    public ReverseGeoCodeOption location(LatLng location) { this.location = location; return this; }
    public LatLng getLocation() { return location; }
}
