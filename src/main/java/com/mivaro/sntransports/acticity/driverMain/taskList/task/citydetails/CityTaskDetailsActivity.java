/*
 * Shows one city transport task as a map of stop markers, a bottom-sheet summary and a list of
 * stops, each with its own actions. Each onResume asks the ViewModel for the task's site details,
 * and the LiveData observers set up in initData pass them to showData, which fills the counters,
 * the adapter and the markers. Tapping a stop records its index in currentPosition and the stop in
 * storeInfoBean, and every later asynchronous step reads those fields again. Arrival and departure
 * run through sendCar, then TaskOperator switch and parameter checks, then handler messages, and
 * end in the IDischargeListView callbacks. These callbacks either open the discharge screens or
 * reload the details. When required, a car plate check runs first and returns through
 * onActivityResult.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bertsir.zbar.utils.QRUtils;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.CarNumberCameraActivity;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.bean.CarExistResponse;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.DischargeListActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.DischargeListOfflineActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.IDischargeListBridge;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.ArrivalResponseBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.JsonUnloaded;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.StoreResponse;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeListPresenter;
import com.mivaro.sntransports.acticity.driverMain.driverhome.IDriverHomeBridge;
import com.mivaro.sntransports.acticity.driverMain.location.CurrentPositionActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.ClockInMaintainActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.PickData;
import com.mivaro.sntransports.acticity.driverMain.taskList.pick.PickDetailActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.TaskOperator;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.adapter.CityTaskPathAdapter;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.CarInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.SiteDetailsInfo;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.SiteDetailsResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StationInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.TaskNavigationBActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.TaskRouteBActivity;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.StoreCodeInfoEntity;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.Encrypt;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.view.CommonPopupWindow;
import com.mivaro.sntransports.view.PhotoDisplayActivity;

import java.util.ArrayList;
import java.util.List;

public class CityTaskDetailsActivity extends AppCompatActivity implements View.OnClickListener, IDischargeListBridge.IDischargeListView, IDriverHomeBridge.IView {
    /**
     * Request code for the plate-recognition flow. It is passed through checkIsNeedCarScan, echoed
     * back by CarExistResponse.getRequest(), and used again in onActivityResult to resume sendCar
     * after the camera reports CHECK_SUCCESS.
     */
    private static final int ACTIVITY_CAR_NUM = 88;
    /**
     * Handler message code posted by checkArriveParamsResult once the arrival parameters pass; the
     * handler then performs the actual arrival.
     */
    private static final int CHECK_ARRIVE_PARAMS_RESULT = 103;
    /**
     * Handler message code posted by checkDepartParamsResult once the departure parameters pass;
     * the handler then performs the actual departure.
     */
    private static final int CHECK_DEPART_PARAMS_RESULT = 104;
    /**
     * Request code for ScanTakeActivity; a RESULT_OK return reloads the task details.
     */
    private static final int ACTIVITY_SCAN_TAKE = 89;
    /**
     * Value of the "flag" extra sent to GoodsDetailsActivity from the popup, asking for the goods
     * of a single store.
     */
    public static final String STORE_GOODS_DETAILS = "STORE_GOODS_DETAILS";
    public static final String TOTAL_GOODS_DETAILS = "TOTAL_GOODS_DETAILS";
    /**
     * Longitude and latitude are seeded in initMap from the application's cached position.
     */
    protected double lon = 0;
    protected double lat = 0;
    private Location mLocation;

    protected ImageView ivBarCode;

    private BaiduMap mBaiduMap;

    private LocationClient mLocClient;

    private TaskOperator taskOperator;
    private TextView tvToSendGoodsNum;
    private TextView tvBarCode;
    private TextView tvAllGoodsCntNum;
    /**
     * Set in showData from the response's isPlan being exactly "true". It limits the list to the
     * first site, changes the box label, hides the pending counters and hides popup entries.
     */
    private boolean isPlanTask = false;
    /**
     * True when the response business type is "E". Arrival then opens ArriveHandOverActivity
     * instead of DischargeListActivity, and goods counts and goods details can appear.
     */
    private boolean isMarket = false;
    /**
     * Index into the adapter data of the stop last tapped. The handler, sendCar and the result
     * callbacks all look the stop up again by this index, so it must still point at the same stop
     * when an asynchronous reply arrives.
     */
    int currentPosition = 0;

    private TaskDetailsBean mTaskDetailData;
    private CityTaskPathAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private DialogConnectionNew dialogProcess;
    private ImageView ivDragTab;
    private View mViewData, mContentView;
    private MapView mMapView;
    private LinearLayout llBarCode;
    private BottomSheetBehavior<NestedScrollView> mBottomSheetBehavior;
    private TextView mTvLineName, mTvTransNo, mTvSubLineNo;
    private TextView mTvStoreNum, mTvStoreToSendNum, mTvBoxNum, mTvBoxToScan;
    private CityTaskDetailsViewModel mViewModel;
    /**
     * Stop bean captured at the moment of the last child click; sendCar reads its offline mode and
     * box codes from here.
     */
    private SiteDetailsInfo storeInfoBean;
    /**
     * Device position captured at map setup; addPointMarker re-centres the map on it after each
     * marker it adds.
     */
    LatLng naviLatLng;
    /**
     * Created on the activity's construction thread, so messages are handled on the main thread.
     * The store code is resolved from currentPosition when a message is handled, not when it is
     * posted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String storeCode = mAdapter.getData().get(currentPosition).getStoreCode();
            String type = (String) msg.obj;
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_ARRIVE_PARAMS_RESULT:
                    // The action runs only if the message carries the type the posting callback
                    // set: "Y" for arrival.
                    if ("Y".equals(type)) {
                        taskOperator.operateArrive(mTaskDetailData.getTransportNo(), storeCode, type, mAdapter.getData().get(currentPosition).getOrder());
                    }
                    break;
                case CHECK_DEPART_PARAMS_RESULT:
                    // Departure is likewise confirmed by the "X" payload before operateDepart is
                    // called.
                    if ("X".equals(type)) {
                        taskOperator.operateDepart(mTaskDetailData.getTransportNo(), storeCode, type);
                    }
                    break;
            }
        }
    };
    private CommonPopupWindow commonPopupWindow;
    @Deprecated
    private Button planTaskDetails;
    private RelativeLayout popupAbnormal;
    private RelativeLayout popupClockIn;
    private RelativeLayout popupGoodsDetaisl;
    private RelativeLayout popupNoOperate;
    private RelativeLayout popupPick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail_city);

        // The task bean passed by the caller under "DATA". Nearly every method dereferences it
        // without a null check, so the screen needs it to be present.
        mTaskDetailData = getIntent().getParcelableExtra("DATA");
        initView(savedInstanceState);
        initData();
    }

    private void initView(Bundle savedInstanceState) {
        initMap(savedInstanceState);
        TextView title = findViewById(R.id.nav_title);
        title.setText("任务详情");
        // The header edit button is reused as a "current location" button; its clicks go to
        // onClick, which opens CurrentPositionActivity.
        TextView backBtn = (TextView) findViewById(R.id.edit_btn);
        backBtn.setText(R.string.discharge_current_lonlat);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        findViewById(R.id.img_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The operator gets a DischargeListPresenter constructed with this activity, which
        // implements the discharge-list view callbacks further down.
        taskOperator = new TaskOperator(this);
        taskOperator.setDischargePresenter(new DischargeListPresenter(this));

        ivDragTab = (ImageView) findViewById(R.id.iv_drag_tab);
        mContentView = findViewById(R.id.view_content);

        mTvLineName = (TextView) findViewById(R.id.tv_line_name);
        mTvTransNo = (TextView) findViewById(R.id.tv_trans_no);
        mTvSubLineNo = (TextView) findViewById(R.id.tv_sub_line_no);
        mTvStoreNum = (TextView) findViewById(R.id.tv_store_num);
        mTvStoreToSendNum = (TextView) findViewById(R.id.tv_store_to_send_num);
        mTvBoxNum = (TextView) findViewById(R.id.tv_box_num);
        mTvBoxToScan = (TextView) findViewById(R.id.tv_box_to_scan_num);
        tvAllGoodsCntNum = (TextView) findViewById(R.id.tv_all_goods_cnt_num);
        tvToSendGoodsNum = (TextView) findViewById(R.id.tv_to_send_goods_num);

        llBarCode = (LinearLayout) findViewById(R.id.ll_barcode);
        ivBarCode = (ImageView) findViewById(R.id.iv_task_detail_bar_code);
        tvBarCode = (TextView) findViewById(R.id.tv_task_detail_bar_code);

        findViewById(R.id.btn_location).setOnClickListener(this);
        findViewById(R.id.btn_trans_no).setOnClickListener(this);
        // The transport-number button, which reveals the barcode overlay, is hidden when the task
        // has no transport number.
        findViewById(R.id.btn_trans_no).setVisibility(StringUtils.isEmpty(mTaskDetailData.getTransportNo()) ? View.GONE : View.VISIBLE);
        llBarCode.setOnClickListener(this);

        mBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.view_bottom));
        mViewData = findViewById(R.id.view_data);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_data);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and is filled by showData each time the details arrive.
        mAdapter = new CityTaskPathAdapter(new ArrayList<>(), this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Position and stop are stored before the switch, so flows that finish
                // asynchronously (plate check, arrival, departure) act on this stop.
                storeInfoBean = mAdapter.getData().get(position);
                currentPosition = position;
                switch (view.getId()) {
                    case R.id.btn_details:
                        Intent intent = new Intent();
                        // 跳转到任务详情页面
                        intent.setClass(CityTaskDetailsActivity.this, PlanTaskDetailsActivity.class);
                        intent.putExtra("details", mTaskDetailData);
                        // The loaded SiteDetailsResponse is cast to Parcelable for the extra; it
                        // is null if the details have not arrived yet.
                        intent.putExtra("store_details", (Parcelable) mViewModel.getDetailsInfoData().getValue());
                        startActivity(intent);
                        break;
                    case R.id.btn_hand_over:
                        intent = new Intent();
                        intent.setClass(CityTaskDetailsActivity.this, TakeGoodsActivity.class);
                        intent.putExtra("transportNo", mTaskDetailData.getTransportNo());
                        intent.putExtra("siteName", storeInfoBean.getStoreName());
                        intent.putExtra("siteCode", storeInfoBean.getStoreCode());
                        intent.putExtra("routeNo", mTaskDetailData.getGroupNumNos());
                        intent.putExtra("routeName", mTaskDetailData.getRouteName());
                        // The date is the part before the first space of the first station's
                        // planned departure time. If no station has order "1", the helper returns
                        // "" and the split yields a single empty string.
                        intent.putExtra("date", getPlanDepartTime(mTaskDetailData.getStationList()).split(" ")[0]);
                        intent.putExtra("editable", storeInfoBean.getIsHandOver());
                        startActivity(intent);
                        break;
                    case R.id.btn_operate_plan:
                        // Arrival sign "3" opens the scan-take screen and waits for its result;
                        // every other sign behaves like the details button.
                        if (StringUtils.equals("3", storeInfoBean.getArrivalSigns())) {
                            intent = new Intent();
                            intent.setClass(CityTaskDetailsActivity.this, ScanTakeActivity.class);
                            intent.putExtra("transportNo", mTaskDetailData.getTransportNo());
                            intent.putExtra("siteCode", storeInfoBean.getStoreCode());
                            intent.putExtra("siteName", storeInfoBean.getStoreName());
                            startActivityForResult(intent, ACTIVITY_SCAN_TAKE);
                        } else {
                            // 其他状态同详情按钮
                            intent = new Intent();
                            intent.setClass(CityTaskDetailsActivity.this, PlanTaskDetailsActivity.class);
                            intent.putExtra("details", mTaskDetailData);
                            intent.putExtra("store_details", (Parcelable) mViewModel.getDetailsInfoData().getValue());
                            startActivity(intent);
                        }
                        break;
                    case R.id.btn_operate:
                        //车牌识别
                        List<SiteDetailsInfo> list = mAdapter.getData();
                        // The plate check is considered only when the logged-in user has the
                        // license-plate flag and currentPosition is a valid index into a non-empty
                        // list. All other cases go straight to sendCar.
                        if(SNTransportApplication.getInstance().getmUser().isLicensePlate() && list.size() > 0 && currentPosition < list.size() && currentPosition >= 0 ){
                            // Only a stop with arrival sign "1" that is marked for unloading
                            // ("true") needs the server check. For example, sign "1" with isUnload
                            // "false" skips it and calls sendCar at once.
                            if(storeInfoBean != null && StringUtils.equals("1",storeInfoBean.getArrivalSigns()) && StringUtils.equals("true",storeInfoBean.getIsUnload())){
                                // The server answer comes back through the carExistResponse
                                // observer, carrying ACTIVITY_CAR_NUM as its request code.
                                checkIsNeedCarScan(storeInfoBean.getStoreCode(),storeInfoBean.getOrder(),ACTIVITY_CAR_NUM);
                            }else {
                                sendCar();
                            }
                        }else {
                            sendCar();
                        }
                        break;
                    case R.id.btn_navi:
                        gotoNavi(true);
                        break;
                    case R.id.btn_phone:
                        // The stop's phone number is stored encrypted and decrypted just before
                        // dialling; callPhone handles an empty result.
                        callPhone(Encrypt.decrypt(storeInfoBean.getZdtmobil()));
                        break;
                    case R.id.btn_more_operation:
                        // Stores whose code starts with "L" skip the popup menu and go straight to
                        // the no-operation confirmation.
                        if(StringUtils.startsWith(storeInfoBean.getStoreCode(),"L")){
                            showNoNeedOperate();
                        }else {
                            initPopWindow(view, storeInfoBean);
                        }
                        break;
                    case R.id.btn_bill_upload:
                        intent = new Intent();
                        intent.setClass(CityTaskDetailsActivity.this, BillUploadForStoreActivity.class);
                        intent.putExtra("transportNo", mTaskDetailData.getTransportNo());
                        intent.putExtra("siteCode", storeInfoBean.getStoreCode());
                        intent.putExtra("isUpload", storeInfoBean.getReceiptStatus());
                        intent.putExtra("pics", storeInfoBean.getReceiptUrl());
                        startActivity(intent);
                        break;
                    case R.id.iv_store_pic:
                        // The photo viewer opens only when the stop has a picture URL.
                        if (!StringUtils.isEmpty(storeInfoBean.getPicUrl())) {
                            intent = new Intent();
                            intent.setClass(CityTaskDetailsActivity.this, PhotoDisplayActivity.class);
                            intent.putExtra("photo_url", storeInfoBean.getPicUrl());
                            startActivity(intent);
                        }
                        break;
                }
            }

        });

        // Keeps the drag tab arrow in step with the sheet and stops the sheet from staying hidden.
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            private boolean isBottom;

            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                Log.d("BottomSheet", "newState=" + newState);

                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        ivDragTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        ivDragTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        // 滑到底部被隐藏时，恢复PeekHeight并强制折叠
                        mBottomSheetBehavior.setPeekHeight(getCurrentPeekHeight());
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        ivDragTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                Log.d("BottomSheet", "onSlide=" + slideOffset + "isBottom=" + isBottom);
            }
        });
    }


    /**
     * Pinch zoom is disabled and my-location display is enabled. The camera starts on the
     * application's cached coordinates at zoom 14, before any stop data is loaded.
     */
    private void initMap(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(false);
        mBaiduMap.setMyLocationEnabled(true);
        lon = SNTransportApplication.getInstance().getmLongitude();
        lat = SNTransportApplication.getInstance().getmLatitude();
        naviLatLng = new LatLng(lat, lon);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 14.0f));

    }

    private void initData() {
        // The ViewModel is scoped to this activity, and each observer uses the activity as
        // lifecycle owner, so callbacks stop when it is destroyed.
        mViewModel = ViewModelProviders.of(this).get(CityTaskDetailsViewModel.class);

        mViewModel.getDetailsInfoData().observe(this, new Observer<SiteDetailsResponse>() {
            @Override
            public void onChanged(@Nullable SiteDetailsResponse siteDetailsResponse) {
                showData(siteDetailsResponse);
            }
        });

        mViewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                // An empty or null message is replaced by a generic "request failed, retry" text
                // so the toast is never blank.
                showMsg(StringUtils.isEmpty(msg) ? "请求失败，请重试" : msg);
            }
        });

        mViewModel.getShowLoading().observe(this, new Observer<BaseViewModel.LoadingMsg>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.LoadingMsg loadingMsg) {
                // A null loading event is ignored; otherwise the flag chooses between showing the
                // progress dialog with its text and dismissing it.
                if (loadingMsg != null) {
                    if (loadingMsg.isShow()) {
                        showDialog(loadingMsg.getMsg());
                    } else {
                        hideDialog();
                    }
                }
            }
        });

        // 是否需要车牌识别
        mViewModel.getCarExistResponse().observe(this, new Observer<CarExistResponse>() {
            @Override
            public void onChanged(@Nullable CarExistResponse carExistResponse) {
                if (carExistResponse != null) {
                    // The camera opens only when the return code is "S" and isNeed is "1", using
                    // the response's request code so onActivityResult can resume. Any other answer
                    // for ACTIVITY_CAR_NUM, including a non-"S" code, falls through to sendCar, so
                    // a negative or failed check does not block the operation.
                    if ("S".equals(carExistResponse.getReturnCode()) && "1".equals(carExistResponse.getIsNeed())) {
                        CenterToast.showToast(CityTaskDetailsActivity.this, 0, getString(R.string.start_car_station_check));
                        Intent intent = new Intent(CityTaskDetailsActivity.this, CarNumberCameraActivity.class);
                        intent.putExtra("transportNo",mTaskDetailData.getTransportNo());
                        startActivityForResult(intent, carExistResponse.getRequest());
                    } else if (ACTIVITY_CAR_NUM == carExistResponse.getRequest()) {
                        sendCar();
                    }

                } else {
                    // A null response only shows an error; the operation is not continued.
                    showMsg("数据异常，请重试");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // btn_location has no action here; the other ids show or hide the barcode overlay or open
        // the location screen.
        switch (v.getId()) {
            case R.id.btn_location:
                break;
            case R.id.btn_trans_no:
                llBarCode.setVisibility(View.VISIBLE);
                break;
            case R.id.edit_btn:
                showLocation();
                break;
            case R.id.ll_barcode:
                llBarCode.setVisibility(View.GONE);
                break;
        }
    }

    private void showLocation() {
        Intent intent = new Intent();
        // A missing task sends an empty transport number instead of failing.
        intent.putExtra("shpmntno", null == mTaskDetailData ? "" : mTaskDetailData.getTransportNo());
        intent.setClass(this, CurrentPositionActivity.class);
        startActivity(intent);
    }

    private void showMsg(String msg) {
        CenterToast.showToast(getApplicationContext(), Toast.LENGTH_SHORT, msg);
    }

    private void showData(SiteDetailsResponse detailsInfoBean) {
        // No details at all: the location screen is opened and the header counters are cleared.
        if (detailsInfoBean == null) {
            showLocation();
            showEmptyData();
            return;
        }
        // Flags are pushed into the adapter before setNewData below, so the rows bind with the
        // correct mode.
        isPlanTask = StringUtils.equals("true",detailsInfoBean.getIsPlan());
        isMarket = StringUtils.equals("E",detailsInfoBean.getBusinessType());
        mAdapter.setPlanTask(isPlanTask);
        mAdapter.setMarket(isMarket);
        mAdapter.setCarrefour(StringUtils.equals("1",detailsInfoBean.getIsCarrefour()));
        mAdapter.setTransportNum(mTaskDetailData.getTransportNo());

        mTvLineName.setText(detailsInfoBean.getRouteName());
        mTvStoreNum.setText(detailsInfoBean.getStoreCount());

        mTvStoreToSendNum.setText(detailsInfoBean.getStoreOutCount());
        ((TextView) findViewById(R.id.tv_box)).setText(isPlanTask ? "已产生面单数：" : "卸货扫码总数：");
        mTvBoxNum.setText(detailsInfoBean.getTotalLoadCount());
        mTvBoxToScan.setText(detailsInfoBean.getNoHasCount());

        String allCnt = detailsInfoBean.getOrderNumCount();
        tvAllGoodsCntNum.setText(allCnt);
        tvToSendGoodsNum.setText(detailsInfoBean.getNoHasOrderNumCount());
        // The goods group is shown only for market tasks whose order count is non-empty and above
        // "0.0" according to StringUtils.compare.
        if (isMarket && !StringUtils.isEmpty(allCnt) && StringUtils.compare(allCnt, "0.0") > 0) {
            findViewById(R.id.group_goods).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.group_goods).setVisibility(View.GONE);
        }

        // Plan tasks hide all three "still to send / to scan" counters with their labels; other
        // tasks show them again, since the same views are reused on every refresh.
        if(isPlanTask){
            findViewById(R.id.tv_store_to_send).setVisibility(View.GONE);
            findViewById(R.id.tv_store_to_send_num).setVisibility(View.GONE);

            findViewById(R.id.tv_box_to_scan).setVisibility(View.GONE);
            findViewById(R.id.tv_box_to_scan_num).setVisibility(View.GONE);

            findViewById(R.id.tv_to_send_goods).setVisibility(View.GONE);
            findViewById(R.id.tv_to_send_goods_num).setVisibility(View.GONE);
        }else{
            findViewById(R.id.tv_store_to_send).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_store_to_send_num).setVisibility(View.VISIBLE);

            findViewById(R.id.tv_box_to_scan).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_box_to_scan_num).setVisibility(View.VISIBLE);

            findViewById(R.id.tv_to_send_goods).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_to_send_goods_num).setVisibility(View.VISIBLE);
        }

        List<SiteDetailsInfo> storeInfoBeans = detailsInfoBean.getOutletsSiteDetail();
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        if (storeInfoBeans != null) {
            // Plan tasks list only the first site, yet markers are still added for every site in
            // the loop below.
            mAdapter.setNewData(isPlanTask ? getFirstSite(storeInfoBeans) : storeInfoBeans);
            for (SiteDetailsInfo storeInfo : storeInfoBeans) {
                try {
                    // Y is parsed as latitude and X as longitude. A value that fails to parse only
                    // skips that site's marker, and the loop goes on.
                    addPointMarker(Double.parseDouble(storeInfo.getY()), Double.parseDouble(storeInfo.getX()), R.drawable.ic_xiaodian01, storeInfo);
                    boundsBuilder.include(new LatLng(Double.parseDouble(storeInfo.getY()), Double.parseDouble(storeInfo.getX())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        createBarCode(mTaskDetailData.getTransportNo());
        mTvTransNo.setText(String.format("运输单号：%1$s", mTaskDetailData.getTransportNo()));

        String subLine = mTaskDetailData.getGroupNumNos();
        if (isPlanTask && !StringUtils.isEmpty(subLine)) {
            mTvSubLineNo.setVisibility(View.VISIBLE);
            mTvSubLineNo.setText(String.format("子线路号：%1$s", subLine));
        } else {
            mTvSubLineNo.setVisibility(View.GONE);
        }

        // The current location joins the bounds only when both coordinates are positive.
        if (mLocation != null && mLocation.getLatitude() > 0 && mLocation.getLongitude() > 0) {
            boundsBuilder.include(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
        }

        // An empty list (as opposed to null) also opens the location screen, after the header has
        // been filled.
        if (storeInfoBeans != null && storeInfoBeans.size() == 0) {
            showLocation();
        }

        // Done last so the peek height matches the data view's position after the texts above have
        // changed.
        mBottomSheetBehavior.setPeekHeight(getCurrentPeekHeight());
    }

    /**
     * Wraps the first site in a new one-element list; the caller must pass a non-empty list.
     */
    private List<SiteDetailsInfo> getFirstSite(List<SiteDetailsInfo> storeInfoBeans) {
        List<SiteDetailsInfo> list = new ArrayList<>();
        list.add(storeInfoBeans.get(0));
        return list;
    }

    /**
     * Clears only the four store and box counters; line name and goods counts keep their previous
     * text.
     */
    private void showEmptyData() {
        createBarCode(mTaskDetailData.getTransportNo());
        mTvTransNo.setText(String.format("运输单号：%1$s", mTaskDetailData.getTransportNo()));
        mTvStoreNum.setText("");
        mTvStoreToSendNum.setText("");
        mTvBoxNum.setText("");
        mTvBoxToScan.setText("");

        mBottomSheetBehavior.setPeekHeight(getCurrentPeekHeight());
    }

    /**
     * Peek height in pixels is the data view's Y offset within its parent plus 200; for example, a
     * Y of 350 gives a peek height of 550.
     */
    private int getCurrentPeekHeight() {
        return (int) mViewData.getY() + 200;
    }

    private void addPointMarker(double lat, double lon, int resId, SiteDetailsInfo storeInfo) {
        // A zero latitude or longitude is treated as missing, and no marker is drawn.
        if (lat == 0 || lon == 0) {
            return;
        }
        LatLng locationLatLng = new LatLng(lat, lon);

        MarkerOptions locMarker =
                new MarkerOptions().position(locationLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(resId))
                        .zIndex(9).draggable(false);
        mMapView.getMap().addOverlay(locMarker);
        // The map is re-centred on the device position after every marker, so adding markers does
        // not move the view toward the stops.
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(naviLatLng));
    }

    /**
     * The barcode is rendered at the image view's layout width and height. An empty value changes
     * nothing, so the previous image and text remain.
     */
    protected void createBarCode(String info) {
        if (!TextUtils.isEmpty(info)) {
            if (ivBarCode != null) {
                Bitmap des = QRUtils.getInstance().createBarcode(this, info, ivBarCode.getLayoutParams().width,
                        ivBarCode.getLayoutParams().height);
                ivBarCode.setImageBitmap(des);
            }
            tvBarCode.setText(info);
        }
    }

    @Override
    public void onBackPressed() {
        // While the barcode overlay is visible, back only closes it instead of leaving the screen.
        if(llBarCode.getVisibility() == View.VISIBLE){
            llBarCode.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }

    private void showDialog(String msg) {
        // One dialog is created lazily and reused; its message is updated on each call, but it is
        // not shown once the activity is finishing.
        if (dialogProcess == null) {
            dialogProcess = new DialogConnectionNew(this);
        }
        dialogProcess.setMessage(msg);
        if (!this.isFinishing()) {
            dialogProcess.show();
        }
    }

    private void hideDialog() {
        // Dismisses only a dialog that exists, is showing and belongs to an activity that is not
        // finishing.
        if (dialogProcess != null && dialogProcess.isShowing() && !this.isFinishing()) {
            dialogProcess.dismiss();
        }
    }

    /**
     * Queries the details using the transport number, business system number, sub-line numbers and
     * first station's planned departure time. Results arrive through the detailsInfo LiveData
     * observed in initData.
     */
    private void getData() {
        if (mViewModel != null) {
            mViewModel.queryDetailData(mTaskDetailData.getTransportNo(), mTaskDetailData.getBusSysNo(),
                    mTaskDetailData.getGroupNumNos(), getPlanDepartTime(mTaskDetailData.getStationList()));
        }
    }

    @Override
    protected void onResume() {
        // MapView lifecycle calls are forwarded from each matching activity callback.
        mMapView.onResume();
        super.onResume();

        // The query runs on every resume, so returning from any child screen reloads the task.
        getData();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Thin wrapper adding the transport number; the request code comes back in the
     * CarExistResponse.
     */
    private void checkIsNeedCarScan(String stationCode,String stationOrder,int request) {
        mViewModel.checkIsNeedCarScan(mTaskDetailData.getTransportNo(), stationCode,stationOrder,request);
    }

    private void sendCar() {
        // TaskOperator decides the operation from the current stop: "Y" means arrival and any
        // other non-empty value means departure.
        String operationType = taskOperator.getOperationType((mAdapter.getData().get(currentPosition)));
        if (StringUtils.equals("Y", operationType)) {
            if (storeInfoBean != null) {
                // An arriving stop in offline mode "1" skips all server checks and opens the
                // offline discharge list with the stop's box codes. The transport and site are
                // saved to preferences before returning.
                if (StringUtils.equals(storeInfoBean.getOfflineMode(), "1")) {
                    String storeCode = storeInfoBean.getStoreCode();
                    Intent intent = new Intent();
                    intent.setClass(this, DischargeListOfflineActivity.class);
                    intent.putExtra("sitecode", storeCode);
                    intent.putExtra("shpmntno", mTaskDetailData.getTransportNo());
                    intent.putExtra("sitename", storeInfoBean.getStoreName());
                    intent.putParcelableArrayListExtra("siteboxinfo", getTransformedData(storeInfoBean.getBoxs()));
                    startActivity(intent);
                    saveSP(mTaskDetailData.getTransportNo(), storeCode);
                    return;
                }
            }
        }
        // An empty operation type means the stop has nothing to do, and the method does nothing.
        if (!TextUtils.isEmpty(operationType)) {
            showDialog(getString(R.string.unload_uploading_data));
            if (StringUtils.equals("Y", operationType)) {
                //检查能否操作
                taskOperator.checkArriveSwitch(new IDischargeListBridge.ISignCallBack<Boolean>() {
                    @Override
                    public void success(Boolean isSwitchOn, String msg) {
                        if (isSwitchOn) {
                            taskOperator.checkArriveParams(mTaskDetailData.getTransportNo(), mAdapter.getData().get(currentPosition).getStoreCode(), operationType, mAdapter.getData().get(currentPosition).getOrder());
                        } else {
                            taskOperator.operationCheck(mTaskDetailData.getTransportNo(), mAdapter.getData().get(currentPosition).getStoreCode(), operationType, mAdapter.getData().get(currentPosition).getOrder());
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        hideDialog();
                        showMsg(msg);
                    }
                });
            } else {
                // Departure mirrors arrival. When the switch is on, checkDepartParams is called
                // with "0" and checkDepartParamsResult continues; otherwise operationCheck runs
                // with the same type.
                taskOperator.checkDepartSwitch(new IDischargeListBridge.ISignCallBack<Boolean>() {
                    @Override
                    public void success(Boolean isSwitchOn, String msg) {
                        if (isSwitchOn) {
                            taskOperator.checkDepartParams(mTaskDetailData.getTransportNo(), mAdapter.getData().get(currentPosition).getStoreCode(), "0");
                        } else {
                            taskOperator.operationCheck(mTaskDetailData.getTransportNo(), mAdapter.getData().get(currentPosition).getStoreCode(), operationType, mAdapter.getData().get(currentPosition).getOrder());
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        hideDialog();
                        showMsg(msg);
                    }
                });
            }
        }
    }

    /**
     * Turns each box code string into a BoxNumInfoBean, keeping the order. A null or empty list
     * gives an empty ArrayList, so the parcelable extra is never null.
     */
    private ArrayList<BoxNumInfoBean> getTransformedData(List<String> data) {
        ArrayList<BoxNumInfoBean> result = new ArrayList<BoxNumInfoBean>();
        if (!CollectionUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                BoxNumInfoBean boxNumInfoBean = new BoxNumInfoBean();
                boxNumInfoBean.setBoxCode(data.get(i));
                result.add(boxNumInfoBean);
            }
        }
        return result;
    }

    private void gotoNavi(boolean currentIsEnd) {
        // true navigates to the selected stop as the single destination; false opens the
        // whole-route screen for the transport number.
        if (currentIsEnd) {
            //导航到当前站点
            ArrayList<LatLng> endList = new ArrayList<>();
            ArrayList<SiteDetailsInfo> storeInfos = new ArrayList<>();

            int i = currentPosition;

            //空值判断
            if (mAdapter.getData().get(i).getY() == null || mAdapter.getData().get(i).getY().isEmpty() ||
                    mAdapter.getData().get(i).getY().equals("0") || mAdapter.getData().get(i).getY().equals("0.0") || mAdapter.getData().get(i).getX() == null
                    || mAdapter.getData().get(i).getX().isEmpty() || mAdapter.getData().get(i).getX().equals("0") || mAdapter.getData().get(i).getX().equals("0.0")) {
                CenterToast.showToast(this, Toast.LENGTH_SHORT, "经纬度异常");
                return;
            }
            //组装终点
            endList.add(new LatLng(Double.parseDouble(mAdapter.getData().get(i).getY()), Double.parseDouble(mAdapter.getData().get(i).getX())));
            storeInfos.add(mAdapter.getData().get(i));
            Intent intent = new Intent();
            intent.setClass(this, TaskNavigationBActivity.class);
            intent.putParcelableArrayListExtra("END_LIST", endList);
            // 当前站点为终点
            if (mViewModel.getDetailsInfoData().getValue() != null) {
                CarInfoBean carInfoBean = new CarInfoBean();
                carInfoBean.setCarNumber(mViewModel.getDetailsInfoData().getValue().getCarNumber());
                intent.putExtra("CAR_INFO", carInfoBean);
            } else {
                intent.putExtra("CAR_INFO", new CarInfoBean());
            }
            intent.putParcelableArrayListExtra("STORE_INFOS", storeInfos);
            intent.putExtra("START_DIRECTLY", false);
            startActivity(intent);
        } else {
            //导航全程
            Intent intent = new Intent();
            intent.setClass(this, TaskRouteBActivity.class);
            intent.putExtra("shpmntno", mTaskDetailData.getTransportNo());
            intent.putExtra("isPlanTask", isPlanTask);
            startActivity(intent);
        }
    }

    private void saveSP(String shpmntno, String nextSite) {
        // Writes to the private "userInfo" preferences; commit() writes synchronously, so the
        // values are stored by the time it returns.
        SharedPreferences sp = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("shpmntno", shpmntno);
        editor.putString("nextSite", nextSite);
        editor.commit();
    }

    @Override
    public void getDataSuccessResult(List<String> storeList) {
        if (storeList != null) {
            hideDialog();
            Intent intent = new Intent();
            if(isMarket){
                intent.setClass(this, ArriveHandOverActivity.class);
            }else {
                intent.setClass(this, DischargeListActivity.class);
            }

            String storeCode = mAdapter.getData().get(currentPosition).getStoreCode();
            intent.putExtra("sitecode", storeCode);
            intent.putExtra("shpmntno", mTaskDetailData.getTransportNo());
            intent.putExtra("sitename", mAdapter.getData().get(currentPosition).getStoreName());
            intent.putExtra("planOutTime", getPlanDepartTime(mTaskDetailData.getStationList()));
            startActivity(intent);
            saveSP(mTaskDetailData.getTransportNo(), storeCode);
        }
    }

    @Override
    public void getDataFailResult(JsonUnloaded jsonBean, String errorMsg) {
        hideDialog();
        // Any non-null reply triggers a reload of the details, whatever its code: "P" toasts, "A"
        // shows a dialog, "S" opens the next screen and other codes toast the server message.
        if (jsonBean != null) {
            getData();
            if ("P".equals(jsonBean.getReturnCode())) {
                CenterToast.showToast(this, Toast.LENGTH_SHORT,
                        !TextUtils.isEmpty(jsonBean.getReturnMessage()) ? jsonBean.getReturnMessage() : AppConstant.getInstance().getSERVER_ERROR());
            } else if ("A".equals(jsonBean.getReturnCode())) {
                if (!isFinishing()) {
                    DialogCommon dialogCommon = new DialogCommon(this);
                    String subMsg = "领取需退货的包裹！";
                    String msg = StringUtils.isEmpty(jsonBean.getReturnMessage()) ? "到站成功！" + subMsg :
                            jsonBean.getReturnMessage();
                    SpannableString span = new SpannableString(msg);
                    int length = msg.length();
                    // Only the fixed sub-message is highlighted red and bold. With the default
                    // text, the prefix is 5 characters and the sub-message 9, so the span covers 5
                    // to 14, the full length. A server message without the phrase is shown
                    // unstyled.
                    int startIndex = msg.indexOf(subMsg);
                    if (startIndex > -1) {
                        int endIndex = startIndex + subMsg.length();
                        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),
                                startIndex, Math.min(endIndex, msg.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(new StyleSpan(Typeface.BOLD),
                                startIndex, Math.min(endIndex, msg.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    dialogCommon.setMessage(span);
                    dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialogCommon.show();
                }
            } else if ("S".equals(jsonBean.getReturnCode())) {
                String storeCode = mAdapter.getData().get(currentPosition).getStoreCode();
                Intent intent = new Intent();
                if(isMarket){
                    intent.setClass(this, ArriveHandOverActivity.class);
                }else {
                    intent.setClass(this, DischargeListActivity.class);
                }
                intent.putExtra("sitecode", storeCode);
                intent.putExtra("shpmntno", mTaskDetailData.getTransportNo());
                intent.putExtra("sitename", mAdapter.getData().get(currentPosition).getStoreName());
                intent.putExtra("planOutTime", getPlanDepartTime(mTaskDetailData.getStationList()));
                startActivity(intent);
                saveSP(mTaskDetailData.getTransportNo(), storeCode);
            } else {
                CenterToast.showToast(this, Toast.LENGTH_SHORT, jsonBean.getReturnMessage());
            }
        } else {
            CenterToast.showToast(this, Toast.LENGTH_SHORT, errorMsg);
        }

    }

    @Override
    public void getStoreNumberResult(boolean isSuccess, String msg, StoreResponse response) {

    }

    @Override
    public void submitNoLoaingResult(String retCode, String msg) {

    }

    /**
     * Both "S" and "P" count as handled and reload the details; any other code only shows the
     * message.
     */
    @Override
    public void departResult(String retCode, String msg) {
        hideDialog();
        CenterToast.showToast(this, Toast.LENGTH_SHORT, msg);
        if ("S".equals(retCode) || "P".equals(retCode)) {
            getData();
        }
    }

    /**
     * Same handling as departResult: the message is always shown, and the details reload on "S" or
     * "P".
     */
    @Override
    public void noOperateResult(String retCode, String msg) {
        hideDialog();
        CenterToast.showToast(this, Toast.LENGTH_SHORT, msg);
        if ("S".equals(retCode) || "P".equals(retCode)) {
            getData();
        }
    }

    @Override
    public void checkExistResult(String code, String msg, String exist, String mailNo) {

    }

    @Override
    public void checkArriveParamsResult(ResponseBean<String> result, String msg) {
        if (result != null) {
            // On "S" the real arrival is posted to the handler with payload "Y". Any pending
            // arrival message is removed first, so only one is queued. The progress dialog stays
            // up for the arrival call.
            if (StringUtils.equals("S", result.getReturnCode())) {
                Message message = handler.obtainMessage();
                handler.removeMessages(CHECK_ARRIVE_PARAMS_RESULT);
                message.what = CHECK_ARRIVE_PARAMS_RESULT;
                message.obj = "Y";
                handler.sendMessage(message);
            } else {
                showMsg(result.getReturnMessage());
                hideDialog();
            }
        } else {
            showMsg(StringUtils.isEmpty(msg) ? "数据异常，请重试" : msg);
            hideDialog();
        }
    }

    @Override
    public void checkDepartParamsResult(JsonBase jsonBase, String msg) {
        if (jsonBase != null) {
            // On "S" the real departure is queued with payload "X", replacing any pending
            // departure message.
            if (StringUtils.equals("S", jsonBase.getReturnCode())) {
                Message message = handler.obtainMessage();
                handler.removeMessages(CHECK_DEPART_PARAMS_RESULT);
                message.what = CHECK_DEPART_PARAMS_RESULT;
                message.obj = "X";
                handler.sendMessage(message);
            } else {
                showMsg(jsonBase.getReturnMessage());
                hideDialog();
            }
        } else {
            showMsg(StringUtils.isEmpty(msg) ? "数据异常，请重试" : msg);
            hideDialog();
        }
    }

    /**
     * Processing and arrival replies share the same handling in proceedResult.
     */
    @Override
    public void doProcessResult(ResponseBean<List<String>> result, String msg) {
        proceedResult(result, msg);
    }

    @Override
    public void doArrivalResult(ResponseBean<ArrivalResponseBean> result, String msg) {
        proceedResult(result, msg);
    }

    @Override
    public void doDepartResult(JsonBase result, String msg) {
        // The dialog is always dismissed. A null result shows the transport message; otherwise the
        // server message is shown and "S" or "P" reloads the details.
        hideDialog();
        if (result == null) {
            CenterToast.showToast(this, Toast.LENGTH_SHORT, msg);
        } else {
            CenterToast.showToast(this, Toast.LENGTH_SHORT, result.getReturnMessage());
            if ("S".equals(result.getReturnCode()) || "P".equals(result.getReturnCode())) {
                getData();
            }
        }
    }

    /**
     * "S" with data opens DischargeListActivity for the current stop, even for market tasks. "S"
     * without data, "P", "A" and any other code reload the details instead. A null result only
     * shows an error and does not reload.
     */
    private <T> void proceedResult(ResponseBean<T> result, String msg) {
        boolean needRefresh = false;
        if (result == null) {
            showMsg(StringUtils.isEmpty(msg) ? "数据异常，请重试" : msg);
            hideDialog();
            return;
        }
        if (StringUtils.equals("S", result.getReturnCode())) {
            if (result.getReturnData() == null) {
                needRefresh = true;
            } else {
                String storeCode = mAdapter.getData().get(currentPosition).getStoreCode();
                Intent intent = new Intent();
                intent.setClass(this, DischargeListActivity.class);
                intent.putExtra("sitecode", storeCode);
                intent.putExtra("shpmntno", mTaskDetailData.getTransportNo());
                intent.putExtra("sitename", mAdapter.getData().get(currentPosition).getStoreName());
                intent.putExtra("planOutTime", getPlanDepartTime(mTaskDetailData.getStationList()));
                startActivity(intent);
                saveSP(mTaskDetailData.getTransportNo(), storeCode);
            }
            hideDialog();
        } else if (StringUtils.equals("P", result.getReturnCode())) {
            hideDialog();
            needRefresh = true;
            // "P" shows the server message, or the application's generic server error when it is
            // empty.
            showMsg(!TextUtils.isEmpty(result.getReturnMessage()) ? result.getReturnMessage() : AppConstant.getInstance().getSERVER_ERROR());
        } else if (StringUtils.equals("A", result.getReturnCode())) {
            hideDialog();
            needRefresh = true;
            if (!isFinishing()) {
                DialogCommon dialogCommon = new DialogCommon(this);
                String subMsg = "领取需退货的包裹！";
                String message = StringUtils.isEmpty(result.getReturnMessage()) ? "到站成功！" + subMsg :
                        result.getReturnMessage();
                SpannableString span = new SpannableString(message);
                int length = message.length();
                int startIndex = message.indexOf(subMsg);
                if (startIndex > -1) {
                    int endIndex = startIndex + subMsg.length();
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),
                            startIndex, Math.min(endIndex, message.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new StyleSpan(Typeface.BOLD),
                            startIndex, Math.min(endIndex, message.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                dialogCommon.setMessage(span);
                dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialogCommon.show();
            }
        } else {
            hideDialog();
            needRefresh = true;
            // Unknown codes fall back to a weak-signal message when the server gives no text.
            showMsg(!TextUtils.isEmpty(result.getReturnMessage()) ? result.getReturnMessage() : "当前网络信号弱，请稍后重新操作!");
        }

        if (needRefresh) {
            getData();
        }
    }

    @Override
    public void getStoreCodeInfoResponse(boolean isSuccess, String msg, StoreCodeInfoEntity storeCodeInfoEntity) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful plate scan resumes the operation through sendCar, which uses the stop still
        // held in currentPosition.
        if(requestCode == ACTIVITY_CAR_NUM && resultCode == CarNumberCameraActivity.CHECK_SUCCESS){
            sendCar();
        }
        switch (requestCode) {
            case ACTIVITY_SCAN_TAKE:
                // After a successful scan-take, the details are reloaded.
                if (resultCode == Activity.RESULT_OK) {
                    getData();
                }

                break;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; an empty number shows a hint to
     * contact the logistics centre instead.
     */
    private void callPhone(String num) {
        if (StringUtils.isEmpty(num)) {
            showMsg("该站点未维护电话，可联系物流中心进行咨询！");
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + num);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * Builds the per-stop "more" menu and places it centred over the tapped view. Entry visibility
     * depends on plan and market mode, the store code prefix and the stop's flags.
     */
    private void initPopWindow(final View view, final SiteDetailsInfo storeInfoBean) {
        commonPopupWindow = new CommonPopupWindow(this, R.layout.details_popup_window, view) {
            @Override
            protected void initPopupWindow() {
                popupGoodsDetaisl = (RelativeLayout) getPopView().findViewById(R.id.popup_goods_details);
                popupPick = (RelativeLayout) getPopView().findViewById(R.id.popup_pick_goods);
                popupNoOperate = (RelativeLayout) getPopView().findViewById(R.id.popup_no_need_operate);
                popupClockIn = (RelativeLayout) getPopView().findViewById(R.id.popup_clock_in);

                // Goods details appear only on non-plan market tasks, for stores not starting with
                // "L", whose order number is above "0.0".
                if (!isPlanTask && !StringUtils.startsWith(storeInfoBean.getStoreCode(),"L") && isMarket && isGreaterThanZero(storeInfoBean.getOrderNum())) {
                    popupGoodsDetaisl.setVisibility(View.VISIBLE);
                } else {
                    popupGoodsDetaisl.setVisibility(View.GONE);
                }
                // No-operation appears for non-plan, non-Carrefour tasks when the task ident is
                // "0" and the arrival sign is not "0".
                if (!isPlanTask && StringUtils.equals("0", storeInfoBean.getTaskIdent())
                        && !StringUtils.equals("0", storeInfoBean.getArrivalSigns()) && !mAdapter.isCarrefour()) {
                    popupNoOperate.setVisibility(View.VISIBLE);
                } else {
                    popupNoOperate.setVisibility(View.GONE);
                }
                if (!isPlanTask && !StringUtils.startsWith(storeInfoBean.getStoreCode(),"L")) {
                    popupClockIn.setVisibility(View.VISIBLE);
                } else {
                    popupClockIn.setVisibility(View.GONE);
                }
            }

            @Override
            protected void initPopupWindowEvent() {
                popupGoodsDetaisl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(CityTaskDetailsActivity.this, GoodsDetailsActivity.class);
                        intent.putExtra("flag", STORE_GOODS_DETAILS);
                        intent.putExtra("transportNo", mTaskDetailData.getTransportNo());
                        intent.putExtra("busSysNo", mTaskDetailData.getBusSysNo());
                        intent.putExtra("subLine", mTaskDetailData.getGroupNumNos());
                        intent.putExtra("departDate", getPlanDepartTime(mTaskDetailData.getStationList()));
                        intent.putExtra("siteCode", storeInfoBean.getStoreCode());
                        intent.putExtra("planTask", isPlanTask);
                        startActivity(intent);
                    }
                });

                popupPick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PickData data = new PickData();
                        data.setBusSysNo(mTaskDetailData.getBusSysNo());
                        data.setStartSite(storeInfoBean.getStoreCode());
                        data.setSiteName(storeInfoBean.getStoreName());
                        startActivity(new Intent(CityTaskDetailsActivity.this, PickDetailActivity.class)
                                .putExtra("TASK", mTaskDetailData)
                                .putExtra("DATA", data));
                        commonPopupWindow.dismiss();
                    }
                });
                popupNoOperate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNoNeedOperate();
                        commonPopupWindow.dismiss();
                    }
                });
                popupClockIn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(CityTaskDetailsActivity.this, ClockInMaintainActivity.class);
                        intent.putExtra("zexid", storeInfoBean.getStoreCode());
                        intent.putExtra("vtext", storeInfoBean.getStoreName());
                        startActivityForResult(intent, 6);
                        commonPopupWindow.dismiss();
                    }
                });
            }
        };
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);

        int witdh = view.getWidth();   //控件的宽度
        int height = view.getHeight();  //控件的高度
        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The popup content is measured with unspecified specs, so its natural size can be used to
        // place it before it is shown.
        commonPopupWindow.getPopView().measure(wSpec, hSpec);
        int popupHeight = commonPopupWindow.getPopView().getMeasuredHeight();
        int popupWidth = commonPopupWindow.getPopView().getMeasuredWidth();
        // The popup opens above the view when the view's top on screen is greater than the popup
        // height, and below it otherwise. For example, top 800 with popup height 400 places it at
        // y 400.
        if (loc[1] > popupHeight) {
            commonPopupWindow.showTop(true);
        } else {
            commonPopupWindow.showTop(false);
        }
        if (loc[1] > popupHeight) {
            // Horizontally centred on the view: a view at x 100 with width 200 and a popup 300
            // wide gives x = 100 + 100 − 150 = 50.
            commonPopupWindow.showAtLocation(Gravity.NO_GRAVITY, witdh / 2 + loc[0] - popupWidth / 2, loc[1] - popupHeight);
        } else {
            commonPopupWindow.showAtLocation(Gravity.NO_GRAVITY, witdh / 2 + loc[0] - popupWidth / 2, loc[1] + height);
        }
    }

    /**
     * Non-empty and above "0.0" according to StringUtils.compare.
     */
    private boolean isGreaterThanZero(String value) {
        return !StringUtils.isEmpty(value) && StringUtils.compare(value, "0.0") > 0;
    }

    /**
     * On confirmation, the current stop is departed with type "V" and the progress dialog stays up
     * until a result callback hides it; cancel only closes the dialog.
     */
    private void showNoNeedOperate() {
        DialogCommon dialogCommon = new DialogCommon(CityTaskDetailsActivity.this);
        dialogCommon.setMessage("无需作业站点将不结算运费!是否确认该站点无需作业?");
        dialogCommon.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getString(R.string.unload_uploading_data));
                taskOperator.operateDepart(mTaskDetailData.getTransportNo(), mAdapter.getData().get(currentPosition).getStoreCode(), "V");
            }
        });
        dialogCommon.setNegativeButton(getString(R.string.cancle), null);
        dialogCommon.show();
    }

    /**
     * Returns the planned departure time of the first station whose order is exactly "1", or ""
     * when none matches.
     */
    private String getPlanDepartTime(List<StationInfoBean> stationList) {
        for (int i = 0; i < stationList.size(); i++) {
            if ("1".equals(stationList.get(i).getStationOrder())) {
                return stationList.get(i).getPlanOuttime();
            }
        }
        return "";
    }
}
