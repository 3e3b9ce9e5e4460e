package com.mivaro.sntransports.utils.gpsChecker;

import android.content.Context;
import android.location.LocationManager;

/**
 * Tells whether the device can locate itself (GPS or network location switched on).
 */
public class CheckGPSStatus {

    private CheckGPSStatus() {
    }

    public static boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
