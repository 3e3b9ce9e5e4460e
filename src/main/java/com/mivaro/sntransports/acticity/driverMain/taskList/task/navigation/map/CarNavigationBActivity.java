/*
 * Shows a Baidu map for a driver's transport task, draws a driving route from the stored device
 * position to the task's last navigation node, and offers arrive, operation-log and
 * exception-report actions. onCreate runs initView, initData and initMap in that order: initView
 * creates the route search and its listener, initData reads the task and node list from the
 * launching intent, splits the parsed coordinates into waypoint and destination lists and starts
 * the search, and initMap then draws markers from those lists. The search answer arrives
 * asynchronously in onGetDrivingRouteResult, which draws the first route line. One click handler
 * serves both the bottom buttons and the rows of an exception sheet built in showCashierDialog.
 * Report choices open AbnormalReportActivity with request code 5, and the arrive button either
 * posts an arrive event through the presenter or, for route type X, looks up store data before
 * opening the discharge screen.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.map;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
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
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.DischargeListActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.DischargeMainActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.AbnormalReportActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.ITaskListBridge;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.TaskListPresenter;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.NaviNode;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.NaviNodeList;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StationInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.fragment.OperateLogDialogFragment;
import com.mivaro.sntransports.acticity.score.TaskScoreActivity;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.StoreCodeInfoResponse;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.gpsconvert.GPSConverterUtils;
import com.mivaro.sntransports.utils.gpsconvert.GpsEntity;

import java.util.ArrayList;
import java.util.List;

// 百度地图
public class CarNavigationBActivity extends BaseActivity implements OnGetRoutePlanResultListener, BaiduMap.OnMapClickListener, View.OnClickListener {

    /**
     * Intent extra keys; initData reads the task bean and the node list back as Parcelables under
     * the first two.
     */
    public static final String KEY_TASK_DETAIL = "TASK_DETAIL";
    public static final String KEY_NODE_DETAIL = "NODE_DETAIL";
    public static final String KEY_STRATEGY = "STRATEGY";
    private Context mContext;
    private DrivingRoutePlanOption mDrivingRoutePlanOption;
    private List<NaviNode> mNaviList;
    private NaviNodeList mNaviNodeList;
    /**
     * Coordinates of each node whose lat and lng strings parsed, in node order; the last one
     * becomes the destination and all earlier ones become waypoints.
     */
    private List<LatLng> naviLatLngList = new ArrayList<>();
    private List<LatLng> startList = new ArrayList<>();
    private List<LatLng> wayList = new ArrayList<>();
    private List<LatLng> endList = new ArrayList<>();
    private Button mBtnException;
    private Button mBtnLog;
    private Button mBtnOperate;
    private TaskDetailsBean mDetail;
    private ITaskListBridge.ITaskListPresenter presenter;
    private MapView mAmap;
    private SparseArray<Overlay> routeOverlays = new SparseArray<>();
    private BaiduMap mBaidumap;
    private RoutePlanSearch mSearch = null;
    private List<PlanNode> passByList = new ArrayList<>();
    private DialogConnectionNew queryStoreListDialog;
    /**
     * Current-position marker; updateMyLoc removes it before adding a new one, so at most one is
     * on the map.
     */
    Marker myLocMarker;
    /**
     * Bottom exception sheet; showCashierDialog replaces it on each call and onDestroy dismisses
     * it.
     */
    private Dialog dialog;
    private View inflate;
    private LinearLayout ll_eltq;
    private LinearLayout ll_dldc;
    private LinearLayout ll_zfcc;
    private LinearLayout ll_clgz;
    private LinearLayout ll_rxbb;
    private LinearLayout ll_clsg;
    private LinearLayout ll_qt;
    private TextView tv_cancel;

    /**
     * Both extras are required: initData calls getNavigation on the node list and uses the task
     * bean without null checks.
     */
    public static void startCarNavigationActivity(TaskDetailsBean detailsBean, NaviNodeList naviList, Context context) {
        Intent intent = new Intent(context, CarNavigationBActivity.class);
        intent.putExtra(KEY_TASK_DETAIL, detailsBean);
        intent.putExtra(KEY_NODE_DETAIL, naviList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_navigationb);
        mContext = this;
        initView();
        initData();
        // Order matters: initView binds the buttons and creates mSearch that initData uses, and
        // initData fills wayList and endList before initMap draws markers from them.
        initMap(savedInstanceState);
    }

    private void initView() {
        mBtnException = (Button) findViewById(R.id.btn_exception);
        mBtnException.setOnClickListener(this);
        mBtnLog = (Button) findViewById(R.id.btn_log);
        mBtnLog.setOnClickListener(this);
        mBtnOperate = (Button) findViewById(R.id.btn_operate);
        mBtnOperate.setOnClickListener(this);
        mAmap = (MapView) findViewById(R.id.navi_view);
        // 初始化地图
        mBaidumap = mAmap.getMap();
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        // The listener is set here, before initData calls drivingSearch, so the driving result
        // reaches onGetDrivingRouteResult.
        mSearch.setOnGetRoutePlanResultListener(this);
        // Map taps go to this anonymous listener, whose handlers do nothing.
        mBaidumap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
    }

    /**
     * Draws a start marker at the application's stored position, one waypoint marker per wayList
     * entry and one end marker per endList entry, then places the position marker. If initData
     * stopped early on an empty node list, both lists are empty and only the start and position
     * markers appear.
     */
    private void initMap(Bundle savedInstanceState) {
        //起点
        OverlayOptions ooStart = new MarkerOptions()
                .position(new LatLng(SNTransportApplication.getInstance().getmLatitude(), SNTransportApplication.getInstance().getmLongitude()))
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                                R.drawable.ic_qidian)));
        mBaidumap.addOverlay(ooStart);
        //经过点
        if (wayList.size() > 0) {
            for (int i = 0; i < wayList.size(); i++) {
                OverlayOptions ooWay = new MarkerOptions()
                        .position(new LatLng(wayList.get(i).latitude, wayList.get(i).longitude))
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                                        R.drawable.ic_tujin)));
                mBaidumap.addOverlay(ooWay);
            }
        }

        //终点
        if (endList.size() > 0) {
            for (int i = 0; i < endList.size(); i++) {
                OverlayOptions ooEnd = new MarkerOptions()
                        .position(new LatLng(endList.get(i).latitude, endList.get(i).longitude))
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                                        R.drawable.ic_zhongdian)));
                mBaidumap.addOverlay(ooEnd);
            }
        }
        updateMyLoc();
    }

    /**
     * Replaces the position marker with one at the application's stored latitude and longitude and
     * moves the map centre to that point.
     */
    private void updateMyLoc() {
        if (myLocMarker != null) {
            myLocMarker.remove();
        }
        GpsEntity gps84toGcj02 = GPSConverterUtils.gcj02_To_Bd09(SNTransportApplication.getInstance().getmLatitude(), SNTransportApplication.getInstance().getmLongitude());
        LatLng location = new LatLng(gps84toGcj02.getLat(), gps84toGcj02.getLon());
        LatLng locationa = new LatLng(SNTransportApplication.getInstance().getmLatitude(), SNTransportApplication.getInstance().getmLongitude());
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_wdwz);
        OverlayOptions option = new MarkerOptions().position(locationa).icon(bitmap);
        // addOverlay returns an Overlay; for MarkerOptions it is a Marker, which the cast relies
        // on.
        myLocMarker = (Marker) mAmap.getMap().addOverlay(option);
        mBaidumap.setMapStatus(MapStatusUpdateFactory.newLatLng(locationa));
    }


    /**
     * Needs initView to have run first, since it styles mBtnOperate and mBtnLog and calls mSearch.
     */
    private void initData() {
        presenter = new TaskListPresenter(this);
        mDetail = getIntent().getParcelableExtra(KEY_TASK_DETAIL);
        // The arrive button shows only while the station the presenter picks as next to operate
        // has status 0 or 2; then the log button takes the middle background, otherwise the
        // right-end one.
        if (isArrive(presenter.getNeedOperateStation(mDetail))) {
            mBtnOperate.setVisibility(View.VISIBLE);
            mBtnOperate.setText(R.string.tasklist_arrive);
            mBtnOperate.setBackground(getResources().getDrawable(R.drawable.btn_normal_right));
            mBtnLog.setBackground(getResources().getDrawable(R.drawable.btn_normal_middle));
        } else {
            mBtnOperate.setVisibility(View.GONE);
            mBtnLog.setBackground(getResources().getDrawable(R.drawable.btn_normal_right));
        }

        Intent intent = getIntent();
        mNaviNodeList = intent.getParcelableExtra(KEY_NODE_DETAIL);

        // Clearing keeps the lists from holding points left over from an earlier call.
        naviLatLngList.clear();
        startList.clear();
        wayList.clear();
        endList.clear();
        mNaviList = mNaviNodeList.getNavigation();
        List<NaviNode> temp = new ArrayList<>();
        // Nodes whose lat or lng fail Double.parseDouble (null or non-numeric text) are collected
        // and removed after the loop, since removing inside a for-each loop would throw
        // ConcurrentModificationException.
        for (NaviNode node : mNaviList) {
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
        mNaviList.removeAll(temp);
        // With no usable node the method stops after a toast, so no route search is started and
        // both marker lists stay empty.
        if (mNaviList.size() == 0) {
            CenterToast.showToast(this, Toast.LENGTH_SHORT, "路径点获取失败！");
            return;
        }
        // Example: parsed points A, B, C give endList [C] and wayList [A, B]; a single point A
        // gives endList [A] and an empty wayList.
        endList.add(naviLatLngList.get(naviLatLngList.size() - 1));
        if (naviLatLngList.size() > 1) {
            for (int i = 0; i < naviLatLngList.size() - 1; i++) {
                LatLng naviLatLng = naviLatLngList.get(i);
                wayList.add(naviLatLng);//经过点
            }
        }
        // 驾车路线规划：当前位置到终点
        DrivingRoutePlanOption option = new DrivingRoutePlanOption()
                .from(PlanNode.withLocation(new LatLng(SNTransportApplication.getInstance().getmLatitude(), SNTransportApplication.getInstance().getmLongitude())))
                .to(PlanNode.withLocation(new LatLng(endList.get(0).latitude, endList.get(0).longitude)))
                .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST);
        // Only the current position and the destination go into the search; waypoints are drawn as
        // markers in initMap but are not passed as pass-by nodes.
        mSearch.drivingSearch(option);
    }

    @Override
    public void onClick(View v) {
        // Serves the bottom buttons and also the exception sheet rows, because showCashierDialog
        // registers this activity on every row.
        switch (v.getId()) {
            case R.id.btn_log:
                OperateLogDialogFragment.newInstance(mDetail).show(getSupportFragmentManager(), "OPERATE_LOG");
                break;
            case R.id.btn_exception:
                showCashierDialog();
                break;
            case R.id.btn_operate:
                // Route type X skips the arrive call and goes to the store lookup instead.
                if ("X".equals(mDetail.getRouteType())) {
                    gotoCityAllot();
                    return;
                }
                final StationInfoBean stationInfo = presenter.getNeedOperateStation(mDetail);
                // Posts an arrive/depart event for the next station; the callback below decides
                // what to show next.
                presenter.arriveDepartSkipStation(mDetail, stationInfo, "arrive_depart", new ITaskListBridge.IArriveDepartCallBack() {
                    @Override
                    public void refreshStatus(ResponseBean<List<BoxNumInfoBean>> response, String msg, String operationDes, String operationType) {
                        if (null != response) {
                            if ("S".equals(response.getReturnCode())) {
                                // Toasts success unless operationType is 1 and the station order
                                // is not 1. Example: operationType 1 at order 3 falls through;
                                // with return data it opens DischargeListActivity, with none it
                                // toasts the arrive notice and, for order 0, also opens the score
                                // screen.
                                if (!("1".equals(operationType) && !stationInfo.getStationOrder().equals("1"))) {
                                    CenterToast.showToast(CarNavigationBActivity.this, Toast.LENGTH_SHORT, operationDes + getString(R.string.tasklist_success));
                                } else if (!CollectionUtils.isEmpty(response.getReturnData())) {
                                    Intent intent = new Intent();
                                    intent.setClass(CarNavigationBActivity.this, DischargeListActivity.class);
                                    startActivity(intent);
                                } else {
                                    CenterToast.showToast(CarNavigationBActivity.this, Toast.LENGTH_SHORT, String.format(getString(R.string.tasklist_arrive_notice), operationDes, stationInfo.getStationDesc()));
                                    if ("0".equals(stationInfo.getStationOrder())) {
                                        TaskScoreActivity.runActivity(CarNavigationBActivity.this, mDetail.getTransportNo());
                                    }
                                }
                                // Every S response, whichever branch ran, finishes this screen
                                // with RESULT_OK.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                CenterToast.showToast(getApplicationContext(), Toast.LENGTH_SHORT, response.getReturnMessage());
                            }
                        } else if (getString(R.string.tasklist_refresh_list).equals(msg)) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            CenterToast.showToast(getApplicationContext(), Toast.LENGTH_SHORT, msg);
                        }
                    }

                    @Override
                    public void startScan(String title, String msg, String transportCode, StationInfoBean next, String scanType) {

                    }

                    @Override
                    public boolean isNeedScan() {
                        return false;
                    }
                });
                break;
            // Five rows open the report at once; the R and N rows go through a confirmation dialog
            // first.
            case R.id.ll_eltq:
                startAbnormalActivity("恶劣天气", "L");
                // hide() keeps the sheet instance; showCashierDialog dismisses it and builds a new
                // one on each open.
                dialog.hide();
                break;
            case R.id.ll_dldc:
                startAbnormalActivity("道路堵车", "M");
                dialog.hide();
                break;
            case R.id.ll_zfcc:
                startAbnormalActivity("执法查车", "P");
                dialog.hide();
                break;
            case R.id.ll_clgz:
                startAbnormalActivity("车辆故障", "O");
                dialog.hide();
                break;
            case R.id.ll_rxbb:
                showNaviStopDialog("绕行报备", "R");
                break;
            case R.id.ll_clsg:
                showNaviStopDialog("车辆事故", "N");
                break;
            case R.id.ll_qt:
                startAbnormalActivity("其他", "Q");
                dialog.hide();
                break;
            case R.id.tv_cancel:
                dialog.hide();
                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView follows the activity lifecycle: resume is forwarded after super.onResume and
        // pause before super.onPause.
        mAmap.onResume();
    }

    @Override
    protected void onPause() {
        mAmap.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the sheet here keeps its window from outliving the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
        // Releases the route search, then clears all overlays and destroys the map view.
        if (mSearch != null) {
            mSearch.destroy();
        }
        mBaidumap.clear();
        mAmap.onDestroy();
    }

    /**
     * Returns true only for status 0 or 2. The station and its status must be non-null, since the
     * status is dereferenced directly.
     */
    private boolean isArrive(StationInfoBean stationInfo) {
        if (stationInfo.getStatus().equals("0")) {
            return true;
        }
        if (stationInfo.getStatus().equals("2")) {
            return true;
        }
        return false;
    }

    /**
     * Shows a progress dialog, fetches the shipment number, store code and site list for the
     * task's transport number, then opens DischargeMainActivity. A failed call or a reply that is
     * not S or has no data still opens it, with empty strings and a null list; only a null success
     * result opens nothing.
     */
    private void gotoCityAllot() {
        queryStoreListDialog = new DialogConnectionNew(this);
        queryStoreListDialog.setMessage("查询门店...");
        queryStoreListDialog.show();
        IDataSource dataSource = new DataSource();
        dataSource.getShipmentNoAndStoreCode(mDetail.getTransportNo(), new IOKHttpCallBack<StoreCodeInfoResponse>() {
            @Override
            public void onSuccess(StoreCodeInfoResponse result) {
                queryStoreListDialog.dismiss();
                if (null != result) {
                    Intent intent = new Intent();
                    if ("S".equals(result.getReturnCode()) && result.getData() != null) {
                        intent.putExtra("shpmntno", result.getData().getShipmentNo());
                        intent.putExtra("storeCodeReceive", result.getData().getStoreCode());
                        intent.putParcelableArrayListExtra("siteinfolist", result.getData().getList());
                    } else {
                        intent.putExtra("shpmntno", "");
                        intent.putExtra("storeCodeReceive", "");
                        intent.putParcelableArrayListExtra("siteinfolist", null);
                    }
                    intent.setClass(CarNavigationBActivity.this, DischargeMainActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailed(String result) {
                queryStoreListDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("shpmntno", "");
                intent.putExtra("storeCodeReceive", "");
                intent.putParcelableArrayListExtra("siteinfolist", null);
                intent.setClass(CarNavigationBActivity.this, DischargeMainActivity.class);
                startActivity(intent);
            }
        });
    }

    // 虚线路线样式
    private PolylineOptions getPolylineOptions() {
        // Builds a dotted polyline style with width 10 and z-index 0; each call returns a new
        // options object.
        PolylineOptions mPolylineOptions = new PolylineOptions()
                .color(0xAAFF0000)
                .width(10)
                .zIndex(0)
                .dottedLine(true);
        return mPolylineOptions;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 is the one startAbnormalActivity uses, so this toast follows a report
        // that came back RESULT_OK; isFinishing skips it while the screen is closing.
        if (requestCode == 5 && resultCode == RESULT_OK && !isFinishing()) {
            CenterToast.showToast(this, Toast.LENGTH_SHORT, "提报成功！");
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 返回键弹出结束导航确认框
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the activity closes only through the
            // dialog's confirm button; other keys go to super.
            showNaviStopDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Confirmation for leaving navigation: confirm finishes the activity, while cancel has a null
     * listener and only closes the dialog.
     */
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
        dialogCommon.setNegativeButton(getString(R.string.cancle), null);
        dialogCommon.show();
    }

    /**
     * 从底部弹出对话框
     */
    private void showCashierDialog() {
        //Dialog
        if (dialog != null) {
            // Any previous sheet is dismissed and a fresh one is built from newly inflated views,
            // so the row fields always point at the sheet being shown.
            dialog.dismiss();
        }
        dialog = new Dialog(CarNavigationBActivity.this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        inflate = LayoutInflater.from(CarNavigationBActivity.this).inflate(R.layout.dialog_abnormal_report, null);
        //初始化控件
        tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        ll_eltq = (LinearLayout) inflate.findViewById(R.id.ll_eltq);
        ll_dldc = (LinearLayout) inflate.findViewById(R.id.ll_dldc);
        ll_zfcc = (LinearLayout) inflate.findViewById(R.id.ll_zfcc);
        ll_clgz = (LinearLayout) inflate.findViewById(R.id.ll_clgz);
        ll_rxbb = (LinearLayout) inflate.findViewById(R.id.ll_rxbb);
        ll_clsg = (LinearLayout) inflate.findViewById(R.id.ll_clsg);
        ll_qt = (LinearLayout) inflate.findViewById(R.id.ll_qt);
        //初始化监听
        tv_cancel.setOnClickListener(this);
        ll_eltq.setOnClickListener(this);
        ll_dldc.setOnClickListener(this);
        ll_zfcc.setOnClickListener(this);
        ll_clgz.setOnClickListener(this);
        ll_rxbb.setOnClickListener(this);
        ll_clsg.setOnClickListener(this);
        ll_qt.setOnClickListener(this);
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity, y of 0 and the full display width make the sheet sit flush along the
        // bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 0;
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        lp.width = display.getWidth() * 1;
        dialogWindow.setAttributes(lp);
        dialog.setCancelable(true);
        dialog.show();//显示对话框
    }


    /**
     * Asks for confirmation before the R and N reports, warning that the content is pushed
     * straight to transport managers; confirm opens the report and hides the sheet.
     */
    private void showNaviStopDialog(final String exType, final String reExCode) {
        final String content = exType + "提报内容会<br>" + "<font color=\"#FF0000\">实时推送到运输管理人员<br></font>是否继续？";
        DialogCommon dialogCommon = new DialogCommon(this);
        dialogCommon.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAbnormalActivity(exType, reExCode);
                dialog.hide();
            }
        });
        dialogCommon.setNegativeButton(getString(R.string.cancle), null);
        dialogCommon.show();
        // Html.fromHtml turns the br tags into line breaks and the font tag into coloured text;
        // the message view is filled after show().
        dialogCommon.getMessageTextView().setText(Html.fromHtml(content));
    }


    /**
     * Opens AbnormalReportActivity for result with the transport number, car number, whole task,
     * title and code. START_STATION is the code of the first station with order 1; if none has
     * that order, the extra is left out.
     */
    private void startAbnormalActivity(String reportTitle, String reExCode) {
        Intent intent = new Intent();
        intent.setClass(CarNavigationBActivity.this, AbnormalReportActivity.class);
        String plateNum = mDetail.getCarNo();
        intent.putExtra("SHIPPING_CODE", mDetail.getTransportNo());
        for (int i = 0; i < mDetail.getStationList().size(); i++) {
            if ("1".equals(mDetail.getStationList().get(i).getStationOrder())) {
                intent.putExtra("START_STATION", mDetail.getStationList().get(i).getStationCode());
                break;
            }
        }
        intent.putExtra("task_detail", mDetail);
        intent.putExtra("plate_num", plateNum);
        intent.putExtra("exType", reportTitle);
        intent.putExtra("reExCode", reExCode);
        startActivityForResult(intent, 5);
    }

    /**
     * The activity's own map-click handlers are empty; initView registers a separate anonymous
     * listener.
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }

    /**
     * Only driving searches are issued here, so this and the other non-driving route callbacks
     * have empty bodies.
     */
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
        // Draws only the first route line of the result; with null or empty route lines nothing is
        // added.
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaidumap);
        if (drivingRouteResult.getRouteLines() != null && drivingRouteResult.getRouteLines().size() > 0) {
            overlay.setData(drivingRouteResult.getRouteLines().get(0));
            overlay.addToMap();
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

}
