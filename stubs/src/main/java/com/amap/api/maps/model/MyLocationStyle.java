/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for MyLocationStyle with only the members the app calls. */
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    private long interval = 1000;
    private int myLocationType = 4;
    private int radiusFillColor;
    private int strokeColor;

    public MyLocationStyle interval(long interval) { this.interval = interval; return this; }
    public long getInterval() { return interval; }
    public MyLocationStyle myLocationType(int type) { this.myLocationType = type; return this; }
    public int getMyLocationType() { return myLocationType; }
    public MyLocationStyle radiusFillColor(int color) { this.radiusFillColor = color; return this; }
    public MyLocationStyle strokeColor(int color) { this.strokeColor = color; return this; }
}
