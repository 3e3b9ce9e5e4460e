/*
 * Shows one transport task, read from the intent extra "task_detail", and fills the header, the
 * station trace list and the action buttons from it; every button tap goes through onClick.
 * Arrive, depart and skip requests go to TaskListPresenter with an IArriveDepartCallBack. When a
 * plate check is needed, the callback and the request arguments wait in fields while
 * CarNumberCameraActivity runs, and onActivityResult sends them. Abnormal reports are chosen from
 * a bottom sheet and opened in AbnormalReportActivity, and tasks with route type "X" open
 * DischargeMainActivity after a store lookup. Completed flows mostly set RESULT_OK and finish so
 * the caller can refresh.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bertsir.zbar.utils.QRUtils;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.CarNumberCameraActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.DischargeListActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.DischargeMainActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;
import com.mivaro.sntransports.acticity.driverMain.location.CurrentPositionActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.AbnormalReportActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StationInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.fragment.OperateLogDialogFragment;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.map.CarRouterBActivity;
import com.mivaro.sntransports.acticity.score.TaskScoreActivity;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.StoreCodeInfoResponse;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.DateTimeUtils;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.List;

public class TaskDetailsActivity extends TaskDetailsInit {

    /**
     * Bottom sheet built by showCashierDialog; onClick and the confirm button in
     * showNaviStopDialog dismiss it. It is only assigned once the sheet has been shown, so the
     * sheet's option ids must only reach onClick from views inside that sheet.
     */
    private Dialog dialog;
    /**
     * Root view of the current bottom sheet, inflated again on each showCashierDialog call.
     */
    private View inflate;

    /**
     * Option views of the abnormal-report sheet; each registers this activity as its listener, so
     * their taps land in onClick's switch by id.
     */
    private TextView tv_cancel;
    private LinearLayout ll_eltq;
    private LinearLayout ll_dldc;
    private LinearLayout ll_zfcc;
    private LinearLayout ll_clgz;
    private LinearLayout ll_rxbb;
    private LinearLayout ll_clsg;
    private LinearLayout ll_qt;

    @Override
    protected void initData() {
        // The base class runs first so the views this method writes to are already set up.
        super.initData();
        // Fresh instances per initData call; presenter.getNeedOperateStation(details) is used
        // below to pick the station the next action applies to.
        dataSource = new DataSource();
        presenter = new TaskListPresenter(this);
        details = (TaskDetailsBean) getIntent().getParcelableExtra("task_detail");

        // Missing extra means a live task: HISTORY_TASK then stays false and the arrive/depart and
        // estimate rows can show.
        HISTORY_TASK = getIntent().getBooleanExtra("isHistory", false);
        // With no task extra, every view keeps its layout default; only the trace list's nested
        // scrolling is still turned off below.
        if (details != null) {
            tvShipment.setText(details.getTransportNo());
            tvSerialNo.setText(details.getSerialNum());
            tvStatusTime.setText(details.getTaskStateTime());

            // The appointment row is only for route types "L" and "Z", and it is hidden when the
            // station's status is "1" or no estimate can be computed.
            if ("L".equals(details.getRouteType()) || "Z".equals(details.getRouteType())) {
                if ("1".equals(presenter.getNeedOperateStation(details).getStatus())) {
                    llAppiontTime.setVisibility(View.GONE);
                } else {
                    llAppiontTime.setVisibility(View.VISIBLE);
                    // An empty result means no previous station or no recorded end time there, so
                    // the row is hidden instead of showing a blank time.
                    if (calculateAppiontArriveTime(presenter.getNeedOperateStation(details)).isEmpty()) {
                        llAppiontTime.setVisibility(View.GONE);
                    } else {
                        tvAppiontTime.setText(
                                calculateAppiontArriveTime(presenter.getNeedOperateStation(details)));
                    }

                }
            } else {
                llAppiontTime.setVisibility(View.GONE);
            }

            // For statuses "7", "6" and "2" the label also checks the station matching getWerks();
            // a jump status of "1" appends the skip text, e.g. "<station> <status> <skip>". Other
            // statuses never get the suffix.
            if ("7".equals(details.getStatus()) || "6".equals(details.getStatus())
                    || "2".equals(details.getStatus())) {
                if ("1".equals(
                        getCurrentStationInfo(details.getWerks()).getJumpStatus())) {
                    tvTransportationStatus.setText(getCurrentStationInfo(details.getWerks())
                            .getStationDesc()
                            + " "
                            + getStatus(details.getStatus())
                            + " "
                            + getString(R.string.tasklist_skip));
                } else {
                    tvTransportationStatus.setText(getCurrentStationInfo(details.getWerks())
                            .getStationDesc()
                            + " "
                            + getStatus(details.getStatus()));
                }
            } else {
                tvTransportationStatus.setText(getCurrentStationInfo(details.getWerks())
                        .getStationDesc()
                        + " "
                        + getStatus(details.getStatus()));
            }

            tvTruckId.setText(details.getCarNo());

            // The trailer row only appears when a trailer number exists, so tasks without a
            // trailer take no space for it.
            String trailerNo = details.getTrailerNo();
            if (StringUtils.isEmpty(trailerNo)) {
                llTruckTrailId.setVisibility(View.GONE);
            } else {
                llTruckTrailId.setVisibility(View.VISIBLE);
                tvTruckTrailId.setText(trailerNo);
            }
            tvDriverName.setText(details.getDriverName());
            tvContract.setText(details.getHandId());
            tvCarrier.setText(details.getLifnrName());

            // The adapter highlights the station the presenter picks for the next operation and
            // receives route type and history flag so it can render rows to match; skip taps come
            // back to this activity.
            traceAdapter = new TraceAdapter(this, details.getStationList());
            traceAdapter.setCurrentStation(presenter.getNeedOperateStation(details).getStationCode());
            traceAdapter.setRouteType(details.getRouteType());
            traceAdapter.setHistoryTask(HISTORY_TASK);
            rvTrace.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rvTrace.setAdapter(traceAdapter);
            traceAdapter.setSkipClickListener(this);

            operationName.setText(getOperationName(this, presenter.getNeedOperateStation(details)));
            // Labels longer than four characters drop to 12sp so they fit the button; shorter ones
            // use 14sp.
            if (operationName.getText().length() > 4) {
                operationName.setTextSize(12);
            } else {
                operationName.setTextSize(14);
            }

            // History tasks on route type "X" lose the arrive/depart button; the next check may
            // hide it again, so this order matters: the later rule always wins.
            if ("X".equals(details.getRouteType()) && HISTORY_TASK == true) {
                llArriveDepart.setVisibility(View.GONE);
            } else {
                llArriveDepart.setVisibility(View.VISIBLE);
            }

            // 历史任务中此站点不可再操作
            if (HISTORY_TASK
                    && "0".equals(presenter.getNeedOperateStation(details).getStationOrder())
                    && "1".equals(presenter.getNeedOperateStation(details).getStatus())) {
                llAbnormalReport.setVisibility(View.GONE);
                llArriveDepart.setVisibility(View.GONE);
            }
            // The estimated-time row shows only for live tasks on routes "L" or "Z".
            if ((("L".equals(details.getRouteType()) || "Z".equals(details.getRouteType())))
                    && HISTORY_TASK == false) {
                rlEstimateTime.setVisibility(View.VISIBLE);
            } else {
                rlEstimateTime.setVisibility(View.GONE);
            }
        }
        // Lets the outer scroll container drive scrolling so the trace list does not fight it for
        // touch events.
        rvTrace.setNestedScrollingEnabled(false);
    }

    /**
     * Chooses the arrive/depart button label from station status and order. Status "0" with order
     * "1" gives the origin-arrive text, status "0" with another order or status "2" gives the
     * arrive text, and any other status gives the depart text.
     */
    public static String getOperationName(Context mContext, StationInfoBean station) {
        if (station.getStatus().equals("0")) {
            if ("1".equals(station.getStationOrder())) {
                return mContext.getString(R.string.tasklist_origin_arrive);
            } else {
                return mContext.getString(R.string.tasklist_arrive);
            }
        } else {
            if (station.getStatus().equals("2")) {
                return mContext.getString(R.string.tasklist_arrive);
            } else {
                return mContext.getString(R.string.tasklist_depart);
            }
        }
    }

    /**
     * Finds the station's index in the task's list, then adds an interval to the previous
     * station's end time. The interval comes from DateTimeUtils.getIntervalSec on this station's
     * planned in-time and the previous station's planned out-time. Example: with stations [A, B,
     * C] and C passed in, the index is 2, so B's end time is used. If B has no end time, or the
     * station is first or not found (index stays 0), the result is "".
     */
    private String calculateAppiontArriveTime(StationInfoBean stationInfo) {
        int currentStaionPosition = 0;
        String appiontArriveTime = "";
        for (int i = 0; i < details.getStationList().size(); i++) {
            if (stationInfo.getStationCode().equals(details.getStationList().get(i).getStationCode())) {
                currentStaionPosition = i;
                break;
            }
        }

        if (currentStaionPosition > 0) {
            String outTime = details.getStationList().get(currentStaionPosition - 1).getEndTime();
            if (outTime != null) {
                String planInTime2 = details.getStationList().get(currentStaionPosition).getPlanIntime();
                String planOutTime = details.getStationList().get(currentStaionPosition - 1).getPlanOuttime();
                String sec = DateTimeUtils.getIntervalSec(planInTime2, planOutTime);
                appiontArriveTime = DateTimeUtils.addSecond(outTime, sec);
            }
        }
        return appiontArriveTime;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, so ids it also handles are processed there before this
        // switch.
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.edit_btn:
                showLocation();
                break;
            case R.id.ll_task_details_in_out_station:
                // Live "X" tasks do not arrive/depart here; they go to the store lookup and
                // discharge screen, and the early return skips the break-based flow.
                if ("X".equals(details.getRouteType()) && HISTORY_TASK == false) {
                    gotoCityAllot();
                    return;
                }
                StationInfoBean stationInfo = presenter.getNeedOperateStation(details);
                // The plate scan is required only when the user account has the licence-plate flag
                // and the station status is "1"; every other case sends the request directly.
                if (SNTransportApplication.getInstance().getmUser().isLicensePlate()
                        && "1".equals(stationInfo.getStatus())) {
                    sendCar(stationInfo, true);
                } else {
                    sendCar(stationInfo, false);
                }
                break;
            case R.id.ll_taskdetails_navigation:
                intent.setClass(this, CarRouterBActivity.class);
                intent.putExtra("TASK_DETAIL", details);
                // A RESULT_OK from the navigation screen closes this activity too (see
                // AMAP_FINISH_CONFIRM in onActivityResult).
                startActivityForResult(intent, AMAP_FINISH_CONFIRM);
                break;
            case R.id.ll_taskdetails_barcode:
                if (details != null) {
                    showBarCodePopWindow(details.getTransportNo());
                } else {
                    CenterToast.showToast(this, 0, "无装运编号");

                }
                break;
            case R.id.ll_task_details_operation_log:
                OperateLogDialogFragment.newInstance(details).show(getSupportFragmentManager(),
                        "OPERATE_LOG");
                break;
            case R.id.ll_task_details_abnormal_report:
                showCashierDialog();
                break;
            case R.id.ll_my_task_skip_station:
                // Skips the current station through the same presenter call with "skip" and no
                // scan. On success the caller gets RESULT_OK and this screen closes. On failure
                // the server message is shown. A null response whose message equals the
                // refresh-list text also closes with RESULT_OK, so the list can reload.
                presenter.arriveDepartSkipStation(details, presenter.getNeedOperateStation(details),
                        "skip", new ITaskListBridge.IArriveDepartCallBack() {

                    @Override
                    public void refreshStatus(ResponseBean<List<BoxNumInfoBean>> responseBean, String msg,
                                              String operationDesc, String operationType) {
                        if (responseBean != null) {
                            if ("S".equals(responseBean.getReturnCode())) {
                                CenterToast.showToast(getApplicationContext(), 0,
                                        String.format(getString(R.string.tasklist_skip_success_notice),
                                                presenter.getNeedOperateStation(details).getStationDesc(),
                                                operationDesc));

                                setResult(RESULT_OK);
                                finish();
                            } else {
                                CenterToast.showToast(getApplicationContext(), 0,
                                        responseBean.getReturnMessage());
                            }
                        } else {
                            if (getString(R.string.tasklist_refresh_list).equals(msg)) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                CenterToast.showToast(getApplicationContext(), 0, msg);
                            }
                        }
                    }

                    @Override
                    public boolean isNeedScan() {
                        // Skipping never asks for a plate scan, so startScan below is left empty.
                        return false;
                    }

                    @Override
                    public void startScan(String operationDesc, String operationType, String tranfsportNo,
                                          StationInfoBean station, String skip) {

                    }

                });
                break;
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.tv_cancel:
                // The cancel option and each type option close the sheet. "R" and "N" instead
                // leave it open until the user confirms in showNaviStopDialog.
                dialog.dismiss();
                break;
            case R.id.ll_eltq:
                startAbnormalActivity("恶劣天气", "L");
                dialog.dismiss();
                break;
            case R.id.ll_dldc:
                startAbnormalActivity("道路堵车", "M");
                dialog.dismiss();
                break;
            case R.id.ll_zfcc:
                startAbnormalActivity("执法查车", "P");
                dialog.dismiss();
                break;
            case R.id.ll_clgz:
                startAbnormalActivity("车辆故障", "O");
                dialog.dismiss();
                break;
            case R.id.ll_rxbb:
                showNaviStopDialog("绕行报备", "R");
                break;
            case R.id.ll_clsg:
                showNaviStopDialog("车辆事故", "N");
                break;
            case R.id.ll_qt:
                startAbnormalActivity("其他", "Q");
                dialog.dismiss();
                break;
        }
    }

    /**
     * Sends an arrive/depart request for the given station. isNeed decides whether the presenter
     * asks for a plate scan first through startScan. The callback is kept in a field because,
     * after a scan, onActivityResult must hand the same callback to requestInOrOutStation.
     */
    private void sendCar(final StationInfoBean stationInfo, final boolean isNeed) {
        callBack = new ITaskListBridge.IArriveDepartCallBack() {
            @Override
            public void refreshStatus(ResponseBean<List<BoxNumInfoBean>> responseBean, String msg,
                                      String operationDesc, String operationType) {
                if (responseBean != null) {
                    if ("S".equals(responseBean.getReturnCode())) {
                        // A successful operation of type "1" at any station whose order is not "1"
                        // may return box numbers. A non-empty list opens DischargeListActivity for
                        // confirmation, and its RESULT_OK later finishes this screen. An empty
                        // list finishes at once, after first opening TaskScoreActivity when the
                        // station order is "0".
                        if ("1".equals(operationType) && !stationInfo.getStationOrder().equals("1")) {
                            List<BoxNumInfoBean> boxNumInfoBeen = responseBean.getReturnData();
                            if (!CollectionUtils.isEmpty(boxNumInfoBeen)) {// 到达成功进入箱号确认界面
                                Intent intent = new Intent();
                                intent.setClass(TaskDetailsActivity.this, DischargeListActivity.class);
                                startActivityForResult(intent, REQUEST_DISCHARGE);
                            } else {
                                CenterToast.showToast(TaskDetailsActivity.this, 0, String.format(getString(R.string.tasklist_arrive_notice), operationDesc, stationInfo.getStationDesc()));
                                if ("0".equals(stationInfo.getStationOrder())) {
                                    TaskScoreActivity.runActivity(TaskDetailsActivity.this, details.getTransportNo());
                                }
                                finishAndReturn();
                            }
                        } else {
                            CenterToast.showToast(TaskDetailsActivity.this, 0, operationDesc + getString(R.string.tasklist_success));
                            finishAndReturn();
                        }
                    } else {
                        CenterToast.showToast(getApplicationContext(), 0, responseBean.getReturnMessage());
                    }
                } else {
                    // A null response carries only a message; the refresh-list text means the list
                    // is stale, so the screen returns RESULT_OK instead of showing a toast.
                    if (getString(R.string.tasklist_refresh_list).equals(msg)) {
                        finishAndReturn();
                    } else {
                        CenterToast.showToast(getApplicationContext(), 0, msg);
                    }
                }
            }

            @Override
            public boolean isNeedScan() {
                return isNeed;
            }

            @Override
            public void startScan(String operationDesc, String operationType, String tranfsportNo, StationInfoBean station, String skip) {

                // Saves the request arguments so that onActivityResult can send them once
                // CarNumberCameraActivity returns CHECK_SUCCESS; until then no arrive/depart
                // request is sent.
                CenterToast.showToast(TaskDetailsActivity.this, 0, getString(R.string.start_car_station_check));
                TaskDetailsActivity.this.startActivityForResult(new Intent(TaskDetailsActivity.this, CarNumberCameraActivity.class).putExtra("transportNo", details.getTransportNo()), ACTIVITY_CAR_NUM);
                TaskDetailsActivity.this.moperationDesc = operationDesc;
                TaskDetailsActivity.this.moperationType = operationType;
                TaskDetailsActivity.this.mtransportNo = tranfsportNo;
                TaskDetailsActivity.this.mstation = station;
                TaskDetailsActivity.this.mskip = skip;
            }
        };
        presenter.arriveDepartSkipStation(details, stationInfo, "arrive_depart", callBack);
    }

    /**
     * Pending request state between startScan and the scan result. It is set together in startScan
     * and cleared together after a successful scan; other scan results leave it as it was.
     */
    private ITaskListBridge.IArriveDepartCallBack callBack;
    private String mskip;
    private String mtransportNo;
    private StationInfoBean mstation;
    private String moperationType;
    private String moperationDesc;

    /**
     * Passes the shipment number shown on screen, not the task object, to the position screen.
     */
    private void showLocation() {
        Intent intent = new Intent();
        intent.putExtra("shpmntno", tvShipment.getText());
        intent.setClass(this, CurrentPositionActivity.class);
        startActivity(intent);
    }

    /**
     * Progress dialog shown during the store lookup; both callback paths dismiss it before doing
     * anything else.
     */
    private ProgressDialog queryStoreListDialog;
    private IDataSource dataSource;

    /**
     * Looks up the shipment and store code for this task, then opens DischargeMainActivity. A
     * successful "S" response with data fills the extras. Any other non-null response, and any
     * failure, still opens the screen with empty strings and a null list. A null success result
     * only dismisses the progress dialog and opens nothing.
     */
    private void gotoCityAllot() {
        queryStoreListDialog = newProgressDialog(this, "查询门店...");
        queryStoreListDialog.show();

        IDataSource dataSource = new DataSource();
        dataSource.getShipmentNoAndStoreCode(details.getTransportNo(),
                new IOKHttpCallBack<StoreCodeInfoResponse>() {
                    @Override
                    public void onSuccess(StoreCodeInfoResponse result) {
                        queryStoreListDialog.dismiss();
                        if (result != null) {
                            Intent intent = new Intent();
                            if (("S").equals(result.getReturnCode()) && result.getData() != null) {
                                intent.putExtra("shpmntno", result.getData().getShipmentNo());
                                intent.putExtra("storeCodeReceive", result.getData().getStoreCode());
                                intent.putParcelableArrayListExtra("siteinfolist",
                                        result.getData().getList());
                            } else {
                                intent.putExtra("shpmntno", "");
                                intent.putExtra("storeCodeReceive", "");
                                intent.putParcelableArrayListExtra("siteinfolist", null);
                            }
                            intent.setClass(TaskDetailsActivity.this, DischargeMainActivity.class);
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
                        intent.setClass(TaskDetailsActivity.this, DischargeMainActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Request codes for startActivityForResult; the abnormal report uses the literal 5. All four
     * values differ, so each result is routed to exactly one case below.
     */
    private static final int REQUEST_DISCHARGE = 4567;
    private static final int AMAP_FINISH_CONFIRM = 1007;
    private static final int ACTIVITY_CAR_NUM = 456;//扫码车辆到车入场

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Result of AbnormalReportActivity started with request code 5; the isFinishing check
            // avoids a toast on a closing screen.
            case 5:
                if (resultCode == RESULT_OK && !isFinishing()) {
                    CenterToast.showToast(this, 0, "提报成功！");
                }
                break;
            case ACTIVITY_CAR_NUM:  // 到车扫码操作
                if (resultCode == CarNumberCameraActivity.CHECK_SUCCESS) {
                    // Sends the saved request with the saved callback, then drops all references
                    // so a later result cannot send it twice.
                    presenter.requestInOrOutStation(moperationDesc, moperationType, mtransportNo, mstation, mskip, callBack);
                    callBack = null;
                    moperationDesc = null;
                    moperationType = null;
                    mtransportNo = null;
                    mstation = null;
                    mskip = null;
                }
                break;
            case AMAP_FINISH_CONFIRM:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case REQUEST_DISCHARGE:
                if (resultCode == RESULT_OK) {
                    finishAndReturn();
                }
                break;

        }
    }

    /**
     * Marks the task as changed for the caller and closes this screen; used by every successful
     * arrive/depart path.
     */
    private void finishAndReturn() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Shows the shipment number as text and as a barcode sized to the ImageView's layout width and
     * height, in a full-screen focusable popup.
     */
    private void showBarCodePopWindow(String code) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_barcode_layout, null, false);
        Button btnClose = (Button) view.findViewById(R.id.btn_close);
        ImageView ivBarCode = (ImageView) view.findViewById(R.id.iv_task_detail_bar_code);
        TextView tvShipmentBarCode = (TextView) view.findViewById(R.id.tv_task_detail_bar_code);
        tvShipmentBarCode.setText(code);
        final Bitmap qrCodeBitmap = QRUtils.getInstance().createBarcode(this, code,
                ivBarCode.getLayoutParams().width, ivBarCode.getLayoutParams().height);
        ivBarCode.setImageBitmap(qrCodeBitmap);

        final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, true);
        popWindow.setTouchable(true);
        // Returning false lets every touch go on to the popup's normal handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Colour 0 is fully transparent, so only the inflated layout is visible.
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                // The bitmap is recycled only through this close button; it must not be drawn
                // again once recycled.
                if (qrCodeBitmap != null) {
                    qrCodeBitmap.recycle();
                }
            }
        });

    }

    /**
     * Builds a new abnormal-type bottom sheet on each call and stores it in dialog, replacing any
     * earlier one. All options report to onClick, which starts the report with a type label and a
     * one-letter code.
     */
    private void showCashierDialog() {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_abnormal_report, null);

        tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        ll_eltq = (LinearLayout) inflate.findViewById(R.id.ll_eltq);
        ll_dldc = (LinearLayout) inflate.findViewById(R.id.ll_dldc);
        ll_zfcc = (LinearLayout) inflate.findViewById(R.id.ll_zfcc);
        ll_clgz = (LinearLayout) inflate.findViewById(R.id.ll_clgz);
        ll_rxbb = (LinearLayout) inflate.findViewById(R.id.ll_rxbb);
        ll_clsg = (LinearLayout) inflate.findViewById(R.id.ll_clsg);
        ll_qt = (LinearLayout) inflate.findViewById(R.id.ll_qt);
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
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 0;//设置Dialog距离底部的距离
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        // Multiplying by 1 keeps the sheet exactly as wide as the default display.
        lp.width = d.getWidth() * 1; //宽度占屏幕
        dialogWindow.setAttributes(lp);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Asks for confirmation before starting a report for the types whose content is pushed to
     * managers in real time; the confirm button then starts the report. The message is HTML with a
     * red middle line, turned into styled text by Html.fromHtml.
     */
    private void showNaviStopDialog(final String exType, final String reExCode) {
        String content = exType + "提报内容会<br>" + "<font color=\"#FF0000\">" + "实时推送到运输管理人员<br></font>"
                + "是否继续？";

        DialogCommon dialogCommon = new DialogCommon(this);
        dialogCommon.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startAbnormalActivity(exType, reExCode);
                // Closes the abnormal-type sheet only after the user confirms. Cancelling leaves
                // the sheet open.
                dialog.dismiss();
            }
        });
        // A null listener on cancel only closes the confirmation.
        dialogCommon.setNegativeButton(getString(R.string.cancle), null);
        dialogCommon.show();
        // The message text is set after show(), once the dialog has been displayed.
        dialogCommon.getMessageTextView().setText(Html.fromHtml(content));
    }


    /**
     * Opens AbnormalReportActivity for the chosen type. It passes the shipment number, the whole
     * task, the plate shown on screen (the task's car number set in initData) and the code of the
     * first station with order "1". If no station has that order, START_STATION is left out. The
     * result comes back to onActivityResult under request code 5.
     */
    private void startAbnormalActivity(String exType, String reExCode) {
        Intent intent = new Intent();
        intent.setClass(this, AbnormalReportActivity.class);
        // 在界面内获取车牌号
        String plateNum = tvTruckId.getText().toString();
        intent.putExtra("SHIPPING_CODE", details.getTransportNo());
        intent.putExtra("exType", exType);
        intent.putExtra("reExCode", reExCode);
        for (int i = 0; i < details.getStationList().size(); i++) {
            if ("1".equals(details.getStationList().get(i).getStationOrder())) {
                intent.putExtra("START_STATION", details.getStationList().get(i).getStationCode());
                break;
            }
        }
        intent.putExtra("task_detail", details);
        intent.putExtra("plate_num", plateNum);
        startActivityForResult(intent, 5);
    }

}
