/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for CircleOptions with only the members the app calls. */
package com.amap.api.maps.model;

public final class CircleOptions {
    private LatLng center;
    private double radius;
    private int fillColor;
    private int strokeColor;
    private float strokeWidth;

    public CircleOptions center(LatLng center) { this.center = center; return this; }
    public LatLng getCenter() { return center; }
    public CircleOptions radius(double radius) { this.radius = radius; return this; }
    public double getRadius() { return radius; }
    public CircleOptions fillColor(int fillColor) { this.fillColor = fillColor; return this; }
    public CircleOptions strokeColor(int strokeColor) { this.strokeColor = strokeColor; return this; }
    public CircleOptions strokeWidth(float strokeWidth) { this.strokeWidth = strokeWidth; return this; }
}
