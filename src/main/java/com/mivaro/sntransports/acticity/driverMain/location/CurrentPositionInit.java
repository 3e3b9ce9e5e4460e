/*
 * Base screen for the current-location page: it inflates the layout, sends the title bar, locate
 * button and relocate row to one click handler, and reads the shipment number from the launching
 * intent. refreshUI clears every overlay from the map and reads the last coordinates held by the
 * application object. It shows them as text, starts a reverse geocode for a readable address and
 * animates the camera there. Subclasses hook in by overriding initView, initEvent, initData,
 * refreshUI and onClick, which onCreate and the click listener call in a fixed order. The map view
 * and geocoder follow the activity lifecycle and are released in onDestroy.
 */
package com.mivaro.sntransports.acticity.driverMain.location;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.AmapNavigationUtils;
import com.mivaro.sntransports.dialog.CenterToast;

public class CurrentPositionInit extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
    protected LinearLayout subBackTitle;
    protected TextView subTitle;
    protected MapView locationMapview;
    protected TextView locationTvLon;
    protected TextView locationTvLocationText;
    protected ImageButton locationIbtnLocation;
    protected TextView locationTvLat;
    protected LinearLayout locationLlRelocate;
    protected double lon = 0;
    private BaiduMap mBaiduMap;
    protected double lat = 0;
    protected AmapNavigationUtils navigationUtils;
     /**
      * Position set by refreshUI, used by the subclass to place its car marker.
      */
     LatLng naviLatLng;
    /**
     * refreshUI uses this minus 4, that is zoom level 14.
     */
    private float defaultZoomLevel = 18;
    /**
     * Replaced in initData by the intent extra, which is null if the launching intent did not set
     * it.
     */
    protected String shipmentNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_location);
        // Assigned before initView because initView reads the map's UI settings.
        locationMapview = (MapView) findViewById(R.id.location_mapview);
        navigationUtils = new AmapNavigationUtils(getApplicationContext());
        // Fixed order: views are found, then listeners attached, then data loaded, so an initData
        // override can rely on every view field being set.
        initView();
        initEvent();
        initData();
    }

    protected void initView() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        UiSettings uiSettings = locationMapview.getMap().getUiSettings();
        locationMapview.showZoomControls(false);
        // With rotation gestures off the map stays north up.
        uiSettings.setRotateGesturesEnabled(false);
        locationIbtnLocation = (ImageButton) findViewById(R.id.location_ibtn_location);
        locationTvLocationText = (TextView) findViewById(R.id.location_tv_location_text);
        locationTvLon = (TextView) findViewById(R.id.location_tv_lon);
        locationTvLat = (TextView) findViewById(R.id.location_tv_lat);
        locationLlRelocate = (LinearLayout) findViewById(R.id.location_ll_relocate);
    }

    protected void initEvent() {
        subBackTitle.setOnClickListener(this);
        locationIbtnLocation.setOnClickListener(this);
        locationLlRelocate.setOnClickListener(this);
    }

    protected void initData() {
        subTitle.setText(R.string.location_current_title);
        shipmentNo = getIntent().getStringExtra("shpmntno");
        refreshUI();
    }

    protected void refreshUI() {
        // Clearing removes every overlay, including any a subclass drew, so subclasses redraw
        // after calling this.
        locationMapview.getMap().clear();
        mBaiduMap = locationMapview.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        refreshText();
        // Coordinates come from the application object, not a new fix; naviLatLng and the camera
        // move use them.
        lon = SNTransportApplication.getInstance().getmLongitude();
        lat = SNTransportApplication.getInstance().getmLatitude();
        naviLatLng = new LatLng(lat, lon);
        locationMapview.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lon), defaultZoomLevel - 4));
    }

    private GeoCoder geoCoder;

    /**
     * 刷新文本
     */
    protected void refreshText() {
        // Fields are blanked first so the old address is not shown while the new lookup is
        // pending.
        locationTvLon.setText("");
        locationTvLat.setText("");
        locationTvLocationText.setText("");
        lon = SNTransportApplication.getInstance().getmLongitude();
        lat = SNTransportApplication.getInstance().getmLatitude();
        LatLng latLng = new LatLng(lat, lon);
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(latLng);
        // The previous geocoder is destroyed before a new one is made, so repeated refreshes keep
        // one instance alive; onDestroy releases the last one.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        geoCoder = GeoCoder.newInstance();
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A missing result, location or address shows a no-result toast and leaves the
                // address blank; otherwise the address is shown followed by a word meaning nearby.
                if (result == null || result.getLocation() == null || result.getAddress() == null) {
                    CenterToast.showToast(CurrentPositionInit.this, Toast.LENGTH_SHORT, getString(R.string.no_result));
                } else {
                    StringBuffer sb = new StringBuffer();
                    sb.append(result.getAddress());
                    sb.append("附近");
                    locationTvLocationText.setText(sb.toString());
                }
            }
        });
        // Both coordinates go through formatDecimal, so the labels show six decimals inside the
        // localized formats.
        locationTvLon.setText(String.format(getString(R.string.location_lon_title), String.valueOf(formatDecimal(lon))));
        locationTvLat.setText(String.format(getString(R.string.location_lat_title), String.valueOf(formatDecimal(lat))));
    }

    private double formatDecimal(double value) {
        // Scales by a million, rounds to the nearest long and scales back: 116.3974129 becomes
        // 116397412.9, rounds to 116397413, and gives 116.397413.
        return Math.round(value * 1000000) / 1000000.000000;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_title:
                finish();

                break;
            case R.id.location_ibtn_location:
                // Re-centres on the lat and lon last stored by refreshText, keeping the current
                // zoom.
                locationMapview.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lon)));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is given each lifecycle step of the activity so it can pause, resume, save
        // its state and free its resources.
        locationMapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationMapview.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationMapview.onDestroy();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        locationMapview.onSaveInstanceState(outState);
    }

    /**
     * These listener methods of the activity are empty; reverse-geocode results go to the
     * anonymous listener made in refreshText.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
