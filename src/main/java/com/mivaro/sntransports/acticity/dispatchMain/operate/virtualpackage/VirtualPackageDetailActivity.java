/*
 * Shows the details of one virtual-package application. The summary bean passed in the launching
 * intent supplies a unique id, and each time the screen resumes that id is sent through
 * VirtualPackagePresenter to fetch the full UnAudiApplyDetailsBean. While the request runs, a
 * shared progress dialog is shown. On success updateUI fills the transport, route, vehicle and
 * driver fields and switches the layout by audit status; on failure a centered toast shows the
 * message. The back arrow closes the screen, and the three picture views open PhotoDisplayActivity
 * with a URL from the urls array when it is set.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.virtualpackage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bertsir.zbar.utils.QRUtils;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.UnAudiApplyDetailsBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.virtualpackage.data.VirtualPackageBridge;
import com.mivaro.sntransports.acticity.dispatchMain.operate.virtualpackage.data.VirtualPackagePresenter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean.ApplyDetailsBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.utils.DensityUtils;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.view.PhotoDisplayActivity;

/**
 * 虚拟包装查询详情
 */
public class VirtualPackageDetailActivity extends BaseActivity implements View.OnClickListener {
    //====================标题
    private ImageView subBack;
    private TextView subTitle;
    private ImageView ivStatus;
    private TextView tvQr;
    private TextView tvOrderId;
    private TextView tvStatus;
    private TextView tvApplyName;
    private TextView tvApplyTime;
    private TextView tvCenter;
    private TextView tvLineName;
    private TextView tvPlanTime;
    private TextView tvPlanArriveTime;
    private TextView tvCarNum;
    private TextView tvCarTrailNum;
    private TextView tvCompany;
    private TextView tvCarType;
    private TextView tvDriverName;
    private TextView tvDriverPhone;
    private ImageView ivPic1;
    private ImageView ivPic2;
    private ImageView ivPic3;
    private TextView tvApplyReason;
    private LinearLayout llReviewSuggestion;
    private TextView tvReviewSuggestion;
    private LinearLayout llReviewPeople;
    private TextView tvReviewPeople;
    private LinearLayout llReviewTime;
    private TextView tvReviewTime;

    /**
     * Created in initData after the views are bound; getDetails relies on it being set, which
     * holds because onCreate runs before onResume.
     */
    private VirtualPackageBridge.IFunctions presenter;

    /**
     * Summary bean read from the "EXAMINE_APPROVE_INFO" intent extra; only its unique id is used,
     * to request the full details.
     */
    private ApplyDetailsBean examineApproveInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_package_detail);
        initView();
        initData();
    }

    private void initView() {
        subBack = (ImageView) findViewById(R.id.sub_back);
        subTitle = (TextView) findViewById(R.id.sub_title);
        ivStatus = (ImageView) findViewById(R.id.iv_status);
        tvQr = (TextView) findViewById(R.id.tv_qr);
        tvOrderId = (TextView) findViewById(R.id.tv_order_id);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvApplyName = (TextView) findViewById(R.id.tv_apply_name);
        tvApplyTime = (TextView) findViewById(R.id.tv_apply_time);
        tvCenter = (TextView) findViewById(R.id.tv_center);
        tvLineName = (TextView) findViewById(R.id.tv_line_name);
        tvPlanTime = (TextView) findViewById(R.id.tv_plan_time);
        tvPlanArriveTime = (TextView) findViewById(R.id.tv_plan_arrive_time);
        tvCarNum = (TextView) findViewById(R.id.tv_car_num);
        tvCarTrailNum = (TextView) findViewById(R.id.tv_car_trail_num);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        tvCarType = (TextView) findViewById(R.id.tv_car_type);
        tvDriverName = (TextView) findViewById(R.id.tv_driver_name);
        tvDriverPhone = (TextView) findViewById(R.id.tv_driver_phone);
        ivPic1 = (ImageView) findViewById(R.id.iv_pic_1);
        ivPic2 = (ImageView) findViewById(R.id.iv_pic_2);
        ivPic3 = (ImageView) findViewById(R.id.iv_pic_3);
        tvApplyReason = (TextView) findViewById(R.id.tv_apply_reason);
        llReviewSuggestion = (LinearLayout) findViewById(R.id.ll_review_suggestion);
        tvReviewSuggestion = (TextView) findViewById(R.id.tv_review_suggestion);
        llReviewPeople = (LinearLayout) findViewById(R.id.ll_review_people);
        tvReviewPeople = (TextView) findViewById(R.id.tv_review_people);
        llReviewTime = (LinearLayout) findViewById(R.id.ll_review_time);
        tvReviewTime = (TextView) findViewById(R.id.tv_review_time);
    }

    private void initData() {
        subTitle.setText(R.string.virtual_package);
        subBack.setOnClickListener(this);
        ivPic1.setOnClickListener(this);
        ivPic2.setOnClickListener(this);
        ivPic3.setOnClickListener(this);

        // The launching intent has to carry this extra, since getDetails reads its unique id on
        // every resume.
        examineApproveInfoBean = getIntent().getParcelableExtra("EXAMINE_APPROVE_INFO");
        presenter = new VirtualPackagePresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate fetches the details again each time the screen
        // returns to the foreground, for example after coming back from the photo viewer.
        getDetails(examineApproveInfoBean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back:
                finish();
                break;
            case R.id.iv_pic_1:
                // Each picture view maps to a fixed index of urls, 0 to 2; a tap does nothing
                // while urls is null.
                if (urls != null) gotoPhotoDisplay(urls[0]);
                break;
            case R.id.iv_pic_2:
                if (urls != null) gotoPhotoDisplay(urls[1]);
                break;
            case R.id.iv_pic_3:
                if (urls != null) gotoPhotoDisplay(urls[2]);
                break;
            default:
                break;
        }
    }

    /**
     * Created lazily on first use and then reused, so the loads made on every resume share one
     * dialog instead of creating a new one each time.
     */
    private DialogConnectionNew dialogConnectionNew;

    private void showDialog(String msg) {
        if (dialogConnectionNew == null) {
            dialogConnectionNew = new DialogConnectionNew(this);
        }
        dialogConnectionNew.setMessage(msg);
        dialogConnectionNew.show();
    }

    private void hideDialog() {
        // A no-op when no dialog has been created yet.
        if (dialogConnectionNew != null) {
            dialogConnectionNew.cancel();
        }
    }

    /**
     * 获取详情
     */
    private void getDetails(ApplyDetailsBean applyDetailsBean) {
        // The dialog is shown before the request and both callbacks hide it, so it closes whether
        // the request succeeds or fails.
        showDialog(getString(R.string.ep_get_details_notice));
        presenter.getDetails(applyDetailsBean.getUniqueId(), new VirtualPackageBridge.IViewCallBack<UnAudiApplyDetailsBean>() {
            @Override
            public void refreshUI(UnAudiApplyDetailsBean data) {
                hideDialog();
                updateUI(data);
            }

            @Override
            public void requestFailed(String msg) {
                hideDialog();
                CenterToast.showToast(VirtualPackageDetailActivity.this, Toast.LENGTH_SHORT, msg);
            }
        });
    }

    private void updateUI(UnAudiApplyDetailsBean detailsBean) {
        tvOrderId.setText(detailsBean.getTransportNo());
        tvApplyName.setText(detailsBean.getRequestUser());
        tvApplyTime.setText(detailsBean.getRequestTime());
        // Code and name are joined with no separator, so "W100" and "Hub" display as "W100Hub".
        tvCenter.setText(detailsBean.getWerks() + detailsBean.getWerksName());
        tvLineName.setText(detailsBean.getRouteName());
        tvPlanTime.setText(detailsBean.getPlanOutTime());
        tvPlanArriveTime.setText(detailsBean.getPlanInTime());
        tvCarNum.setText(detailsBean.getCarNo());
        String trailId = detailsBean.getTrailerNo();
        // The trailer row is only made visible when a trailer number exists; it is not hidden
        // here, so without one its visibility is whatever the layout defines.
        if (!StringUtils.isEmpty(trailId)) {
            findViewById(R.id.ll_trail_id).setVisibility(View.VISIBLE);
            tvCarTrailNum.setText(trailId);
        }
        tvCompany.setText(detailsBean.getLifnrName());
        tvCarType.setText(detailsBean.getCarType());
        tvDriverName.setText(detailsBean.getDriverName());
        tvDriverPhone.setText(detailsBean.getPhoneNo());
        tvApplyReason.setText(detailsBean.getRequestReason());
        // 根据不同状态显示
        String auditStatus = detailsBean.getAuditStatus();
        // Status "0" is pending, "1" approved and "2" rejected; any other value leaves the status,
        // barcode and review views as they were.
        if ("0".equals(auditStatus)) {
            // Pending applications have no review yet, so the reviewer rows and the barcode view
            // are hidden.
            ivStatus.setVisibility(View.GONE);
            tvStatus.setText("未审核");
            tvQr.setVisibility(View.GONE);
            llReviewSuggestion.setVisibility(View.GONE);
            llReviewPeople.setVisibility(View.GONE);
            llReviewTime.setVisibility(View.GONE);
        } else if ("1".equals(auditStatus)) {
            ivStatus.setVisibility(View.GONE);
            tvStatus.setText("审核通过");
            // Only approved applications show the barcode view, which encodes the transport number
            // and repeats it as text below the image.
            tvQr.setVisibility(View.VISIBLE);
            llReviewSuggestion.setVisibility(View.VISIBLE);
            llReviewPeople.setVisibility(View.VISIBLE);
            llReviewTime.setVisibility(View.VISIBLE);
            tvReviewSuggestion.setText(detailsBean.getAuditReason());
            tvReviewPeople.setText(detailsBean.getAuditor());
            tvReviewTime.setText(detailsBean.getAuditTime());
            // 条形码生成并显示
            Bitmap qrCodeBitmap = QRUtils.getInstance().createBarcode(this, detailsBean.getTransportNo(), DensityUtils.dp2px(this, 290), DensityUtils.dp2px(this, 70));
            // The drawable gets explicit bounds matching the 290 by 70 dp bitmap because
            // setCompoundDrawables draws a drawable at its bounds, and one without bounds would
            // not appear above the text.
            BitmapDrawable drawable = new BitmapDrawable(qrCodeBitmap);
            drawable.setBounds(0, 0, DensityUtils.dp2px(this, 290), DensityUtils.dp2px(this, 70));
            tvQr.setCompoundDrawables(null, drawable, null, null);
            tvQr.setText(detailsBean.getTransportNo());
        } else if ("2".equals(auditStatus)) {
            // Only the rejected state shows ivStatus; the review rows stay visible so the
            // reviewer's reason, name and time are shown with it.
            ivStatus.setVisibility(View.VISIBLE);
            tvStatus.setText("审核不通过");
            tvQr.setVisibility(View.GONE);
            llReviewSuggestion.setVisibility(View.VISIBLE);
            llReviewPeople.setVisibility(View.VISIBLE);
            llReviewTime.setVisibility(View.VISIBLE);
            tvReviewSuggestion.setText(detailsBean.getAuditReason());
            tvReviewPeople.setText(detailsBean.getAuditor());
            tvReviewTime.setText(detailsBean.getAuditTime());
        }
    }

    /**
     * Picture URLs for the three image views, read by index 0 to 2 in onClick.
     */
    private String urls[];

    /**
     * Hands a single URL to PhotoDisplayActivity under the "photo_url" extra.
     */
    private void gotoPhotoDisplay(String url) {
        Intent intent = new Intent();
        intent.setClass(this, PhotoDisplayActivity.class);
        intent.putExtra("photo_url", url);
        startActivity(intent);
    }
}
