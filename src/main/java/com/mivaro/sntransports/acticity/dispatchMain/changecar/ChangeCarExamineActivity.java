/*
 * Shows one vehicle-change request, looked up by transport number. onCreate binds the views, wires
 * the click handlers, then builds the presenter and asks it for the details. The presenter's
 * callback either renders the returned ChangeCarBean through SetUI or shows a toast with the
 * server or failure message. SetUI switches section visibility by audit status, fills the
 * original-car and replacement-car fields, draws a barcode of the transport number and loads up to
 * three uploaded photos. It keeps the photo URLs in urls, and the photo taps later open those URLs
 * in PhotoDisplayActivity.
 */
package com.mivaro.sntransports.acticity.dispatchMain.changecar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bertsir.zbar.utils.QRUtils;

import com.bumptech.glide.Glide;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.data.ChangeCarBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.view.PhotoDisplayActivity;

/**
 * 换车审核页面
 */

public class ChangeCarExamineActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llTransportDetailsBarcode;
    private ImageView ivTransportDetailsBarCode;
    private TextView tvTransportDetailsBarCode;
    /**
     * Created in initData from this activity, and getData calls it, so it must exist before
     * getData runs.
     */
    protected ChangeCarDataBridge.IFunctions presenter;
    /**
     * 标题栏
     */
    protected LinearLayout subBackTitle;
    /**
     * 标题文本
     */
    protected TextView subTitle;
    private ImageView ivBtg;//不通过
    private TextView tvYsdh;//运输单号
    private TextView tvShzt;//审核状态
    private TextView tvSqr;//申请人
    private TextView tvSqsj;//申请时间
    private TextView tvWlzx;//物流中心
    private TextView tvXlmc;//线路名称
    private TextView tvJhfcsj;//计划发车时间
    private TextView tvJhdcsj;//计划到车时间
    private TextView tvYcCph;//原车牌号
    private TextView tvYcGch;//原挂车号
    private TextView tvYcCys;//原车承运商
    private TextView tvYcCllx;//原车车辆类型
    private TextView tvYcSjxm;//原车司机姓名
    private TextView tvYcSjlxfs;//原车司机联系方式
    private TextView tvHcCph;//换车车牌号
    private TextView tvHcGch;//换车挂车号
    private TextView tvHcCys;//换车车承运商
    private TextView tvHcCllx;//换车车辆类型
    private TextView tvHcSjxm;//换车司机姓名
    private TextView tvHcSjlxfs;//换车司机联系方式
    private TextView tvSqyy;//申请原因
    private TextView tvShyj;//审核意见
    private TextView tvShr;//审核人
    private TextView tvShsj;//审核时间
    private ImageView ivSczp1;//上传照片1
    private ImageView ivSczp2;//上传照片2
    private ImageView ivSczp3;//上传照片3

    private LinearLayout llShyj;
    private LinearLayout llShr;
    private LinearLayout llShsj;

    /**
     * Comma-split photo URLs, null until SetUI runs; onClick checks for null and for length, so
     * taps before the data arrives, or on slots with no URL, do nothing.
     */
    private String[] urls;
    /**
     * Overwritten in initViews by the intent extra "transportNo", which may be null; getData
     * treats null and empty alike.
     */
    private String transportNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three steps run in this order because initData starts the request, and its callbacks
        // and SetUI use the views and transport number that initViews sets up.
        setContentView(R.layout.activity_change_car_examine);
        // 初始化界面
        initViews();
        // 初始化事件
        initEvents();
        // 初始化数据
        initData();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // 设置条码、二维码背景
        llTransportDetailsBarcode = findViewById(R.id.ll_transport_details_barcode);
        ivTransportDetailsBarCode = (ImageView) findViewById(R.id.iv_transport_details_bar_code);
        tvTransportDetailsBarCode = (TextView) findViewById(R.id.tv_transport_details_bar_code);

        // 标题栏
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        // 标题
        subTitle = (TextView) findViewById(R.id.sub_title);

        ivBtg = findViewById(R.id.iv_btg);
        tvYsdh = (TextView) findViewById(R.id.tv_ysdh);
        tvShzt = (TextView) findViewById(R.id.tv_shzt);
        tvSqr = (TextView) findViewById(R.id.tv_sqr);
        tvSqsj = (TextView) findViewById(R.id.tv_sqsj);
        tvWlzx = (TextView) findViewById(R.id.tv_wlzx);
        tvXlmc = (TextView) findViewById(R.id.tv_xlmc);
        tvJhfcsj = (TextView) findViewById(R.id.tv_jhfcsj);
        tvJhdcsj = (TextView) findViewById(R.id.tv_jhdcsj);
        tvYcCph = (TextView) findViewById(R.id.tv_yc_cph);
        tvYcGch = (TextView) findViewById(R.id.tv_yc_gch);
        tvYcCys = (TextView) findViewById(R.id.tv_yc_cys);
        tvYcCllx = (TextView) findViewById(R.id.tv_yc_cllx);
        tvYcSjxm = (TextView) findViewById(R.id.tv_yc_sjxm);
        tvYcSjlxfs = (TextView) findViewById(R.id.tv_yc_sjlxfs);
        tvHcCph = (TextView) findViewById(R.id.tv_hc_cph);
        tvHcGch = (TextView) findViewById(R.id.tv_hc_gch);
        tvHcCllx = (TextView) findViewById(R.id.tv_hc_cllx);
        tvHcCys = (TextView) findViewById(R.id.tv_hc_cys);
        tvHcSjxm = (TextView) findViewById(R.id.tv_hc_sjxm);
        tvHcSjlxfs = (TextView) findViewById(R.id.tv_hc_sjlxfs);
        ivSczp1 = (ImageView) findViewById(R.id.iv_sczp1);
        ivSczp2 = (ImageView) findViewById(R.id.iv_sczp2);
        ivSczp3 = (ImageView) findViewById(R.id.iv_sczp3);
        tvSqyy = (TextView) findViewById(R.id.tv_sqyy);
        tvShyj = (TextView) findViewById(R.id.tv_shyj);
        tvShr = (TextView) findViewById(R.id.tv_shr);
        tvShsj = (TextView) findViewById(R.id.tv_shsj);
        llShyj = (LinearLayout) findViewById(R.id.ll_shyj);
        llShr = (LinearLayout) findViewById(R.id.ll_shr);
        llShsj = (LinearLayout) findViewById(R.id.ll_shsj);

        transportNo = getIntent().getStringExtra("transportNo");
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        subBackTitle.setOnClickListener(this);
        ivSczp1.setOnClickListener(this);
        ivSczp2.setOnClickListener(this);
        ivSczp3.setOnClickListener(this);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Without a transport number there is nothing to request, so the page closes and no
        // presenter call is made.
        if (TextUtils.isEmpty(transportNo)) {
            finish();
            return;
        }
        // refreshUI receives the parsed response; requestFailed receives only a message string,
        // which is toasted as is.
        presenter.getDetailsData(transportNo, new ChangeCarDataBridge.IViewCallBack<ResponseBean<ChangeCarBean>>() {
            @Override
            public void refreshUI(ResponseBean<ChangeCarBean> data) {
                // Only return code "S" renders the page; any other code leaves the views as laid
                // out and toasts the server's return message.
                if ("S".equals(data.getReturnCode())) {
                    SetUI(data);
                } else {
                    showToast(ChangeCarExamineActivity.this, Toast.LENGTH_SHORT, data.getReturnMessage());
                }
            }

            @Override
            public void requestFailed(String msg) {
                showToast(ChangeCarExamineActivity.this, Toast.LENGTH_SHORT, msg);
            }
        });
    }

    /**
     * 渲染UI
     *
     * @param data
     */
    private void SetUI(ResponseBean<ChangeCarBean> data) {
        ChangeCarBean UIData = data.getReturnData();

        // The three known statuses toggle the reject mark, the barcode row and the three audit
        // rows, and only status "1" shows the barcode row. A status other than "0", "1" or "2"
        // changes no visibility and keeps the layout defaults.
        if ("0".equals(UIData.getAuditStatus())) {//未审核
            ivBtg.setVisibility(View.GONE);//不通过
            llTransportDetailsBarcode.setVisibility(View.GONE);//条形码
            llShyj.setVisibility(View.GONE);//审核意见
            llShr.setVisibility(View.GONE);//审核人
            llShsj.setVisibility(View.GONE);//审核时间
        } else if ("1".equals(UIData.getAuditStatus())) {//审核通过
            ivBtg.setVisibility(View.GONE);//不通过
            llTransportDetailsBarcode.setVisibility(View.VISIBLE);//条形码
            llShyj.setVisibility(View.VISIBLE);//审核意见
            llShr.setVisibility(View.VISIBLE);//审核人
            llShsj.setVisibility(View.VISIBLE);//审核时间
        } else if ("2".equals(UIData.getAuditStatus())) {//不通过
            ivBtg.setVisibility(View.VISIBLE);//不通过
            llTransportDetailsBarcode.setVisibility(View.GONE);//条形码
            llShyj.setVisibility(View.VISIBLE);//审核意见
            llShr.setVisibility(View.VISIBLE);//审核人
            llShsj.setVisibility(View.VISIBLE);//审核时间
        }

        tvYsdh.setText(UIData.getTransportNo());//运输单号
        // Any status other than "0" or "1", null included, is labelled as not passed.
        tvShzt.setText("0".equals(UIData.getAuditStatus()) ? "未审核" : "1".equals(UIData.getAuditStatus()) ? "审核通过" : "审核不通过");//审核状态
        tvSqr.setText(UIData.getRequestUser());//申请人
        tvSqsj.setText(UIData.getRequestTime());//申请时间
        // Code and name are joined with no separator, e.g. "W01" and "Center" give "W01Center".
        tvWlzx.setText(UIData.getWerks() + UIData.getWerksName());//物流中心
        tvXlmc.setText(UIData.getRouteName());//线路名称
        tvJhfcsj.setText(UIData.getPlanOutTime());//计划发车时间
        tvJhdcsj.setText(UIData.getPlanInTime());//计划到车时间
        this.tvTransportDetailsBarCode.setText(UIData.getTransportNo());// 单号
        // The bitmap is built even when the barcode row is hidden; createBarCode returns early
        // only for an empty number.
        createBarCode(UIData.getTransportNo());// 根据运单号生成条形码
        tvYcCph.setText(UIData.getOriginCarInfo().getCarNo());//原车牌号
        String trailIdYc = UIData.getOriginCarInfo().getTrailerNo();
        // The trailer row is only ever made visible here; with an empty trailer number it keeps
        // whatever visibility the layout gives it.
        if (!StringUtils.isEmpty(trailIdYc)) {
            findViewById(R.id.ll_yc_trail_id).setVisibility(View.VISIBLE);//原车挂车号
            tvYcGch.setText(trailIdYc);//原车挂车号
        }
        //原车承运商
        tvYcCys.setText(UIData.getOriginCarInfo().getLifnrName());
        // "0" in isVirtual paints the carrier red; any other value, null included, uses the normal
        // text color.
        if ("0".equals(UIData.getOriginCarInfo().getIsVirtual())) {
            tvYcCys.setTextColor(getResources().getColor(R.color.red));
        } else {
            tvYcCys.setTextColor(getResources().getColor(R.color.textColorNormal));
        }
        tvYcCllx.setText(UIData.getOriginCarInfo().getCarType());//原车车辆类型
        tvYcSjxm.setText(UIData.getOriginCarInfo().getDriverName());//原车司机姓名
        tvYcSjlxfs.setText(UIData.getOriginCarInfo().getPhoneNo());//原车司机联系方式
        tvHcCph.setText(UIData.getAlterCarInfo().getCarNo());//换车车牌号
        String trailIdHc = UIData.getAlterCarInfo().getTrailerNoNew();
        if (!StringUtils.isEmpty(trailIdHc)) {
            findViewById(R.id.ll_hc_trail_id).setVisibility(View.VISIBLE);//换车挂车号
            tvHcGch.setText(trailIdHc);//换车挂车号
        }
        //换车承运商
        tvHcCys.setText(UIData.getAlterCarInfo().getLifnrName());
        // Same colour rule as for the original carrier, applied to the replacement carrier.
        if ("0".equals(UIData.getAlterCarInfo().getIsVirtual())) {
            tvHcCys.setTextColor(getResources().getColor(R.color.red));
        } else {
            tvHcCys.setTextColor(getResources().getColor(R.color.textColorNormal));
        }
        tvHcCllx.setText(UIData.getAlterCarInfo().getCarType());//换车车辆类型
        tvHcSjxm.setText(UIData.getAlterCarInfo().getDriverName());//换车司机姓名
        tvHcSjlxfs.setText(UIData.getAlterCarInfo().getPhoneNo());//换车司机联系方式
        // The reason and all audit fields come from the replacement-car info, not from the
        // top-level bean.
        tvSqyy.setText(UIData.getAlterCarInfo().getRequestReason());//申请原因
        tvShyj.setText(UIData.getAlterCarInfo().getAuditReason());//审核意见
        tvShr.setText(UIData.getAlterCarInfo().getAuditor());//审核人
        tvShsj.setText(UIData.getAlterCarInfo().getAuditTime());//审核时间

        // Slots and URLs pair by index. "a.jpg,,b.jpg" splits into three parts: slot 1 loads
        // a.jpg, slot 2 is skipped for its empty part and slot 3 loads b.jpg. URLs beyond the
        // third are ignored, and a slot without a URL keeps its layout image.
        ImageView[] pics = new ImageView[]{ivSczp1, ivSczp2, ivSczp3};
        // The split result is kept in the field so that onClick opens the same index that a slot
        // shows.
        urls = UIData.getAlterCarInfo().getUploadImg().split(",");
        if (urls.length > 0) {
            for (int i = 0; i < urls.length && i < pics.length; i++) {
                if (!TextUtils.isEmpty(urls[i]))
                    Glide.with(this).load(urls[i]).placeholder(R.drawable.ic_moren01).into(pics[i]);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 设置标题
        subTitle.setText("换车详情");
        presenter = new ChangeCarDataPresenter(this);
        getData();
    }

    /**
     * 根据数据生成条形码
     *
     * @param info
     */
    protected void createBarCode(String info) {
        // An empty number or a missing image view leaves the barcode image unchanged.
        if (TextUtils.isEmpty(info) || null == ivTransportDetailsBarCode)
            return;
        // The bitmap takes its pixel size from the image view's layout params width and height,
        // not from its measured size.
        Bitmap qrCodeBitmap = QRUtils.getInstance().createBarcode(this, info,
                ivTransportDetailsBarCode.getLayoutParams().width,
                ivTransportDetailsBarCode.getLayoutParams().height);
        ivTransportDetailsBarCode.setImageBitmap(qrCodeBitmap);
    }

    @Override
    public void onClick(View v) {
        // Each photo tap opens the URL at the same index its slot was loaded from, when the split
        // produced that many entries; the back title bar closes the page.
        switch (v.getId()) {
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.iv_sczp1:
                if (urls != null && urls.length > 0)
                    gotoDisplay(urls[0]);//上传照片1
                break;
            case R.id.iv_sczp2:
                if (urls != null && urls.length > 1)
                    gotoDisplay(urls[1]);//上传照片2
                break;
            case R.id.iv_sczp3:
                if (urls != null && urls.length > 2)
                    gotoDisplay(urls[2]);//上传照片3
                break;
        }
    }

    /**
     * 前往展示页面
     *
     * @param url
     */
    private void gotoDisplay(String url) {
        // The viewer receives the URL under the extra key "photo_url".
        Intent intent = new Intent();
        intent.setClass(this, PhotoDisplayActivity.class);
        intent.putExtra("photo_url", url);
        startActivity(intent);
    }

}
