/* Stand-in for the Baidu map SDK (com.baidu.*, not served): a plain stand-in for OverlayOptions with only the members the app calls. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay(BaiduMap map);
}
