/*
 * Shows a map screen that follows the device's location and leaves the task work to subclasses.
 * onCreate creates the MapView and the two presenters, then runs the initViews, initEvents and
 * initData hooks in that order, and registers for EventBus last. Location fixes from the map are
 * stored in lastLocation, and the location button uses them to re-centre the camera. Every
 * activity lifecycle call, and the saved state, is passed on to the MapView. All navigation,
 * geocoding and discharge callbacks are empty, so a subclass overrides only the ones it uses.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.IDischargeListBridge;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.ArrivalResponseBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.JsonUnloaded;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.StoreResponse;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeListPresenter;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.ITaskListBridge;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.TaskListPresenter;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.DetailsInfoBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.jsonbean.JsonBase;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for the AMap route screen, the AMap counterpart of RouteBaseBActivity. It holds the map,
 * the route-planning helper and the task and discharge presenters, follows the device's location
 * (onMyLocationChange) and leaves the discharge view callbacks empty so subclasses override only
 * the ones they need.
 */
public class RouteBaseActivity extends BaseActivity implements View.OnClickListener,
        IDischargeListBridge.IDischargeListView, AMapNaviListener, GeocodeSearch.OnGeocodeSearchListener,
        AMap.OnMyLocationChangeListener {

    /**
     * Built in onCreate from the application context; this class makes no call on it itself, so it
     * is there for subclasses.
     */
    protected ITaskListBridge.ITaskListPresenter presenter;
    /**
     * Built with this activity as its view, so its results come back through the
     * IDischargeListView callbacks at the end of this class, which are all empty here.
     */
    protected IDischargeListBridge.IDisChargeListPresenter dischargePresenter;

    /**
     * Created in onCreate with this activity; initEvents hands it the map so it can take over
     * marker clicks.
     */
    protected AmapNavigationUtils navigationUtils;

    /**
     * The views are bound in initViews and stay null until then; initEvents sets listeners on
     * them, so a subclass that overrides initViews must still call super.
     */
    protected LinearLayout subBackTitle;
    protected TextView subTitle;
    protected MapView mapView;
    protected AMap aMap;
    protected TextView taskTvLocationText;
    protected LinearLayout taskLlSkip;
    protected LinearLayout taskLlArriveDepart;
    protected TextView routeTvArriveDepart;
    protected LinearLayout routeBtnStartNavi;
    protected ImageButton taskIbtnLocation;

    /**
     * Newest fix from onMyLocationChange, replaced on every update; it stays null until the first
     * fix arrives, and the location button does nothing while it is null.
     */
    private Location lastLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_route);
        mapView = (MapView) findViewById(R.id.task_mapview);
        // The MapView must get onCreate with the saved state before getMap, so the map restores
        // what onSaveInstanceState stored.
        mapView.onCreate(savedInstanceState);
        // The map is fetched once here, and initViews and initEvents use it, so both must run
        // after this line.
        aMap = mapView.getMap();
        navigationUtils = new AmapNavigationUtils(this);

        // The task presenter gets the application context, while the discharge presenter gets this
        // activity as its view.
        presenter = new TaskListPresenter(getApplicationContext());
        dischargePresenter = new DischargeListPresenter(this);
        // Order matters: initEvents sets listeners on views that initViews binds, and initData
        // runs last so a subclass can rely on both.
        initViews();
        initEvents();
        initData();
        // Registration comes last, so a sticky DetailsInfoBean delivered on registering finds the
        // views already set up.
        EventBus.getDefault().register(this);
    }

    /**
     * Empty hook, called once from onCreate after the views and listeners are set.
     */
    protected void initData() {
    }

    protected void initViews() {
        subBackTitle = (LinearLayout) findViewById(com.squareup.timessquare.R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        subTitle.setText(R.string.tasklist_route_navigation);
        // Turns off the map's built-in zoom buttons.
        aMap.getUiSettings().setZoomControlsEnabled(false);

        taskTvLocationText = (TextView) findViewById(R.id.task_tv_location_text);
        taskLlSkip = (LinearLayout) findViewById(R.id.task_ll_skip);
        taskLlArriveDepart = (LinearLayout) findViewById(R.id.task_ll_arrive_depart);
        routeTvArriveDepart = (TextView) findViewById(R.id.route_tv_arrive_depart);
        routeBtnStartNavi = (LinearLayout) findViewById(R.id.route_btn_start_navi);
        taskIbtnLocation = (ImageButton) findViewById(R.id.task_ibtn_location);
    }

    /**
     * All five clickable views go to onClick, where the base class handles the back title and the
     * location button, and subclasses handle the rest.
     */
    protected void initEvents() {
        subBackTitle.setOnClickListener(this);
        taskLlSkip.setOnClickListener(this);
        taskLlArriveDepart.setOnClickListener(this);
        routeBtnStartNavi.setOnClickListener(this);
        taskIbtnLocation.setOnClickListener(this);
        // The listener is set before location is enabled on the next line, so the first fix
        // already reaches onMyLocationChange.
        aMap.setOnMyLocationChangeListener(this);
        aMap.setMyLocationEnabled(true);
        navigationUtils.setMarkClickListener(aMap);
    }

    /**
     * The back title closes the screen, and the location button moves the map back to the last
     * fix. The other views are handled by subclasses.
     */
    @Override
    public void onClick(View v) {
        // This is the same library R id that initViews uses to find the back title, so the
        // comparison matches that view.
        if (v.getId() == com.squareup.timessquare.R.id.sub_back_title) {
            finish();
        } else if (v.getId() == R.id.task_ibtn_location && lastLocation != null) {
            // newLatLng changes only the centre of the camera, so the zoom the user chose stays
            // the same.
            aMap.animateCamera(CameraUpdateFactory.newLatLng(new com.amap.api.maps.model.LatLng(
                    lastLocation.getLatitude(), lastLocation.getLongitude())));
        }
    }

    /**
     * Sticky and delivered on the main thread, so details posted before this screen opened still
     * arrive.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getNaviInfo(DetailsInfoBean details) {
    }

    @Override
    public void onMyLocationChange(Location location) {
        lastLocation = location;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView pauses and resumes only when these lifecycle calls are passed on to it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Checks registration first, so unregister runs only for a subscriber that register
        // actually added.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map state that onCreate gives back to mapView.onCreate after the activity is
        // recreated.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * The geocoding callbacks here and the AMapNaviListener callbacks that follow do nothing in
     * this class; a subclass overrides the ones it needs.
     */
    @Override public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    @Override public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    @Override public void onInitNaviSuccess() {
    }

    @Override public void onInitNaviFailure() {
    }

    @Override public void onStartNavi(int type) {
    }

    @Override public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
    }

    @Override public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
    }

    @Override public void onArrivedWayPoint(int index) {
    }

    @Override public void onArriveDestination() {
    }

    @Override public void onEndEmulatorNavi() {
    }

    @Override public void getDataSuccessResult(List<String> result) {
    }

    @Override public void getDataFailResult(JsonUnloaded errorEntity, String msg) {
    }

    @Override public void getStoreNumberResult(boolean isSuccess, String msg, StoreResponse storeResponse) {
    }

    @Override public void submitNoLoaingResult(String resultCode, String message) {
    }

    @Override public void departResult(String resultCode, String message) {
    }

    @Override public void checkExistResult(String resultCode, String message, String flag, String url) {
    }

    @Override public void checkArriveParamsResult(ResponseBean<String> result, String msg) {
    }

    @Override public void checkDepartParamsResult(JsonBase result, String msg) {
    }

    @Override public void doProcessResult(ResponseBean<List<String>> result, String msg) {
    }

    @Override public void doArrivalResult(ResponseBean<ArrivalResponseBean> result, String msg) {
    }

    @Override public void doDepartResult(JsonBase result, String msg) {
    }

    @Override public void noOperateResult(String resultCode, String msg) {
    }
}
