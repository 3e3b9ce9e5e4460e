/*
 * Shows the stations of one shipment to a driver, with counts of stations and boxes, and drives
 * the arrive and depart actions for either the current station or a skipped station being
 * supplemented. onResume reloads the station list through the presenter, and setData works out the
 * current station and the main button's text. A button click may first ask the server whether a
 * licence-plate scan is needed, then hands the station to TaskOperator, whose results come back
 * through the view callbacks below. Those callbacks read the shared isSupplement flag to choose
 * between supplementStoreInfo and the list entry at currentPosition, then open the discharge list,
 * start navigation, show a message or reload.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.amap.api.navi.model.NaviLatLng;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.CarNumberCameraActivity;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.bean.CarExistResponse;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.DischargeListActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.IDischargeListBridge;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.ArrivalResponseBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.JsonUnloaded;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.StoreResponse;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeListPresenter;
import com.mivaro.sntransports.acticity.driverMain.driverhome.IDriverHomeBridge;
import com.mivaro.sntransports.acticity.driverMain.location.CurrentPositionActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.ClockInMaintainActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.DetailsInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ShipmentDetailsResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StoreInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.TaskNavigationActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.TaskRouteActivity;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.StoreCodeInfoEntity;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both the discharge-list view and the driver-home view so TaskOperator and its
 * DischargeListPresenter can report results straight back to this screen; several of those
 * callbacks have empty bodies here.
 */
@Deprecated
public class NewTaskDetailsActivity extends NewTaskDetailsInit implements IDischargeListBridge.IDischargeListView,
        IDriverHomeBridge.IView {
    /**
     * Read from the "shpmntno" extra in initData; it keys every server call and is passed to every
     * screen started from here.
     */
    private String shipmentNo = "";

    /**
     * Given dataList in initViews and on each load, and redrawn with notifyDataSetChanged after
     * each change.
     */
    private StoreInfoAdapter adapter;

    /**
     * Station code last sent to the discharge list and saved to preferences; it is reassigned from
     * the selected station right before each use.
     */
    private String storeCode = "";
    /**
     * Stations of the shipment in server order; index 0 is the origin store, which setData leaves
     * out of every count.
     */
    private List<StoreInfoBean> dataList = new ArrayList<StoreInfoBean>();
    /**
     * Works out operation types and sends the checks and arrive calls; built in initViews, so it
     * must exist before any click or result callback runs.
     */
    private TaskOperator taskOperator;
    // 弹框
    private ProgressDialog progressDialog;
    private ProgressDialog departDialog;
    private ProgressDialog queryDialog;

    /**
     * Last loaded shipment details; stays null until a load returns a non-empty list, yet the
     * arrive/depart click and store navigation read it.
     */
    private DetailsInfoBean detailsInfoBean;
    /**
     * True while an operation targets supplementStoreInfo instead of the station at
     * currentPosition; set or cleared in sendPachCar, cleared in sendCar, and read by every result
     * callback to pick the station code and order.
     */
    private boolean isSupplement = false;
    /**
     * When true, setData shows a waiting state and disables the arrive/depart button, and the
     * route screen receives the flag.
     */
    private boolean isPlanTask = false;//是否是计划任务

    /**
     * Station whose skip button was tapped last, taken from the clicked view's tag.
     */
    private StoreInfoBean supplementStoreInfo;

    private IDataSource dataSource;

    /**
     * Index in dataList of the station the truck is at, chosen by the presenter in setData; 0 is
     * the origin store.
     */
    int currentPosition = 0;

    private static final int CHECK_EXIST_RESULT = 0x65;
    /**
     * The only code the handler acts on; proceedResult posts it with "Y" to trigger the arrive
     * call.
     */
    private static final int CHECK_PARAMS_RESULT = 0x67;
    /**
     * Plate-scan request codes: onActivityResult resumes sendCar for ACTIVITY_CAR_NUM and
     * sendPachCar for ACTIVITY_PACH_CAR_NUM when the scan reports CHECK_SUCCESS.
     */
    private static final int ACTIVITY_CAR_NUM = 0x58;
    private static final int ACTIVITY_PACH_CAR_NUM = 0x59;

    @Override
    protected void initData() {
        // Reads the shipment number and the optional cross-sign text from the intent; the bar code
        // and both labels show the same number.
        super.initData();
        dataSource = new DataSource();
        shipmentNo = getIntent().getStringExtra("shpmntno");
        tvShipmentBarCode.setText(shipmentNo);
        createBarCode(shipmentNo);

        appTvTransportId.setText(shipmentNo);

        String croosSign = getIntent().getStringExtra("CROSS_SIGN");
        // An empty cross sign hides its label with INVISIBLE, so the layout keeps its space.
        if (TextUtils.isEmpty(croosSign)) {
            tvCrossSign.setVisibility(View.INVISIBLE);
        } else {
            tvCrossSign.setText(String.format(getString(R.string.taskdetails_stop_station_flag), croosSign));
        }
    }

    @Override
    protected void initViews() {
        // Starts the adapter on the still-empty dataList; rows appear once getData in onResume
        // fills it.
        super.initViews();
        adapter = new StoreInfoAdapter(this);
        adapter.setStoreList(dataList);
        rlvTaskdetaislStations.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // One shared upload dialog; each send path shows it and each result callback closes it
        // only if it is showing.
        progressDialog = newProgressDialog(this, getString(R.string.unload_uploading_data));
        taskOperator = new TaskOperator(this);
        taskOperator.setDischargePresenter(new DischargeListPresenter(this));
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        // Row buttons (clock-in, skip) call back into onClick below, which reads the row's
        // StoreInfoBean from the view tag.
        adapter.setSkipClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.app_ll_clock_in_maintain:
                intent = new Intent();
                intent.setClass(this, ClockInMaintainActivity.class);
                // Rows carry their StoreInfoBean as tag; its code and name go to the clock-in
                // screen.
                StoreInfoBean infoBean = (StoreInfoBean) v.getTag();
                intent.putExtra("zexid", infoBean.getStoreCode());
                intent.putExtra("vtext", infoBean.getStoreName());
                startActivityForResult(intent, 0x6);
                break;
            case R.id.app_ll_taskdetails_navigation:
                gotoNavi(false);
                break;
            case R.id.app_ll_taskdetails_skip_station:
                supplementStoreInfo = (StoreInfoBean) v.getTag();
                // A plate scan is only considered when the logged-in user has plate checking on,
                // the station is marked skipped ("1") and its operation type is not "2"; in every
                // other case the supplement goes straight to sendPachCar.
                if (SNTransportApplication.getInstance().getmUser().isLicensePlate()
                        && supplementStoreInfo != null
                        && TextUtils.equals("1", supplementStoreInfo.getIsSkip())
                        && !"2".equals(supplementStoreInfo.getOperationType())) {
                    checkIsNeedCarScan(supplementStoreInfo.getStoreCode(),supplementStoreInfo.getOrder(),ACTIVITY_PACH_CAR_NUM);
                } else {
                    sendPachCar();
                }
                break;
            case R.id.app_tv_taskdetails_arrive_depart:
                // Reads detailsInfoBean, so it needs a prior successful load; the index checks
                // keep an out-of-range currentPosition away from list.get.
                List<StoreInfoBean> list = detailsInfoBean.getList();
                if (SNTransportApplication.getInstance().getmUser().isLicensePlate()
                        && list!=null
                        && list.size() > 0 && currentPosition<list.size() && currentPosition >= 0) {
                    StoreInfoBean storeInfoBean = list.get(currentPosition);
                    // A null entry or an operation type of "2" sends without asking about a plate
                    // scan.
                    if (storeInfoBean != null && !"2".equals(storeInfoBean.getOperationType())) {
                        checkIsNeedCarScan(storeInfoBean.getStoreCode(),storeInfoBean.getOrder(),ACTIVITY_CAR_NUM);
                    } else {
                        sendCar();
                    }
                } else {
                    sendCar();
                }
                break;
            case R.id.edit_btn:
                showLocation();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server whether this station needs a licence-plate photo. Only return code "S" with
     * isNeed "1" opens the camera, passing request as the request code so onActivityResult can
     * resume the right action; any other reply, and a failed call, goes on with the action
     * directly, so a failed query never blocks arriving or departing.
     */
    private void checkIsNeedCarScan(String stationCode,String stationOrder,final int request) {
        // A fresh local dialog for each query, separate from the queryDialog field.
        final ProgressDialog queryDialog = newProgressDialog(this, getString(R.string.unload_downloading_data));
        queryDialog.show();
        dataSource.isNeedCarScan(shipmentNo, stationCode, stationOrder, new IOKHttpCallBack<CarExistResponse>() {
            @Override
            public void onSuccess(CarExistResponse result) {
                queryDialog.dismiss();
                if (result != null && "S".equals(result.getReturnCode()) && "1".equals(result.getIsNeed())) {
                    CenterToast.showToast(NewTaskDetailsActivity.this, 0, getString(R.string.start_car_station_check));
                    Intent intent = new Intent(NewTaskDetailsActivity.this, CarNumberCameraActivity.class);
                    intent.putExtra("transportNo", shipmentNo);
                    startActivityForResult(intent, request);
                } else if (ACTIVITY_CAR_NUM == request) {
                    sendCar();
                } else if (ACTIVITY_PACH_CAR_NUM == request) {
                    sendPachCar();
                }
            }

            @Override
            public void onFailed(String result) {
                queryDialog.dismiss();
                if (ACTIVITY_CAR_NUM == request) {
                    sendCar();
                } else if (ACTIVITY_PACH_CAR_NUM == request) {
                    sendPachCar();
                }
            }
        });
    }

    /**
     * Supplements a skipped station. An empty type from TaskOperator means nothing is sent. On
     * "S", isSupplement is set and the arrive/depart type for the skipped station's own position
     * replaces it; any other type is sent as is with isSupplement cleared.
     */
    private void sendPachCar() {
        String type = taskOperator.getSkipSupplementType(supplementStoreInfo, getStorePosInList(supplementStoreInfo), currentPosition);

        if (!TextUtils.isEmpty(type)) {
            String operationType;
            if ("S".equals(type)) {
                isSupplement = true;
                // The upload dialog is shown only on the "S" path here.
                progressDialog.show();
                operationType = taskOperator.getArriveDepartType(supplementStoreInfo, getStorePosInList(supplementStoreInfo));
            } else {
                isSupplement = false;
                operationType = type;
            }
            // An arrival ("Y") first asks whether parameter checks are switched on: if so
            // checkArriveParams runs and answers through checkArriveParamsResult; if not,
            // operationCheck is sent directly. Other types go straight to operationCheck.
            if (StringUtils.equals("Y", operationType)) {
                // Copied into a final local so the anonymous callback can read it.
                final String s = operationType;
                taskOperator.checkArriveSwitch(new IDischargeListBridge.ISignCallBack<Boolean>() {
                    @Override
                    public void success(Boolean result, String message) {
                        if (result) {
                            taskOperator.checkArriveParams(shipmentNo, supplementStoreInfo.getStoreCode(), s,supplementStoreInfo.getOrder());
                        } else {
                            taskOperator.operationCheck(shipmentNo, supplementStoreInfo.getStoreCode(), s,supplementStoreInfo.getOrder());
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        // A failed switch query closes the dialog and shows the message;
                        // isSupplement keeps the value set above.
                        if (progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        CenterToast.showToast(getApplicationContext(),0,msg);
                    }
                });
            } else {
                //type操作类型 到“Y”或离开“N”
                //supplementStoreInfo.getStoreCode()门店code
                taskOperator.operationCheck(shipmentNo, supplementStoreInfo.getStoreCode(), operationType,supplementStoreInfo.getOrder());
            }
        }
    }

    /**
     * Arrive or depart at the current station. It indexes dataList at currentPosition directly, so
     * it expects a loaded, non-empty list; an empty type means nothing to send and no dialog is
     * shown.
     */
    private void sendCar(){
        isSupplement = false;
        String type = taskOperator.getArriveDepartType(dataList.get(currentPosition), currentPosition);
        if (!TextUtils.isEmpty(type)){
            //到达或者是发车
            progressDialog.show();
            if (StringUtils.equals("Y",type)){
                final String operationType = type;
                taskOperator.checkArriveSwitch(new IDischargeListBridge.ISignCallBack<Boolean>() {
                    @Override
                    public void success(Boolean result, String message) {
                        if (result) {
                            // currentPosition is read again inside the callback, so the station
                            // sent is whichever one it points at when the switch reply arrives.
                            taskOperator.checkArriveParams(shipmentNo, dataList.get(currentPosition).getStoreCode(), operationType,dataList.get(currentPosition).getOrder());
                        } else {
                            taskOperator.operationCheck(shipmentNo, dataList.get(currentPosition).getStoreCode(), operationType,dataList.get(currentPosition).getOrder());
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        if (progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        CenterToast.showToast(getApplicationContext(),0,msg);
                    }
                });
            }else{
                //type操作类型 到“Y”或离开“N”
                //dataList.get(currentPosition).getStoreCode()门店code
                taskOperator.operationCheck(shipmentNo, dataList.get(currentPosition).getStoreCode(), type,dataList.get(currentPosition).getOrder());
            }
        }
    }
    /**
     * Shows the current longitude and latitude held by the application object in a dialog with a
     * confirm button.
     */
    protected void showLonLatDialog() {
        String lon = SNTransportApplication.getInstance().getmLongitude().toString();
        String lat = SNTransportApplication.getInstance().getmLatitude().toString();
        // The shorter string is padded with one half-width space resource per missing character so
        // both lines align; for example "120.12345" (9 chars) and "30.123" (6 chars) give a delta
        // of 3, so three spaces go after the latitude.
        int lengthDelta = lon.length() - lat.length();
        if ( lengthDelta > 0 ) {
            for (int i = 0; i < lengthDelta; i++) {
                lat = lat + getString( R.string.common_half_chinese_space );
            }
        } else if ( lengthDelta < 0 ){
            for ( int i = 0; i < Math.abs(lengthDelta); i++) {
                lon = lon + getString( R.string.common_half_chinese_space );
            }
        }
        DialogCommon dialogCommon = new DialogCommon( this );
        dialogCommon.setTitle( getString( R.string.dialog_discharge_current_pos_title ) );
        dialogCommon.setMessage( String.format( getString( R.string.dialog_discharge_lon_lat_info ), lon, lat ) );
        dialogCommon.setPositiveButton( getString( R.string.common_text_confirm ), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialogCommon.show();
    }

    private void showLocation(){
        // Opens the current-position screen for this shipment.
        Intent intent = new Intent();
        intent.putExtra("shpmntno", shipmentNo);
        intent.setClass(this, CurrentPositionActivity.class);
        startActivity(intent);
    }

    /**
     * With isFromStore true, starts navigation to the station after currentPosition; otherwise
     * opens the route screen for the whole shipment with the plan flag.
     */
    private void gotoNavi(boolean isFromStore){
        if(isFromStore){
            ArrayList<NaviLatLng> endList = new ArrayList<>();
            ArrayList<StoreInfoBean> storeInfoList = new ArrayList<>();
            // The next station must exist and have both X and Y set to something other than null,
            // empty, "0" or "0.0"; for example currentPosition 2 in a three-station list gives 3
            // >= 3, so a toast is shown and nothing starts.
            if(currentPosition+1 >= dataList.size() ||
                    dataList.get(currentPosition + 1).getY() == null ||
                    dataList.get(currentPosition + 1).getY().isEmpty() ||
                    dataList.get(currentPosition + 1).getY().equals("0") ||
                    dataList.get(currentPosition + 1).getY().equals("0.0") ||
                    dataList.get(currentPosition + 1).getX() == null ||
                    dataList.get(currentPosition + 1).getX().isEmpty() ||
                    dataList.get(currentPosition + 1).getX().equals("0") ||
                    dataList.get(currentPosition + 1).getX().equals("0.0")){
                CenterToast.showToast(this, 0, "经纬度异常");
                return;
            }
            // Y goes first and X second into NaviLatLng; both strings must parse as doubles or
            // parseDouble throws.
            endList.add(new NaviLatLng(Double.parseDouble(dataList.get(currentPosition + 1).getY()), Double.parseDouble(dataList.get(currentPosition + 1).getX())));
            storeInfoList.add(dataList.get(currentPosition + 1));

            Intent intent = new Intent();
            intent.setClass(this, TaskNavigationActivity.class);
            intent.putParcelableArrayListExtra("END_LIST", endList);
            // Reads detailsInfoBean, so this path needs a loaded shipment.
            intent.putExtra("CAR_INFO", detailsInfoBean.getCarInfo());
            intent.putParcelableArrayListExtra("STORE_INFOS", storeInfoList);
            intent.putExtra("START_DIRECTLY", false);
            startActivity(intent);

        }else {
            Intent intent=new Intent();
            intent.setClass(this, TaskRouteActivity.class);
            intent.putExtra("shpmntno",shipmentNo);
            intent.putExtra("isPlanTask",isPlanTask);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     *得到站点在集合中的位置
     * @param info  查找的storeinfo
     * @return 返回位置
     */
    private int getStorePosInList(StoreInfoBean info) {
        // Matches on both store code and order, so a store visited twice resolves to the right
        // stop; when nothing matches it returns 0, the origin's index.
        int pos = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getStoreCode().equals(info.getStoreCode())
                    && dataList.get(i).getOrder().equals(info.getOrder())) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    private ProgressDialog newProgressDialog(Activity activity, String dialogMessage) {
        // The dialog closes neither on back nor on outside taps, so only code that dismisses or
        // cancels it ends it.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate( true );
        dialog.setMessage(dialogMessage);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected void onResume() {
        // Reloads on every return to the screen, so changes made on the discharge list, navigation
        // or clock-in screens show up without result handling.
        super.onResume();
        getData();
    }

    /**
     * 获取网络数据，进行回调
     */
    private void getData(){
        // Only "S" with a non-empty list loads stations; "S" with no stations shows the empty
        // state, and any other code, or no reply at all, shows the message and closes the screen.
        presenter.getShipmentStoreInfo(shipmentNo,new ITaskListBridge.IShipmentStoreInfoCallBack() {
            @Override
            public void refreshUI(ShipmentDetailsResponse result,String error) {
                if (result != null) {
                    if("S".equals(result.getReturnCode()))
                    {
                        if(result.getReturnData()!=null && !result.getReturnData().getList().isEmpty())
                        {
                            // isPlanTask is set before setData so the adapter and button state use
                            // the new value; detailsInfoBean is stored after.
                            isPlanTask = result.getReturnData().isPlan();
                            setData(result.getReturnData().getList());
                            detailsInfoBean = result.getReturnData();
                        }
                        else
                        {
                            setData(null);
                        }
                    }
                    else
                    {
                        CenterToast.showToast(NewTaskDetailsActivity.this, 0, result.getReturnMessage());
                        finish();
                    }
                } else {
                    CenterToast.showToast(NewTaskDetailsActivity.this, 0, error);
                    finish();
                }
            }
        });
    }

    /**
     * 展示页面
     */
    private void setData(List<StoreInfoBean> data) {
        // Always clears first, so a shorter reply leaves no stale rows or numbers.
        clearData();
        // null means the shipment has no stations yet: the action buttons are hidden and the
        // status shows the created state.
        if(data == null) {
            appOperationButtons.setVisibility(View.INVISIBLE);
            appTvTaskdetailsTransportStatus.setText( R.string.taskdetails_truck_status_create );
            adapter.setStoreList(dataList);
            adapter.notifyDataSetChanged();
        } else {
            appOperationButtons.setVisibility(View.VISIBLE);
            // currentPosition comes from the presenter using the fresh data, before dataList is
            // refilled.
            currentPosition = presenter.getCurrentStorePosition(data);
            dataList.addAll(data);
            adapter.setPlanTask(isPlanTask);
            adapter.setStoreList(dataList);
            adapter.setCurrentStorePosition(currentPosition);
            adapter.notifyDataSetChanged();
            // The via-store count leaves out the origin; four entries show 3.
            appTvTaskdetailsViaStores.setText( "" + ( data.size() - 1 ) );
            int sent = 0;
            int jump = 0;
            int allbox = 0;
            int sendBox = 0;
            int unsendBox =0;
            int jumpbox = 0;
            // Every count skips index 0. Example: stations 1 to 3 with loading 10, 5, 8 and
            // unloading 10, 0, 3 give allbox 23, sendBox 13, unsendBox 10; if only station 2 is
            // skipped, jumpbox is 5 - 0 = 5. Unsent stations are (size - 1) minus the unloaded
            // ones.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isUnload() && i > 0){
                    sent++;
                }
                if ("1".equals(data.get(i).getIsSkip()) && i > 0){
                    jump++;
                    jumpbox+=( data.get(i).getLodingCount() - data.get(i).getUnLodingCount() );
                }
                if (i > 0){
                    allbox = allbox + data.get(i).getLodingCount();
                    sendBox = sendBox + data.get(i).getUnLodingCount();
                    unsendBox = unsendBox + (data.get(i).getLodingCount() - data.get(i).getUnLodingCount());
                }
            }
            appTaskdetailsSent.setText( String.format( getString( R.string.taskdetails_sent), sent + "" ));
            appTaskdetailsUnsent.setText( String.format( getString( R.string.taskdetails_unsent), (data.size() - 1) - sent + "" ));

            appTaskdetailsJumpedStores.setText( String.format( getString( R.string.taskdetails_jump_stations), jump + "" ));

            appTvTaskdetailsLoadedBoxes.setText( allbox + "");
            appTaskdetailsBoxesSent.setText( String.format( getString( R.string.taskdetails_sent), sendBox + "" ));
            appTaskdetailsBoxesUnsent.setText( String.format( getString( R.string.taskdetails_unsent), unsendBox + "" ));

            appTaskdetailsJumpedBoxes.setText( String.format( getString( R.string.taskdetails_jump_boxes), jumpbox + "" ));

            appRlTaskdetailsViaStoresInfo.setVisibility( View.VISIBLE );
            appRlTaskdetailsLoadedBoxesInfo.setVisibility( View.VISIBLE );

            // 设置开始和离开门店按钮的点击
            appTvTaskdetailsArriveDepart.setEnabled(true);

            // Origin shows depart; the last station shows arrive and is disabled once unloaded; a
            // middle station shows arrive for type "0" or for "1" not yet unloaded, depart for "1"
            // once unloaded, and any other type keeps the text from the previous load.
            if(currentPosition == 0) {
                appTvTaskdetailsTransportStatus.setText(R.string.taskdetails_truck_status_original_store);
                appTvTaskdetailsArriveDepart.setText(R.string.taskdetails_depart_station);
            } else if(currentPosition == data.size() - 1) {
                appTvTaskdetailsTransportStatus.setText(R.string.taskdetails_truck_status_transporting);
                appTvTaskdetailsArriveDepart.setText(R.string.taskdetails_arrive_station);

                if(data.get(currentPosition).isUnload()) {
                    appTvTaskdetailsArriveDepart.setEnabled(false);
                }
            } else {
                appTvTaskdetailsTransportStatus.setText(R.string.taskdetails_truck_status_transporting);
                if ("0".equals(data.get(currentPosition).getOperationType())
                        || ("1".equals(data.get(currentPosition).getOperationType()) && !data.get(currentPosition).isUnload())) {
                    appTvTaskdetailsArriveDepart.setText(R.string.taskdetails_arrive_station);
                } else if ("1".equals(data.get(currentPosition).getOperationType()) && data.get(currentPosition).isUnload()){ // 离开
                    appTvTaskdetailsArriveDepart.setText(R.string.taskdetails_depart_station);
                }
            }

            // Plan tasks override all of the above with a waiting state and a disabled button.
            if (isPlanTask){
                appTvTaskdetailsTransportStatus.setText( R.string.taskdetails_truck_status_waiting_data);
                appTvTaskdetailsArriveDepart.setText( R.string.taskdetails_truck_status_waiting_data);
                appTvTaskdetailsArriveDepart.setEnabled(false);
            }
        }

    }

    /**
     * 清除数据
     */
    private void clearData()
    {
        // Empties dataList in place and blanks every counter label before setData fills them
        // again.
        dataList.clear();
        appTvTaskdetailsViaStores.setText( "" );

        appTaskdetailsSent.setText( "" );
        appTaskdetailsUnsent.setText( "" );

        appTaskdetailsJumpedStores.setText( "" );

        appTvTaskdetailsLoadedBoxes.setText( "" );

        appTaskdetailsBoxesSent.setText( "" );
        appTaskdetailsBoxesUnsent.setText( "" );

        appTaskdetailsJumpedBoxes.setText( "" );
    }

    @Override
    public void getDataSuccessResult(List<String> errorCodeList) {
        // A null list returns at once and leaves any progress dialog open; a non-null list, even
        // an empty one, closes it, opens the discharge list for the selected station and saves
        // shipment and station.
        if ( errorCodeList != null ) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, DischargeListActivity.class);
        if (isSupplement) {
            storeCode = supplementStoreInfo.getStoreCode();
        }else{
            storeCode = dataList.get(currentPosition).getStoreCode();
        }
        intent.putExtra("sitecode", storeCode);
        intent.putExtra("shpmntno", shipmentNo);
        startActivity( intent );

        saveSP(shipmentNo, storeCode);
    }

    @Override
    public void getDataFailResult (JsonUnloaded errorEntity,String message) {
        // Handles every return code: "P" reloads and shows the message or the server-error text,
        // "A" shows a highlight dialog, "S" opens the discharge list like the success path, others
        // show the message; a null entity shows the plain message.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if ( errorEntity != null ) {
            if ("P".equals(errorEntity.getReturnCode())) {
                getData();
                CenterToast.showToast(NewTaskDetailsActivity.this,0, !TextUtils.isEmpty(errorEntity.getReturnMessage()) ? errorEntity.getReturnMessage() : AppConstant.getInstance().getSERVER_ERROR());
            } else if ("A".equals(errorEntity.getReturnCode())) {
                // No dialog is built while the activity is finishing.
                if (!isFinishing()) {
                    DialogCommon dialogCommon = new DialogCommon( NewTaskDetailsActivity.this );
                    final String subMsg = "领取需退货的包裹！";
                    String msg = StringUtils.isEmpty(errorEntity.getReturnMessage()) ? "到站成功！"+subMsg : errorEntity.getReturnMessage();
                    final SpannableString span = new SpannableString(msg);
                    // Only when the message contains the fixed sub-message is that part colored
                    // red and bolded; with the default message it is the trailing part, and
                    // Math.min keeps the end inside the string.
                    int startIndex = msg.indexOf(subMsg);
                    if (startIndex > -1 ){
                        int endIndex = startIndex + subMsg.length();
                        span.setSpan( new ForegroundColorSpan( Color.parseColor( "#FF0000" )), startIndex, Math.min( endIndex, msg.length() ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                        span.setSpan( new StyleSpan( Typeface.BOLD ), startIndex, Math.min( endIndex, msg.length() ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    }
                    dialogCommon.setMessage( span );
                    dialogCommon.setPositiveButton( "确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    } );
                    dialogCommon.show();
                }
            } else if ("S".equals(errorEntity.getReturnCode())) {
                if (isSupplement) {
                    storeCode = supplementStoreInfo.getStoreCode();
                } else {
                    storeCode = dataList.get(currentPosition).getStoreCode();
                }
                Intent intent = new Intent(this, DischargeListActivity.class);
                intent.putExtra("sitecode", storeCode);
                intent.putExtra("shpmntno", shipmentNo);
                startActivity(intent);

                saveSP(shipmentNo, storeCode);
            } else {
                CenterToast.showToast(NewTaskDetailsActivity.this,0, errorEntity.getReturnMessage());
            }
        } else {
            CenterToast.showToast(NewTaskDetailsActivity.this,0, message);
        }
    }

    private void saveSP(String shpmntno, String nextSite) {
        // Writes the shipment and its station to the private "userInfo" preferences under
        // "shpmntno" and "nextSite", overwriting the previous pair; commit writes synchronously on
        // the calling thread.
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("shpmntno", shpmntno);
        edit.putString("nextSite", nextSite);
        edit.commit();
    }

    @Override
    public void getStoreNumberResult(boolean isSuccess, String returnMsg, StoreResponse reEntity) {
    }

    @Override
    public void submitNoLoaingResult(String resultCode, String returnMsg) {
        // Shows the result and reloads whatever the code.
        CenterToast.showToast(NewTaskDetailsActivity.this,0, returnMsg);
        getData();
    }

    @Override
    public void departResult(String resultCode, String returnMsg) {
        // On "S" or "P" a normal depart starts navigation to the next station while a supplement
        // only reloads; any other code just shows the message.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        CenterToast.showToast(NewTaskDetailsActivity.this,0, returnMsg);

        if("S".equals(resultCode) || "P".equals(resultCode)) {
            if(!isSupplement){

                gotoNavi(true);
            }else {
                //重新刷新页面
                getData();
            }
        }
    }

    @Override
    public void checkArriveParamsResult(ResponseBean<String> entity, String error) {
        proceedResult(entity, error);
    }

    /**
     * 处理回调结果
     * @param response
     * @param errorMsg
     * @param <T>
     */
    private <T> void proceedResult(ResponseBean<T> response, String errorMsg){
        // Cancels the dialog, then on "S" posts CHECK_PARAMS_RESULT with "Y" so the arrive request
        // goes out from the handler; removing pending messages first keeps repeated successes from
        // queuing more than one arrive. Other codes and null replies only show a message, with a
        // fixed retry text when errorMsg is empty.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        if (response != null) {
            if(StringUtils.equals("S",response.getReturnCode())){
                Message msg=handler.obtainMessage();
                handler.removeMessages(CHECK_PARAMS_RESULT);
                msg.what=CHECK_PARAMS_RESULT;
                msg.obj="Y";
                handler.sendMessage(msg);
            }else {
                CenterToast.showToast(NewTaskDetailsActivity.this,0,response.getReturnMessage());
            }
        }else {
            CenterToast.showToast(NewTaskDetailsActivity.this, 0, StringUtils.isEmpty(errorMsg) ? "数据异常，请重试" : errorMsg);
        }
    }

    @Override
    public void getStoreCodeInfoResponse(boolean isSuccess, String errorMsg, StoreCodeInfoEntity response) {

    }

    @Override
    public void checkDepartParamsResult(JsonBase entity, String error) {

    }

    @Override
    public void doArrivalResult(ResponseBean<ArrivalResponseBean> entity, String error) {
        arrived(entity, error);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the thread that creates the
     * activity. For "Y" it calls operateArrive with the code and order of the station picked by
     * isSupplement.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_PARAMS_RESULT:
                    if (isSupplement){
                        storeCode=supplementStoreInfo.getStoreCode();
                    }else {
                        storeCode=dataList.get(currentPosition).getStoreCode();
                    }
                    String operationType=(String) msg.obj;
                    if ("Y".equals(operationType)){

                        taskOperator.operateArrive(shipmentNo,storeCode,operationType,isSupplement ? supplementStoreInfo.getOrder() : dataList.get(currentPosition).getOrder());
                    }

                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void noOperateResult(String resultCode, String errorMsg) {

    }

    @Override
    public void checkExistResult(String resultCode, String errorMsg, String isExists, String type) {

    }

    @Override
    public void doDepartResult(JsonBase entity, String error) {
    }

    @Override
    public void doProcessResult(ResponseBean<List<String>> entity, String error) {
        // Both doArrivalResult and doProcessResult end here, so both open the discharge list on
        // success.
        arrived(entity, error);
    }

    /** The result of an arrival: the discharge list of the station opens. */
    private <T> void arrived(ResponseBean<T> entity, String error) {
        // Closes the dialog; a null reply shows an error and stops. Otherwise it starts a reload
        // first, then "S" with return data opens the discharge list for the selected station and
        // saves it, "P" shows a message, "A" shows the highlight dialog, and any other code shows
        // the message or a fixed fallback text.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (entity == null) {
            CenterToast.showToast(NewTaskDetailsActivity.this, 0, StringUtils.isEmpty(error) ? "数据异常，请重试" : error);
            return;
        }
        getData();
        if (StringUtils.equals("S",entity.getReturnCode())){
            if (entity.getReturnData() != null ) {
                String storeCode;
                if (isSupplement) {
                    storeCode = supplementStoreInfo.getStoreCode();
                }else{
                    storeCode = dataList.get(currentPosition).getStoreCode();
                }
                Intent intent = new Intent(NewTaskDetailsActivity.this, DischargeListActivity.class);
                intent.putExtra("sitecode", storeCode);
                intent.putExtra("shpmntno", shipmentNo);
                startActivity( intent );

                saveSP(shipmentNo, storeCode);
            }
        }else if (StringUtils.equals("P",entity.getReturnCode())){
            CenterToast.showToast(NewTaskDetailsActivity.this,0,!TextUtils.isEmpty(entity.getReturnMessage()) ? entity.getReturnMessage() : AppConstant.getInstance().getSERVER_ERROR());
        }else if (StringUtils.equals("A",entity.getReturnCode())){
            if (!isFinishing()) {
                DialogCommon dialogCommon = new DialogCommon(NewTaskDetailsActivity.this);
                final String subMsg = "领取需退货的包裹！";
                String message = StringUtils.isEmpty(entity.getReturnMessage()) ? "到站成功！" + subMsg : entity.getReturnMessage();
                final SpannableString span = new SpannableString(message);
                int startIndex = message.indexOf(subMsg);
                if (startIndex > -1) {
                    int endIndex = startIndex + subMsg.length();
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), startIndex, Math.min(endIndex, message.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new StyleSpan(Typeface.BOLD), startIndex, Math.min(endIndex, message.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                dialogCommon.setMessage(span);
                dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialogCommon.show();
            }
        }else {
            CenterToast.showToast(NewTaskDetailsActivity.this, 0, !TextUtils.isEmpty(entity.getReturnMessage()) ? entity.getReturnMessage() : "当前网络信号弱，请稍后重新操作!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resumes the action the plate scan interrupted only when CarNumberCameraActivity reports
        // CHECK_SUCCESS; any other result leaves the action unsent.
        if (requestCode == ACTIVITY_CAR_NUM && resultCode == CarNumberCameraActivity.CHECK_SUCCESS) {
            sendCar();
        } else if (requestCode == ACTIVITY_PACH_CAR_NUM && resultCode == CarNumberCameraActivity.CHECK_SUCCESS) {
            sendPachCar();
        }
    }
}
