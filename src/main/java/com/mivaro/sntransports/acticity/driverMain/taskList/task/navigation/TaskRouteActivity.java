/*
 * Shows a shipment's route on the AMap map and runs the arrive, depart and skip actions for the
 * shipment's current store. Each reload (from onResume and from most operation results) goes
 * through getNaviInfo. It fetches the store list, picks the current store, rebuilds the start,
 * waypoint and end lists, places markers and asks for a drive route, which comes back in
 * onCalculateRouteSuccess. The arrive/depart button may first run a plate-scan check, then a
 * switch check and a parameter check through TaskOperator; successful checks post to the handler,
 * which performs the actual arrive or depart call. Operation results come back through the
 * overridden callbacks. They either open the discharge list or set departSuccess, so that the next
 * reload opens turn-by-turn navigation. detailsInfo and currentPosition are reset by every reload
 * and read by every action, so actions always target the store chosen by the latest reload.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Toast;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeResult;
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
import java.util.HashMap;
import java.util.List;

/**
 * 路线详情与规划
 */
public class TaskRouteActivity extends RouteBaseActivity {
    /**
     * Last store list and car info returned by getShipmentStoreInfo; stays null until the first
     * successful reload, which is why each click branch checks it first.
     */
    private DetailsInfoBean detailsInfo;
    /**
     * Route origin; holds at most one point, rebuilt by generateLatLngList on every reload.
     */
    private ArrayList<NaviLatLng> startList = new ArrayList<>();
    /**
     * Store beans for the start point (if added) followed by each accepted waypoint, in the same
     * order; the end store is not included, so setIconName reads its name from detailsInfo
     * instead.
     */
    private ArrayList<StoreInfoBean> storeInfos = new ArrayList<>();
    /**
     * Intermediate points handed to calculateDriveRoute; only stores with usable coordinates are
     * added.
     */
    private ArrayList<NaviLatLng> wayList = new ArrayList<>();
    private ArrayList<NaviLatLng> endList = new ArrayList<>();
    private boolean fromCurrentStore = false;
    private String storeCode = "";
    private int startPosition = -1;
    private String shipmentNo = "";
    /**
     * Last location fix from onMyLocationChange; the location button does nothing until the first
     * fix arrives.
     */
    private NaviLatLng currentLatLon;
    private boolean isPlanTask = false; // 如果是规划任务  则发车为不可点击状态


    private IDataSource dataSource;
    private TaskOperator taskOperator;
    /**
     * progressDialog is created lazily by sendCar and reused, and each result callback dismisses
     * it if it is showing.
     */
    private ProgressDialog progressDialog, departDialog, queryDialog;
    /**
     * 到达车牌识别
     */
    private static final int ACTIVITY_CAR_NUM = 87;
    /**
     * CHECK_ARRIVE_PARAMS_RESULT and CHECK_DEPART_PARAMS_RESULT are the message codes the handler
     * switches on.
     */
    private static final int CHECK_EXIST_RESULT = 101, CHECK_ARRIVE_PARAMS_RESULT = 103, CHECK_DEPART_PARAMS_RESULT = 104;

    /**
     * Index into detailsInfo's store list of the store to act on; recomputed by the presenter on
     * each reload and used by every click, check and operation call.
     */
    private int currentPosition = 0; // 当前位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataSource = new DataSource();
        // TaskOperator reports its results back through this activity's overridden callbacks, and
        // it uses the base class's discharge presenter for its requests.
        taskOperator = new TaskOperator(this);
        taskOperator.setDischargePresenter(dischargePresenter);
    }

    @Override
    protected void initData() {
        super.initData();
        // Shipment number used for every request and for the saved preferences; an absent extra
        // leaves it null.
        shipmentNo = getIntent().getStringExtra("shpmntno");
        isPlanTask = getIntent().getBooleanExtra("isPlanTask", false);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Reverse-geocode results from getAddress in onMyLocationChange are delivered to
        // onRegeocodeSearched.
        navigationUtils.setOnGeocodeSearchListener(this);
    }

    @Override
    public void getNaviInfo(DetailsInfoBean detailsInfoBean) {

        // Clears old markers and route lines before the base class runs and the new ones are
        // drawn.
        aMap.clear();
        super.getNaviInfo(detailsInfoBean);

        // Results of every user action depend on this refresh, and any failure here closes the
        // activity instead of showing a stale route.
        presenter.getShipmentStoreInfo(shipmentNo, new ITaskListBridge.IShipmentStoreInfoCallBack() {
            @Override
            public void refreshUI(ShipmentDetailsResponse result, String msg) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        // An empty store list is treated like a failed request: toast, then
                        // finish.
                        if (result.getReturnData() != null && !result.getReturnData().getList().isEmpty()) {
                            detailsInfo = result.getReturnData();
                            // currentPosition must be set before the text, the point lists and
                            // gotoNavi, since all three index by it.
                            currentPosition = presenter.getCurrentStorePosition(detailsInfo.getList());
                            initArriveDepartText(detailsInfo.getList());
                            generateLatLngList(detailsInfo.getList());
                            // departSuccess is set by departResult or doDepartResult just before
                            // they reload, so navigation opens once, toward the current store of
                            // the freshly loaded list.
                            if (departSuccess) { // 如果是发车成功回调 则需要跳转到导航界面
                                gotoNavi(detailsInfo.getCarInfo());
                            }
                            // Markers and the route read the lists rebuilt just above, so these
                            // two calls must come after generateLatLngList.
                            setIconName();
                            calculateRoute();
                        } else {
                            CenterToast.showToast(TaskRouteActivity.this, 0, getString(R.string.taskdetails_no_shipment_info));
                            finish();
                        }
                    } else {
                        CenterToast.showToast(TaskRouteActivity.this, 0, result.getReturnMessage());
                        finish();
                    }
                } else {
                    CenterToast.showToast(TaskRouteActivity.this, 0, msg);
                    finish();
                }
            }
        });

    }


    /**
     * 初始化 到达或者发车文字提示
     *
     * @param data
     */
    private void initArriveDepartText(List<StoreInfoBean> data) {
        // With a one-store list, index 0 is both first and last, and this branch wins, so the
        // label says depart.
        if (currentPosition == 0) { // 起点直接发车
            routeTvArriveDepart.setText(R.string.taskdetails_depart_station);
        } else if (currentPosition == data.size() - 1) { // 终点直接到达
            routeTvArriveDepart.setText(R.string.taskdetails_arrive_station);
            // Once the final store is unloaded, nothing is left to do, so arrive, skip and
            // start-navigation are all disabled.
            if (data.get(currentPosition).isUnload()) {
                taskLlArriveDepart.setEnabled(false);
                taskLlSkip.setEnabled(false);
                routeBtnStartNavi.setEnabled(false);
            }
        } else { // 中间站点
            // For a middle store, type "0", or type "1" before unloading, shows arrive; type "1"
            // after unloading shows depart; any other type leaves the label as it was.
            if("0".equals(data.get(currentPosition).getOperationType())){
                routeTvArriveDepart.setText(R.string.taskdetails_arrive_station);
            }else if(("1".equals(data.get(currentPosition).getOperationType()))&& (!data.get(currentPosition).isUnload())){
                routeTvArriveDepart.setText(R.string.taskdetails_arrive_station);
            }else if(("1".equals(data.get(currentPosition).getOperationType()))&& (data.get(currentPosition).isUnload())){
                routeTvArriveDepart.setText(R.string.taskdetails_depart_station);
            }
        }
        // Applied after the position rules, so a planned task stays read-only whatever the store
        // state.
        if (isPlanTask) {
            taskLlArriveDepart.setEnabled(false);
            taskLlSkip.setEnabled(false);
            routeBtnStartNavi.setEnabled(false);
        }
    }

    private void calculateRoute() {
        // Registering the listener right before the request makes onCalculateRouteSuccess or
        // onCalculateRouteFailure of this activity receive the result.
        navigationUtils.setAMapNaviListener(this);
        // 计算路线
        navigationUtils.calculateDriveRoute(navigationUtils.transformCarInfo(detailsInfo.getCarInfo()), startList, endList, wayList, 0);
    }

    /**
     * 生成集合、起点、途经点、终点等
     *
     * @param storeList
     */
    private void generateLatLngList(List<StoreInfoBean> storeList) {
        // All four lists are cleared together so storeInfos stays index-aligned with startList and
        // wayList.
        storeInfos.clear();
        startList.clear();
        wayList.clear();
        endList.clear();

        // 起始点
        int latestDepartPos = 0;
        int start = 0;   //途经点开始位置
        // At the first store, that store is the origin and waypoints begin at index 1.
        if (currentPosition == 0) {
            start = 1;
            // Coordinates count as usable only when neither is null, empty, "0" or "0.0"; Y is
            // passed as latitude and X as longitude.
            if (storeList.get(currentPosition).getY() != null && !storeList.get(currentPosition).getY().isEmpty() && !storeList.get(currentPosition).getY().equals("0") && !storeList.get(currentPosition).getY().equals("0.0")
                    && storeList.get(currentPosition).getX() != null && !storeList.get(currentPosition).getX().isEmpty() && !storeList.get(currentPosition).getX().equals("0") && !storeList.get(currentPosition).getX().equals("0.0")) {
                NaviLatLng latLng = new NaviLatLng(Double.parseDouble(storeList.get(currentPosition).getY()), Double.parseDouble(storeList.get(currentPosition).getX()));
                startList.add(latLng);
                storeInfos.add(storeList.get(currentPosition));
            } else {
                CenterToast.showToast(TaskRouteActivity.this, 0, "起始点经纬度异常");
            }

        } else {
            //取最后一个已离站的点
            for (int i = 0; i < currentPosition; i++) {
                // Finds the last store before currentPosition whose operation type is "2"; if
                // there is none, latestDepartPos stays 0 and the first store is the origin.
                if ("2".equals(storeList.get(i).getOperationType())) {
                    latestDepartPos = i;
                }
            }
            // Example: with 5 stores, currentPosition 2 and types "2","2","1",…, the origin is
            // store 1, waypoints are stores 2 and 3, and store 4 is the end.
            start = currentPosition;
            // If the origin coordinates are unusable, startList stays empty, and the waypoint
            // marker offset in setIconName starts at 0.
            if (storeList.get(latestDepartPos).getY() != null && !storeList.get(latestDepartPos).getY().isEmpty() && !storeList.get(latestDepartPos).getY().equals("0") && !storeList.get(latestDepartPos).getY().equals("0.0")
                    && storeList.get(latestDepartPos).getX() != null && !storeList.get(latestDepartPos).getX().isEmpty() && !storeList.get(latestDepartPos).getX().equals("0") && !storeList.get(latestDepartPos).getX().equals("0.0")) {
                // 可以直接导航
                NaviLatLng latLng = new NaviLatLng(Double.parseDouble(storeList.get(latestDepartPos).getY()), Double.parseDouble(storeList.get(latestDepartPos).getX()));
                startList.add(latLng);
                storeInfos.add(storeList.get(latestDepartPos));
            } else {
                CenterToast.showToast(TaskRouteActivity.this, 0, "经纬度异常");
            }
        }
        // 中间点
        for (int i = start; i < storeList.size(); i++) {
            // A store with unusable coordinates is skipped entirely, without a storeInfos entry,
            // so marker names stay aligned with wayList.
            if (storeList.get(i).getY() != null && !storeList.get(i).getY().isEmpty() && !storeList.get(i).getY().equals("0") && !storeList.get(i).getY().equals("0.0")
                    && storeList.get(i).getX() != null && !storeList.get(i).getX().isEmpty() && !storeList.get(i).getX().equals("0") && !storeList.get(i).getX().equals("0.0")) {
                NaviLatLng latLng = new NaviLatLng(Double.parseDouble(storeList.get(i).getY()), Double.parseDouble(storeList.get(i).getX()));
                // When currentPosition is the last index, the loop only adds the end point and
                // wayList stays empty.
                if (i == storeList.size() - 1) {//终点
                    endList.add(latLng);
                } else {//途经点
                    wayList.add(latLng);
                    storeInfos.add(storeList.get(i));
                }
            }
        }
    }

    /**
     * 设置每个点的标注物
     */
    private void setIconName() {
        if (!startList.isEmpty()) { // 起点
            navigationUtils.addMarker(storeInfos.get(0).getStoreName(), storeInfos.get(0).getStoreCode(), startList.get(0), aMap, R.drawable.ic_qidian, false);
        }

        if (!endList.isEmpty()) { // 终点
            // The end marker's name and code come from the last store in detailsInfo, because
            // storeInfos has no entry for it.
            navigationUtils.addMarker(detailsInfo.getList().get(detailsInfo.getList().size() - 1).getStoreName(), detailsInfo.getList().get(detailsInfo.getList().size() - 1).getStoreCode(), endList.get(0), aMap, R.drawable.ic_zhongdian, false);
        }

        if (!wayList.isEmpty()) { // 中间点
            // Example: with an origin and two waypoints, storeInfos holds three entries and
            // waypoint i takes its name from entry i + 1.
            for (int i = 0; i < wayList.size(); i++) {
                // Offset by the start list size because storeInfos slot 0 belongs to the start
                // point only when the start point was added.
                navigationUtils.addMarker(storeInfos.get(i + startList.size()).getStoreName(), storeInfos.get(i + startList.size()).getStoreCode(), wayList.get(i), aMap, R.drawable.ic_xiaodian01, false);
            }
        }
    }


    private void gotoNavi(CarInfoBean carInfo) {
        Intent intent1 = new Intent();
        intent1.setClass(this, TaskNavigationActivity.class);
        // These locals shadow the fields, so the on-screen route lists are left untouched; the
        // navigation screen gets a single destination, the current store.
        ArrayList<NaviLatLng> endList = new ArrayList<>();
        ArrayList<StoreInfoBean> storeInfos = new ArrayList<>();
        // The same coordinate rule as generateLatLngList is applied to the current store.
        if (detailsInfo.getList().get(currentPosition).getY() != null && !detailsInfo.getList().get(currentPosition).getY().isEmpty() && !detailsInfo.getList().get(currentPosition).getY().equals("0") && !detailsInfo.getList().get(currentPosition).getY().equals("0.0")
                && detailsInfo.getList().get(currentPosition).getX() != null && !detailsInfo.getList().get(currentPosition).getX().isEmpty() && !detailsInfo.getList().get(currentPosition).getX().equals("0") && !detailsInfo.getList().get(currentPosition).getX().equals("0.0")) {
            endList.add(new NaviLatLng(Double.parseDouble(detailsInfo.getList().get(currentPosition).getY()), Double.parseDouble(detailsInfo.getList().get(currentPosition).getX())));
            storeInfos.add(detailsInfo.getList().get(currentPosition));
            intent1.putParcelableArrayListExtra("END_LIST", endList);
            intent1.putExtra("CAR_INFO", carInfo);
            intent1.putParcelableArrayListExtra("STORE_INFOS", storeInfos);
            intent1.putExtra("START_DIRECTLY",false);
            startActivity(intent1);
            // Cleared only after navigation actually starts; on the error path below it stays set,
            // so the next reload tries to open navigation again.
            departSuccess = false;
        }else {
            CenterToast.showToast(TaskRouteActivity.this, 0, "终点经纬度异常");
        }
    }

    private ProgressDialog newProgressDialog(Activity activity, String msg) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        // The dialog can't be dismissed by back or an outside touch, so only the request callbacks
        // close it.
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        switch (v.getId()) {
            case R.id.route_btn_start_navi:// 开始导航
                // Manual start-navigation clears fromCurrentStore and goes to the current store
                // just like the post-departure path.
                if (detailsInfo == null) break;
                fromCurrentStore = false;
                gotoNavi(detailsInfo.getCarInfo());
                break;
            case R.id.task_ibtn_location:
                // Recenters on the last fix without waiting for a new location.
                if (currentLatLon == null) break;
                aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(currentLatLon.getLatitude(), currentLatLon.getLongitude())));
                break;
            case R.id.task_ll_arrive_depart:
                if (detailsInfo == null) break;
                StoreInfoBean storeInfoBean = detailsInfo.getList().get(currentPosition);
                // The plate-scan check runs only when the logged-in user has the license-plate
                // flag and the current store's type is not "2"; every other case goes straight to
                // sendCar.
                if (SNTransportApplication.getInstance().getmUser().isLicensePlate() && storeInfoBean != null && !"2".equals(storeInfoBean.getOperationType())) {
                    //请求到达时 发车时不需要
                    checkIsNeedCarScan(storeInfoBean.getStoreCode(),storeInfoBean.getOrder());
                } else {
                    sendCar();
                }
                break;
            case R.id.task_ll_skip:
                if (detailsInfo == null) break;
                // "W" is the operation type sent for a skip; the outcome arrives through
                // TaskOperator's callbacks, like other operation checks.
                String operationType = "W";
                taskOperator.operationCheck(shipmentNo, detailsInfo.getList().get(currentPosition).getStoreCode(), operationType, detailsInfo.getList().get(currentPosition).getOrder());

                break;
        }
    }



    private void checkIsNeedCarScan(String stationCode,String stationOrder) {
        // Local dialog that shadows the field; it is dismissed in both callbacks before anything
        // else runs.
        ProgressDialog queryDialog = newProgressDialog(this, getString(R.string.unload_downloading_data));
        queryDialog.show();
        dataSource.isNeedCarScan(shipmentNo, stationCode, stationOrder, new IOKHttpCallBack<CarExistResponse>() {
            @Override
            public void onSuccess(CarExistResponse result) {
                queryDialog.dismiss();
                if (result != null && "S".equals(result.getReturnCode())) {
                    // "1" means a scan is needed: the camera screen opens, and onActivityResult
                    // continues with sendCar only when the scan reports CHECK_SUCCESS.
                    if ("1".equals(result.getIsNeed())) {
                        CenterToast.showToast(TaskRouteActivity.this, 0, getString(R.string.start_car_station_check));
                        Intent cameraIntent = new Intent(TaskRouteActivity.this, CarNumberCameraActivity.class);
                        cameraIntent.putExtra("transportNo", shipmentNo);
                        startActivityForResult(cameraIntent, ACTIVITY_CAR_NUM);
                    } else {
                        sendCar();
                    }
                }else{//车牌识别错误，也跳过车牌识别
                    // Any answer other than "S", as well as a failed request below, falls back to
                    // sending without a scan, so the scan never blocks the operation.
                    sendCar();
                }
            }

            @Override
            public void onFailed(String result) {
                queryDialog.dismiss();
                sendCar();
            }
        });
    }

    /**
     * 发车
     */
    private void sendCar() {

        // TaskOperator chooses the operation type from the current store and its index; an empty
        // type means no action and no dialog.
        String operationType = taskOperator.getArriveDepartType(detailsInfo.getList().get(currentPosition), currentPosition);
        if (!TextUtils.isEmpty(operationType)) {
            // Created once and reused, so repeated taps show the same dialog instead of stacking
            // new ones.
            if (progressDialog == null) {
                progressDialog = newProgressDialog(this, getString(R.string.unload_uploading_data));
            }
            progressDialog.show();

            // "Y" is the arrive path; any other non-empty type takes the depart path.
            if (StringUtils.equals("Y", operationType)) {
                taskOperator.checkArriveSwitch(new IDischargeListBridge.ISignCallBack<Boolean>() {
                    @Override
                    public void success(Boolean result, String msg) {
                        if (result) {
                            // With the arrive switch on, the parameter check runs first and its
                            // answer returns to checkArriveParamsResult; with it off,
                            // operationCheck runs directly.
                            taskOperator.checkArriveParams(shipmentNo, detailsInfo.getList().get(currentPosition).getStoreCode()
                                    , operationType, detailsInfo.getList().get(currentPosition).getOrder());
                        } else {
                            taskOperator.operationCheck(shipmentNo, detailsInfo.getList().get(currentPosition).getStoreCode(), operationType, detailsInfo.getList().get(currentPosition).getOrder());
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        // Only the failure paths close the dialog here; on success it stays up
                        // until the next TaskOperator callback dismisses it.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        CenterToast.showToast(TaskRouteActivity.this, 0, msg);
                    }
                });

            } else {
                //发车检查参数，请求总开关，调用卸货检查接口
                taskOperator.checkDepartSwitch(new IDischargeListBridge.ISignCallBack<Boolean>() {
                    @Override
                    public void success(Boolean result, String msg) {
                        if (result) {
                            // With the depart switch on, the parameter check result returns to
                            // checkDepartParamsResult; with it off, operationCheck runs directly
                            // with the same type.
                            taskOperator.checkDepartParams(shipmentNo, detailsInfo.getList().get(currentPosition).getStoreCode(), "0");
                        } else {
                            taskOperator.operationCheck(shipmentNo, detailsInfo.getList().get(currentPosition).getStoreCode(), operationType, detailsInfo.getList().get(currentPosition).getOrder());
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        CenterToast.showToast(TaskRouteActivity.this, 0, msg);
                    }
                });

            }
        }
    }

    /**
     * Plate-existence results are not used on this screen.
     */
    @Override
    public void checkExistResult(String resultCode, String msg, String isExists, String from) {
    }

    /**
     * @param result
     * @param msg:   仅获取失败是返回 ,成功时为null故不需要判断
     **/
    @Override
    public void checkArriveParamsResult(ResponseBean<String> result, String msg) {
        super.checkArriveParamsResult(result, msg);
        // The dialog is dismissed before any branch, so every outcome ends the waiting state.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (result != null) {
            if (StringUtils.equals("S", result.getReturnCode())) {
                Message message = handler.obtainMessage();
                // Removing pending messages first means a repeated success leaves only one arrive
                // message in the queue.
                handler.removeMessages(CHECK_ARRIVE_PARAMS_RESULT);
                message.what = CHECK_ARRIVE_PARAMS_RESULT;
                message.obj = "Y";
                // The handler performs the arrive call with type "Y" after reading the current
                // store at handling time.
                handler.sendMessage(message);
            } else {
                CenterToast.showToast(TaskRouteActivity.this, 0, result.getReturnMessage());
            }
        } else {
            CenterToast.showToast(TaskRouteActivity.this, 0, StringUtils.isEmpty(msg) ? "数据异常，请重试" : msg);
        }

    }

    @Override
    public void checkDepartParamsResult(JsonBase result, String msg) {
        super.checkDepartParamsResult(result, msg);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result != null) {
            if (StringUtils.equals("S", result.getReturnCode())) {
                Message message = handler.obtainMessage();
                // As with arrival, only one pending depart message is kept; it carries type "X" to
                // the handler's depart branch.
                handler.removeMessages(CHECK_DEPART_PARAMS_RESULT);
                message.what = CHECK_DEPART_PARAMS_RESULT;
                message.obj = "X";
                handler.sendMessage(message);
            } else {

                CenterToast.showToast(TaskRouteActivity.this, 0, result.getReturnMessage());
            }
        } else {
            CenterToast.showToast(TaskRouteActivity.this, 0, StringUtils.isEmpty(msg) ? "数据异常，请重试" : msg);
        }
    }

    @Override
    public void getDataSuccessResult(List<String> result) {
        // A null result does nothing, not even dismissing the dialog.
        if (result != null) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Intent intent1 = new Intent();
            intent1.setClass(this, DischargeListActivity.class);
            // The store opened is recorded in storeCode and saved to preferences, together with
            // the shipment, as the next site.
            storeCode = detailsInfo.getList().get(currentPosition).getStoreCode();
            intent1.putExtra("sitecode", storeCode);
            intent1.putExtra("shpmntno", shipmentNo);
            startActivity(intent1);
            saveSP(shipmentNo, storeCode);
        }
    }

    @Override
    public void getDataFailResult(JsonUnloaded errorEntity, String errorMsg) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (errorEntity != null) {
            // "P" is a partial outcome: if the message contains AppConstant's in-station text, the
            // route is reloaded, and the message or the generic server error is shown in either
            // case.
            if ("P".equals(errorEntity.getReturnCode())) {
                if (!TextUtils.isEmpty(errorEntity.getReturnMessage()) && errorEntity.getReturnMessage().contains(AppConstant.getInstance().getInStation())) {
                    // 再次请求路线
                    getNaviInfo(null);
                }
                CenterToast.showToast(TaskRouteActivity.this, 0, !TextUtils.isEmpty(errorEntity.getReturnMessage()) ? errorEntity.getReturnMessage() : AppConstant.getInstance().getSERVER_ERROR());
            } else if ("A".equals(errorEntity.getReturnCode())) {
                // The dialog is skipped while the activity is finishing, so no window is shown on
                // a closing screen.
                if (!isFinishing()) {
                    DialogCommon dialog = new DialogCommon(this);
                    String subMsg = "领取需退货的包裹！";
                    String msg;
                    if (StringUtils.isEmpty(errorEntity.getReturnMessage())) {
                        msg = "到站成功！" + subMsg;
                    } else {
                        msg = errorEntity.getReturnMessage();
                    }
                    SpannableString spannableString = new SpannableString(msg);
                    int length = msg.length();
                    // Only the fixed sub-message is highlighted, and only when the server message
                    // contains it; the Math.min clamp keeps the span within the text.
                    int startIndex = msg.indexOf(subMsg);
                    if (startIndex > -1) {
                        int endIndex = startIndex + subMsg.length();
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), startIndex, Math.min(endIndex, msg.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, Math.min(endIndex, msg.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    dialog.setMessage(spannableString);
                    dialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.show();
                }
            } else if ("S".equals(errorEntity.getReturnCode())) { // 跳过继续走
                // "S" here continues the same way as a success, opening the discharge list for the
                // current store.
                storeCode = detailsInfo.getList().get(currentPosition).getStoreCode();
                Intent intent1 = new Intent(this, DischargeListActivity.class);
                intent1.putExtra("sitecode", storeCode);
                intent1.putExtra("shpmntno", shipmentNo);
                startActivity(intent1);
                saveSP(shipmentNo, storeCode);
            } else {
                // Any other code only shows the server message.
                CenterToast.showToast(TaskRouteActivity.this, 0, errorEntity.getReturnMessage());
            }
        } else {
            CenterToast.showToast(TaskRouteActivity.this, 0, errorMsg);
        }
    }




    /**
     * @param result
     */
    @Override
    public void doProcessResult(ResponseBean<List<String>> result, String msg) {
        super.doProcessResult(result, msg);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A null result shows the given message or a generic retry text and stops before the route
        // is reloaded.
        if (result == null) {
            CenterToast.showToast(this, 0, StringUtils.isEmpty(msg) ? "数据异常，请重试" : msg);
            return;
        }
        // 再次请求路线
        getNaviInfo(null);
        // The discharge list opens only for "S" with non-null data, using the current store of the
        // list loaded before the reload call above.
        if (StringUtils.equals("S", result.getReturnCode())) {
            if (result.getReturnData() != null) {
                storeCode = detailsInfo.getList().get(currentPosition).getStoreCode();
                Intent intent1 = new Intent(this, DischargeListActivity.class);
                intent1.putExtra("sitecode", storeCode);
                intent1.putExtra("shpmntno", shipmentNo);
                startActivity(intent1);
                saveSP(shipmentNo, storeCode);
            }
        } else if (StringUtils.equals("P", result.getReturnCode())) {
            CenterToast.showToast(this, 0, !TextUtils.isEmpty(result.getReturnMessage()) ? result.getReturnMessage() : AppConstant.getInstance().getSERVER_ERROR());
        } else if (StringUtils.equals("A", result.getReturnCode())) {
            // "A" shows the same highlighted dialog as getDataFailResult; its confirm button only
            // closes it.
            if (!isFinishing()) {
                DialogCommon dialog = new DialogCommon(this);
                String subMsg = "领取需退货的包裹！";

                String message;
                if (StringUtils.isEmpty(result.getReturnMessage())) {
                    message = "到站成功！" + subMsg;
                } else {
                    message = result.getReturnMessage();
                }
                SpannableString spannableString = new SpannableString(message);
                int length = message.length();
                int startIndex = message.indexOf(subMsg);
                if (startIndex > -1) {
                    int endIndex = startIndex + subMsg.length();
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), startIndex, Math.min(endIndex, message.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, Math.min(endIndex, message.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                dialog.setMessage(spannableString);
                dialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.show();
            }

        } else {
            // Unknown codes without a message fall back to a weak-network text.
            CenterToast.showToast(this, 0, !TextUtils.isEmpty(result.getReturnMessage()) ? result.getReturnMessage() : "当前网络信号弱，请稍后重新操作!");
        }
    }

    /**
     * Written to the "userInfo" preferences under "shpmntno" and "nextSite"; later writes
     * overwrite the earlier pair.
     */
    private void saveSP(String taskNumber, String storeCode) {
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("shpmntno", taskNumber);
        edit.putString("nextSite", storeCode);
        // commit writes synchronously, so the values are stored before the discharge screen starts
        // reading.
        edit.commit();
    }

    @Override
    public void getStoreNumberResult(boolean success, String msg, StoreResponse response) {

    }

    @Override
    public void submitNoLoaingResult(String resultCode, String msg) {
        // Shows the message whatever the code, then reloads the route.
        CenterToast.showToast(this, 0, msg);
        getNaviInfo(null);
    }

    /**
     * Set by the depart callbacks, read in getNaviInfo's callback, and cleared in gotoNavi once
     * navigation starts; it links one departure to one automatic navigation.
     */
    private boolean departSuccess = false;

    @Override
    public void departResult(String resultCode, String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        CenterToast.showToast(this, 0, msg);
        // Both "S" and "P" count as departed; the reload below then opens navigation to the new
        // current store.
        if ("S".equals(resultCode) || "P".equals(resultCode)) {
            fromCurrentStore = true;
            departSuccess = true;
            // 发车成功 重新获取数据 并显示路线规划
        } else {
            departSuccess = false;
        }
        // The reload runs for every code, so a failed departure still refreshes the labels and
        // route.
        getNaviInfo(null);
    }

    /**
     * 查询参数并且发车
     *
     * @param jsonBase
     * @param msg:     仅获取失败是返回 ,成功时为null故不需要判断
     */
    @Override
    public void doDepartResult(JsonBase jsonBase, String msg) {
        super.doDepartResult(jsonBase, msg);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A null result leaves departSuccess unchanged and shows only msg.
        if (jsonBase != null) {
            CenterToast.showToast(TaskRouteActivity.this, 0, jsonBase.getReturnMessage());
            // As in departResult, "S" and "P" are both treated as departed.
            if ("S".equals(jsonBase.getReturnCode()) || "P".equals(jsonBase.getReturnCode())) {
                fromCurrentStore = true;
                departSuccess = true;
                // 发车成功 重新获取数据 并显示路线规划
            } else {
                departSuccess = false;
            }
        } else {
            CenterToast.showToast(TaskRouteActivity.this, 0, msg);

        }

        getNaviInfo(null);
    }

    /*----------------------经纬度转换成地址之后获取地址信息----------------------*/
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only rCode 1000 reads the address; the shown text is the formatted address with a fixed
        // suffix.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress() + "附近";
                taskTvLocationText.setText(addressName);
            } else {
                CenterToast.showToast(this, 0, getString(R.string.no_result));
            }
        } else {
            // Any other code is shown raw as the toast text.
            CenterToast.showToast(this, 0, rCode + "");
        }

    }
    /*----------------------经纬度转换成地址之后获取地址信息----------------------*/


    /*----------------------定位有数据返回的时候调用----------------------*/
    @Override
    public void onMyLocationChange(Location location) {
        super.onMyLocationChange(location);
        // The camera follows every fix, so the map recenters each time the location changes.
        aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(),
                location.getLongitude())));
        currentLatLon = new NaviLatLng(location.getLatitude(), location.getLongitude());
        LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
        // The address lookup answers in onRegeocodeSearched, which fills the location label.
        navigationUtils.getAddress(latLonPoint);
    }
    /*----------------------定位有数据返回的时候调用----------------------*/


    /*------------------------路线规划相关---------------------------*/
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        // Old route lines are removed first, so only the latest calculation is drawn.
        navigationUtils.clearRoute();
        HashMap<Integer, AMapNaviPath> paths = navigationUtils.getmAMapNavi().getNaviPaths();
        // Each route id in the result is looked up in the navigator's path map; ids with no path
        // are skipped.
        for (int i = 0; i < aMapCalcRouteResult.getRouteid().length; i++) {
            AMapNaviPath path = paths.get(aMapCalcRouteResult.getRouteid()[i]);
            if (path != null) {
                navigationUtils.drawRoutes(aMap, aMapCalcRouteResult.getRouteid()[i], path);
            }
        }
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        // The failure shows the error code from the result and draws nothing.
        Toast.makeText(getApplicationContext(), "计算路线失败，errorcode＝"
                + aMapCalcRouteResult.getErrorCode(), Toast.LENGTH_SHORT)
                .show();
    }
    /*------------------------路线规划相关---------------------------*/

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, including back from navigation, the camera or the discharge
        // list, reloads the store list and the route.
        aMap.clear();
        getNaviInfo(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the navigation instance owned by the helper when the screen is destroyed.
        navigationUtils.destroyAManNavi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_CAR_NUM: // 车牌到达后的返回
                // Other result codes drop the operation, so a failed or cancelled scan sends
                // nothing.
                if (resultCode == CarNumberCameraActivity.CHECK_SUCCESS) {
                    sendCar();
                }
                break;
        }
    }

    /**
     * Messages are processed on the thread that created the handler, and detailsInfo must be
     * loaded before any message arrives, since it is read at once.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String type = (String) msg.obj;
            // The store code is taken when the message is handled, so it follows the latest reload
            // rather than the store at posting time.
            storeCode = detailsInfo.getList().get(currentPosition).getStoreCode();
            switch (msg.what) {
                case CHECK_ARRIVE_PARAMS_RESULT:
                    type = (String) msg.obj;
                    storeCode = detailsInfo.getList().get(currentPosition).getStoreCode();
                    // Only an arrive message carrying "Y" performs the arrive call with the
                    // current store's order.
                    if ("Y".equals(type)) {
                        taskOperator.operateArrive(shipmentNo, storeCode, type, detailsInfo.getList().get(currentPosition).getOrder());
                    }
                    break;
                case CHECK_DEPART_PARAMS_RESULT:
                    // A depart message performs operateDepart only when it carries "X"; the result
                    // returns to the depart callbacks.
                    if ("X".equals(type)) {
                        taskOperator.operateDepart(shipmentNo, storeCode, type);
                    }
            }
        }
    };
}
