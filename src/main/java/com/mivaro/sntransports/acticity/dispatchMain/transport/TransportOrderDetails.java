/*
 * Shows one transport order passed in through the intent, with its fields, a barcode of its
 * transport number and the user's station code. onCreate binds the views, fills them from the
 * parcelable extra and then wires the back button. The station-code row is shown or hidden
 * according to the user type, and the trailer row is shown only when a trailer number exists. The
 * barcode is drawn from the transport number after it has been written to its TextView.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport;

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
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TransportOrderInfoBean;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.StringUtils;

public class TransportOrderDetails extends BaseActivity implements View.OnClickListener {

    private LinearLayout subBackTitle;
    private TextView subTitle;
    private ImageView ivTransportDetailsBarCode;
    private View transportDetailsDash1;
    private View transportDetailsDash2;

    private TextView tvTransportDetailsBarCode;
    private TextView tvTransportDetailsLogisticsCenter;
    private TextView tvTransportDetailsLineName;
    private TextView tvTransportDetailsTruckId;
    private TextView tvTransportDetailsTruckTrailId;
    private TextView tvTransportDetailsDriverName;
    private TextView tvTransportDetailsDriverPhone;
    private TextView tvTransportDetailsPlaneDepartDate;
    private TextView tvTransportDetailsOrderId;
    private TextView tvTransportDetailsCreateTime;
    private TextView tvTransportDetailsStationCode;
    private TextView tvTransportDetailsPlaneArriveDate;
    private TextView tvTransportDetailsCarrier;
    /**
     * Read once from the intent in initData and used only there. It is null when the caller
     * supplied no "transportInfo" extra.
     */
    private TransportOrderInfoBean transportOrderInfo;
    private LinearLayout llTransportStationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_order_details);
        // initView must run before initData, because initData writes into the bound views and
        // calls createBarCode, which uses the image view.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        subBackTitle = (LinearLayout) findViewById(com.squareup.timessquare.R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        ivTransportDetailsBarCode = (ImageView) findViewById(R.id.iv_transport_details_bar_code);
        tvTransportDetailsBarCode = (TextView) findViewById(R.id.tv_transport_details_bar_code);
        tvTransportDetailsLogisticsCenter = (TextView) findViewById(R.id.tv_transport_details_logistics_center);
        tvTransportDetailsLineName = (TextView) findViewById(R.id.tv_transport_details_line_name);
        tvTransportDetailsTruckId = (TextView) findViewById(R.id.tv_transport_details_truck_id);
        tvTransportDetailsTruckTrailId = (TextView) findViewById(R.id.tv_transport_details_truck_trail);
        tvTransportDetailsDriverName = (TextView) findViewById(R.id.tv_transport_details_driver_name);
        tvTransportDetailsDriverPhone = (TextView) findViewById(R.id.tv_transport_details_driver_phone);
        tvTransportDetailsPlaneDepartDate = (TextView) findViewById(R.id.tv_transport_details_plane_depart_date);
        tvTransportDetailsOrderId = (TextView) findViewById(R.id.tv_transport_details_order_id);
        tvTransportDetailsCreateTime = (TextView) findViewById(R.id.tv_transport_details_create_time);
        transportDetailsDash1 = findViewById(R.id.transport_details_dash_1);
        // Both dash views are switched to a software layer, so the dashed separators are drawn in
        // software rather than with hardware acceleration.
        transportDetailsDash1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        llTransportStationCode = (LinearLayout) findViewById(R.id.ll_transport_station_code);
        // "X" shows the station-code row and "A" hides it. Any other user type, or null, leaves
        // the visibility set in the layout, because equals is called on the literal and so cannot
        // throw.
        if ("X".equals(AppConstant.getInstance().getUserInfo().getUserType())) {
            llTransportStationCode.setVisibility(View.VISIBLE);
        } else if ("A".equals(AppConstant.getInstance().getUserInfo().getUserType())) {
            llTransportStationCode.setVisibility(View.GONE);
        }
        tvTransportDetailsStationCode = (TextView) findViewById(R.id.tv_transport_details_station_code);
        transportDetailsDash2 = findViewById(R.id.transport_details_dash_2);
        transportDetailsDash2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tvTransportDetailsPlaneArriveDate = (TextView) findViewById(R.id.tv_transport_details_plane_arrive_date);
        tvTransportDetailsCarrier = (TextView) findViewById(R.id.tv_transport_details_carrier);
    }

    private void initData() {
        subTitle.setText(getString(R.string.transport_order_details));
        // The caller must put the order under the key "transportInfo". Without it the whole block
        // is skipped, and only the title and station code get filled.
        transportOrderInfo = getIntent().getParcelableExtra("transportInfo");
        if (transportOrderInfo != null) {
            tvTransportDetailsBarCode.setText(transportOrderInfo.getTransportNo());
            tvTransportDetailsLogisticsCenter.setText(transportOrderInfo.getWerks());
            tvTransportDetailsLineName.setText(transportOrderInfo.getRouteName());
            tvTransportDetailsTruckId.setText(transportOrderInfo.getCarNo());
            String trailId = transportOrderInfo.getTrailerNo();
            // The trailer row is made visible only for a non-empty trailer number. Otherwise it
            // keeps its layout visibility and its text is not set.
            if (!StringUtils.isEmpty(trailId)){
                findViewById(R.id.ll_trail_id).setVisibility(View.VISIBLE);
                tvTransportDetailsTruckTrailId.setText(trailId);
            }

            tvTransportDetailsDriverName.setText(transportOrderInfo.getDriverName());
            tvTransportDetailsDriverPhone.setText(transportOrderInfo.getPhoneNo());
            tvTransportDetailsPlaneDepartDate.setText(transportOrderInfo.getPlanOutTime());
            // The transport number fills both the barcode caption and the order-id field.
            tvTransportDetailsOrderId.setText(transportOrderInfo.getTransportNo());
            tvTransportDetailsCreateTime.setText(transportOrderInfo.getCreateTime());
            tvTransportDetailsPlaneArriveDate.setText(transportOrderInfo.getPlanInTime());
            tvTransportDetailsCarrier.setText(transportOrderInfo.getLifnrname());
            // The barcode source is read back from the caption view, so it always matches the
            // transport number shown above it. A null or empty number makes createBarCode do
            // nothing.
            createBarCode(tvTransportDetailsBarCode.getText().toString());
        }
        // This runs outside the null check, so the station code is shown even without an order. It
        // joins the id and text with a space.
        tvTransportDetailsStationCode.setText(AppConstant.getInstance().getUserInfo().getZexid() + " " + AppConstant.getInstance().getUserInfo().getZexText());
    }

    private void initEvent() {
        subBackTitle.setOnClickListener(this);
    }

    /**
     * 生成条形码
     */
    protected void createBarCode(String code) {
        // The method skips an empty code, and a null image view, so the image keeps whatever it
        // showed before.
        if (!TextUtils.isEmpty(code) && ivTransportDetailsBarCode != null) {
            // The bitmap size comes from the layout params, meaning the dimensions declared in the
            // layout, because during onCreate the view has not yet been measured.
            Bitmap bitmap = QRUtils.getInstance().createBarcode(this, code, ivTransportDetailsBarCode.getLayoutParams().
                    width, ivTransportDetailsBarCode.getLayoutParams().height);
            ivTransportDetailsBarCode.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.squareup.timessquare.R.id.sub_back_title) {
            finish();
        }
    }
}
