/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for AMapNaviView with only the members the app calls. */
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.amap.api.maps.MapView;

/** The navigation view: a MapView that forwards its back button and cancel to the listener. */
public class AMapNaviView extends MapView {
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private AMapNaviViewListener listener;

    public AMapNaviView(Context context) { super(context); }

    public AMapNaviView(Context context, AttributeSet attrs) { super(context, attrs); }

    public AMapNaviViewOptions getViewOptions() { return viewOptions; }
    public void setViewOptions(AMapNaviViewOptions options) { viewOptions = options; }
    public void setAMapNaviViewListener(AMapNaviViewListener listener) { this.listener = listener; }
    public AMapNaviViewListener getAMapNaviViewListener() { return listener; }
}
