/* Stand-in for the Baidu map SDK (com.baidu.*, not served): a plain stand-in for UiSettings with only the members the app calls. */
package com.baidu.mapapi.map;

/**
 * The flags are only stored and no touch handling reads them, unlike the SDK, where they switch
 * the map's gestures and compass on or off.
 */
public final class UiSettings {
    private boolean zoomGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean compassEnabled = true;
    private boolean overlookingGesturesEnabled = true;

    public void setZoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; }
    public boolean isZoomGesturesEnabled() { return zoomGesturesEnabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGesturesEnabled = enabled; }
    public boolean isScrollGesturesEnabled() { return scrollGesturesEnabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }
    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }
    public void setOverlookingGesturesEnabled(boolean enabled) { overlookingGesturesEnabled = enabled; }
    public void setAllGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = scrollGesturesEnabled = rotateGesturesEnabled = overlookingGesturesEnabled = enabled;
    }
}
