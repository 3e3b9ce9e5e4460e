/*
 * Serves as the base screen for a transport task's details. It inflates the details layout, binds
 * its views to protected fields, sets the title and the edit button's text, and sends clicks from
 * the back area, the edit button and five action rows to one onClick. onCreate calls initView,
 * initData and initEvent in that order, and all three are protected, like the fields. Helper
 * methods find a station of the current task by code, turn a numeric status code into display
 * text, and build a progress dialog the user cannot dismiss.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StationInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;

public class TaskDetailsInit extends BaseActivity implements View.OnClickListener {

    /**
     * Back area; onClick finishes the activity when it is tapped.
     */
    protected LinearLayout ivBack;
    protected TextView tvShipment, tvSerialNo, tvTransportationStatus, tvStatusTime, tvTruckId, tvTime,
            tvTruckTrailId, tvDriverName, tvContract, tvCarrier, tvTitle, edit_btn,tvAppiontTime,operationName;
    protected RecyclerView rvTrace;
    private View dashLine1,dashLine2;
    protected LinearLayout llAbnormalReport, llOperationLog, llArriveDepart, llTaskdetailsNavigation, llTaskdetailsBarcode,llTruckTrailId, llAppiontTime;
    protected RelativeLayout rlEstimateTime;

    protected TraceAdapter traceAdapter;
    /**
     * Task shown on this screen. Nothing in this class assigns it, so getCurrentStationInfo
     * returns an empty bean until it is set.
     */
    protected TaskDetailsBean details;
    protected boolean HISTORY_TASK = false;
    protected ITaskListBridge.ITaskListPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasklist_details);
        // Order matters: initData and initEvent use views that initView looks up, so running them
        // first would throw NullPointerException.
        initView();
        initData();
        initEvent();
    }

    protected void initView()
    {
        ivBack = findViewById(R.id.sub_back_title);
        tvTitle = findViewById(R.id.tv_title);
        edit_btn = findViewById(R.id.edit_btn);
        // The edit button is shown here; initData sets its label and initEvent gives it a click
        // listener.
        edit_btn.setVisibility(View.VISIBLE);
        tvShipment = findViewById(R.id.tv_shipment_no);
        tvSerialNo = findViewById(R.id.tv_serial_no);
        tvTransportationStatus = findViewById(R.id.tv_transportation_status);
        tvStatusTime = findViewById(R.id.tv_status_time);
        tvTruckId = findViewById(R.id.tv_truck_id);
        tvTruckTrailId = findViewById(R.id.tv_truck_trail_id);
        llTruckTrailId = findViewById(R.id.ll_trailer);
        tvDriverName = findViewById(R.id.tv_driver_name);
        tvContract = findViewById(R.id.tv_contract_way);
        tvCarrier = findViewById(R.id.tv_carrier);
        rvTrace = findViewById(R.id.rlv_stations);
        llAbnormalReport = findViewById(R.id.ll_task_details_abnormal_report);
        llOperationLog = findViewById(R.id.ll_task_details_operation_log);
        llArriveDepart = findViewById(R.id.ll_task_details_in_out_station);
        llAppiontTime = findViewById(R.id.ll_appiont_time);
        tvAppiontTime = findViewById(R.id.tv_appiont_time);
        dashLine1 = findViewById(R.id.task_detail_dashline_1);
        // Both dash lines get a software layer, so the software renderer draws them instead of the
        // hardware-accelerated pipeline.
        dashLine1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        dashLine2 = findViewById(R.id.task_detail_dashline_2);
        dashLine2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rlEstimateTime = findViewById(R.id.rl_estimate_time);
        tvTime = findViewById(R.id.tv_time);
        llTaskdetailsNavigation = findViewById(R.id.ll_taskdetails_navigation);
        llTaskdetailsBarcode = findViewById(R.id.ll_taskdetails_barcode);
        operationName = findViewById(R.id.tv_operation_name);

    }

    protected void initData()
    {
        tvTitle.setText(R.string.tasklist_task_details);
        edit_btn.setText(R.string.discharge_current_lonlat);

    }

    /**
     * Linear search of details' station list for the first station whose code equals stationCode.
     * For example, the code "2345" against stations coded "4567", "2345" returns the second
     * station.
     */
    protected StationInfoBean getCurrentStationInfo(String stationCode)
    {
        if (details != null&&stationCode!=null&&details.getStationList()!=null) {
            for (int i = 0; i < details.getStationList().size(); i++) {
                if (stationCode.equals(details.getStationList().get(i).getStationCode())) {
                    return details.getStationList().get(i);
                }
            }
        }

        // Reached when details, its station list or stationCode is null, or when no station
        // matches. Callers always get a bean back, never null, but its fields are unset.
        return new StationInfoBean();
    }

    /**
     * Maps status codes "1" to "10" to localized status strings. Any other code gives an empty
     * string. status must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    protected String getStatus(String status)
    {
        switch (status) {

            case "1":
                return  getResources().getString(R.string.tasklist_transport_create);
            case "2":
                return getResources().getString(R.string.tasklist_origin_arrive);
            case "3":
                return getResources().getString(R.string.tasklist_stop_platform);
            case "6":
                return getResources().getString(R.string.tasklist_depart);
            case "7":
                return getResources().getString(R.string.tasklist_arrive);
            case "8":
                return getResources().getString(R.string.tasklist_start_unload);
            case "9":
                return getResources().getString(R.string.tasklist_unload_completed);
            case "10":
                return getResources().getString(R.string.tasklist_transport_finished);
            case "4":
                return getResources().getString(R.string.tasklist_upload_start);
            case "5":
                return getResources().getString(R.string.tasklist_upload_completed);
        }
        return "";
    }

    /**
     * Builds an indeterminate dialog that neither the back key nor a touch outside can dismiss, so
     * the caller must dismiss it itself. The dialog is returned without being shown.
     */
    protected ProgressDialog newProgressDialog(Activity context, String message)
    {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * Every clickable view goes to this activity's onClick. Only the back area is handled here, so
     * the other six clicks do nothing unless onClick is overridden.
     */
    protected void initEvent()
    {
        ivBack.setOnClickListener(this);
        llAbnormalReport.setOnClickListener(this);
        llOperationLog.setOnClickListener(this);
        llArriveDepart.setOnClickListener(this);
        edit_btn.setOnClickListener(this);
        llTaskdetailsNavigation.setOnClickListener(this);
        llTaskdetailsBarcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.sub_back_title) {
            finish();
        }
    }


}
