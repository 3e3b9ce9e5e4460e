/*
 * Hosts an AMapNaviView and an AmapNavigationUtils helper that owns the AMapNavi instance. The
 * activity registers itself as both the navigation listener and the view listener, so route and
 * guidance events arrive here. Subclasses override the empty callbacks they need. Lifecycle calls
 * are forwarded to the view, and on destroy guidance is stopped and the navigator released.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation;

import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.CarInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for AMap navigation screens. Subclasses fill initViews, initEvents and initData, which run in
 * that order once the navigation view is found. The route goes from the current position through
 * the intent's "WAY_LIST" to the first point of "END_LIST"; once it is calculated, GPS navigation
 * starts on it. Back and cancel in the navigation view come to onNaviBackClick / onNaviCancel.
 */
public class NavigationBaseActivity extends BaseActivity implements AMapNaviListener, AMapNaviViewListener {

    /**
     * The view that shows guidance; it receives each lifecycle call of this activity.
     */
    protected AMapNaviView mAMapNaviView;
    protected AMapNavi mAMapNavi;
    /**
     * Owns the AMapNavi object; route calculation, starting, stopping and release all go through
     * it.
     */
    protected AmapNavigationUtils navigationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_navigation);
        mAMapNaviView = (AMapNaviView) findViewById(R.id.task_navi_view);
        // The map view needs its own onCreate with the saved state before it is used; onResume,
        // onPause and onDestroy below follow the same rule.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        navigationUtils = new AmapNavigationUtils(this);
        mAMapNavi = navigationUtils.getAMapNavi();
        // Registering this activity as listener routes onCalculateRouteSuccess and the other
        // navigation events here.
        navigationUtils.setAMapNaviListener(this);
        navigationUtils.setPointBitmap(mAMapNaviView.getMap(), mAMapNaviView);
        // The three hooks run before calculateRoute, so a subclass sees its views and data ready
        // but no route yet.
        initViews();
        initEvents();
        initData();
        calculateRoute();
    }

    protected void initViews() {
    }

    protected void initEvents() {
    }

    protected void initData() {
    }

    private void calculateRoute() {
        List<NaviLatLng> startList = new ArrayList<>();
        // The start is the position last stored in the application object, read once here; it is
        // not refreshed while the route is calculated.
        startList.add(new NaviLatLng(SNTransportApplication.getInstance().getmLatitude(),
                SNTransportApplication.getInstance().getmLongitude()));
        // A missing extra gives null. Waypoints fall back to an empty list below, but END_LIST is
        // passed on as read.
        List<NaviLatLng> wayList = getIntent().getParcelableArrayListExtra("WAY_LIST");
        List<NaviLatLng> endList = getIntent().getParcelableArrayListExtra("END_LIST");
        Serializable carInfo = getIntent().getSerializableExtra("CAR_INFO");
        // The car description is passed only when CAR_INFO is a CarInfoBean; otherwise null goes
        // in its place.
        navigationUtils.calculateDriveRoute(carInfo instanceof CarInfoBean
                        ? navigationUtils.transformCarInfo((CarInfoBean) carInfo) : null,
                startList, endList, wayList == null ? new ArrayList<NaviLatLng>() : wayList, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed first, then guidance is stopped, and only then is the navigator
        // released.
        super.onDestroy();
        mAMapNaviView.onDestroy();
        navigationUtils.stopNavi();
        navigationUtils.destroyAManNavi();
    }

    /**
     * These callbacks are left empty so subclasses override only the events they need.
     */
    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    /**
     * Navigation starts on the route just calculated.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        // Only the first route id is used; with none, no route is set and guidance does not start.
        if (aMapCalcRouteResult.getRouteid().length > 0) {
            navigationUtils.setRouteId(aMapCalcRouteResult.getRouteid()[0]);
            navigationUtils.startGpsNavi();
        }
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
    }

    @Override
    public void onArrivedWayPoint(int arrivedIndex) {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    /**
     * Returning false leaves the back click to the navigation view.
     */
    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviCancel() {
        // Cancelling in the navigation view closes the screen; onDestroy then stops and releases
        // navigation.
        finish();
    }
}
