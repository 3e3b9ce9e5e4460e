/* Stand-in for the Baidu map SDK (com.baidu.*, not served): a plain stand-in for InfoWindow with only the members the app calls. */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final BitmapDescriptor bitmapDescriptor;
    final View view;
    final LatLng position;
    final int yOffset;
    final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.view = null;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    /**
     * The view is only held and never laid out or shown, unlike the SDK, which draws it above the
     * position, shifted by yOffset pixels.
     */
    public InfoWindow(View view, LatLng position, int yOffset) {
        this.bitmapDescriptor = null;
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = null;
    }

    public LatLng getPosition() { return position; }
    public OnInfoWindowClickListener getListener() { return listener; }
}
