/*
 * Holds one point as two mutable doubles; the converters fill it in (lat, lon) order, and it
 * implements Serializable so Java serialization can write it.
 */
package com.mivaro.sntransports.utils.gpsconvert;

import java.io.Serializable;

/**
 * A latitude / longitude pair.
 */
public class GpsEntity implements Serializable {
    private double lat;
    private double lon;

    public GpsEntity(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    @Override
    public String toString() {
        // Concatenation prints each double in Java's default form without rounding, e.g.
        // 31.2,121.5.
        return lat + "," + lon;
    }
}
