/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for AMapLocationClient with only the members the app calls. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A location fix is a device reading, so this client takes its position from the system properties
 * "map.location.latitude"/"map.location.longitude" (and "map.location.province", "...city",
 * "...district"). startLocation() hands the listener one fix on the main looper, then one per
 * interval unless the option asks for a single fix; without a position it hands error 12.
 */
public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override public void run() {
            if (!started) return;
            if (listener != null) listener.onLocationChanged(currentFix());
            if (!option.isOnceLocation()) handler.postDelayed(this, Math.max(1000, option.getInterval()));
            else started = false;
        }
    };

    public AMapLocationClient(Context context) { }

    public void setLocationOption(AMapLocationClientOption option) { if (option != null) this.option = option; }
    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }
    public boolean isStarted() { return started; }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    static AMapLocation currentFix() {
        AMapLocation location = new AMapLocation("amap");
        String lat = System.getProperty("map.location.latitude");
        String lon = System.getProperty("map.location.longitude");
        try {
            if (lat == null || lon == null) throw new NumberFormatException("no fix");
            location.setLatitude(Double.parseDouble(lat));
            location.setLongitude(Double.parseDouble(lon));
            location.setLocationType(1);
            location.setProvince(System.getProperty("map.location.province"));
            location.setCity(System.getProperty("map.location.city"));
            location.setDistrict(System.getProperty("map.location.district"));
        } catch (NumberFormatException e) {
            location.setErrorCode(12);
            location.setErrorInfo("no location fix");
        }
        return location;
    }
}
