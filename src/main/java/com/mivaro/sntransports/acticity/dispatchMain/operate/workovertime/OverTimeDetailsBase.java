/*
 * Base screen showing the details of one overtime application. onCreate inflates the layout and
 * then runs initViews, initEvents and initData in that order; subclasses can override each of
 * them. initViews binds every display field as protected state, which a subclass fills in its own
 * initData. The activity is its own click listener and closes itself from the back row.
 * createBarCode draws a barcode for a given string into the barcode image view.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bertsir.zbar.utils.QRUtils;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;

/**
 * description 加班查询详情基类
 */
public class OverTimeDetailsBase extends BaseActivity implements View.OnClickListener {

    protected LinearLayout subBackTitle;
    protected TextView subTitle;
    protected TextView editBtn;
    protected View viewDashLine1;
    protected View viewDashLine2;
    protected View viewDashLine3;

    /**
     * The barcode block, the suggestion block and the no-pass icon are shown or hidden by a
     * subclass according to the audit status.
     */
    protected LinearLayout llOvertimeBarcode;
    protected ImageView ivOvertimeBarCode;
    protected TextView tvOvertimeBarCode;
    protected TextView tvTransportOrderId;
    protected TextView tvApplyType;
    protected TextView tvApplyTime;
    protected TextView tvLogisticsName;
    protected TextView tvLineName;
    protected TextView tvPlanDepartTime;
    protected TextView tvPlanArriveTime;
    protected TextView tvTruckId;
    protected TextView tvDriverName;
    protected TextView tvDriverPhone;
    /**
     * Three picture slots, filled in order from a subclass's list of image URLs.
     */
    protected ImageView ivPic1;
    protected ImageView ivPic2;
    protected ImageView ivPic3;
    protected TextView tvApplyReason;
    protected ImageView ivNoPass;
    protected LinearLayout llApplySuggestion;
    protected TextView tvApplySuggestion;
    protected TextView tvApplyPerson;
    protected TextView tvCarType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overtime_apply_details);
        initViews();
        initEvents();
        initData();
    }

    /**
     * Must run before initEvents and initData, which use these fields. editBtn is looked up but
     * gets no behaviour in this class.
     */
    protected void initViews() {
        subBackTitle = findViewById(R.id.sub_back_title);
        subTitle = findViewById(R.id.sub_title);
        editBtn = findViewById(R.id.edit_btn);
        viewDashLine1 = findViewById(R.id.view_dash_line1);
        viewDashLine2 = findViewById(R.id.view_dash_line2);
        viewDashLine3 = findViewById(R.id.view_dash_line3);

        viewDashLine1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewDashLine2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewDashLine3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        llOvertimeBarcode = findViewById(R.id.ll_overtime_barcode);
        ivOvertimeBarCode = findViewById(R.id.iv_overtime_bar_code);
        tvOvertimeBarCode = findViewById(R.id.tv_overtime_bar_code);

        tvTransportOrderId = findViewById(R.id.tv_transport_order_id);
        tvApplyType = findViewById(R.id.tv_apply_status);
        tvApplyTime = findViewById(R.id.tv_apply_time);
        tvLogisticsName = findViewById(R.id.tv_logistics_name);
        tvLineName = findViewById(R.id.tv_line_name);
        tvPlanDepartTime = findViewById(R.id.tv_plan_depart_time);
        tvPlanArriveTime = findViewById(R.id.tv_plan_arrive_time);
        tvTruckId = findViewById(R.id.tv_truck_id);
        tvDriverName = findViewById(R.id.tv_driver_name);
        tvDriverPhone = findViewById(R.id.tv_driver_phone);
        ivPic1 = findViewById(R.id.iv_pic_1);
        ivPic2 = findViewById(R.id.iv_pic_2);
        ivPic3 = findViewById(R.id.iv_pic_3);
        tvApplyReason = findViewById(R.id.tv_apply_reason);
        ivNoPass = findViewById(R.id.iv_no_pass);
        llApplySuggestion = findViewById(R.id.ll_apply_suggestion);
        tvApplySuggestion = findViewById(R.id.tv_apply_suggestion);
        tvApplyPerson = findViewById(R.id.tv_apply_person);
        tvCarType = findViewById(R.id.tv_car_type);
    }

    protected void initEvents() {
        subBackTitle.setOnClickListener(this);
    }

    /**
     * Sets only the title. OverTimeDetailsActivity calls this first and then fills the detail
     * fields.
     */
    protected void initData() {
        subTitle.setText(R.string.ot_details);
    }

    /**
     * Only the back row is registered here. A subclass that adds listeners, as
     * OverTimeDetailsActivity does, calls super.onClick so the back case still works.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_title:
                finish();
                break;
        }
    }

    /**
     * Does nothing for a null or empty string, or when the barcode image view was not found. The
     * bitmap size comes from the view's declared layout width and height, because its measured
     * size is still zero when this runs from initData inside onCreate. The new bitmap replaces
     * whatever image the view showed before.
     */
    protected void createBarCode(String barCodeStr) {
        if (!TextUtils.isEmpty(barCodeStr) && ivOvertimeBarCode != null) {
            Bitmap bitmap = QRUtils.getInstance().createBarcode(
                    this, barCodeStr, ivOvertimeBarCode.getLayoutParams().width, ivOvertimeBarCode.getLayoutParams().height
            );
            ivOvertimeBarCode.setImageBitmap(bitmap);
        }
    }
}
