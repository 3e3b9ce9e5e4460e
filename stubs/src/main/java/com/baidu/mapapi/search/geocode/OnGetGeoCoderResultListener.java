/* Stand-in for the Baidu search SDK (com.baidu.*, not served): a plain stand-in for OnGetGeoCoderResultListener with only the members the app calls. */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
