/*
 * Every method takes latitude before longitude and returns a new GpsEntity in the same order. The
 * WGS-84 to GCJ-02 step shifts a point by two polynomial-and-sine series of its offset from 105 E,
 * 35 N. Those shifts are turned into degree offsets with A and EE at the point's latitude. The
 * BD-09 steps are a small polar rotation and stretch around the origin plus a fixed offset, and
 * bd09_To_Gcj02 only approximately reverses gcj02_To_Bd09.
 */
package com.mivaro.sntransports.utils.gpsconvert;

/**
 * Converts coordinates between WGS-84, GCJ-02 (AMap) and BD-09 (Baidu map).
 */
public class GPSConverterUtils {
    /**
     * Derived as π·3000/180; it sets the frequency of the small sine and cosine terms in the BD-09
     * shift.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /** GCJ-02 to BD-09. */
    public static GpsEntity gcj02_To_Bd09(double lat, double lon) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        // The constructor order is (lat, lon), so the sine part plus 0.006 is latitude and the
        // cosine part plus 0.0065 is longitude.
        return new GpsEntity(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /** BD-09 to GCJ-02. */
    public static GpsEntity bd09_To_Gcj02(double lat, double lon) {
        double x = lon - 0.0065;
        double y = lat - 0.006;
        // Removes the offset before undoing the rotation; the small terms are evaluated at the
        // shifted point rather than the original one, so a round trip is only approximate.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new GpsEntity(z * Math.sin(theta), z * Math.cos(theta));
    }

    /** WGS-84 to GCJ-02 (unchanged outside China). */
    public static GpsEntity gps84_To_Gcj02(double lat, double lon) {
        // Outside the box in outOfChina the point is returned as given, wrapped in a new object.
        if (outOfChina(lat, lon)) {
            return new GpsEntity(lat, lon);
        }
        // Both series take the offset from 105 E, 35 N as input.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Latitude divides by A(1-EE)/magic^1.5 and longitude by A/sqrt(magic)·cos(lat), each
        // times π/180, which turns the shifts into degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new GpsEntity(lat + dLat, lon + dLon);
    }

    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
