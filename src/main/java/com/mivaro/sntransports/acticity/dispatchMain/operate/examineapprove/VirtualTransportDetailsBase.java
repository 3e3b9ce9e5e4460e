/*
 * Displays a read-only detail screen for a virtual transport item. onCreate inflates the layout,
 * then calls initViews, initEvents and initData in that order, so listeners and text are applied
 * only after every view field has been bound. The protected fields and init methods can be
 * overridden or extended by subclasses. The only click this class acts on is the back title, which
 * closes the screen.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.ltmc.publicmodule.widget.CountingEditText;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;

/**
 * 虚拟运力详情
 */
public class VirtualTransportDetailsBase extends BaseActivity implements View.OnClickListener {

    protected LinearLayout subBackTitle;
    protected TextView subTitle;

    protected TextView editBtn;
    protected Button btnReject;
    protected Button btnPass;

    protected TextView tvTransportOrderId;
    protected TextView tvApplyType;
    protected TextView tvApplyTime;
    protected TextView tvLineName;
    protected TextView tvPlanDepartTime;
    protected TextView tvPlanArriveTime;
    protected TextView tvTruckId;   //车头
    protected TextView tvTruckTrailId;  //挂车
    protected TextView tvDriverName;
    protected TextView tvDriverPhone;
    protected View viewDashLine1;
    protected View viewDashLine2;

    protected TextView tvApplyReason;
    protected CountingEditText cetSuggestion;

    protected NestedScrollView nestedScrollView;
    protected TextView tvApplyPerson;
    protected TextView tvCarrier;
    protected TextView tvCarType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_approve_virtual_transport);
        // Must run first: initEvents and initData dereference the fields assigned here and would
        // throw NullPointerException if they were still null.
        initViews();
        initEvents();
        initData();
    }

    protected void initViews() {
        subBackTitle = findViewById(R.id.sub_back_title);
        subTitle = findViewById(R.id.sub_title);
        editBtn = findViewById(R.id.edit_btn);
        btnReject = findViewById(R.id.btn_reject);
        btnPass = findViewById(R.id.btn_pass);
        tvTransportOrderId = findViewById(R.id.tv_transport_order_id);
        tvApplyType = findViewById(R.id.tv_apply_status);
        tvApplyTime = findViewById(R.id.tv_apply_time);
        tvLineName = findViewById(R.id.tv_line_name);
        tvPlanDepartTime = findViewById(R.id.tv_plan_depart_time);
        tvPlanArriveTime = findViewById(R.id.tv_plan_arrive_time);
        tvTruckId = findViewById(R.id.tv_truck_id);
        tvTruckTrailId = findViewById(R.id.tv_truck_trail_id);
        tvDriverName = findViewById(R.id.tv_driver_name);
        tvDriverPhone = findViewById(R.id.tv_driver_phone);
        viewDashLine1 = findViewById(R.id.view_dash_line1);
        // Forces software rendering for this divider view, because some drawing effects, such as
        // dashed strokes, are not drawn under hardware acceleration.
        viewDashLine1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewDashLine2 = findViewById(R.id.view_dash_line2);
        viewDashLine2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tvApplyReason = findViewById(R.id.tv_apply_reason);
        cetSuggestion = findViewById(R.id.cet_suggestion);
        nestedScrollView = findViewById(R.id.nscv);
        tvApplyPerson = findViewById(R.id.tv_apply_person);
        tvCarrier = findViewById(R.id.tv_carrier);
        tvCarType = findViewById(R.id.tv_car_type);
    }

    /**
     * The reject and pass buttons are registered with this activity as well, so onClick receives
     * their ids.
     */
    protected void initEvents() {
        subBackTitle.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        btnPass.setOnClickListener(this);
    }

    /**
     * Only the title is filled in here; nothing is loaded into the detail fields.
     */
    protected void initData() {
        subTitle.setText(R.string.ep_details);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id without its own case is ignored.
        switch (v.getId()) {
            case R.id.sub_back_title:
                finish();
                break;
            default:
                break;
        }
    }
}
