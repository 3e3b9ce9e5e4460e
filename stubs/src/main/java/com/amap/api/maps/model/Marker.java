/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for Marker with only the members the app calls. */
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;
    private LatLng position;
    private Object object;
    private boolean infoWindowShown;
    private boolean visible = true;
    private boolean removed;
    private final com.amap.api.maps.AMap map;

    public Marker(MarkerOptions options, com.amap.api.maps.AMap map) {
        this.options = options;
        this.map = map;
        this.position = options.getPosition();
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public String getTitle() { return options.getTitle(); }
    public String getSnippet() { return options.getSnippet(); }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public boolean isInfoWindowShown() { return infoWindowShown; }
    public void showInfoWindow() { infoWindowShown = true; }
    public void hideInfoWindow() { infoWindowShown = false; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isRemoved() { return removed; }

    public void remove() {
        removed = true;
        if (map != null) map.removeMarker(this);
    }
}
