/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for AMapNaviPath with only the members the app calls. */
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coordList = new ArrayList<>();
    private NaviLatLng startPoint;
    private NaviLatLng endPoint;
    private List<NaviLatLng> wayPoint = new ArrayList<>();
    private int allLength;
    private int allTime;

    /** The path's points in driving order. */
    public List<NaviLatLng> getCoordList() { return coordList; }
    public NaviLatLng getStartPoint() { return startPoint; }
    public void setStartPoint(NaviLatLng startPoint) { this.startPoint = startPoint; }
    public NaviLatLng getEndPoint() { return endPoint; }
    public void setEndPoint(NaviLatLng endPoint) { this.endPoint = endPoint; }
    public List<NaviLatLng> getWayPoint() { return wayPoint; }
    public void setWayPoint(List<NaviLatLng> wayPoint) { this.wayPoint = wayPoint; }
    public int getAllLength() { return allLength; }
    public void setAllLength(int allLength) { this.allLength = allLength; }
    public int getAllTime() { return allTime; }
    public void setAllTime(int allTime) { this.allTime = allTime; }
}
