/*
 * Fills the overtime details screen from an ApplyDetailsBean that the launching Intent carries
 * under "APPLY_INFO". It overrides initData, so it runs inside the base onCreate after the views
 * are bound, and it calls super first to set the title. The audit status decides which of the
 * barcode, suggestion and rejection views are shown. Up to three uploaded image URLs load into the
 * picture slots, and tapping a loaded slot opens that URL in a full-screen viewer.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.Constant;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean.ApplyDetailsBean;
import com.mivaro.sntransports.view.PhotoDisplayActivity;

/**
 * description 加班管理 - 详情页面
 */
public class OverTimeDetailsActivity extends OverTimeDetailsBase {

    private ApplyDetailsBean detailsInfo;
    private String[] urls;

    @Override
    protected void initData() {
        super.initData();

        // If the extra is missing, nothing below runs and every view keeps its layout default.
        detailsInfo = getIntent().getParcelableExtra("APPLY_INFO");
        if (detailsInfo != null) {
            if ("1".equals(detailsInfo.getAuditStatus())) {//状态：1、通过 2、不通过
                llOvertimeBarcode.setVisibility(View.VISIBLE);
                tvOvertimeBarCode.setText(detailsInfo.getTransportNo());
                createBarCode(detailsInfo.getTransportNo());
                llApplySuggestion.setVisibility(View.VISIBLE);
                tvApplySuggestion.setText(detailsInfo.getAuditReason());
            } else {
                llOvertimeBarcode.setVisibility(View.GONE);
                llApplySuggestion.setVisibility(View.GONE);
                if ("2".equals(detailsInfo.getAuditStatus())) {
                    ivNoPass.setVisibility(View.VISIBLE);
                    llApplySuggestion.setVisibility(View.VISIBLE);
                    tvApplySuggestion.setText(detailsInfo.getAuditReason());
                }
            }

            tvTransportOrderId.setText(detailsInfo.getTransportNo());
            tvApplyType.setText(Constant.getAudiStatus(detailsInfo.getAuditStatus()));
            tvApplyTime.setText(detailsInfo.getRequestTime());//申请时间
            // Code and name are joined with no separator, so "A" and "B" show as "AB".
            tvLogisticsName.setText(detailsInfo.getWerks() + detailsInfo.getWerksName());
            tvLineName.setText(detailsInfo.getRouteName());
            tvPlanDepartTime.setText(detailsInfo.getPlanOutTime());
            tvPlanArriveTime.setText(detailsInfo.getPlanInTime());
            tvTruckId.setText(detailsInfo.getCarNo());
            tvDriverName.setText(detailsInfo.getDriverName());
            tvDriverPhone.setText(detailsInfo.getPhoneNo());
            tvApplyReason.setText(detailsInfo.getRequestReason());
            tvApplyPerson.setText(detailsInfo.getRequestUser());
            tvCarType.setText(detailsInfo.getCarType());

            ImageView[] pics = {ivPic1, ivPic2, ivPic3};
            // split(",") keeps inner empty entries and drops trailing ones. For example, "u1,,u3"
            // gives three entries: slot 2 is skipped below and stays unloaded, and u3 goes into
            // slot 3.
            urls = detailsInfo.getUploadImg().split(",");
            if (urls.length > 0) {
                // The loop stops at the third slot, so any further URLs are ignored.
                for (int i = 0; i < urls.length && i < pics.length; i++) {
                    if (!TextUtils.isEmpty(urls[i])) {
                        Glide.with(this).load(urls[i])
                                .placeholder(R.drawable.ic_moren01)
                                .into(pics[i]);
                        // The listener is attached only when urls[i] is non-empty, so each onClick
                        // case below reads an index that exists.
                        pics[i].setOnClickListener(this);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // super handles the back row before the picture cases.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_pic_1:
                gotoDisplay(urls[0]);
                break;
            case R.id.iv_pic_2:
                gotoDisplay(urls[1]);
                break;
            case R.id.iv_pic_3:
                gotoDisplay(urls[2]);
                break;
        }
    }

    /**
     * Starts PhotoDisplayActivity and passes it the URL in the "photo_url" extra.
     */
    private void gotoDisplay(String url) {
        Intent intent = new Intent();
        intent.setClass(this, PhotoDisplayActivity.class);
        intent.putExtra("photo_url", url);
        startActivity(intent);
    }
}
