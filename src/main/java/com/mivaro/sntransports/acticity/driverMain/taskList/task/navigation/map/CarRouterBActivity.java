/*
 * Prepares driving navigation for a task. It centres a Baidu map on the stored position, turns
 * that point into an address label, and posts the task's business number and the coordinates to
 * the server's car-line query. A successful reply stores the node list, the full navigation
 * payload and the strategy, hides the loader and splits the parsed node coordinates into start,
 * waypoint and end lists. The start button forwards the task detail, payload and strategy to
 * CarNavigationBActivity and waits for its result; RESULT_OK from it is passed on to this screen's
 * caller and this screen closes. The location button creates a LocationClient on first use, which
 * recentres the map on each GPS or network fix.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.map;

import com.mivaro.sntransports.acticity.Constant;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.view.RouteOverLay;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.NaviNode;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.NaviNodeList;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * calculate route
 */
public class CarRouterBActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The same extra key is used to receive the task detail and to forward it to
     * CarNavigationBActivity.
     */
    public static final String KEY_TASK_DETAIL = "TASK_DETAIL";

    /**
     * lon and lat are copied from the application singleton in initMap and queryWayPointData;
     * calculateDriveRoute uses them as the route start when only one node parses.
     */
    protected double lon = 0.0D;

    protected double lat = 0.0D;


    private MapView mAmap;

    private LinearLayout mRouteBtnStartNavi;
    private ImageButton mBtnLocation;
    private TextView mTvLocationText;
    private ContentLoadingProgressBar mCpbLoading;

    private MapView mRouteMapView;

    private LocationClient locationClient;
    private GeoCoder geoCoder;


    /**
     * Filled by calculateDriveRoute: every parsed node coordinate in order; startList and endList
     * then hold one entry each, and wayList holds the points in between.
     */
    private List<LatLng> naviLatLngList = new ArrayList<>();

    private List<LatLng> startList = new ArrayList<>();
    private List<LatLng> wayList = new ArrayList<>();
    private List<LatLng> endList = new ArrayList<>();

    private Location mLocation;

    private Context mContext;

    private TaskDetailsBean mDetail;

    private NaviNodeList mNaviNodeList;

    private List<NaviNode> mNodeList;
    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<>();

    /**
     * Set true in onResume and false in onPause.
     */
    private boolean isFront = true;

    /**
     * core param of route drive
     */
    private int strategy = 0;

    /**
     * Starts this screen for one task; the detail travels as a parcelable extra under
     * KEY_TASK_DETAIL.
     */
    public static void startCarRouterActivity(Context context, TaskDetailsBean detail) {
        Intent intent = new Intent(context, CarRouterBActivity.class);
        intent.putExtra(KEY_TASK_DETAIL, detail);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_routerb);
        mContext = this;
        // initView must run first: it binds mCpbLoading and mTvLocationText, which the geocoder
        // and network callbacks started by initMap and initData write to.
        initView();
        initMap(savedInstanceState);
        initData();

    }



    /**
     * Builds a new NaviNodeList whose navigation and node entries have their string coordinates
     * converted from the COMMON coordinate type through CoordinateConverter. Address, site flag
     * and site code are copied unchanged, and the converted values are written back as strings.
     */
    private NaviNodeList converterNaviNodeList(NaviNodeList mNaviNodeList) {
        //坐标转换
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        NaviNodeList newNaviNodeList = new NaviNodeList();
        List<NaviNode> mNaviList = new ArrayList<>();
        NaviNode mNaviNode = new NaviNode();
        for (int i=0;i<mNaviNodeList.getNavigation().size(); i++) {
            // Double.parseDouble throws on a null or non-numeric coordinate, which ends the whole
            // conversion; calculateDriveRoute, by contrast, skips such nodes.
            converter.coord(new LatLng(Double.parseDouble(mNaviNodeList.getNavigation().get(i).getLat()), Double.parseDouble(mNaviNodeList.getNavigation().get(i).getLng())));
            mNaviNode.setLat(String.valueOf(converter.convert().latitude));
            mNaviNode.setLng(String.valueOf(converter.convert().longitude));
            mNaviNode.setAddress(mNaviNodeList.getNavigation().get(i).getAddress());
            mNaviNode.setIsSite(mNaviNodeList.getNavigation().get(i).getIsSite());
            mNaviNode.setSiteCode(mNaviNodeList.getNavigation().get(i).getSiteCode());
            mNaviList.add(mNaviNode);
        }
        NaviNode mmNaviNode = new NaviNode();
        List<NaviNode> mmNaviList = new ArrayList<>();
        for (int i=0;i<mNaviNodeList.getNodes().size(); i++) {
            converter.coord(new LatLng(Double.parseDouble(mNaviNodeList.getNodes().get(i).getLat()), Double.parseDouble(mNaviNodeList.getNavigation().get(i).getLng())));
            mmNaviNode.setLat(String.valueOf(converter.convert().latitude));
            mmNaviNode.setLng(String.valueOf(converter.convert().longitude));
            mmNaviNode.setAddress(mNaviNodeList.getNodes().get(i).getAddress());
            mmNaviNode.setIsSite(mNaviNodeList.getNodes().get(i).getIsSite());
            mmNaviNode.setSiteCode(mNaviNodeList.getNodes().get(i).getSiteCode());
            mmNaviList.add(mmNaviNode);
        }
        newNaviNodeList.setNodes(mmNaviList);
        newNaviNodeList.setNavigation(mNaviList);
        return newNaviNodeList;
    }

    private void initView() {
        setTitleText("线路导航");
        // Tapping the title bar's back view closes the screen.
        findViewById(com.squareup.timessquare.R.id.sub_back_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txt = (TextView) findViewById(R.id.sub_head_title);
        txt.setText("线路导航");
        mCpbLoading = (ContentLoadingProgressBar) findViewById(R.id.cpb_loading);
        mTvLocationText = (TextView) findViewById(R.id.tv_location_text);
        mRouteBtnStartNavi = (LinearLayout) findViewById(R.id.route_btn_start_navi);
        mRouteBtnStartNavi.setOnClickListener(this);
        mBtnLocation = (ImageButton) findViewById(R.id.btn_location);
        mBtnLocation.setOnClickListener(this);
    }

    private void initData() {
        // The detail extra is required: queryWayPointData calls mDetail.getBusSysNo() directly.
        mDetail = getIntent().getParcelableExtra(KEY_TASK_DETAIL);

        queryWayPointData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.route_btn_start_navi:
                // mNaviNodeList is set only on the success path of the car-line query, so taps
                // before a valid reply do nothing.
                if (mDetail != null && mNaviNodeList != null) {
                    Intent intent = new Intent(this, CarNavigationBActivity.class);
                    intent.putExtra(KEY_TASK_DETAIL, mDetail);
                    intent.putExtra("NODE_DETAIL", mNaviNodeList);
                    intent.putExtra("STRATEGY", strategy);
                    // Request code REUQEST_TASK_DETAILS_NAVIGATION is matched in onActivityResult.
                    startActivityForResult(intent, Constant.REUQEST_TASK_DETAILS_NAVIGATION);
                }
                break;
            case R.id.btn_location:
                // The client and its listener are created once, on the first tap; later taps reuse
                // them.
                if (locationClient == null) {
                    locationClient = new LocationClient(getApplicationContext());
                    locationClient.registerLocationListener(new BDLocationListener() {
                        @Override
                        public void onReceiveLocation(BDLocation bdLocation) {
                            //以下只列举部分获取经纬度相关（常用）的结果信息
                            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                                // 创建经纬度对应的对象
                                LatLng latLng = new LatLng(bdLocation.getLatitude() , bdLocation.getLongitude());
                                mAmap.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                            }
                        }
                    });
                }
                // The first tap starts the client, and later taps while it is running ask it for a
                // fresh fix.
                if (locationClient.isStarted()) {
                    locationClient.requestLocation();
                } else {
                    locationClient.start();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the navigation screen closes this one and reports
        // RESULT_OK upward; any other result leaves the user here.
        if (requestCode == Constant.REUQEST_TASK_DETAILS_NAVIGATION && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 计算路径规划
     * @param nodes
     */
    private void calculateDriveRoute(List<NaviNode> nodes) {
        // All four lists are cleared first, so a repeated call replaces the earlier route instead
        // of appending to it.
        naviLatLngList.clear();
        startList.clear();
        wayList.clear();
        endList.clear();
        List<NaviNode> temp = new ArrayList<>();
        for (NaviNode node : nodes) {
            // A node whose coordinate fails to parse (null or malformed) is collected in temp
            // rather than stopping the loop.
            try {
                double lat = Double.parseDouble(node.getLat());
                double lang = Double.parseDouble(node.getLng());
                LatLng naviLatLng = new LatLng(lat, lang);
                naviLatLngList.add(naviLatLng);
            } catch (Exception e) {
                e.printStackTrace();
                temp.add(node);
            }
        }
        //从路线点中移除格式错误的数据
        mNodeList.removeAll(temp);
        // With one node the start is the stored position, as in [A] giving start (lat, lon), end A
        // and no waypoints. Otherwise [A, B, C, D] gives start A, end D and waypoints [B, C]. If
        // no node parses, the else branch calls get(0) on an empty list, which throws
        // IndexOutOfBoundsException.
        if (naviLatLngList.size() == 1) {
            startList.add(new LatLng(lat, lon));
            endList.add(naviLatLngList.get(0));
        } else {
            startList.add(naviLatLngList.get(0));
            endList.add(naviLatLngList.get(naviLatLngList.size() - 1));
            if (naviLatLngList.size() >= 2) {
                // The loop runs from index 1 to size-2, so a two-node list gives no waypoints.
                for (int i = 1; i < naviLatLngList.size() - 1; i++) {
                    LatLng naviLatLng = naviLatLngList.get(i);
                    wayList.add(naviLatLng);
                }
            }
        }
    }

    /**
     * 查询路点数据
     */
    private void queryWayPointData() {
        // The request sends zdtseq (the task's business number), x (longitude) and y (latitude),
        // all as strings.
        Map<String, Object> data = new HashMap<>();
        data.put("zdtseq", mDetail.getBusSysNo());
        lon = SNTransportApplication.getInstance().getmLongitude();
        lat = SNTransportApplication.getInstance().getmLatitude();
        data.put("x", SNTransportApplication.getInstance().getmLongitude().toString());
        data.put("y", SNTransportApplication.getInstance().getmLatitude().toString());

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("carline/queryCarLine.action"), data, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    ResponseBean<NaviNodeList> data = gson.fromJson(result, new TypeToken<ResponseBean<NaviNodeList>>() {}.getType());
                    if (data != null) {
                        // "S" means success and "E" means a server error whose message is shown to
                        // the user.
                        if ("S".equals(data.getReturnCode())) {
                            NaviNodeList naviNodeList = data.getReturnData();
                            // Both the nodes and the navigation lists must be non-empty; otherwise
                            // the generic failure toast is shown.
                            if (naviNodeList != null && naviNodeList.getNodes() != null && naviNodeList.getNodes().size() > 0 && naviNodeList.getNavigation() != null && naviNodeList.getNavigation().size() > 0) {
                                mNodeList = naviNodeList.getNodes();
                                mNaviNodeList = naviNodeList;
                                // The strategy is stored here and later forwarded to the
                                // navigation screen under the "STRATEGY" extra.
                                strategy = naviNodeList.getStrategy();
                                mCpbLoading.setVisibility(View.GONE);
                                calculateDriveRoute(mNodeList);
                            } else {
                                CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "路径点获取失败，请稍后再试");
                                mCpbLoading.setVisibility(View.GONE);
                            }
                        } else if ("E".equals(data.getReturnCode())) {
                            CenterToast.showToast(mContext, Toast.LENGTH_SHORT, data.getReturnMessage());
                            mCpbLoading.setVisibility(View.GONE);
                        }
                    } else {
                        CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "路径点获取失败，请稍后再试");
                        mCpbLoading.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "路径点获取失败，请稍后再试");
                    mCpbLoading.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String result) {
                // The failure text from the HTTP layer is shown as it is.
                mCpbLoading.setVisibility(View.GONE);
                CenterToast.showToast(mContext, Toast.LENGTH_SHORT, result);
            }
        });
    }

    /**
     * Map initialize
     * @param savedInstanceState
     */
    private void initMap(Bundle savedInstanceState) {
        mAmap = (MapView) findViewById(R.id.navi_view);
        lon = SNTransportApplication.getInstance().getmLongitude();
        lat = SNTransportApplication.getInstance().getmLatitude();
        LatLng latLng = new LatLng(lat, lon);
        // Animates to the stored position at zoom level 14.
        mAmap.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat , lon), 14));
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        // 设置反地理编码位置坐标
        option.location(latLng);
        geoCoder = GeoCoder.newInstance();
        geoCoder.reverseGeoCode(option);

        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.getLocation() != null
                        && reverseGeoCodeResult.getAddress() != null) {
                    // A fixed suffix is appended to the geocoded address; a missing result,
                    // location or address shows the failure text instead.
                    String addressName = reverseGeoCodeResult.getAddress() + "附近";
                    mTvLocationText.setText(addressName);
                } else {
                    mTvLocationText.setText("获取位置失败");
                }
            }
        });

    }


    @Override
    protected void onResume() {
        isFront = true;
        // MapView needs the activity's lifecycle calls forwarded to it.
        mAmap.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        isFront = false;
        mAmap.onPause();
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        mAmap.onDestroy();
        // geoCoder is always created in initMap, so it is released without a null check;
        // locationClient exists only if the location button was tapped.
        geoCoder.destroy();
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // This only delegates to the superclass.
        super.finish();
    }

}
