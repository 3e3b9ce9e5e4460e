/*
 * Base screen for the overtime details: onCreate inflates the layout, then calls initViews,
 * initEvents and initData in that order. Fields are protected so the subclass fills and reads
 * them, and each hook is meant to be extended with a call to super. onClick handles only the back
 * title and leaves other ids to the subclass.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.ltmc.publicmodule.widget.CountingEditText;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;

/**
 * @describe 刷点加班申请
 */

public class WorkOvertimeDetailsBase extends BaseActivity implements View.OnClickListener {
    protected ImageView ivPic1, ivPic2, ivPic3;
    protected Button btnReject, btnPass;
    protected TextView tvTransportOrderId, tvApplyType, tvApplyTime, tvLineName, tvPlanDepartTime, tvPlanArriveTime, tvTruckId,
            tvTruckTrailId, tvDriverName, tvDriverPhone, tvApplyReason, tvApplyPerson, tvCarrier, tvCarType;
    protected View viewDashLine1, viewDashLine2;
    protected LinearLayout subBackTitle;
    protected TextView subTitle;
    protected TextView editBtn;
    protected CountingEditText cetSuggestion;
    protected NestedScrollView nestedScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up in initViews, otherwise the matching field is
        // null.
        setContentView(R.layout.activity_examine_approve_work_overtime);
        // The order matters: initEvents and initData use the fields that initViews binds.
        initViews();
        initEvents();
        initData();
    }

    protected void initViews() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.tv_sub_title);
        editBtn = (TextView) findViewById(R.id.edit_btn);
        btnReject = (Button) findViewById(R.id.btn_reject);
        btnPass = (Button) findViewById(R.id.btn_pass);

        tvTransportOrderId = (TextView) findViewById(R.id.tv_transport_order_id);
        // The apply type field is bound to the view with id tv_apply_status.
        tvApplyType = (TextView) findViewById(R.id.tv_apply_status);
        tvApplyTime = (TextView) findViewById(R.id.tv_apply_time);
        tvLineName = (TextView) findViewById(R.id.tv_line_name);
        tvPlanDepartTime = (TextView) findViewById(R.id.tv_plan_depart_time);
        tvPlanArriveTime = (TextView) findViewById(R.id.tv_plan_arrive_time);
        tvTruckId = (TextView) findViewById(R.id.tv_truck_id);
        tvTruckTrailId = (TextView) findViewById(R.id.tv_truck_trail_id);
        tvDriverName = (TextView) findViewById(R.id.tv_driver_name);
        tvDriverPhone = (TextView) findViewById(R.id.tv_driver_phone);
        viewDashLine1 = findViewById(R.id.view_dash_line1);
        // A software layer lets the dashed stroke draw as dashes, because with hardware
        // acceleration a dashed shape can render as a solid line.
        viewDashLine1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewDashLine2 = findViewById(R.id.view_dash_line2);
        viewDashLine2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ivPic1 = (ImageView) findViewById(R.id.iv_pic_1);
        ivPic2 = (ImageView) findViewById(R.id.iv_pic_2);
        ivPic3 = (ImageView) findViewById(R.id.iv_pic_3);
        tvApplyReason = (TextView) findViewById(R.id.tv_apply_reason);
        cetSuggestion = (CountingEditText) findViewById(R.id.cet_suggestion);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nscv);
        tvApplyPerson = (TextView) findViewById(R.id.tv_apply_person);
        tvCarrier = (TextView) findViewById(R.id.tv_carrier);
        tvCarType = (TextView) findViewById(R.id.tv_car_type);
    }

    protected void initEvents() {
        // The activity itself is the listener for all three views, so the subclass extends onClick
        // rather than setting its own listeners.
        subBackTitle.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        btnPass.setOnClickListener(this);
    }

    protected void initData() {
        // The subclass runs this through super before reading its intent data.
        subTitle.setText(R.string.ep_details);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sub_back_title:
                // No result is set here, so a caller waiting for a result gets RESULT_CANCELED.
                finish();
                break;
            default:
                break;
        }
    }
}
