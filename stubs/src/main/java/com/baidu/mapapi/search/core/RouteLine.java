/* Stand-in for the Baidu search SDK (com.baidu.*, not served): a plain stand-in for RouteLine with only the members the app calls. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteLine {
    private RouteNode starting;
    private RouteNode terminal;
    private int distance;
    private int duration;
    private final List<LatLng> points = new ArrayList<>();

    public RouteNode getStarting() { return starting; }
    public void setStarting(RouteNode starting) { this.starting = starting; }
    public RouteNode getTerminal() { return terminal; }
    public void setTerminal(RouteNode terminal) { this.terminal = terminal; }
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    /** The line's points in driving order (start, way points, end). */
    public List<LatLng> getPoints() { return points; }
}
