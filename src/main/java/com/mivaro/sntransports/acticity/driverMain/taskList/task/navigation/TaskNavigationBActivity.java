/*
 * Shows a driving route on the map from the device's last stored position to the first point of
 * the end list passed in the intent. On creation it reads the intent extras, places a car marker
 * at the position kept by the application singleton and centres the map on it. It then starts an
 * asynchronous driving search, with this activity as the listener. The result comes back in
 * onGetDrivingRouteResult, which draws the first route line through a DrivingRouteOverlay on the
 * same map. The back key asks for confirmation before the activity finishes, and onDestroy
 * releases the route search.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StoreInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.map.DrivingRouteOverlay;
import com.mivaro.sntransports.dialog.DialogCommon;

import java.util.ArrayList;

public class TaskNavigationBActivity extends NavigationBBaseActivity implements
        OnGetRoutePlanResultListener, BaiduMap.OnMapClickListener {
    /**
     * Set by drawLocationIcon to the marker it most recently added to the map.
     */
    Marker locationMarker;
    Marker myLocMarker;

    /**
     * Created in gotoNavi and destroyed and cleared in onDestroy, so the null check there also
     * covers a second call.
     */
    private RoutePlanSearch mSearch = null;    // 搜索模块
    private AmapNavigationUtils navigationUtils;
    private ArrayList<StoreInfoBean> storeNames = new ArrayList<StoreInfoBean>();
    private ArrayList<LatLng> startList = new ArrayList<LatLng>();
    private ArrayList<LatLng> wayList = new ArrayList<LatLng>();
    private ArrayList<LatLng> endList = new ArrayList<LatLng>();
    /**
     * Read from the START_DIRECTLY extra and defaults to false; it only decides whether onDestroy
     * tears down navigationUtils.
     */
    private boolean startDirectly = false;
    private DrivingRoutePlanOption mDrivingRoutePlanOption;
    private BaiduMap mBaidumap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gotoNavi(getIntent());
    }

    private void gotoNavi(Intent intent) {
        startDirectly = intent.getBooleanExtra("START_DIRECTLY", false);
        // getParcelableArrayListExtra returns null when an extra is absent, which replaces the
        // empty lists set up in the field declarations.
        storeNames = intent.getParcelableArrayListExtra("STORE_INFOS");
        startList = intent.getParcelableArrayListExtra("START_LIST");
        wayList = intent.getParcelableArrayListExtra("WAY_LIST");
        // At least one entry is required, because gotoNavi reads endList.get(0) as the route
        // destination.
        endList = intent.getParcelableArrayListExtra("END_LIST");
        mBaidumap = aMapNaviView.getMap();
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        // The listener must be registered before drivingSearch, so that the asynchronous result
        // reaches onGetDrivingRouteResult.
        mSearch.setOnGetRoutePlanResultListener(this);
        // The position comes from the latitude and longitude stored in the application singleton,
        // not from a new location fix.
        LatLng naviLatLng = new LatLng(SNTransportApplication.getInstance().getmLatitude(), SNTransportApplication.getInstance().getmLongitude());
        drawLocationIcon(naviLatLng, "当前位置", null);
        mBaidumap.setMapStatus(MapStatusUpdateFactory.newLatLng(naviLatLng));
        // Only the first end point is used as the destination; startList and wayList are not part
        // of this query.
        DrivingRoutePlanOption option = new DrivingRoutePlanOption()
                .from(PlanNode.withLocation(new LatLng(SNTransportApplication.getInstance().getmLatitude(), SNTransportApplication.getInstance().getmLongitude())))
                .to(PlanNode.withLocation(new LatLng(endList.get(0).latitude, endList.get(0).longitude)))
                .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST);
        // Returns before the route is known; drawing happens later in onGetDrivingRouteResult.
        mSearch.drivingSearch((option));
    }

    /**
     * Adds a fixed, non-draggable car-icon marker at the given point and sets a title only when it
     * is non-empty.
     */
    private void drawLocationIcon(LatLng naviLatLng, String title, String snippet) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(naviLatLng);
        if (!TextUtils.isEmpty(title)) {
            markerOption.title(title);
        }
        markerOption.draggable(false);
        // An anchor of (0.5, 0.5) puts the centre of the icon on the coordinate instead of its
        // bottom edge.
        markerOption.anchor(0.5f, 0.5f);
        markerOption.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_gps_car)));
        markerOption.flat(false);
        // addOverlay returns the generic overlay type; the cast holds because marker options
        // produce a Marker.
        locationMarker = (Marker) aMapNaviView.getMap().addOverlay(markerOption);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    private void addMarkers() {
        if (endList.isEmpty()) {
            return;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming back on key-up keeps the activity open; it finishes only through the dialog's
        // confirm button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showNaviStopDialog();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    private void showNaviStopDialog() {
        DialogCommon dialogCommon = new DialogCommon(this);
        dialogCommon.setTitle(getString(R.string.dialog_title_notice));
        dialogCommon.setMessage(getString(R.string.navigation_stop_notice));
        dialogCommon.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Cancel passes no click listener, so the activity stays on screen.
        dialogCommon.setNegativeButton(getString(R.string.cancle), null);
        dialogCommon.show();
    }

    @Override
    protected void onDestroy() {
        // The search is released before super.onDestroy.
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
        super.onDestroy();
        // Navigation teardown runs only when the start-directly flag was set and a helper instance
        // exists.
        if (startDirectly && navigationUtils != null) {
            navigationUtils.destroyAManNavi();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // Only the first route line is drawn; when the result has no lines the overlay is created
        // but never added, and nothing is shown.
        if (drivingRouteResult != null) {
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaidumap);
            if (drivingRouteResult.getRouteLines().size() > 0) {
                //获取路径规划数据,(以返回的第一条路线为例）
                //为DrivingRouteOveraly实例设置数据
                overlay.setData(drivingRouteResult.getRouteLines().get(0));
                //在地图上绘制DrivingRouteOveraly
                overlay.addToMap();
            }
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }
}
