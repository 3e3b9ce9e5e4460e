/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for AMap with only the members the app calls. */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map state the app sets (markers, circles, camera, listeners) and answers from it; it
 * draws nothing. With the location layer on, the device fix comes from the system properties
 * "map.location.latitude"/"map.location.longitude" and reaches the listener on the view's next
 * frame, with extras errorCode 0 (or errorCode 12 and no position when no fix is set).
 */
public class AMap {
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }
    public interface InfoWindowAdapter { View getInfoWindow(Marker marker); View getInfoContents(Marker marker); }
    public interface CancelableCallback { void onFinish(); void onCancel(); }
    public interface OnMapScreenShotListener { void onMapScreenShot(Bitmap bitmap); void onMapScreenShot(Bitmap bitmap, int status); }
    public interface OnMapLoadedListener { void onMapLoaded(); }

    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private int centerX, centerY;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;

    AMap(View view) { this.view = view; }

    public UiSettings getUiSettings() { return uiSettings; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        markers.add(marker);
        return marker;
    }

    public void removeMarker(Marker marker) { markers.remove(marker); }
    public void removePolyline(Polyline polyline) { polylines.remove(polyline); }

    /**
     * Returns every added marker wherever the camera points, while the SDK returns only the
     * markers inside the visible screen area.
     */
    public List<Marker> getMapScreenMarkers() { return new ArrayList<>(markers); }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public Polyline addPolyline(List<LatLng> points) {
        Polyline polyline = new Polyline(points, this);
        polylines.add(polyline);
        return polyline;
    }

    public List<Polyline> getPolylines() { return new ArrayList<>(polylines); }

    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) { cameraPosition = update.applyTo(cameraPosition); }
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    /**
     * Applies the update at once and calls onFinish before returning, whereas the SDK moves the
     * camera through an animation and reports onFinish only when that ends.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public CameraPosition getCameraPosition() { return cameraPosition; }

    /**
     * Only stored and never read, so the camera does not shift; the SDK pins the map's center to
     * this screen point.
     */
    public void setPointToCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
        if (myLocationEnabled) postFix();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        // Each enabling posts just one fix and no later ones, unlike the SDK's location layer,
        // which keeps reporting new fixes while it is on.
        if (enabled) postFix();
    }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    private void postFix() {
        view.post(new Runnable() {
            @Override public void run() {
                if (myLocationEnabled && myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(currentFix());
            }
        });
    }

    static Location currentFix() {
        Location location = new Location("amap");
        Bundle extras = new Bundle();
        String lat = System.getProperty("map.location.latitude");
        String lon = System.getProperty("map.location.longitude");
        try {
            if (lat == null || lon == null) throw new NumberFormatException("no fix");
            location.setLatitude(Double.parseDouble(lat));
            location.setLongitude(Double.parseDouble(lon));
            extras.putInt("errorCode", 0);
            extras.putInt("locationType", 1);
        } catch (NumberFormatException e) {
            extras.putInt("errorCode", 12);
            extras.putString("errorInfo", "no location fix");
        }
        location.setExtras(extras);
        return location;
    }

    /** The view's screenshot: a blank bitmap of the map view's size. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        final int width = Math.max(1, view.getWidth());
        final int height = Math.max(1, view.getHeight());
        view.post(new Runnable() {
            @Override public void run() { listener.onMapScreenShot(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)); }
        });
    }

    /** A tap on a marker (the map view's touch handling would do this on a device). */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }
}
