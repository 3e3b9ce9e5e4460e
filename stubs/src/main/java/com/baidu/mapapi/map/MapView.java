/* Stand-in for the Baidu map SDK (com.baidu.*, not served): a plain stand-in for MapView with only the members the app calls. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A map is a renderer: this view shows a plain background and holds a BaiduMap for the app's state. */
public class MapView extends FrameLayout {
    private final BaiduMap map;
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;

    public MapView(Context context) { this(context, null); }

    public MapView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() { return map; }
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { map.clear(); }
    public void onCreate(Context context, Bundle savedInstanceState) { }
    public void onSaveInstanceState(Bundle outState) { }
    public void showZoomControls(boolean show) { zoomControlsShown = show; }
    public void showScaleControl(boolean show) { scaleControlShown = show; }
}
