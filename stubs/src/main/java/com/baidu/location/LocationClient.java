/* Stand-in for the Baidu location SDK (com.baidu.*, not served): a location client. A fix is a device reading, so positions come from a setting. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A location fix is a device reading, so this client takes its position from the system properties
 * "map.location.latitude" and "map.location.longitude" (set by a run or a test). With both set,
 * start() hands each listener one GPS fix on the main looper; without them it hands a
 * TypeServerError reading with no position, as a device without a fix would.
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) { this.option = option; }
    public LocationClientOption getLocOption() { return option; }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) { listeners.remove(listener); }

    public boolean isStarted() { return started; }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (!started) return;
                BDLocation location = currentFix();
                for (BDLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(location);
            }
        });
    }

    public void requestLocation() { start(); }

    public void stop() { started = false; }

    static BDLocation currentFix() {
        BDLocation location = new BDLocation();
        String lat = System.getProperty("map.location.latitude");
        String lon = System.getProperty("map.location.longitude");
        if (lat != null && lon != null) {
            try {
                location.setLatitude(Double.parseDouble(lat));
                location.setLongitude(Double.parseDouble(lon));
                location.setLocType(BDLocation.TypeGpsLocation);
                location.setProvince(System.getProperty("map.location.province"));
                location.setCity(System.getProperty("map.location.city"));
                location.setDistrict(System.getProperty("map.location.district"));
            } catch (NumberFormatException e) {
                location.setLocType(BDLocation.TypeServerError);
            }
        }
        return location;
    }
}
