/*
 * Shows one shipment's route on a Baidu map and lets the driver mark arrival, departure or a skip
 * at the current store. Each resume clears the map and calls getNaviInfo, which refetches the
 * store list, picks the current store position, sets the arrive/depart label, turns store
 * coordinates into start, waypoint and end lists and draws markers for them. Taps go through an
 * optional plate-scan check and then sendCar, which asks TaskOperator whether parameter checks are
 * switched on before it sends the operation. Result callbacks dismiss the shared progress dialog
 * and then open the discharge list or show messages; a successful depart sets departSuccess so the
 * next refresh opens turn-by-turn navigation.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.CarNumberCameraActivity;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.bean.CarExistResponse;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.DischargeListActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.IDischargeListBridge;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.JsonUnloaded;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.StoreResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.ITaskListBridge;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.TaskOperator;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.CarInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.DetailsInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ShipmentDetailsResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StoreInfoBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskRouteBActivity extends RouteBaseBActivity {

    //起点，多个途经点，终点
    private ArrayList<LatLng> startList = new ArrayList<>();
    /**
     * Store beans paired index by index with the drawn points: the start store first, if its
     * coordinates are valid, then one per waypoint. The last store of the route is never added, so
     * setIconName reads the end label from detailsInfo directly.
     */
    private ArrayList<StoreInfoBean> storeInfos = new ArrayList<>();
    /**
     * Route points between start and end, one per store with valid coordinates from index up to,
     * but not including, the last store.
     */
    private ArrayList<LatLng> wayList = new ArrayList<>();
    /**
     * Holds at most one point: the last store of the list, and only when its coordinates are
     * valid.
     */
    private ArrayList<LatLng> endList = new ArrayList<>();

    /**
     * Set true after a depart answered with "S" or "P", and set false when the start-navigation
     * button is pressed.
     */
    private boolean fromCurrentStore = false;

    /**
     * Reassigned from the store at currentPosition before each use in the handler and the
     * discharge callbacks, so it holds the last store acted on.
     */
    private String storeCode = "";
    private int startPosition = -1;
    /**
     * Null until the first successful store-info fetch; the click handlers check it before
     * indexing its list.
     */
    private DetailsInfoBean detailsInfo;
    private String shipmentNo="";
    private boolean isPlanTask = false;
    /**
     * Index into detailsInfo.getList() of the store being worked on, as chosen by the presenter.
     * Every arrive, depart, skip and discharge call reads the store at this index.
     */
    private int currentPosition = 0;
    /**
     * Device position copied from the application in initEvents, which is the only place in this
     * class that assigns it. It is reused for the location marker after each map clear and for
     * recentring.
     */
    protected double lon = 0.0;
    protected double lat = 0.0;

    /**
     * Created lazily by sendCar and then reused; each result callback dismisses it if it is
     * showing.
     */
    private ProgressDialog progressDialog;
    private TaskOperator taskOperator;
    private static final int CHECK_EXIST_RESULT = 101;
    private static final int CHECK_ARRIVE_PARAMS_RESULT = 103;
    private static final int CHECK_DEPART_PARAMS_RESULT = 104;
    /**
     * Bound to the main thread's looper, since the activity is constructed there. It runs the
     * second step of an arrive or depart after that operation's parameter check has passed, and
     * each message carries its operation type as a String in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String type = (String) msg.obj;
            // Refreshing storeCode here makes the depart branch use the store at currentPosition
            // as it is when the message is handled, not when the message was posted.
            storeCode = detailsInfo.getList().get(currentPosition).getStoreCode();

            switch (msg.what) {
                case CHECK_ARRIVE_PARAMS_RESULT:
                    String operationType1 = (String) msg.obj;
                    storeCode = detailsInfo.getList().get(currentPosition).getStoreCode();
                    // Only the "Y" posted by checkArriveParamsResult triggers operateArrive, which
                    // also receives the store's order value.
                    if ("Y".equals(operationType1)) {
                        taskOperator.operateArrive(shipmentNo, storeCode, operationType1,detailsInfo.getList().get(currentPosition).getOrder());
                    }
                    break;
                case CHECK_DEPART_PARAMS_RESULT:
                    // Depart uses the "X" posted by checkDepartParamsResult and, unlike arrive,
                    // passes no order value.
                    if ("X".equals(type)) {
                        taskOperator.operateDepart(shipmentNo, storeCode, type);
                    }
                    break;
            }
        }
    };

    private ProgressDialog queryDialog;
    private IDataSource dataSource;
    private Context mContext;

    /**
     * Sets up the data source used for the plate-scan query, and the TaskOperator that sends
     * arrive, depart and skip operations. The operator is handed the base class's discharge
     * presenter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataSource = new DataSource();
        mContext = this;
        taskOperator = new TaskOperator(this);
        taskOperator.setDischargePresenter(dischargePresenter);
    }

    /**
     * Reads the shipment number from the "shpmntno" extra. isPlanTask defaults to false; when it
     * is true, initArriveDepartText later disables every action control.
     */
    @Override
    protected void initData() {
        super.initData();
        shipmentNo = getIntent().getStringExtra("shpmntno");
        isPlanTask = getIntent().getBooleanExtra("isPlanTask", false);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        //展示定位
        lon = SNTransportApplication.getInstance().getmLongitude();
        lat = SNTransportApplication.getInstance().getmLatitude();
        LatLng latLng = new LatLng(lat, lon);
        drawLocationIcon(latLng,null,null);

        // Starts a reverse geocode of the cached position. The callback writes the address plus a
        // "nearby" suffix into taskTvLocationText, or a failure text when the result, its location
        // or its address is null.
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(latLng);
        // Kept in a field so that onDestroy can release it.
        geoCoder = GeoCoder.newInstance();
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result != null && null != result.getLocation() && null !=result.getAddress()) {
                    String text = result.getAddress() + "附近";
                    taskTvLocationText.setText(text);
                } else {
                    taskTvLocationText.setText("获取位置失败");
                }
            }
        });
    }

    Marker locationMarker;
    /**
     * 当前位置标记<br/>
     * @param naviLatLng
     */
    private void drawLocationIcon(LatLng naviLatLng,String type,String storeCode) {
        // Builds a non-draggable, non-flat marker with the car icon. The 0.5/0.5 anchor puts the
        // centre of the icon, not its bottom edge, on the position. A non-empty type becomes the
        // marker title.
        MarkerOptions optionA = new MarkerOptions();
        // 位置
        optionA.position(naviLatLng);
        if (!TextUtils.isEmpty(type)) {
            optionA.title(type);
        }
        optionA.draggable(false);
        optionA.anchor(0.5f,0.5f);
        optionA.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), R.drawable.ic_gps_car)));
        optionA.flat(false);

        // 在地图上添加Marker，并显示
        locationMarker = (Marker)mapView.getMap().addOverlay(optionA);
    }

    /**
     * Redraws the map from scratch and refetches the shipment's store list. The map is cleared
     * first, so the location marker is redrawn from the cached lat/lon before the callback adds
     * the store markers. A null result, a return code other than "S", or an empty list shows a
     * message and finishes the activity.
     */
    @Override
    public void getNaviInfo(DetailsInfoBean detailsInfoBean) {
        mapView.getMap().clear();
        drawLocationIcon(new LatLng(lat, lon), null, null);
        super.getNaviInfo(detailsInfoBean);
        presenter.getShipmentStoreInfo(shipmentNo, new ITaskListBridge.IShipmentStoreInfoCallBack() {
            @Override
            public void refreshUI(ShipmentDetailsResponse result, String failMsg) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        if (result.getReturnData() != null && !result.getReturnData().getList().isEmpty()) {
                            TaskRouteBActivity.this.detailsInfo = result.getReturnData();
                            // currentPosition has to be set before the following calls, because
                            // the label, the point lists and gotoNavi all read the store at that
                            // index.
                            currentPosition = presenter.getCurrentStorePosition(detailsInfo.getList());
                            initArriveDepartText(detailsInfo.getList());
                            generateLatLngList(detailsInfo.getList());
                            // The depart result callbacks set departSuccess just before they call
                            // this method, so navigation to the current store opens once after a
                            // successful depart; gotoNavi clears the flag again.
                            if (departSuccess) {
                                gotoNavi(detailsInfo.getCarInfo());
                            }
                            setIconName();
                            calculateRoute();
                        } else {
                            CenterToast.showToast(TaskRouteBActivity.this, Toast.LENGTH_SHORT, TaskRouteBActivity.this.getString(R.string.taskdetails_no_shipment_info));
                            finish();
                        }
                    } else {
                        CenterToast.showToast(TaskRouteBActivity.this, Toast.LENGTH_SHORT, result.getReturnMessage());
                        finish();
                    }
                } else {
                    CenterToast.showToast(TaskRouteBActivity.this, Toast.LENGTH_SHORT, failMsg);
                    finish();
                }
            }
        });
    }

    /**
     * Picks the action label from the store's place in the list and its state. The first store
     * always shows depart. The last store always shows arrive and, once it is unloaded, disables
     * all three action controls. A middle store shows arrive for type "0" or for a type "1" not
     * yet unloaded, shows depart for an unloaded type "1", and keeps the previous text for any
     * other type.
     */
    private void initArriveDepartText(List<StoreInfoBean> list) {
        if (currentPosition == 0) {
            routeTvArriveDepart.setText(R.string.taskdetails_depart_station);
        } else if (currentPosition == list.size() - 1) {
            routeTvArriveDepart.setText(R.string.taskdetails_arrive_station);//终点站只显示到站
            if (list.get(currentPosition).isUnload()) {
                taskLlArriveDepart.setEnabled(false);
                taskLlSkip.setEnabled(false);
                routeBtnStartNavi.setEnabled(false);
            }
        } else {
            if ("0".equals(list.get(currentPosition).getOperationType()) ||
                    ("1".equals(list.get(currentPosition).getOperationType()) && !list.get(currentPosition).isUnload())) {
                routeTvArriveDepart.setText(R.string.taskdetails_arrive_station);
            } else if ("1".equals(list.get(currentPosition).getOperationType()) &&
                    list.get(currentPosition).isUnload()) {
                routeTvArriveDepart.setText(R.string.taskdetails_depart_station);
            }
        }
        // Plan tasks are view-only: all actions are disabled whatever the branches above chose.
        // Nothing in this class calls setEnabled(true) on these controls.
        if (isPlanTask) {
            taskLlArriveDepart.setEnabled(false);
            taskLlSkip.setEnabled(false);
            routeBtnStartNavi.setEnabled(false);
        }
    }

    private GeoCoder geoCoder;
    private void calculateRoute() {
    }

    /**
     * Rebuilds the start, waypoint and end lists from the store list. A store's Y is used as
     * latitude and X as longitude. A store is used only when both values are non-null, non-empty
     * and not "0" or "0.0". Invalid waypoints are skipped without notice; an invalid start only
     * shows a toast, and startList then stays empty.
     */
    private void generateLatLngList(List<StoreInfoBean> list) {
        storeInfos.clear();
        startList.clear();
        wayList.clear();
        endList.clear();

        // Stays at store 0 when no store before the current one has operation type "2".
        int latestDepartPos = 0;
        int index;
        // At the first store, that store is itself the start and the remaining points begin at
        // index 1.
        if (currentPosition == 0) {//增加判断，当前站点为第一个的情况
            index = currentPosition + 1;
            if (list.get(currentPosition).getY() != null && !list.get(currentPosition).getY().isEmpty() &&
                    !list.get(currentPosition).getY().equals("0") && !list.get(currentPosition).getY().equals("0.0") &&
                    list.get(currentPosition).getX() != null && !list.get(currentPosition).getX().isEmpty() &&
                    !list.get(currentPosition).getX().equals("0") && !list.get(currentPosition).getX().equals("0.0")) {
                LatLng latLng = new LatLng(Double.parseDouble(list.get(currentPosition).getY()), Double.parseDouble(list.get(currentPosition).getX()));
                startList.add(latLng);
                storeInfos.add(list.get(currentPosition));
            } else {
                CenterToast.showToast(this, Toast.LENGTH_SHORT, "起始点经纬度异常");

            }
        } else {
            // 起点取当前站点之前最后一个离开类型为"2"的站点
            for (int i = 0; i < currentPosition; i++) {
                if ("2".equals(list.get(i).getOperationType())) {
                    latestDepartPos = i;
                }
            }

            // Example: types ["2","1","2","0","0"] with currentPosition 3 give latestDepartPos 2,
            // so store 2 is the start, store 3 a waypoint and store 4 the end, and storeInfos
            // becomes [store 2, store 3]. The current store is included because index starts at
            // currentPosition here.
            index = currentPosition;
            if (list.get(latestDepartPos).getY() != null && !list.get(latestDepartPos).getY().isEmpty() &&
                    !list.get(latestDepartPos).getY().equals("0") && !list.get(latestDepartPos).getY().equals("0.0") &&
                    list.get(latestDepartPos).getX() != null && !list.get(latestDepartPos).getX().isEmpty() &&
                    !list.get(latestDepartPos).getX().equals("0") && !list.get(latestDepartPos).getX().equals("0.0")) {
                LatLng latLng = new LatLng(Double.parseDouble(list.get(latestDepartPos).getY()), Double.parseDouble(list.get(latestDepartPos).getX()));
                startList.add(latLng);
                storeInfos.add(list.get(latestDepartPos));
            } else {
                CenterToast.showToast(this, Toast.LENGTH_SHORT, "经纬度异常");

            }
        }

        for (int i = index; i < list.size(); i++) {
            if (list.get(i).getY() != null && !list.get(i).getY().isEmpty() &&
                    !list.get(i).getY().equals("0") && !list.get(i).getY().equals("0.0") &&
                    list.get(i).getX() != null && !list.get(i).getX().isEmpty() &&
                    !list.get(i).getX().equals("0") && !list.get(i).getX().equals("0.0")) {
                LatLng latLng = new LatLng(Double.parseDouble(list.get(i).getY()), Double.parseDouble(list.get(i).getX()));
                // The last store goes only into endList and is not added to storeInfos. This keeps
                // storeInfos aligned with the start followed by the waypoints.
                if (i == list.size() - 1) {
                    endList.add(latLng);
                    continue;
                }
                wayList.add(latLng);
                storeInfos.add(list.get(i));
            }
        }
    }

    /**
     * Labels each point using the index pairing set up in generateLatLngList. Waypoint i is
     * labelled from storeInfos.get(i + startList.size()) because slot 0 holds the start when present.
     */
    private void setIconName(){
        if (!startList.isEmpty()) {
            navigationUtils.addBMarker(storeInfos.get(0).getStoreName(), storeInfos.get(0).getStoreCode(), startList.get(0), mapView, R.drawable.ic_qidian, false);
        }
        // The end label comes from the last list entry, because that store is never put into
        // storeInfos.
        if (!endList.isEmpty()) {
            navigationUtils.addBMarker(detailsInfo.getList().get(detailsInfo.getList().size() - 1).getStoreName(), detailsInfo.getList().get(detailsInfo.getList().size()-1).getStoreCode(), endList.get(0), mapView, R.drawable.ic_zhongdian, false);
        }
        if (!wayList.isEmpty()) {
            for (int i=0; i<wayList.size(); i++) {
                navigationUtils.addBMarker(storeInfos.get(i + startList.size()).getStoreName(), storeInfos.get(i + startList.size()).getStoreCode(), wayList.get(i), mapView, R.drawable.ic_xiaodian01, false);
            }
        }

        // Plain icon-only markers are then added: the start icon, a waypoint icon at each point in
        // wayList, and the end icon.
        if (!startList.isEmpty()) {
            OverlayOptions startOption = new MarkerOptions()
                    .position(startList.get(0))
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                            mContext.getResources(), R.drawable.ic_qidian)));
            mapView.getMap().addOverlay(startOption);
        }

        if (wayList.size() > 0) {
            for (int i = 0; i < wayList.size(); i ++) {
                OverlayOptions wayListPoint = new MarkerOptions()
                        .position(new LatLng(wayList.get(i).latitude, wayList.get(i).longitude))
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.ic_tujin)));
                mapView.getMap().addOverlay(wayListPoint);
            }
        }
        if (endList.size() > 0) {
            for (int i = 0; i < endList.size(); i ++) {
                OverlayOptions endListPoint = new MarkerOptions()
                        .position(new LatLng(endList.get(i).latitude, endList.get(i).longitude))
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.ic_zhongdian)));
                mapView.getMap().addOverlay(endListPoint);
            }
        }
    }
    /**
     * Set only by the depart result callbacks and read in getNaviInfo's callback.
     */
    private boolean departSuccess=false;
    /**
     * Opens TaskNavigationBActivity with a one-point route to the store at currentPosition, plus
     * the car info and that store's bean. The local endList and storeInfos shadow the fields, so
     * the map's point lists are left untouched. If the store's coordinates fail the usual check,
     * it shows a toast and returns before departSuccess is cleared.
     */
    private void gotoNavi(CarInfoBean carInfo) {
        Intent intent = new Intent();
        intent.setClass(TaskRouteBActivity.this, TaskNavigationBActivity.class);
        ArrayList<LatLng> endList = new ArrayList<>();
        ArrayList<StoreInfoBean> storeInfos = new ArrayList<>();
        if (detailsInfo.getList().get(currentPosition).getY()!=null && !detailsInfo.getList().get(currentPosition).getY().isEmpty() &&
                !detailsInfo.getList().get(currentPosition).getY().equals("0") && !detailsInfo.getList().get(currentPosition).getY().equals("0.0") &&
                detailsInfo.getList().get(currentPosition).getX() != null && !detailsInfo.getList().get(currentPosition).getX().isEmpty() &&
                !detailsInfo.getList().get(currentPosition).getX().equals("0") && !detailsInfo.getList().get(currentPosition).getX().equals("0.0")) {
            endList.add(new LatLng(Double.parseDouble(detailsInfo.getList().get(currentPosition).getY()), Double.parseDouble(detailsInfo.getList().get(currentPosition).getX())));
            storeInfos.add(detailsInfo.getList().get(currentPosition));
        } else {
            CenterToast.showToast(this, Toast.LENGTH_SHORT, "终点经纬度异常");
            return;
        }

        intent.putParcelableArrayListExtra("END_LIST",endList);
        intent.putExtra("CAR_INFO",carInfo);
        intent.putParcelableArrayListExtra("STORE_INFOS",storeInfos);
        intent.putExtra("START_DIRECTLY",false);
        startActivity(intent);
        departSuccess = false;
    }

    /**
     * Returns an indeterminate dialog that neither the back key nor an outside touch can cancel,
     * so it stays up until a callback dismisses it. Callers show it themselves.
     */
    private ProgressDialog newProgressDialog(Activity activity, String msg) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Every action except recentring first waits for detailsInfo, so those taps are ignored until
     * the first successful fetch.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.route_btn_start_navi:
                fromCurrentStore=false;
                if (detailsInfo == null) break;
                gotoNavi(detailsInfo.getCarInfo());
                break;
            case R.id.task_ibtn_location://地图回到当前位置
                // Recentres on the position cached in initEvents at zoom 14, not on a fresh
                // location fix.
                mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 14.0f));
                break;
            case R.id.task_ll_arrive_depart://到达离开
                if (detailsInfo == null) break;
                StoreInfoBean storeInfoBean = detailsInfo.getList().get(currentPosition);
                // A plate check is considered only when the user's licence-plate flag is set and
                // the current store's type is not "2"; in every other case the operation is sent
                // at once.
                if (SNTransportApplication.getInstance().getmUser().isLicensePlate() && storeInfoBean != null && !"2".equals(storeInfoBean.getOperationType())) {
                    checkIsNeedCarScan(storeInfoBean.getStoreCode(),storeInfoBean.getOrder());
                } else {
                    sendCar();
                }
                break;
            case R.id.task_ll_skip://跳过
                if (detailsInfo == null) break;
                // Skip does not go through the parameter-check switches and sends operation type
                // "W" directly with the store's order.
                taskOperator.operationCheck(shipmentNo, detailsInfo.getList().get(currentPosition).getStoreCode(), "W",detailsInfo.getList().get(currentPosition).getOrder());
                break;
        }
    }

    /**
     * Asks the server whether the truck's plate must be scanned at this store, passing the store's
     * order as location. Only a response with code "S" and isNeed "1" opens the camera; the
     * operation then waits for onActivityResult. A null response, any other value or a network
     * failure goes straight to sendCar. The local queryDialog shadows the field and is dismissed
     * in both callbacks.
     */
    private void checkIsNeedCarScan(String storeCode, String location) {
        ProgressDialog queryDialog = newProgressDialog(TaskRouteBActivity.this, getString(R.string.unload_downloading_data));
        queryDialog.show();
        dataSource.isNeedCarScan(shipmentNo, storeCode, location, new IOKHttpCallBack<CarExistResponse>() {
            @Override
            public void onSuccess(CarExistResponse result) {
                queryDialog.dismiss();
                if (result != null) {
                    if ("S".equals(result.getReturnCode()) && "1".equals(result.getIsNeed())) {
                        CenterToast.showToast(TaskRouteBActivity.this, Toast.LENGTH_SHORT, getString(R.string.start_car_station_check));
                        Intent intent = new Intent(TaskRouteBActivity.this, CarNumberCameraActivity.class);
                        intent.putExtra("transportNo", shipmentNo);
                        startActivityForResult(intent, ACTIVITY_CAR_NUM);

                    } else {
                        sendCar();
                    }
                } else {
                    sendCar();
                }
            }
            @Override
            public void onFailed(String failMsg) {
                queryDialog.dismiss();
                sendCar();
            }
        });
    }
    /**
     * Request code for the plate camera, matched again in onActivityResult.
     */
    private static final int ACTIVITY_CAR_NUM = 87;

    /**
     * Asks TaskOperator which operation the current store needs and does nothing when the answer
     * is empty. Type "Y" is handled as arrive and any other type as depart. For each, a
     * server-side switch chooses between running a parameter check first and calling
     * operationCheck directly. On the success path the progress dialog stays up until whichever
     * result callback answers dismisses it.
     */
    private void sendCar() {
        String operationType = taskOperator.getArriveDepartType(detailsInfo.getList().get(currentPosition), currentPosition);

        if (!TextUtils.isEmpty(operationType)) {
            // Built once and reused by later taps.
            if (this.progressDialog == null) {
                this.progressDialog = newProgressDialog(TaskRouteBActivity.this, getString(R.string.unload_uploading_data));
            }
            this.progressDialog.show();
            //参数校验
            if (StringUtils.equals("Y", operationType)) {
                taskOperator.checkArriveSwitch(new IDischargeListBridge.ISignCallBack<Boolean>() {
                    @Override
                    public void success(Boolean needCheck, String result) {
                        if (needCheck) {
                            // The answer to this check comes back through checkArriveParamsResult,
                            // which then posts the actual arrive to the handler.
                            taskOperator.checkArriveParams(shipmentNo, detailsInfo.getList().get(currentPosition).getStoreCode(), operationType,detailsInfo.getList().get(currentPosition).getOrder());
                        } else {
                            taskOperator.operationCheck(shipmentNo, detailsInfo.getList().get(currentPosition).getStoreCode(), operationType,detailsInfo.getList().get(currentPosition).getOrder());
                        }
                    }
                    @Override
                    public void failed(String resultCode) {
                        if (TaskRouteBActivity.this.progressDialog != null && TaskRouteBActivity.this.progressDialog.isShowing()) {
                            TaskRouteBActivity.this.progressDialog.dismiss();
                        }
                        CenterToast.showToast(TaskRouteBActivity.this, Toast.LENGTH_SHORT, resultCode);
                    }
                });
            } else {
                taskOperator.checkDepartSwitch(new IDischargeListBridge.ISignCallBack<Boolean>() {
                    @Override
                    public void success(Boolean aBoolean, String resultCode) {
                        if (aBoolean) {
                            // The depart check is sent with the fixed value "0"; its answer
                            // arrives in checkDepartParamsResult.
                            taskOperator.checkDepartParams(shipmentNo, detailsInfo.getList().get(currentPosition).getStoreCode(), "0");
                        } else {
                            taskOperator.operationCheck(shipmentNo, detailsInfo.getList().get(currentPosition).getStoreCode(), operationType,detailsInfo.getList().get(currentPosition).getOrder());
                        }
                    }

                    @Override
                    public void failed(String resultCode) {
                        if (TaskRouteBActivity.this.progressDialog != null && TaskRouteBActivity.this.progressDialog.isShowing()) {
                            TaskRouteBActivity.this.progressDialog.dismiss();
                        }
                        CenterToast.showToast(TaskRouteBActivity.this, Toast.LENGTH_SHORT, resultCode);
                    }
                });
            }

        }
    }

    @Override
    public void checkExistResult(String returnCode, String returnMessage, String sitecode, String operationType) {

    }

    /**
     * Second step of a checked arrive. On "S" it posts "Y" to the handler, which calls
     * operateArrive. removeMessages first drops any arrive message still queued, so repeated
     * passes leave at most one pending. Any other code, or a null result, only shows a message,
     * with a generic retry text when msg is empty.
     */
    @Override
    public void checkArriveParamsResult(ResponseBean<String> result, String msg) {
        super.checkArriveParamsResult(result, msg);
        if (TaskRouteBActivity.this.progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (result != null) {
            if (StringUtils.equals("S", result.getReturnCode())) {
                Message message = this.handler.obtainMessage();
                this.handler.removeMessages(CHECK_ARRIVE_PARAMS_RESULT);
                message.what = CHECK_ARRIVE_PARAMS_RESULT;
                message.obj = "Y";
                this.handler.sendMessage(message);


            } else {
                CenterToast.showToast(TaskRouteBActivity.this, Toast.LENGTH_SHORT, result.getReturnMessage());
            }
        } else {
            CenterToast.showToast(TaskRouteBActivity.this, Toast.LENGTH_SHORT, StringUtils.isEmpty(msg) ? "数据异常，请重试" : msg);
        }
    }

    /**
     * Same flow for depart. "S" posts "X" so that the handler calls operateDepart; any other
     * outcome only shows the server message or msg.
     */
    @Override
    public void checkDepartParamsResult(JsonBase result, String msg) {
        super.checkDepartParamsResult(result, msg);
        if (TaskRouteBActivity.this.progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (result != null) {
            if (StringUtils.equals("S", result.getReturnCode())) {
                Message message = this.handler.obtainMessage();
                this.handler.removeMessages(CHECK_DEPART_PARAMS_RESULT);
                message.what = CHECK_DEPART_PARAMS_RESULT;
                message.obj = "X";
                this.handler.sendMessage(message);
            } else {
                CenterToast.showToast(TaskRouteBActivity.this, Toast.LENGTH_SHORT, result.getReturnMessage());
            }
        } else {
            CenterToast.showToast(TaskRouteBActivity.this, Toast.LENGTH_SHORT, StringUtils.isEmpty(msg) ? "数据异常，请重试" : msg);
        }
    }

    /**
     * Any non-null list, even an empty one, opens the discharge list for the store at
     * currentPosition and records the shipment and store in preferences.
     */
    @Override
    public void getDataSuccessResult(List<String> data) {
        if (data != null)  {
            if (this.progressDialog!= null && progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            Intent intent = new Intent();
            intent.setClass(this, DischargeListActivity.class);
            storeCode = detailsInfo.getList().get(currentPosition).getStoreCode();
            intent.putExtra("sitecode", storeCode);
            intent.putExtra("shpmntno", shipmentNo);
            startActivity(intent);
            saveSP(shipmentNo,storeCode);
        }
    }

    /**
     * Branches on the return code. "P" shows the message, or a server-error text, and also
     * refreshes the route when the message contains the in-station text from AppConstant. "A"
     * shows the returned-parcels dialog. "S" opens the discharge list as getDataSuccessResult
     * does. Any other code only shows a toast, and a null entity shows errorMsg.
     */
    @Override
    public void getDataFailResult(JsonUnloaded errorEntity, String errorMsg) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {

            this.progressDialog.dismiss();
        }

        if (errorEntity != null) {
            if ("P".equals(errorEntity.getReturnCode())) {
                if (!TextUtils.isEmpty(errorEntity.getReturnMessage()) && errorEntity.getReturnMessage().contains(AppConstant.getInstance().getInStation())) {
                    getNaviInfo(null);
                }
                CenterToast.showToast(this, Toast.LENGTH_SHORT, !TextUtils.isEmpty(errorEntity.getReturnMessage()) ? errorEntity.getReturnMessage() : AppConstant.getInstance().getSERVER_ERROR());
                return;
            } else if ("A".equals(errorEntity.getReturnCode())) {
                if (!isFinishing()) {
                    DialogCommon dialogCommon = new DialogCommon(this);
                    String key = "领取需退货的包裹！";
                    String message;
                    if (StringUtils.isEmpty(errorEntity.getReturnMessage())) {
                        message = "到站成功！" + key;
                    } else {
                        message = errorEntity.getReturnMessage();
                    }
                    SpannableString spannableString = new SpannableString(message);
                    int end = message.length();

                    // Marks the key phrase in red bold where it appears. With the default text,
                    // the 5-character prefix puts the 9-character phrase at index 5, so the span
                    // covers 5 to 14, which is also the message length. When a server text lacks
                    // the phrase, index is -1 and the text stays plain.
                    int index = message.indexOf(key);
                    int keyEnd = index + key.length();

                    if (index > -1) {
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), index, Math.min(keyEnd, end), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), index, Math.min(keyEnd, end), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    dialogCommon.setMessage(spannableString);
                    dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialogCommon.show();
                }
            } else if ("S".equals(errorEntity.getReturnCode())) {
                storeCode = detailsInfo.getList().get(currentPosition).getStoreCode();
                Intent intent = new Intent(TaskRouteBActivity.this, DischargeListActivity.class);
                intent.putExtra("sitecode", storeCode);
                intent.putExtra("shpmntno", shipmentNo);
                startActivity(intent);
                saveSP(shipmentNo,storeCode);
            } else {
                CenterToast.showToast(this, Toast.LENGTH_SHORT, errorEntity.getReturnMessage());
            }
        } else {
            CenterToast.showToast(this, Toast.LENGTH_SHORT, errorMsg);
        }
    }

    /**
     * A null result only shows a toast. Otherwise "S" with data opens the discharge list, "P" and
     * unknown codes show a toast, and "A" shows the same returned-parcels dialog that
     * getDataFailResult builds.
     */
    @Override
    public void doProcessResult(ResponseBean<List<String>> result, String errorMsg) {
        super.doProcessResult(result, errorMsg);
        if (progressDialog!= null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (result == null) {
            CenterToast.showToast(this, Toast.LENGTH_SHORT, StringUtils.isEmpty(errorMsg) ? "数据异常，请重试" : errorMsg);
            return;
        }
        // The refresh runs before the branches, so every answered operation redraws labels and
        // markers, whatever its return code.
        getNaviInfo(null);
        if (StringUtils.equals("S", result.getReturnCode())) {
            if (result.getReturnData() != null) {
                storeCode = detailsInfo.getList().get(currentPosition).getStoreCode();
                Intent intent = new Intent(this, DischargeListActivity.class);
                intent.putExtra("sitecode", storeCode);
                intent.putExtra("shpmntno", shipmentNo);
                startActivity(intent);
                saveSP(shipmentNo,storeCode);
            }
        } else if (StringUtils.equals("P", result.getReturnCode())) {
            CenterToast.showToast(this, Toast.LENGTH_SHORT, !TextUtils.isEmpty(result.getReturnMessage()) ? result.getReturnMessage() : AppConstant.getInstance().getSERVER_ERROR());
        } else if (StringUtils.equals("A", result.getReturnCode())) {
            if (!isFinishing()) {
                DialogCommon dialogCommon = new DialogCommon(this);
                String key = "领取需退货的包裹！";
                String message;
                if (StringUtils.isEmpty(result.getReturnMessage())) {
                    message = "到站成功！" + key;
                } else {
                    message = result.getReturnMessage();
                }
                SpannableString spannableString = new SpannableString(message);
                int end = message.length();

                int index = message.indexOf(key);
                int keyEnd = index + key.length();

                if (index > -1) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), index, Math.min(keyEnd, end), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), index, Math.min(keyEnd, end), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                dialogCommon.setMessage(spannableString);
                dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialogCommon.show();
            }
        } else {
            CenterToast.showToast(this, Toast.LENGTH_SHORT, !TextUtils.isEmpty(result.getReturnMessage()) ? result.getReturnMessage() : "当前网络信号弱，请稍后重新操作!");
        }
    }

    /**
     * Saves the shipment number and this store, as "nextSite", in the private "userInfo"
     * preferences. commit writes synchronously on the calling thread, and a later call overwrites
     * both keys.
     */
    private void saveSP(String shipmentNo, String storeCode) {
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE); //私有数据
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("shpmntno", shipmentNo);
        editor.putString("nextSite", storeCode);
        editor.commit();
    }

    @Override
    public void getStoreNumberResult(boolean isSuccess, String errorMsg, StoreResponse storeResponse) {

    }

    /**
     * Shows the server message whatever the return code, then refreshes the route.
     */
    @Override
    public void submitNoLoaingResult(String returnCode, String returnMessage) {
        CenterToast.showToast(TaskRouteBActivity.this,Toast.LENGTH_SHORT, returnMessage);
        getNaviInfo(null);
    }

    /**
     * Codes "S" and "P" both count as a successful depart. The flags are set before the refresh so
     * that its callback opens navigation. Any other code clears departSuccess, and the message is
     * shown in every case.
     */
    @Override
    public void departResult(String returnCode, String returnMessage) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        CenterToast.showToast(TaskRouteBActivity.this,Toast.LENGTH_SHORT, returnMessage);
        if ("S".equals(returnCode) || "P".equals(returnCode)) {
            fromCurrentStore = true;
            departSuccess = true;
        } else {
            departSuccess = false;
        }
        getNaviInfo(null);
    }

    /**
     * Works like departResult for a JsonBase answer, except that a null result keeps departSuccess
     * as it was and shows msg instead.
     */
    @Override
    public void doDepartResult(JsonBase result, String msg) {
        super.doDepartResult(result, msg);
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

        if (result != null) {

            CenterToast.showToast(TaskRouteBActivity.this,Toast.LENGTH_SHORT, result.getReturnMessage());
            if ("S".equals(result.getReturnCode()) || "P".equals(result.getReturnCode())) {
                fromCurrentStore = true;
                departSuccess =true;
            }else {
                departSuccess = false;
            }
        } else {
            CenterToast.showToast(TaskRouteBActivity.this,Toast.LENGTH_SHORT, msg);
        }
        getNaviInfo(null);
    }

    /**
     * Reloads on every return to this screen, for example after the discharge list, navigation or
     * camera closes, so labels and markers follow the latest server state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.getMap().clear();
        getNaviInfo(null);
    }

    /**
     * Releases the navigation helper and the GeoCoder. geoCoder is only created in initEvents,
     * hence the null check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        navigationUtils.destroyAManNavi();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    /**
     * Only a CHECK_SUCCESS result from the plate camera resumes the arrive or depart through
     * sendCar; any other result code leaves the operation unsent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_CAR_NUM:
                if (resultCode == CarNumberCameraActivity.CHECK_SUCCESS) {
                    sendCar();
                }
                break;
        }
    }
}
