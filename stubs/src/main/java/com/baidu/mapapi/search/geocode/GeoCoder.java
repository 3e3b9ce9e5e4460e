/* Stand-in for the Baidu search SDK (com.baidu.*, not served): a plain stand-in for GeoCoder with only the members the app calls. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

/**
 * The geocoding service is an outside host, so this answers from the position it is given: the
 * reverse result carries that position and, as its address, the position written out. The answer
 * arrives on the main looper, so a listener set after the request still gets it.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private GeoCoder() { }

    public static GeoCoder newInstance() { return new GeoCoder(); }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) { this.listener = listener; }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (option == null || option.getLocation() == null) return false;
        handler.post(new Runnable() {
            @Override public void run() {
                if (destroyed || listener == null) return;
                ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                result.setLocation(option.getLocation());
                result.setAddress(String.format(Locale.US, "%.6f,%.6f",
                        option.getLocation().latitude, option.getLocation().longitude));
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    /** An address can't be resolved without the service, so the answer is "not found". */
    public boolean geocode(final GeoCodeOption option) {
        handler.post(new Runnable() {
            @Override public void run() {
                if (destroyed || listener == null) return;
                GeoCodeResult result = new GeoCodeResult();
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                result.setAddress(option == null ? null : option.getAddress());
                listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
