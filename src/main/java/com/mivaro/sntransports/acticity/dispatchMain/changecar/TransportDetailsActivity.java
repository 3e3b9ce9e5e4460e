/*
 * Shows a transport order looked up by the intent's transport number. onCreate binds the views,
 * then initData asks the presenter's getTransport for the order. A response with code "S" goes to
 * setUI; any other response, or a failure, shows a toast with the message. setUI fills the order
 * fields, shows the trailer row only when a trailer number exists, draws a barcode from the
 * displayed number and fills the station code from the logged-in user rather than from the
 * response. The station-code row's visibility is set by user type before any data arrives.
 */
package com.mivaro.sntransports.acticity.dispatchMain.changecar;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bertsir.zbar.utils.QRUtils;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.data.ChangeCarBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.StringUtils;

public class TransportDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout subBackTitle;
    private TextView subTitle;
    private ImageView ivTransportDetailsBarCode;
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
    private TextView tvTransportCarType;
    private View transportDetailsDash1;
    private LinearLayout llTransportStationCode;
    private TextView tvTransportDetailsStationCode;
    private View transportDetailsDash2;
    private TextView tvTransportDetailsPlaneArriveDate;
    private TextView tvTransportDetailsCarrier;

    /**
     * Created in initData just before the request it serves is made.
     */
    protected ChangeCarDataBridge.IFunctions presenter;
    /**
     * Overwritten with the "transportNo" extra in initData and passed to getTransport as read.
     */
    private String transportNo="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_details);
        // initView runs first because the request started in initData renders into the views it
        // binds; initEvent only wires the back bar.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        ivTransportDetailsBarCode = (ImageView) findViewById(R.id.iv_transport_details_bar_code);
        tvTransportDetailsBarCode = (TextView) findViewById(R.id.tv_transport_details_bar_code);
        tvTransportDetailsLogisticsCenter = (TextView) findViewById(R.id.tv_transport_details_logistics_center);
        tvTransportDetailsLineName = (TextView) findViewById(R.id.tv_transport_details_line_name);
        tvTransportDetailsTruckId = (TextView) findViewById(R.id.tv_transport_details_truck_id);
        tvTransportDetailsTruckTrailId = (TextView) findViewById(R.id.tv_transport_details_truck_trail_id);
        tvTransportDetailsDriverName = (TextView) findViewById(R.id.tv_transport_details_driver_name);
        tvTransportDetailsDriverPhone = (TextView) findViewById(R.id.tv_transport_details_driver_phone);
        tvTransportDetailsPlaneDepartDate = (TextView) findViewById(R.id.tv_transport_details_plane_depart_date);
        tvTransportDetailsOrderId = (TextView) findViewById(R.id.tv_transport_details_order_id);
        tvTransportDetailsCreateTime = (TextView) findViewById(R.id.tv_transport_details_create_time);
        tvTransportCarType = (TextView) findViewById(R.id.tv_transport_car_type);
        transportDetailsDash1 = findViewById(R.id.transport_details_dash_1);
        // These divider views are drawn with a software layer instead of hardware acceleration.
        transportDetailsDash1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // User type "X" shows the station-code row and "A" hides it; any other type keeps the
        // layout default.
        llTransportStationCode = (LinearLayout) findViewById(R.id.ll_transport_station_code);
        // 按用户类型显示或隐藏站点编码
        if ("X".equals(AppConstant.getInstance().getUserInfo().getUserType()))
            llTransportStationCode.setVisibility(View.VISIBLE);
        else if ("A".equals(AppConstant.getInstance().getUserInfo().getUserType()))
            llTransportStationCode.setVisibility(View.GONE);
        tvTransportDetailsStationCode = (TextView) findViewById(R.id.tv_transport_details_station_code);
        transportDetailsDash2 = findViewById(R.id.transport_details_dash_2);
        transportDetailsDash2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tvTransportDetailsPlaneArriveDate = (TextView) findViewById(R.id.tv_transport_details_plane_arrive_date);
        tvTransportDetailsCarrier = (TextView) findViewById(R.id.tv_transport_details_carrier);
    }

    private void initData() {
        presenter = new ChangeCarDataPresenter(this);
        subTitle.setText(getString(R.string.transport_order_details));
        transportNo = getIntent().getStringExtra("transportNo");
        presenter.getTransport(transportNo, new ChangeCarDataBridge.IViewCallBack<ResponseBean<ChangeCarBean>>() {
            @Override
            public void refreshUI(ResponseBean<ChangeCarBean> data) {
                // Only return code "S" fills the page; any other code toasts the server's return
                // message and leaves the layout as is.
                if ("S".equals(data.getReturnCode())) {
                    setUI(data);
                } else {
                    showToast(TransportDetailsActivity.this, Toast.LENGTH_SHORT, data.getReturnMessage());
                }
            }

            @Override
            public void requestFailed(String msg) {
                // A failed request shows only the given message, and the page stays open with its
                // fields unfilled.
                showToast(TransportDetailsActivity.this, Toast.LENGTH_SHORT, msg);
            }
        });
    }

    private void initEvent() {
        subBackTitle.setOnClickListener(this);
    }

    private void setUI(ResponseBean<ChangeCarBean> data) {
        // The barcode caption is set first because createBarCode below reads the number back from
        // this view.
        this.tvTransportDetailsBarCode.setText(data.getReturnData().getTransportNo());// 运输单号
        // Code and name are joined with no separator, e.g. "W01" and "Center" give "W01Center".
        this.tvTransportDetailsLogisticsCenter.setText(data.getReturnData().getWerks() + data.getReturnData().getWerksName());// 物流中心
        this.tvTransportDetailsLineName.setText(data.getReturnData().getRouteName());// 线路名称
        this.tvTransportDetailsTruckId.setText(data.getReturnData().getCarNo());// 车牌号
        String trailId = data.getReturnData().getTrailerNo();
        // The trailer row is only made visible here; an empty trailer number leaves it as the
        // layout sets it.
        if (!StringUtils.isEmpty(trailId)) {
            findViewById(R.id.ll_trail_id).setVisibility(View.VISIBLE);
            this.tvTransportDetailsTruckTrailId.setText(trailId);// 挂车号
        }
        this.tvTransportDetailsDriverName.setText(data.getReturnData().getDriverName());// 司机姓名
        this.tvTransportDetailsDriverPhone.setText(data.getReturnData().getPhoneNo());// 司机联系方式
        this.tvTransportDetailsPlaneDepartDate.setText(data.getReturnData().getPlanOutTime());// 计划发车时间
        // The order id field shows the same transport number as the barcode caption.
        this.tvTransportDetailsOrderId.setText(data.getReturnData().getTransportNo());// 运单号
        this.tvTransportDetailsCreateTime.setText(data.getReturnData().getCreateTime());// 制单时间
        this.tvTransportCarType.setText(data.getReturnData().getCarType());// 车辆类型
        this.tvTransportDetailsPlaneArriveDate.setText(data.getReturnData().getPlanInTime());// 计划到车时间
        this.tvTransportDetailsCarrier.setText(data.getReturnData().getLifnrName());// 承运商
        // Reading the caption's text makes the barcode match the number shown under it; an empty
        // number leaves the image unchanged.
        createBarCode(tvTransportDetailsBarCode.getText().toString());// 根据运单号生成条形码
        // Taken from the logged-in user's info, not from the response. Id and text are joined by
        // a space.
        tvTransportDetailsStationCode.setText(AppConstant.getInstance().getUserInfo().getZexid() + " " + AppConstant.getInstance().getUserInfo().getZexText());
    }

    /**
     * 根据数据生成条形码
     *
     * @param info
     */
    protected void createBarCode(String info) {
        // Returns without drawing for an empty number or a missing image view.
        if (TextUtils.isEmpty(info) || null == ivTransportDetailsBarCode)
            return;
        // The bitmap's pixel size comes from the image view's layout params width and height, not
        // from its measured size.
        Bitmap qrCodeBitmap = QRUtils.getInstance().createBarcode(this, info,
                ivTransportDetailsBarCode.getLayoutParams().width,
                ivTransportDetailsBarCode.getLayoutParams().height);
        ivTransportDetailsBarCode.setImageBitmap(qrCodeBitmap);
    }

    @Override
    public void onClick(View v) {
        // Only the back bar has this listener, so no other view reaches this method.
        if (v.getId() == R.id.sub_back_title) {
            finish();
        }
    }
}
