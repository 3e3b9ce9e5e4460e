/*
 * Builds the screen layout for a change-car request. onCreate sets the layout and then calls
 * initViews, initEvents and initData in that order; each is a protected hook that a subclass
 * extends by calling super first. initViews binds every view into protected fields the subclass
 * reads. initEvents wires the back bar and the two decision buttons to this class as click
 * listener, and onClick closes the screen from the back bar.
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
 * Also acts as the click listener for its own views; subclasses override onClick and call super so
 * the back bar keeps working.
 */
public class ChangeCarDetailsBase extends BaseActivity implements View.OnClickListener {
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
    protected TextView tvTruckId;
    //挂车号
    protected TextView tvTruckTrailId;
    protected TextView tvDriverName;
    protected TextView tvDriverPhone;
    protected TextView tvNewTruckId;
    //新挂车号
    protected TextView tvNewTruckTrailId;
    protected TextView tvNewDriverName;
    protected TextView tvNewDriverPhone;
    protected View viewDashLine1;
    protected View viewDashLine2;
    protected View viewDashLine3;
    protected View viewDashLine4;
    protected ImageView ivPic1;
    protected ImageView ivPic2;
    protected ImageView ivPic3;
    protected TextView tvApplyReason;
    /**
     * Input for the approver's comment; a subclass reads its text through getEtInputText.
     */
    protected CountingEditText cetSuggestion;
    /**
     * Scroll container for the whole detail page, which a subclass scrolls to bring the comment
     * input into view.
     */
    protected NestedScrollView nestedScrollView;

    protected TextView tvApplyPerson;
    protected TextView tvOldCarrier;
    protected TextView tvOldCarType;
    protected TextView tvNewCarrier;
    protected TextView tvNewCarType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_approve_change_car);
        // initViews must run before initEvents, which dereferences the bound views. initData runs
        // last so a subclass can read the Intent with fully wired views.
        initViews();
        initEvents();
        initData();
    }

    protected void initViews() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        editBtn = (TextView) findViewById(R.id.edit_btn);
        btnReject = (Button) findViewById(R.id.btn_reject);
        btnPass = (Button) findViewById(R.id.btn_pass);
        tvTransportOrderId = (TextView) findViewById(R.id.tv_transport_order_id);
        // Bound to the tv_apply_status id; the subclass writes the request type text into it.
        tvApplyType = (TextView) findViewById(R.id.tv_apply_status);
        tvApplyTime = (TextView) findViewById(R.id.tv_apply_time);
        tvLineName = (TextView) findViewById(R.id.tv_line_name);
        tvPlanDepartTime = (TextView) findViewById(R.id.tv_plan_depart_time);
        tvPlanArriveTime = (TextView) findViewById(R.id.tv_plan_arrive_time);
        tvTruckId = (TextView) findViewById(R.id.tv_truck_id);
        tvTruckTrailId = (TextView) findViewById(R.id.tv_truck_trail_id);
        tvDriverName = (TextView) findViewById(R.id.tv_driver_name);
        tvDriverPhone = (TextView) findViewById(R.id.tv_driver_phone);
        tvNewTruckId = (TextView) findViewById(R.id.tv_new_truck_id);
        tvNewTruckTrailId = (TextView) findViewById(R.id.tv_new_truck_trail_id);
        tvNewDriverName = (TextView) findViewById(R.id.tv_new_driver_name);
        tvNewDriverPhone = (TextView) findViewById(R.id.tv_new_driver_phone);
        viewDashLine1 = findViewById(R.id.view_dash_line1);
        viewDashLine2 = findViewById(R.id.view_dash_line2);
        viewDashLine3 = findViewById(R.id.view_dash_line3);
        viewDashLine4 = findViewById(R.id.view_dash_line4);
        // Draws these four separator views with a software layer rather than hardware
        // acceleration.
        viewDashLine1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewDashLine2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewDashLine3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewDashLine4.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ivPic1 = (ImageView) findViewById(R.id.iv_pic_1);
        ivPic2 = (ImageView) findViewById(R.id.iv_pic_2);
        ivPic3 = (ImageView) findViewById(R.id.iv_pic_3);
        tvApplyReason = (TextView) findViewById(R.id.tv_apply_reason);
        cetSuggestion = (CountingEditText) findViewById(R.id.cet_suggestion);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nscv);

        tvApplyPerson = (TextView) findViewById(R.id.tv_apply_person);
        tvOldCarrier = (TextView) findViewById(R.id.tv_old_carrier);
        tvOldCarType = (TextView) findViewById(R.id.tv_old_car_type);
        tvNewCarrier = (TextView) findViewById(R.id.tv_new_carrier);
        tvNewCarType = (TextView) findViewById(R.id.tv_new_car_type);
    }

    /**
     * Registers only the back bar and the two buttons; the image views get their listeners from a
     * subclass once image addresses are known.
     */
    protected void initEvents() {
        subBackTitle.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        btnPass.setOnClickListener(this);
    }

    /**
     * Sets the fixed title; subclasses do their own data setup after this call.
     */
    protected void initData() {
        subTitle.setText(R.string.ep_details);
    }

    /**
     * Handles only the back bar; every other id reaches the empty default and is left to the
     * overriding subclass.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_title:
                finish();
                break;
            default:
        }
    }
}
