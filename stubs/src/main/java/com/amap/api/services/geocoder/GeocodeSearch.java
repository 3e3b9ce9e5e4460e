/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for GeocodeSearch with only the members the app calls. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * The geocoding service is an outside host, so a reverse query is answered from its point: the
 * address is the point written out, with code 1000 (success); a query without a point gets 1802.
 * Answers arrive on the main looper.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GeocodeSearch(Context context) { }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override public void run() {
                if (listener == null) return;
                if (query == null || query.getPoint() == null) {
                    listener.onRegeocodeSearched(null, 1802);
                    return;
                }
                RegeocodeAddress address = new RegeocodeAddress();
                address.setFormatAddress(String.format(Locale.US, "%.6f,%.6f",
                        query.getPoint().getLatitude(), query.getPoint().getLongitude()));
                listener.onRegeocodeSearched(new RegeocodeResult(query, address), 1000);
            }
        });
    }
}
