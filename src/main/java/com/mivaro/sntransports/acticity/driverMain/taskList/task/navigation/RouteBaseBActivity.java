/*
 * Base screen for the route view on a Baidu map. It builds the layout, a navigation helper, a task
 * presenter and a discharge presenter, then runs initViews, initEvents and initData before
 * registering with EventBus. It implements the discharge view callbacks and the click listener
 * with empty or minimal bodies, so subclasses override only what they need. Sticky DetailsInfoBean
 * events reach getNaviInfo on the main thread, and because registration comes last, the views
 * already exist when a stored event arrives. Map lifecycle and saved state are forwarded to the
 * MapView, and the location dot is set up again on every resume.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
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

public class RouteBaseBActivity extends BaseActivity implements View.OnClickListener, IDischargeListBridge.IDischargeListView {

    protected ITaskListBridge.ITaskListPresenter presenter;
    protected IDischargeListBridge.IDisChargeListPresenter dischargePresenter;

    protected AmapNavigationUtils navigationUtils;

    protected LinearLayout subBackTitle;

    protected TextView subTitle;
    protected MapView mapView;
    protected TextView taskTvLocationText;
    protected LinearLayout taskLlSkip;
    protected LinearLayout taskLlArriveDepart;
    protected TextView routeTvArriveDepart;
    protected LinearLayout routeBtnStartNavi;
    protected ImageButton taskIbtnLocation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_routeb);
        mapView = (MapView) findViewById(R.id.task_mapview);
        // Helper for AMap navigation and for Baidu markers, circles and geocoding, bound to this
        // activity's context.
        navigationUtils = new AmapNavigationUtils(this);

        // The task presenter gets the application context, while the discharge presenter receives
        // this activity as its view; that is why the class implements IDischargeListView.
        presenter = new TaskListPresenter(getApplicationContext());
        dischargePresenter = new DischargeListPresenter(this);
        initViews();
        initEvents();
        initData();
        // Registered after the init hooks; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    protected void initData() {
    }

    protected void initViews() {

        // The back area's id comes from the R class of com.squareup.timessquare rather than the
        // app's own R.
        subBackTitle = (LinearLayout) findViewById(com.squareup.timessquare.R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        subTitle.setText(R.string.tasklist_route_navigation);
        //得到百度地图UI设置
        mapView.getMap().getUiSettings();
        //去掉右下角的缩放控件
        mapView.showZoomControls(false);

        taskTvLocationText = (TextView) findViewById(R.id.task_tv_location_text);
        taskLlSkip = (LinearLayout) findViewById(R.id.task_ll_skip);
        taskLlArriveDepart = (LinearLayout) findViewById(R.id.task_ll_arrive_depart);
        routeTvArriveDepart = (TextView) findViewById(R.id.route_tv_arrive_depart);
        routeBtnStartNavi = (LinearLayout) findViewById(R.id.route_btn_start_navi);
        taskIbtnLocation = (ImageButton) findViewById(R.id.task_ibtn_location);
    }

    /**
     * All five views share this activity as their click listener, but onClick here handles only
     * the back area; subclasses must override onClick for the rest.
     */
    protected void initEvents() {
        subBackTitle.setOnClickListener(this);
        taskLlSkip.setOnClickListener(this);
        taskLlArriveDepart.setOnClickListener(this);
        routeBtnStartNavi.setOnClickListener(this);
        taskIbtnLocation.setOnClickListener(this);
    }

    /**
     * 初始化蓝点位置
     */
    private void initLocationBluePoint() {
        //地图初始化
        mapView.getMap().setMyLocationEnabled(true);
        //定位初始化

        MyLocationConfiguration configuration
                = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
        // FOLLOWING mode keeps the map centred on the device as it moves, shows its direction and
        // uses the default icon, since null is passed.
        mapView.getMap().setMyLocationConfigeration(configuration);

        // Returning false leaves taps on the location dot unconsumed by this listener.
        mapView.getMap().setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {
            @Override
            public boolean onMyLocationClick() {
                return false;
            }
        });
    }

    @Override public void onClick(View v) {

        // Only the back area is handled here, and it closes the activity.
        if (v.getId() == com.squareup.timessquare.R.id.sub_back_title) {
            finish();
        }

    }

    /**
     * With sticky set, the latest DetailsInfoBean posted before registration is still delivered
     * right after register; this base does nothing with it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getNaviInfo(DetailsInfoBean details) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Runs on every resume, so the location layer and its configuration are applied again each
        // time the screen returns.
        initLocationBluePoint();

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
        // The check keeps onDestroy from unregistering when registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the MapView keeps its own state across recreation.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * This and the following discharge callbacks are empty here; subclasses override the ones they
     * use.
     */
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
