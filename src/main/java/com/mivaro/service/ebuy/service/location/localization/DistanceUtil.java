/*
 * Haversine distance on a sphere with the given radius. Latitude and longitude go in as degrees,
 * and the result comes out in metres.
 */
package com.mivaro.service.ebuy.service.location.localization;

/**
 * Great-circle distance in metres between two points given in degrees.
 */
public class DistanceUtil {

    private static final double EARTH_RADIUS_METRES = 6378137.0;

    public static double getDistanceWith2Point(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double deltaLat = radLat1 - radLat2;
        double deltaLng = Math.toRadians(lng1) - Math.toRadians(lng2);
        double a = Math.pow(Math.sin(deltaLat / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(deltaLng / 2), 2);
        // Two points one degree of latitude apart on the same meridian give a = sin²(0.5°), so the
        // distance is R·π/180 ≈ 111,319 m.
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(a));
    }
}
