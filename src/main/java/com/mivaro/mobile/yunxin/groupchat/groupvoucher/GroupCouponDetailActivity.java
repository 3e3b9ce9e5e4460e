/*
 * Shows one coupon activity received as a parcelable extra, asks the server for its remaining
 * counts, and on tapping send passes the activity as JSON to setPluginResult with RESULT_OK.
 * onCreate runs initView before initData because initData writes into the views that initView
 * looks up. mActInfo is shared by the display, the detail request and sending, so when the extra
 * is missing nothing is filled in, no request is made and the send button does nothing. The
 * request callback alone decides whether the send button is enabled.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.GroupResultListener;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponActInfoEntity;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponDetailEntity;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.network.CouponDetailProcessor;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.sastatistics.StatisticsProcessor;

/**
 * 优惠券详情页
 *
 */

public class GroupCouponDetailActivity extends SuningBaseActivity{
    public static final String ACT_INFO = "act_info";

    public static final String GROUP_ID = "group_id";

    private TextView mCouponValue;

    private TextView mCouponType;

    private CouponDetailView mCouponName;

    private CouponDetailView mCouponDuration;

    private CouponDetailView mCouponRule;

    private CouponDetailView mCouponRemain;
    private CouponDetailView mCouponTotalRemain;

    private TextView mSendButton;
    private CouponActInfoEntity mActInfo;
    private String mGroupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_coupon_detail,true);
        setPageTitle("优惠券详情");
        setBackBtnOnClickListener(null);

        initView();
        initData();

        // Records a page event whose value carries three ids separated by $@$, matching the key
        // pattern passed in sendHidePoint.
        sendHidePoint("14315$@$1431501$@$143150101");
    }


    /**
     * 统计埋点
     * pageid$@$modid$@$eleid
     * @param eventValue
     */
    private void sendHidePoint(String eventValue) {
        StatisticsProcessor.setCustomEvent("comclick",
                "pageid$@$modid$@$eleid",
                eventValue);
    }


    private void initView() {
        mCouponValue = (TextView) findViewById(R.id.couponValue);
        mCouponType = (TextView) findViewById(R.id.couponType);
        mCouponName = (CouponDetailView) findViewById(R.id.couponName);
        mCouponDuration = (CouponDetailView) findViewById(R.id.couponDuration);
        mCouponRule = (CouponDetailView) findViewById(R.id.couponRule);
        mCouponRemain = (CouponDetailView) findViewById(R.id.couponRemain);
        mCouponTotalRemain = (CouponDetailView)findViewById(R.id.couponTotal);
        mSendButton = (TextView) findViewById(R.id.sendButton);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCouponText();
            }
        });
    }

    /**
     * Acts only when an activity was received. appCode is stamped just before serialising so the
     * JSON carries this app's configured code, then the JSON goes back under ACT_INFO and the page
     * closes.
     */
    private void sendCouponText(){
        if (mActInfo!=null){
            mActInfo.setAppCode(YunXinConfig.getInstance().getAppCode());
            String msgContent = new Gson().toJson(mActInfo);
            DLIntent intent = new DLIntent();
            intent.putExtra(ACT_INFO,msgContent);
            setPluginResult(RESULT_OK, intent);

            sendHidePoint("14316$@$1431601$@$143160101");
            finish();
        }
    }

    private void initData() {
        mActInfo = getIntent().getParcelableExtra(ACT_INFO);
        mGroupId = getIntent().getStringExtra(GROUP_ID);
        if (mActInfo != null) {
            // Started before the local fields are filled in; the remaining counts and the send
            // button state come only from its callback.
            requestDetailInfo();
            mCouponValue.setText(mActInfo.getCouponValue());
            mCouponType.setText(mActInfo.getPromotionLabel());
            mCouponName.setText(mActInfo.getCouponName());

            String couponStartTime = formatCouponTime(mActInfo.getVerifyStartTime());
            String couponEndTime = formatCouponTime(mActInfo.getVerifyEndTime());
            // With no start time only the end time shows; otherwise both are joined with a dash,
            // even when the end time is empty.
            mCouponDuration.setText(TextUtils.isEmpty(couponStartTime) ? couponEndTime : couponStartTime + " - " + couponEndTime);

            mCouponRule.setText(mActInfo.getCouponRuleName());
        }
    }

    /**
     * Turns every slash into a dot, so x/y becomes x.y; null, empty or slash-free input returns an
     * empty string rather than the input.
     */
    public String formatCouponTime(String time) {
        String formatStr = "";

        if (!TextUtils.isEmpty(time) && time.contains("/")) {
            formatStr = time.replaceAll("/", ".");
        }

        return formatStr;
    }

    private void requestDetailInfo() {
        displayInnerLoadView();
        // The activity id is posted once the processor and its listener are built; this is only
        // called when mActInfo is non-null, so reading its id there is covered.
        new CouponDetailProcessor(that, new GroupResultListener<CouponDetailEntity.ActDetail>() {
            @Override
            public void onSuccess(CouponDetailEntity.ActDetail actDetail) {
                hideInnerLoadView();
                if (actDetail != null) {
                    mCouponRemain.setText(actDetail.getDayRemainCount());
                    mCouponTotalRemain.setText(actDetail.getRemainCount());
                }
                // Enabled only when details arrived and isRemain passes; on failure the button
                // keeps whatever state it already had.
                mSendButton.setEnabled(actDetail != null && actDetail.isRemain());
            }

            @Override
            public void onFail(String errorMsg) {
                hideInnerLoadView();
                // Falls back to a fixed network-failure message when the server gives no text.
                if (!TextUtils.isEmpty(errorMsg)) {
                    displayToast(errorMsg);
                } else {
                    displayToast("网络连接失败，请重试");
                }
            }
        }).post(mActInfo.getActivityId());
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息中心/群聊会话页/发券页" + GroupMessageUtils.handleGroupId(mGroupId);
    }
}
