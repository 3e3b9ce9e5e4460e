/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for AMapNaviViewListener with only the members the app calls. */
package com.amap.api.navi;

public interface AMapNaviViewListener {
    boolean onNaviBackClick();

    void onNaviCancel();
}
