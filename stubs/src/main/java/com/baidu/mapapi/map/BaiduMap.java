/* Stand-in for the Baidu map SDK (com.baidu.*, not served): a plain stand-in for BaiduMap with only the members the app calls. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map state the app sets (overlays, status, location layer, listeners) and answers from
 * it; it draws nothing. snapshot() hands over a blank bitmap the size of the map view.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMapClickListener { void onMapClick(LatLng latLng); void onMapPoiClick(MapPoi mapPoi); }
    public interface OnMapLoadedCallback { void onMapLoaded(); }
    public interface OnMyLocationClickListener { boolean onMyLocationClick(); }
    public interface SnapshotReadyCallback { void onSnapshotReady(Bitmap bitmap); }
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);
        void onMapStatusChange(MapStatus status);
        void onMapStatusChangeFinish(MapStatus status);
    }

    private final View view;
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private InfoWindow infoWindow;
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMyLocationClickListener myLocationClickListener;
    private OnMapStatusChangeListener mapStatusChangeListener;

    BaiduMap(View view) { this.view = view; }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay(this);
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions option : options) added.add(addOverlay(option));
        return added;
    }

    void removeOverlay(Overlay overlay) { overlays.remove(overlay); }

    public List<Overlay> getOverlays() { return new ArrayList<>(overlays); }

    public void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) overlay.map = null;
        overlays.clear();
        infoWindow = null;
    }

    /**
     * The status changes at once and only onMapStatusChangeFinish is called, whereas the SDK moves
     * the map and also calls onMapStatusChangeStart and onMapStatusChange.
     */
    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) return;
        status = update.applyTo(status);
        if (mapStatusChangeListener != null) mapStatusChangeListener.onMapStatusChangeFinish(status);
    }

    public void animateMapStatus(MapStatusUpdate update) { setMapStatus(update); }
    /**
     * The duration is ignored and nothing animates, unlike the SDK, which moves the map over
     * durationMs.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) { setMapStatus(update); }
    public MapStatus getMapStatus() { return status; }

    /**
     * The type is only stored, since the view draws no tiles, whereas the SDK switches between
     * normal, satellite and blank maps.
     */
    public void setMapType(int mapType) { this.mapType = mapType; }
    public int getMapType() { return mapType; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    public boolean isTrafficEnabled() { return trafficEnabled; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    public void setMyLocationData(MyLocationData data) { locationData = data; }

    /** The location layer's data; before any is set it is the device fix (system properties map.location.latitude/longitude). */
    public MyLocationData getLocationData() {
        if (locationData == null) {
            MyLocationData.Builder builder = new MyLocationData.Builder();
            try {
                builder.latitude(Double.parseDouble(System.getProperty("map.location.latitude", "0")))
                        .longitude(Double.parseDouble(System.getProperty("map.location.longitude", "0")));
            } catch (NumberFormatException e) {
                // no usable fix: the layer stays at 0,0
            }
            return builder.build();
        }
        return locationData;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) { locationConfiguration = configuration; }
    public void setMyLocationConfiguration(MyLocationConfiguration configuration) { locationConfiguration = configuration; }
    public MyLocationConfiguration getLocationConfiguration() { return locationConfiguration; }
    public UiSettings getUiSettings() { return uiSettings; }

    /**
     * The window is only stored and nothing appears on screen, unlike the SDK, which shows it and
     * hides any window shown before.
     */
    public void showInfoWindow(InfoWindow infoWindow) { this.infoWindow = infoWindow; }
    public void hideInfoWindow() { infoWindow = null; }
    public InfoWindow getInfoWindow() { return infoWindow; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
    public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }
    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) { myLocationClickListener = listener; }
    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) { mapStatusChangeListener = listener; }

    /** The map has nothing to load, so the callback runs once the view is laid out. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (callback != null) view.post(new Runnable() { @Override public void run() { callback.onMapLoaded(); } });
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        final int width = Math.max(1, view.getWidth());
        final int height = Math.max(1, view.getHeight());
        view.post(new Runnable() {
            @Override public void run() {
                callback.onSnapshotReady(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
            }
        });
    }

    /** A tap on a marker (the map view's touch handling would do this on a device). */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** A tap on the map at a position. */
    public void performMapClick(LatLng latLng) {
        if (mapClickListener != null) mapClickListener.onMapClick(latLng);
    }

    /** A tap on the location layer's point. */
    public boolean performMyLocationClick() {
        return myLocationClickListener != null && myLocationClickListener.onMyLocationClick();
    }
}
