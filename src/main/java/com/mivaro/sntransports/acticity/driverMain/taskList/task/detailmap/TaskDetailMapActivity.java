/*
 * Shows one transport task on an AMap map, with a bottom sheet that lists its stops, stop and box
 * counters, and a barcode of the transport number. onCreate reads the task from the "DATA" extra,
 * builds the views and map, and subscribes to a TaskDetailMapViewModel. Each onResume asks the
 * view model for fresh details, and showData fills the counters, list, markers and camera. Tapping
 * a stop's operate button may first ask whether a plate scan is needed, then runs the
 * arrive/depart flow through TaskOperator, whose presenter reports back through this activity's
 * IDischargeListView callbacks. Those callbacks rely on the shared currentPosition, isSupplement
 * and supplementStoreInfo fields to know which stop they refer to.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.detailmap;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bertsir.zbar.utils.QRUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.NaviLatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseViewModel;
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
import com.mivaro.sntransports.acticity.driverMain.taskList.task.TaskOperator;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.adapter.TaskPathAdapter;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.CarInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.CountInfo;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.DetailsInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StoreInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.TaskNavigationActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.TaskRouteActivity;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.StoreCodeInfoEntity;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for the header and map buttons, and as the view that the
 * DischargeListPresenter built in initView reports its results to.
 */
@Deprecated
public class TaskDetailMapActivity extends AppCompatActivity
        implements View.OnClickListener, IDischargeListBridge.IDischargeListView, IDriverHomeBridge.IView {
    /**
     * Request code for the plate-scan camera on the regular stop path. It is also passed to
     * checkIsNeedCarScan, and the view model hands it back in CarExistResponse.getRequest(), so
     * both the observer and onActivityResult know to continue with sendCar.
     */
    private static final int ACTIVITY_CAR_NUM = 88;
    /**
     * Same role as ACTIVITY_CAR_NUM, but routes the continuation to sendPatchCar for the
     * supplementary stop.
     */
    private static final int ACTIVITY_PATCH_CAR_NUM = 89;
    private View mContentView;
    private TextView mTvStatus;
    private TextView mTvDaokou;
    private TextView mTvTransNo;
    private TextView mTvStoreNum;
    private TextView mTvStoreSent;
    private TextView mTvStoreToSend;
    private TextView mTvStoreSkipSend;
    private TextView mTvBoxNum;
    private TextView mTvBoxSent;
    private TextView mTvBoxToSend;
    private TextView mTvBoxSkipSend;
    private View mViewData;
    private RecyclerView mRecyclerView;
    /**
     * Behaviour of the bottom sheet that holds the stop list. Its peek height is recomputed from
     * mViewData's position whenever data is shown or the sheet is hidden.
     */
    private BottomSheetBehavior<NestedScrollView> mBottomSheetBehavior;
    private TaskPathAdapter mAdapter;
    private MapView mMapView;
    private AMap mAmap;
    /**
     * Latest location fix whose errorCode extra was 0. It stays null until the first such fix
     * arrives, so every reader checks for null.
     */
    private Location mLocation;
    private TaskDetailMapViewModel mViewModel;
    /**
     * Task passed in by the caller. initView reads its line identity right away, so the "DATA"
     * extra has to be present. "1" as line identity switches several labels and the navigation and
     * refresh behaviour below.
     */
    private TaskDetailsBean mTaskDetailData;
    /**
     * Progress dialog, created lazily by showDialog and reused for every message after that.
     */
    private DialogConnectionNew dialogProcess;
    /**
     * True while the current arrive/depart flow targets supplementStoreInfo rather than the
     * adapter row at currentPosition. Result callbacks and the handler read it to pick the store
     * code.
     */
    private boolean isSupplement = false;
    /**
     * Built in initView with this activity and a DischargeListPresenter. Every server operation on
     * a stop goes through it.
     */
    private TaskOperator taskOperator;
    /**
     * Stop used by sendPatchCar and, when isSupplement is true, by the result callbacks.
     */
    private StoreInfoBean supplementStoreInfo;
    // 运输单号条形码
    protected ImageView ivBarCode;
    /**
     * Caption under the barcode image; createBarCode sets it to the transport number.
     */
    private TextView tvBarCode;
    /**
     * Overlay holding the barcode. btn_trans_no shows it, and tapping it or pressing back hides
     * it.
     */
    private LinearLayout llBarCode;
    private static final int CHECK_EXIST_RESULT = 101;
    /**
     * Handler message code posted once checkArriveParams reports success. The handler then
     * performs the actual arrival.
     */
    private static final int CHECK_PARAMS_RESULT = 103;
    /**
     * Plan flag from the latest details. It is handed to the adapter and to TaskRouteActivity.
     */
    private boolean isPlanTask = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail_map);
        // The task must be read before initView, which already depends on its line identity.
        mTaskDetailData = getIntent().getParcelableExtra("DATA");
        // Views are built before initData subscribes, because an observer can call showData at
        // once and touch these views.
        initView(savedInstanceState);
        initData();
    }

    private void initView(Bundle savedInstanceState) {
        // initMap runs first so MapView.onCreate gets the saved state and mAmap exists before
        // anything uses it.
        initMap(savedInstanceState);
        TextView tvTitle = findViewById(R.id.title_tv);
        tvTitle.setText("任务详情");
        TextView edit_btn = findViewById(R.id.edit_btn);
        edit_btn.setText(R.string.discharge_current_lonlat);
        edit_btn.setVisibility(View.VISIBLE);
        edit_btn.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The presenter receives this activity as its view, so its results come back through the
        // IDischargeListView methods below.
        taskOperator = new TaskOperator(this);
        taskOperator.setDischargePresenter(new DischargeListPresenter(this));
        mContentView = findViewById(R.id.view_content);
        mTvStatus = findViewById(R.id.tv_status);
        mTvDaokou = findViewById(R.id.tv_daokou);
        mTvTransNo = findViewById(R.id.tv_trans_no);
        // The layout's default label is kept only for line identity "1"; any other value swaps in
        // the "via stops" label.
        if(!"1".equals(mTaskDetailData.getLineIdentity())){
            ((TextView) findViewById(R.id.tv_path_store)).setText("途径站点：");
        }
        mTvStoreNum = findViewById(R.id.tv_store_num);
        mTvStoreSent = findViewById(R.id.tv_store_sent);
        mTvStoreToSend = findViewById(R.id.tv_store_to_send);
        mTvStoreSkipSend = findViewById(R.id.tv_store_skip_send);
        mTvBoxNum = findViewById(R.id.tv_box_num);
        mTvBoxSent = findViewById(R.id.tv_box_sent);
        mTvBoxToSend = findViewById(R.id.tv_box_to_send);
        mTvBoxSkipSend = findViewById(R.id.tv_box_skip_send);
        llBarCode = findViewById(R.id.ll_barcode);
        ivBarCode = findViewById(R.id.iv_task_detail_bar_code);
        tvBarCode = findViewById(R.id.tv_task_detail_bar_code);
        findViewById(R.id.btn_location).setOnClickListener(this);
        findViewById(R.id.btn_trans_no).setOnClickListener(this);
        llBarCode.setOnClickListener(this);
        // The sheet sits on view_bottom, and its callback below keeps it from staying hidden.
        mBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.view_bottom));
        mViewData = findViewById(R.id.view_data);
        mRecyclerView = findViewById(R.id.rv_data);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TaskPathAdapter(new ArrayList<StoreInfoBean>());
        mRecyclerView.setAdapter(mAdapter);
        // Handles clicks on buttons inside a stop row. The row's position decides which stop the
        // button acts on.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // This is the tapped row. The operate path below still works on currentPosition,
                // which can differ from it.
                final StoreInfoBean storeInfo = mAdapter.getData().get(position);
                // Only lines other than "1" move currentPosition to the tapped row. On line "1" it
                // keeps its previous value, so the buttons act on the stored position.
                if (!"1".equals(mTaskDetailData.getLineIdentity())) {
                    currentPosition = position;
                }
                switch (view.getId()) {
                    case R.id.btn_operate:
                        List<StoreInfoBean> list = mAdapter.getData();
                        // A plate scan is considered only when the logged-in user's isLicensePlate
                        // flag is set, the list is not empty and currentPosition is a valid index.
                        if (SNTransportApplication.getInstance().getmUser().isLicensePlate()
                                && list.size() > 0 && currentPosition < list.size() && currentPosition >= 0) {
                            if (storeInfo != null) {
                                // The tapped row must also have operation type "1" and be marked
                                // for unloading. In every other case the flow falls through to
                                // sendCar straight away.
                                if ("1".equals(storeInfo.getOperationType()) && storeInfo.isUnload()) {
                                    checkIsNeedCarScan(storeInfo.getStoreCode(), storeInfo.getOrder(),
                                            ACTIVITY_CAR_NUM);
                                    // Leaves the switch without calling sendCar. That call now
                                    // waits for the view model's CarExistResponse, or for the
                                    // camera result.
                                    break;
                                }
                            }
                        }
                        sendCar();
                        break;
                    case R.id.btn_navi:
                        // Navigates to a single stop: the current one, or on line "1" the next
                        // one.
                        gotoNavi(true);
                        break;
                    case R.id.btn_clock_in_defend:
                        Intent intent = new Intent();
                        intent.setClass(TaskDetailMapActivity.this, ClockInMaintainActivity.class);
                        // The keys "zexid" and "vtext" carry the tapped row's store code and name.
                        // Request code 6 has no branch in onActivityResult.
                        intent.putExtra("zexid", ((StoreInfoBean) adapter.getItem(position)).getStoreCode());
                        intent.putExtra("vtext", ((StoreInfoBean) adapter.getItem(position)).getStoreName());
                        startActivityForResult(intent, 6);
                        break;
                    case R.id.btn_no_operate:
                        DialogCommon dialogCommon = new DialogCommon(TaskDetailMapActivity.this);
                        dialogCommon.setMessage("无需作业站点将不结算运费!"
                                + "是否确认该站点无需作业?");
                        dialogCommon.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends type "V" for the stop. The store code is the supplement's
                                // when isSupplement is set, but the order always comes from the
                                // row at currentPosition. The reply arrives in noOperateResult.
                                showDialog(getString(R.string.unload_uploading_data));
                                taskOperator.vehicleArriveDepart(mTaskDetailData.getTransportNo(),
                                        (isSupplement) ? supplementStoreInfo.getStoreCode()
                                                : mAdapter.getData().get(currentPosition).getStoreCode(),
                                        "V", mAdapter.getData().get(currentPosition).getOrder());
                            }
                        });
                        dialogCommon.setNegativeButton(getString(R.string.cancle), null);
                        dialogCommon.show();
                        break;
                }
            }
        });
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // Only written into the slide log below.
            private boolean isBottom;

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                Log.d("BottomSheet", "newState=" + newState);
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                    case BottomSheetBehavior.STATE_EXPANDED:
                        break;
                    // Hiding is undone at once: the peek height is recomputed and the sheet
                    // collapses again, so it can be dragged down but never disappears.
                    case BottomSheetBehavior.STATE_HIDDEN:
                        // 隐藏时恢复为折叠状态，不会滑动隐藏
                        mBottomSheetBehavior.setPeekHeight(getCurrentPeekHeight());
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                Log.d("BottomSheet", "onSlide=" + slideOffset + "isBottom=" + isBottom);
            }
        });
    }

    /**
     * Moves the map's screen centre point into the part of the content view above the peeking
     * sheet. For example, with content 1600 px tall and a peek of 600, the centre lands at y =
     * 500.
     */
    private void showMapTop() {
        // Posted so that it runs after layout, when mContentView has real width and height.
        mContentView.post(new Runnable() {
            @Override
            public void run() {
                mAmap.setPointToCenter(mContentView.getWidth() / 2,
                        (mContentView.getHeight() - getCurrentPeekHeight()) / 2);
            }
        });
    }

    /**
     * mMapView gets the saved state here, and the activity's onResume, onPause and onDestroy
     * forward to it as well.
     */
    private void initMap(Bundle savedInstanceState) {
        mMapView = findViewById(R.id.map_view);
        mMapView.onCreate(savedInstanceState);
        mAmap = mMapView.getMap();
        mAmap.getUiSettings().setZoomControlsEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.interval(2000);//设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.myLocationType(5);
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的边框颜色的方法。
        mAmap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        mAmap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false
        // Keeps mLocation current. A null location, or one without extras, only shows a "locating"
        // toast.
        mAmap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                //定位回调监听
                if (location != null) {
                    Bundle bundle = location.getExtras();
                    if (bundle != null) {
                        int errorCode = bundle.getInt("errorCode");
                        String errorInfo = bundle.getString("errorInfo");
                        // 定位类型，可能为GPS WIFI等
                        int locationType = bundle.getInt("locationType");
                        // Only fixes whose errorCode extra is 0 are stored. Either branch below
                        // leaves mLocation set to the newest good fix.
                        if (errorCode == 0) {
                            if (mLocation == null) {
                                mLocation = location;
                            }
                            mLocation = location;
                        }
                    } else {
                        showMsg("定位中...");
                    }
                } else {
                    showMsg("定位中...");
                }
            }
        });

        // Tapping a marker toggles its info window. Returning true tells the map the click is
        // handled.
        mAmap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                } else {
                    marker.showInfoWindow();
                }
                return true;
            }
        });
        // Markers that carry a StoreInfoBean get a custom window showing the store code and name.
        // For markers without an object, both methods return null, so the map's default info
        // window applies.
        mAmap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View view = getLayoutInflater().inflate(R.layout.layout_way_point_marker, null);
                Object object = marker.getObject();
                if (object != null) {
                    // The cast holds because addPointMarker is the only place that adds markers,
                    // and it always attaches a StoreInfoBean.
                    StoreInfoBean storeInfo = (StoreInfoBean) object;
                    ((TextView) view.findViewById(R.id.tv_text)).setText(
                            storeInfo.getStoreCode() + "\n" + storeInfo.getStoreName());
                    return view;
                } else {
                    return null;
                }
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
    }

    /**
     * Does nothing unless both latitude and longitude are strictly positive. Otherwise it animates
     * to zoom 17, with no tilt or bearing, and shifts the centre above the sheet once the
     * animation ends.
     */
    private void showLocation(Location location) {
        if (location != null && location.getLatitude() > 0 && location.getLongitude() > 0) {
            CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(
                            new LatLng(location.getLatitude(), location.getLongitude()), 17, 0, 0));
            mAmap.animateCamera(mCameraUpdate, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    showMapTop();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * The view model comes from ViewModelProviders, so it survives configuration changes. Its four
     * LiveData streams drive the details, toast messages, the loading dialog and the plate-scan
     * decision.
     */
    private void initData() {
        mViewModel = ViewModelProviders.of(this).get(TaskDetailMapViewModel.class);
        mViewModel.getDetailsInfoData().observe(this, new Observer<DetailsInfoBean>() {
            @Override
            public void onChanged(DetailsInfoBean detailsInfoBean) {
                showData(detailsInfoBean);
            }
        });
        mViewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                showMsg(msg);
            }
        });
        mViewModel.getShowLoading().observe(this, new Observer<BaseViewModel.LoadingMsg>() {
            @Override
            public void onChanged(BaseViewModel.LoadingMsg loadingMsg) {
                // A null LoadingMsg is ignored. Otherwise the flag decides whether to show the
                // dialog with its text or to hide it.
                if (loadingMsg != null) {
                    if (loadingMsg.isShow()) {
                        showDialog(loadingMsg.getMsg());
                    } else {
                        hideDialog();
                    }
                }
            }
        });
        mViewModel.getCarExistResponse().observe(this, new Observer<CarExistResponse>() {
            @Override
            public void onChanged(CarExistResponse carExistResponse) {
                if (carExistResponse != null) {
                    // Only return code "S" together with isNeed "1" opens the camera. Any other
                    // answer skips the scan and continues directly.
                    if ("S".equals(carExistResponse.getReturnCode())
                            && "1".equals(carExistResponse.getIsNeed())) {
                        // 需要扫描
                        CenterToast.showToast(TaskDetailMapActivity.this, 0,
                                getString(R.string.start_car_station_check));
                        Intent intent = new Intent(TaskDetailMapActivity.this,
                                CarNumberCameraActivity.class);
                        intent.putExtra("transportNo", mTaskDetailData.getTransportNo());

                        // Reuses the echoed request code, so onActivityResult resumes the same
                        // path: sendCar for 88, sendPatchCar for 89.
                        startActivityForResult(intent, carExistResponse.getRequest());
                    } else {
                        // The request code decides which send method continues the flow. An
                        // unknown code does nothing.
                        if (ACTIVITY_CAR_NUM == carExistResponse.getRequest()){
                            sendCar();
                        } else if (ACTIVITY_PATCH_CAR_NUM == carExistResponse.getRequest()) {
                            sendPatchCar();
                        }
                    }
                } else {
                    showMsg("数据异常，请重试");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header button opens the current-position screen; it does not move this map.
            case R.id.edit_btn:
                showLocation();
                break;
            case R.id.btn_trans_no:
                llBarCode.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_location:
                // Recentres only if a good fix has arrived; before the first fix the tap does
                // nothing.
                if (mLocation != null) {
                    mAmap.animateCamera(CameraUpdateFactory.newLatLng(
                            new LatLng(mLocation.getLatitude(), mLocation.getLongitude())));
                }
                break;
            case R.id.ll_barcode:
                llBarCode.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * 查看当前位置
     */
    private void showLocation() {
        Intent intent = new Intent();
        // An empty transport number is sent if no task is loaded.
        intent.putExtra("shpmntno", mTaskDetailData == null ? "" : mTaskDetailData.getTransportNo());
        intent.setClass(this, CurrentPositionActivity.class);
        startActivity(intent);
    }

    private void showMsg(String msg) {
        CenterToast.showToast(getApplicationContext(), 0, msg);
    }

    /**
     * Renders a details response. A null response centres on the last fix and blanks the counters.
     * Otherwise it fills the counters, the list, the markers and the camera, then recomputes the
     * sheet's peek height.
     */
    private void showData(DetailsInfoBean detailsInfoBean) {
        if (detailsInfoBean == null) {
            showLocation(mLocation);
            showEmptyData();
            return;
        }
        isPlanTask = detailsInfoBean.isPlan();
        mAdapter.setPlanTask(isPlanTask);
        CountInfo countInfo = detailsInfoBean.getCountInfo();
        if (countInfo != null) {
            mTvStoreNum.setText(countInfo.getStoreCount());
            // Line "1" uses delivered and undelivered wording for stops; other lines use arrived
            // and not-arrived wording. Box counters always use delivered wording.
            if ("1".equals(mTaskDetailData.getLineIdentity())) {
                mTvStoreSent.setText(String.format("已送：%1$s", countInfo.getStoreInCount()));
                mTvStoreToSend.setText(String.format("未送：%1$s", countInfo.getStoreOutCount()));
            } else {
                mTvStoreSent.setText(String.format("已到：%1$s", countInfo.getStoreInCount()));
                mTvStoreToSend.setText(String.format("未到：%1$s", countInfo.getStoreOutCount()));
            }
            mTvBoxNum.setText(countInfo.getTotalLoadCount());
            mTvBoxSent.setText(String.format("已送：%1$s", countInfo.getHasCount()));
            mTvBoxToSend.setText(String.format("未送：%1$s", countInfo.getNoHasCount()));
        }
        List<StoreInfoBean> storeInfoBeans = detailsInfoBean.getList();
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        if (storeInfoBeans != null) {
            // The adapter takes the new list. Markers are added on every call, and nothing here
            // removes the ones added before.
            mAdapter.setNewData(storeInfoBeans);
            for (StoreInfoBean storeInfo : storeInfoBeans) {
                try {
                    // Y is used as latitude and X as longitude. A null or non-numeric value
                    // throws, and the catch skips only that stop, so the other stops still get
                    // markers.
                    addPointMarker(Double.parseDouble(storeInfo.getY()), Double.parseDouble(storeInfo.getX()),
                            R.drawable.ic_xiaodian01, storeInfo);
                    // Zero coordinates are left out of the bounds, just as addPointMarker leaves
                    // them off the map.
                    if (Double.parseDouble(storeInfo.getY()) != 0 && Double.parseDouble(storeInfo.getX()) != 0) {
                        boundsBuilder.include(new LatLng(Double.parseDouble(storeInfo.getY()), Double.parseDouble(storeInfo.getX())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        createBarCode(mTaskDetailData.getTransportNo());
        mTvTransNo.setText(String.format("运输单号：%1$s", mTaskDetailData.getTransportNo()));
        // The current fix joins the bounds only with positive coordinates, so the camera frames
        // both the driver and the stops.
        if (mLocation != null && mLocation.getLatitude() > 0 && mLocation.getLongitude() > 0) {
            boundsBuilder.include(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
        }
        // An empty list centres on the driver. A null or non-empty list fits the bounds with 50 px
        // padding.
        if (storeInfoBeans != null && storeInfoBeans.size() == 0) {
            showLocation(mLocation);
        } else {
            mAmap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));
        }
        // Recentres above the sheet after the camera move, then recomputes the peek, since the
        // counters may have changed mViewData's position.
        showMapTop();
        // 重新设置peek高度
        mBottomSheetBehavior.setPeekHeight(getCurrentPeekHeight());
    }


    /**
     * Same label choices as showData but with blank values. The transport number and barcode are
     * still filled in from the task.
     */
    private void showEmptyData() {
        createBarCode(mTaskDetailData.getTransportNo());
        mTvTransNo.setText(String.format("运输单号：%1$s", mTaskDetailData.getTransportNo()));
        mTvStoreNum.setText("");
        if ("1".equals(mTaskDetailData.getLineIdentity())) {
            mTvStoreSent.setText(String.format("已送：%1$s", ""));
            mTvStoreToSend.setText(String.format("未送：%1$s", ""));
        } else {
            mTvStoreSent.setText(String.format("已到：%1$s", ""));
            mTvStoreToSend.setText(String.format("未到：%1$s", ""));
        }
        mTvBoxNum.setText("");
        mTvBoxSent.setText(String.format("已送：%1$s", ""));
        mTvBoxToSend.setText(String.format("未送：%1$s", ""));
        // 重新设置peek高度
        mBottomSheetBehavior.setPeekHeight(getCurrentPeekHeight());
    }

    /**
     * Peek height in raw pixels: mViewData's y offset inside its parent plus 200. For example, a y
     * of 350 gives a peek of 550.
     */
    private int getCurrentPeekHeight() {
        return (int) mViewData.getY() + 200;
    }

    /**
     * A coordinate that is exactly 0 in either axis adds no marker. The icon is centred on the
     * point, and the stop is stored on the marker for the info window.
     */
    private void addPointMarker(double lat, double lon, int iconRes, StoreInfoBean storeInfo) {
        if (lat == 0 || lon == 0){
            return;
        }
        final Marker marker = mAmap.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lon))
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(iconRes))
                .draggable(false));
        marker.setObject(storeInfo);
    }

    /**
     * 生成条形码
     *
     * @param info 条码内容
     */
    protected void createBarCode(String info) {
        // A null or empty value leaves the previous image and caption unchanged.
        if (!TextUtils.isEmpty(info)) {
            Bitmap qrCodeBitmap;
            if (ivBarCode != null) {
                // The bitmap size comes from the ImageView's layout params. The caption is set
                // even when the image view is missing.
                qrCodeBitmap = QRUtils.getInstance().createBarcode(this, info, ivBarCode.getLayoutParams().width,
                        ivBarCode.getLayoutParams().height);
                ivBarCode.setImageBitmap(qrCodeBitmap);
            }
            tvBarCode.setText(info);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open barcode overlay. Only the next one leaves the
        // screen.
        if (llBarCode.getVisibility() == View.VISIBLE) {
            llBarCode.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void showDialog(String msg) {
        // One dialog instance is reused, and its message is replaced on each call.
        if (dialogProcess == null) {
            dialogProcess = new DialogConnectionNew(TaskDetailMapActivity.this);
        }
        dialogProcess.setMessage(msg);
        // Showing is skipped while the activity is finishing, but the message is still updated.
        if (!isFinishing()) {
            dialogProcess.show();
        }
    }

    private void hideDialog() {
        if (dialogProcess != null && dialogProcess.isShowing() && !isFinishing()) {
            dialogProcess.dismiss();
        }
    }

    /**
     * The result arrives later through the details observer. Called from onResume, from each
     * refresh branch in the callbacks, and when navigation runs past the last stop.
     */
    private void getData() {
        if (mViewModel != null) {
            mViewModel.queryDetailData(mTaskDetailData.getTransportNo());
        }
    }

    @Override
    protected void onResume() {
        // The map view is forwarded before super, then data is reloaded every time the screen
        // returns to the foreground.
        mMapView.onResume();
        super.onResume();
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

    // 检查是否需要扫描车牌
    private void checkIsNeedCarScan(String stationCode, String stationOrder, int request){
        mViewModel.checkIsNeedCarScan(mTaskDetailData.getTransportNo(),stationCode,stationOrder, request);
    }

    // 补充站点单独处理
    private void sendPatchCar() {
        if (mTaskDetailData == null || supplementStoreInfo == null) {
            return;
        }
        String curType = taskOperator.getSkipSupplementType(supplementStoreInfo,
                getStorePosInList(supplementStoreInfo),currentPosition);
        if (TextUtils.isEmpty(curType)) {
            return;
        }
        // Type "S" marks the flow as supplementary, shows the dialog and swaps in the real
        // arrive/depart type for the supplement's position. Any other type clears isSupplement and
        // is used as it is.
        if ("S".equals(curType)) {
            isSupplement = true;
            showDialog(getString(R.string.unload_uploading_data));
            curType = taskOperator.getArriveDepartType(supplementStoreInfo,
                    getStorePosInList(supplementStoreInfo),
                    "1".equals(mTaskDetailData.getLineIdentity()));
        } else {
            isSupplement = false;
        }
        // Type "Y" first asks whether the arrival switch is on. When it is, arrival parameters are
        // checked using the row at currentPosition; when it is not, operationCheck runs for the
        // supplementary stop.
        if (StringUtils.equals("Y", curType)) {
            final String s = curType;
            taskOperator.checkArriveSwitch(new IDischargeListBridge.ISignCallBack<Boolean>() {
                @Override
                public void success(Boolean result, String msg) {
                    if (result) {
                        taskOperator.checkArriveParams(mTaskDetailData.getTransportNo(),
                                mAdapter.getData().get(currentPosition).getStoreCode(), s,
                                mAdapter.getData().get(currentPosition).getOrder());
                    } else {
                        taskOperator.operationCheck(mTaskDetailData.getTransportNo(),
                                supplementStoreInfo.getStoreCode(), s, supplementStoreInfo.getOrder());
                    }
                }

                @Override
                public void failed(String msg) {
                    hideDialog();
                    showMsg(msg);
                }
            });
        } else {
            taskOperator.operationCheck(
                    mTaskDetailData.getTransportNo(), supplementStoreInfo.getStoreCode(),
                    curType, supplementStoreInfo.getOrder());
        }
    }

    /**
     * Starts the arrive/depart flow for the row at currentPosition. An empty type from
     * TaskOperator ends it before any dialog is shown.
     */
    private void sendCar() {
        isSupplement = false;
        String curType = taskOperator.getArriveDepartType(mAdapter.getData().get(currentPosition),
                currentPosition, "1".equals(mTaskDetailData.getLineIdentity()));
        if (!TextUtils.isEmpty(curType)) {
            showDialog(getString(R.string.unload_uploading_data));
            final String s = curType;
            // As in sendPatchCar, type "Y" goes through the arrival switch. A true answer checks
            // parameters first, and checkArriveParamsResult then posts the message that performs
            // the arrival. Other types go straight to operationCheck.
            if (StringUtils.equals("Y", curType)) {
                taskOperator.checkArriveSwitch(new IDischargeListBridge.ISignCallBack<Boolean>() {
                    @Override
                    public void success(Boolean result, String msg) {
                        if (result) {
                            taskOperator.checkArriveParams(mTaskDetailData.getTransportNo(),
                                    mAdapter.getData().get(currentPosition).getStoreCode(), s,
                                    mAdapter.getData().get(currentPosition).getOrder());
                        } else {
                            taskOperator.operationCheck(
                                    mTaskDetailData.getTransportNo(), mAdapter.getData().get(currentPosition).getStoreCode(),
                                    s, mAdapter.getData().get(currentPosition).getOrder());
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        hideDialog();
                        showMsg(msg);
                    }
                });
            } else {
                taskOperator.operationCheck(
                        mTaskDetailData.getTransportNo(), mAdapter.getData().get(currentPosition).getStoreCode(),
                        s, mAdapter.getData().get(currentPosition).getOrder());
            }
        }
    }

    /**
     * With true, it opens turn-by-turn navigation to one stop. With false, it opens the full route
     * screen. Both calls in this activity pass true.
     */
    private void gotoNavi(boolean fromCurrentStore) {
        if (fromCurrentStore) {
            ArrayList<NaviLatLng> endList = new ArrayList<>();
            ArrayList<StoreInfoBean> storeInfos = new ArrayList<>();

            int naviPos = currentPosition;
            // On line "1" the target is the stop after currentPosition. For example, at position 2
            // in a list of 3 the index becomes 3, which is past the end, so the data is refreshed
            // instead of navigating.
            if ("1".equals(mTaskDetailData.getLineIdentity())) {
                naviPos = currentPosition + 1;
                if (naviPos >= mAdapter.getData().size()) {
                    getData();
                    return;
                }
            }


            // Coordinates are checked as text. Null, empty, "0" and "0.0" in either axis are
            // rejected with a toast, but other spellings of zero are not caught here.
            if (mAdapter.getData().get(naviPos).getY() == null
                    || mAdapter.getData().get(naviPos).getY().isEmpty()
                    || mAdapter.getData().get(naviPos).getY().equals("0")
                    || mAdapter.getData().get(naviPos).getY().equals("0.0")
                    || mAdapter.getData().get(naviPos).getX() == null
                    || mAdapter.getData().get(naviPos).getX().isEmpty()
                    || mAdapter.getData().get(naviPos).getX().equals("0")
                    || mAdapter.getData().get(naviPos).getX().equals("0.0")) {
                CenterToast.showToast(TaskDetailMapActivity.this, 0, "经纬度异常");
                return;
            } else {
                endList.add(new NaviLatLng(Double.parseDouble(
                        mAdapter.getData().get(naviPos).getY()),
                        Double.parseDouble(mAdapter.getData().get(naviPos).getX())));
                storeInfos.add(mAdapter.getData().get(naviPos));
            }

            Intent intent = new Intent();
            intent.setClass(this, TaskNavigationActivity.class);
            intent.putParcelableArrayListExtra("END_LIST", endList);
            // Car info comes from the latest details if there are any; otherwise an empty
            // CarInfoBean is sent so the extra is always present.
            if (mViewModel.getDetailsInfoData().getValue() != null) {
                intent.putExtra("CAR_INFO", mViewModel.getDetailsInfoData().getValue().getCarInfo());
            } else {
                intent.putExtra("CAR_INFO", new CarInfoBean());
            }
            intent.putParcelableArrayListExtra("STORE_INFOS", storeInfos);
            intent.putExtra("START_DIRECTLY", false);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, TaskRouteActivity.class);
            intent.putExtra("shpmntno", mTaskDetailData.getTransportNo());
            intent.putExtra("isPlanTask", isPlanTask);
            startActivity(intent);
        }
    }

    /**
     * Finds a stop by matching both store code and order, which tells apart repeat visits to the
     * same store. With no match it returns 0, the same as the first row; for example, a supplement
     * missing from the list is treated as row 0.
     */
    private int getStorePosInList(StoreInfoBean storeInfo) {
        int pos = 0;
        int count = mAdapter.getData().size();
        for (int i = 0; i < count; i++) {
            if (mAdapter.getData().get(i).getStoreCode().equals(storeInfo.getStoreCode())
                    && mAdapter.getData().get(i).getOrder().equals(storeInfo.getOrder())) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Index in the adapter's data of the stop being operated on. It starts at 0 and changes only
     * when a row is tapped on a line other than "1".
     */
    int currentPosition = 0;

    /**
     * Records the transport number and the store just entered in the "userInfo" preferences.
     * commit writes synchronously.
     */
    private void saveSP(String shpmntno, String nextSite) {
        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("shpmntno", shpmntno);
        editor.putString("nextSite", nextSite);
        editor.commit();
    }

    // 查询卸货接口回调
    @Override
    public void getDataSuccessResult(List<String> result) {
        // A non-null result opens the discharge list for the supplementary stop or the current
        // row, then saves that store as the next site. A null result does nothing here.
        if (result != null) {
            hideDialog();
            Intent intent = new Intent();
            intent.setClass(this, DischargeListActivity.class);
            String storeCode;
            if (isSupplement) {
                storeCode = supplementStoreInfo.getStoreCode();
            } else {
                storeCode = mAdapter.getData().get(currentPosition).getStoreCode();
            }
            intent.putExtra("sitecode", storeCode);
            intent.putExtra("shpmntno", mTaskDetailData.getTransportNo());
            startActivity(intent);
            saveSP(mTaskDetailData.getTransportNo(), storeCode);
        }
    }

    // 查询卸货接口回调
    @Override
    public void getDataFailResult(JsonUnloaded errorEntity, String errorMsg) {
        // With an error entity, the details are reloaded first, and then the return code decides
        // what follows. A null entity only shows errorMsg.
        hideDialog();
        if (errorEntity != null) {
            getData();
            // "P" shows the server's message, or the general server error when it is empty.
            if ("P".equals(errorEntity.getReturnCode())) {
                CenterToast.showToast(TaskDetailMapActivity.this, 0,
                        !TextUtils.isEmpty(errorEntity.getReturnMessage())
                                ? errorEntity.getReturnMessage()
                                : AppConstant.getInstance().getSERVER_ERROR());
            } else if ("A".equals(errorEntity.getReturnCode())) {
                if (!isFinishing()) {
                    DialogCommon dialogCommon = new DialogCommon(this);
                    String subMsg = "领取需退货的包裹！";
                    String msg = StringUtils.isEmpty(errorEntity.getReturnMessage())
                            ? "到站成功！" + subMsg : errorEntity.getReturnMessage();
                    SpannableString span = new SpannableString(msg);
                    // Highlighting applies only if the phrase occurs in the message. With the
                    // default text the phrase starts at index 5 and runs 9 characters, so the span
                    // covers 5 to 14, the full length.
                    int startIndex = msg.indexOf(subMsg);
                    if (startIndex > -1) {
                        int endIndex = startIndex + subMsg.length();
                        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),
                                startIndex, Math.min(endIndex, msg.length()),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(new StyleSpan(Typeface.BOLD), startIndex, Math.min(endIndex, msg.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    dialogCommon.setMessage(span);
                    // The listener itself does nothing.
                    dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialogCommon.show();
                }
            } else if ("S".equals(errorEntity.getReturnCode())) {
                String storeCode;
                if (isSupplement) {
                    storeCode = supplementStoreInfo.getStoreCode();
                } else {
                    storeCode = mAdapter.getData().get(currentPosition).getStoreCode();
                }
                Intent intent = new Intent(this, DischargeListActivity.class);
                intent.putExtra("sitecode", storeCode);
                intent.putExtra("shpmntno", mTaskDetailData.getTransportNo());
                startActivity(intent);
                saveSP(mTaskDetailData.getTransportNo(), storeCode);
            } else {
                CenterToast.showToast(TaskDetailMapActivity.this, 0, errorEntity.getReturnMessage());
            }
        } else {
            CenterToast.showToast(TaskDetailMapActivity.this, 0, errorMsg);
        }
    }

    @Override
    public void getStoreNumberResult(boolean isSuccess, String msg, StoreResponse storeResponse) {
        // Do nothing
    }

    /**
     * Shows the message and reloads, whatever the result code.
     */
    @Override
    public void submitNoLoaingResult(String resultCode, String msg) {
        CenterToast.showToast(this, 0, msg);
        getData();
    }

    @Override
    public void departResult(String resultCode, String msg) {
        hideDialog();
        CenterToast.showToast(this, 0, msg);
        // Only "S" and "P" continue. A regular stop on line "1" moves on to navigating to the next
        // stop; every other case reloads the list.
        if ("S".equals(resultCode) || "P".equals(resultCode)) {
            if ("1".equals(mTaskDetailData.getLineIdentity()) && !isSupplement) {
                gotoNavi(true);
            } else {
                getData();
            }
        }
    }

    @Override
    public void noOperateResult(String resultCode, String msg) {
        hideDialog();
        CenterToast.showToast(this, 0, msg);
        // On line "1" the list is not reloaded after a successful no-operation.
        if ("S".equals(resultCode) || "P".equals(resultCode)) {
            if (!"1".equals(mTaskDetailData.getLineIdentity())) {
                getData();
            }
        }
    }

    @Override
    public void checkExistResult(String resultCode, String msg, String isExists, String from) {

    }

    @Override
    public void checkArriveParamsResult(ResponseBean<String> result, String msg) {
        hideDialog();
        if (result != null) {
            // On "S" the arrival is deferred to the handler. Any pending CHECK_PARAMS_RESULT is
            // removed first, so only one message is queued at a time.
            if (StringUtils.equals("S", result.getReturnCode())) {
                Message message = handler.obtainMessage();
                handler.removeMessages(CHECK_PARAMS_RESULT);
                message.what = CHECK_PARAMS_RESULT;
                Object objContent = "Y";
                message.obj = objContent;
                handler.sendMessage(message);
            } else {
                showMsg(result.getReturnMessage());
            }
        } else {
            // A null result shows msg, or a generic retry text when msg is empty.
            showMsg(StringUtils.isEmpty(msg) ? "数据异常，请重试" : msg);
        }
    }

    @Override
    public void checkDepartParamsResult(JsonBase result, String msg) {

    }

    /**
     * Both process and arrival replies share proceedResult, since they are handled the same way.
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

    }

    /**
     * Closes the dialog and, for any non-null result, reloads the details before acting on the
     * return code. Only "S" with non-null data opens the discharge list.
     */
    private <T> void proceedResult(ResponseBean<T> result, String msg) {
        hideDialog();
        if (result != null) {
            getData();
            if (StringUtils.equals("S", result.getReturnCode())) {
                if (result.getReturnData() != null) {
                    String storeCode;
                    if (isSupplement) {
                        storeCode = supplementStoreInfo.getStoreCode();
                    } else {
                        storeCode = mAdapter.getData().get(currentPosition).getStoreCode();
                    }
                    Intent intent = new Intent(this, DischargeListActivity.class);
                    intent.putExtra("sitecode", storeCode);
                    intent.putExtra("shpmntno", mTaskDetailData.getTransportNo());
                    startActivity(intent);
                    saveSP(mTaskDetailData.getTransportNo(), storeCode);
                }
            } else if (StringUtils.equals("P", result.getReturnCode())) {
                showMsg(!TextUtils.isEmpty(result.getReturnMessage())
                        ? result.getReturnMessage()
                        : AppConstant.getInstance().getSERVER_ERROR());
            } else if (StringUtils.equals("A", result.getReturnCode())) {
                if (!isFinishing()) {
                    DialogCommon dialogCommon = new DialogCommon(this);
                    String subMsg = "领取需退货的包裹！";
                    // Reuses the msg parameter for the dialog text, with the same default and
                    // highlighting as getDataFailResult.
                    msg = StringUtils.isEmpty(result.getReturnMessage())
                            ? "到站成功！" + subMsg : result.getReturnMessage();
                    SpannableString span = new SpannableString(msg);
                    int startIndex = msg.indexOf(subMsg);
                    if (startIndex > -1) {
                        int endIndex = startIndex + subMsg.length();
                        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),
                                startIndex, Math.min(endIndex, msg.length()),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(new StyleSpan(Typeface.BOLD), startIndex, Math.min(endIndex, msg.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
                // Any unknown code shows the server message, or a weak-network hint when it is
                // empty.
                showMsg(!TextUtils.isEmpty(result.getReturnMessage())
                        ? result.getReturnMessage()
                        : "当前网络信号弱，请稍后重新操作!");
            }
        } else {
            showMsg(StringUtils.isEmpty(msg) ? "数据异常，请重试" : msg);
        }
    }


    @Override
    public void getStoreCodeInfoResponse(boolean isSuccess, String error, StoreCodeInfoEntity reEntity) {
        // Do nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only CarNumberCameraActivity.CHECK_SUCCESS resumes the flow. A cancelled or failed scan
        // leaves the stop untouched.
        if (requestCode == ACTIVITY_CAR_NUM && resultCode == CarNumberCameraActivity.CHECK_SUCCESS) {
            sendCar();
        }else if (requestCode == ACTIVITY_PATCH_CAR_NUM && resultCode == CarNumberCameraActivity.CHECK_SUCCESS) {
            sendPatchCar();
        }
    }

    /**
     * Created without a looper, so it runs on the thread that builds the activity, which is the
     * main thread. It receives the message posted by checkArriveParamsResult.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Store code and order come from the supplement when isSupplement is set, otherwise
            // from the row at currentPosition, and operateArrive sends them with flag "Y".
            if (msg.what == CHECK_PARAMS_RESULT) {
                String storeCode;
                if (isSupplement) {
                    storeCode = supplementStoreInfo.getStoreCode();
                } else {
                    storeCode = mAdapter.getData().get(currentPosition).getStoreCode();
                }
                String depratFlag = (String) msg.obj;
                if ("Y".equals(depratFlag)) {
                    taskOperator.operateArrive(mTaskDetailData.getTransportNo(),
                            storeCode, depratFlag,
                            isSupplement ? supplementStoreInfo.getOrder() : mAdapter.getData().get(currentPosition).getOrder());
                }
            }
        }
    };
}
