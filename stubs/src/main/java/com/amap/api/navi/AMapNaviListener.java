/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for AMapNaviListener with only the members the app calls. */
package com.amap.api.navi;

import com.amap.api.navi.model.AMapCalcRouteResult;

public interface AMapNaviListener {
    void onInitNaviSuccess();

    void onInitNaviFailure();

    void onStartNavi(int type);

    void onCalculateRouteSuccess(AMapCalcRouteResult result);

    void onCalculateRouteFailure(AMapCalcRouteResult result);

    void onArrivedWayPoint(int index);

    void onArriveDestination();

    void onEndEmulatorNavi();
}
