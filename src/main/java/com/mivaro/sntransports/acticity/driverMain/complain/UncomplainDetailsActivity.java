/*
 * Shows the details of one fine that has not yet been appealed, and lets the driver start an
 * appeal. onCreate reads a FineDetailBean from the launching intent under the key "punish_detail"
 * and keeps it in fineDetail. It then copies the bean's fields into the text views found in
 * initView, with the send time passed through the presenter's formatDate. The appeal button passes
 * the same bean to ComplainSubmitActivity with request code 500. When that screen returns "S"
 * under "resultKey", the button is disabled and the key is handed back to this activity's caller
 * with RESULT_OK.
 */
package com.mivaro.sntransports.acticity.driverMain.complain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseFragmentActivity;
import com.mivaro.sntransports.acticity.driverMain.complain.data.ComplainPresenter;
import com.mivaro.sntransports.acticity.driverMain.complain.data.IComplainBridge;
import com.mivaro.sntransports.acticity.driverMain.complain.data.bean.FineDetailBean;

/**
 * 罚款明细
 */
public class UncomplainDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView ivComplainRightArrow;
    private TextView tvUncomplainTruckId;
    private TextView tvUncomplainTruckCompany;
    private TextView tvUncomplainDeductPionts;
    private TextView tvUncomplainRemarks;
    private TextView tvItemComplainOriginDestiny;
    private TextView tvOutStationTime;
    private TextView tvInStationTime;
    private TextView tvComplainFineContent;
    private TextView tvUncomplainExpectTime;
    private TextView tvUncomplainSpentTime;
    private TextView tvUncomplainLateTime;
    private TextView tvUncomplainBlockTime;
    private TextView tvUncomplainStandardDistance;
    private TextView tvUncomplainAverageSpeed;
    private TextView tvUncomplainPunishSendTime;
    private TextView tvUncomplainTelephone;
    private TextView tvUncomplainDeadline;
    private Button btnComplain;
    /**
     * Shared presenter from ComplainPresenter.getInstance(); this screen uses it only to format
     * the penalty send time.
     */
    private IComplainBridge.IComplainPresenter presenter;
    /**
     * Bean received in onCreate, kept so the appeal button can forward the same object to the
     * submit screen.
     */
    private FineDetailBean fineDetail;
    private ImageView sub_back;
    private TextView sub_title;

    @Override
    protected void initView() {

        initHeader();
        //申诉指示符
        ivComplainRightArrow = (ImageView) findViewById(R.id.iv_complain_right_arrow);
        // INVISIBLE rather than GONE keeps the space the arrow takes, so the surrounding row
        // layout does not shift.
        ivComplainRightArrow.setVisibility(View.INVISIBLE);
        //路线名称
        tvItemComplainOriginDestiny = (TextView) findViewById(R.id.tv_item_complain_origin_destiny);
        //出站时间
        tvOutStationTime = (TextView) findViewById(R.id.tv_out_station_time);
        //到站时间
        tvInStationTime = (TextView) findViewById(R.id.tv_in_station_time);
        //扣罚金额
        tvComplainFineContent = (TextView) findViewById(R.id.tv_complain_fine_content);
        //车牌号
        tvUncomplainTruckId = (TextView) findViewById(R.id.tv_uncomplain_truck_id);
        //运输企业
        tvUncomplainTruckCompany = (TextView) findViewById(R.id.tv_uncomplain_truck_company);
        //扣罚分数
        tvUncomplainDeductPionts = (TextView) findViewById(R.id.tv_uncomplain_deduct_pionts);
        //备注
        tvUncomplainRemarks = (TextView) findViewById(R.id.tv_uncomplain_remarks);
        //预期耗时
        tvUncomplainExpectTime = (TextView) findViewById(R.id.tv_uncomplain_expect_time);
        //实际耗时
        tvUncomplainSpentTime = (TextView) findViewById(R.id.tv_uncomplain_spent_time);
        //晚到时间
        tvUncomplainLateTime = (TextView) findViewById(R.id.tv_uncomplain_late_time);
        //堵车时间
        tvUncomplainBlockTime = (TextView) findViewById(R.id.tv_uncomplain_block_time);
        //标准里程
        tvUncomplainStandardDistance = (TextView) findViewById(R.id.tv_uncomplain_standard_distance);
        //实际均速
        tvUncomplainAverageSpeed = (TextView) findViewById(R.id.tv_uncomplain_average_speed);
        //罚单下发时间
        tvUncomplainPunishSendTime = (TextView) findViewById(R.id.tv_uncomplain_punish_send_time);
        //申诉电话
        tvUncomplainTelephone = (TextView) findViewById(R.id.tv_uncomplain_telephone);
        //可申诉截止日期
        tvUncomplainDeadline = (TextView) findViewById(R.id.tv_uncomplain_deadline);
        // The button's click listener is attached in initEvent, not here.
        btnComplain = (Button) findViewById(R.id.btn_complain);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The appeal button and the header back icon both use this activity's onClick, which tells
        // them apart by view id.
        btnComplain.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_uncomplained_detail;
    }

    /**
     * Left empty because this screen adds no fragments.
     */
    @Override
    protected void initFragment() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The presenter must be assigned before setData runs, because setData calls
        // presenter.formatDate.
        presenter = ComplainPresenter.getInstance();
        // This is null when the extra is missing; setData then skips every field and the views
        // keep their layout defaults.
        fineDetail = getIntent().getParcelableExtra("punish_detail");
        setData(fineDetail);
    }

    /**
     * Copies each bean field straight into its text view. Only the penalty amount goes through the
     * complain_punish_sum format string, and only the send time through formatDate.
     */
    private void setData(FineDetailBean data) {

        if (data != null) {
            //路线名称
            tvItemComplainOriginDestiny.setText(data.getRouteName());
            //出站时间
            tvOutStationTime.setText(data.getGpsOutTime());
            //到站时间
            tvInStationTime.setText(data.getGpsInTime());
            //扣罚金额
            tvComplainFineContent.setText(String.format(getString(R.string.complain_punish_sum), data.getPenaltyAmount()));
            //车牌号
            tvUncomplainTruckId.setText(data.getZvehtab());
            //运输企业
            tvUncomplainTruckCompany.setText(data.getLifnrName());
            //扣罚分数
            tvUncomplainDeductPionts.setText(data.getDeductMarks());
            //备注
            tvUncomplainRemarks.setText(data.getRemark());
            //预期耗时
            tvUncomplainExpectTime.setText(data.getStandardTime());
            //实际耗时
            tvUncomplainSpentTime.setText(data.getGpsTime());
            //晚到时间
            tvUncomplainLateTime.setText(data.getWandaoTime());
            //堵车时间
            tvUncomplainBlockTime.setText(data.getDucheTime());
            //标准里程
            tvUncomplainStandardDistance.setText(data.getStandardMileage());
            //实际均速
            tvUncomplainAverageSpeed.setText(data.getSpeed());
            //罚单下发时间
            tvUncomplainPunishSendTime.setText(presenter.formatDate(data.getPinishSendTime()));
            //申述电话
            tvUncomplainTelephone.setText(data.getAppealPhone());
            //截止日期
            tvUncomplainDeadline.setText(data.getExpiryDate());
        }
    }

    /**
     * Sets the title and routes the back icon to onClick, where the sub_back case finishes the
     * activity.
     */
    private void initHeader() {
        sub_back = (ImageView) findViewById(R.id.sub_back);
        sub_title = (TextView) findViewById(R.id.sub_title);
        sub_title.setText(R.string.uncomplain_details_title);
        sub_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //申述
            case R.id.btn_complain:
                intent = new Intent();
                // Forwards the bean under the same key that onCreate reads it from.
                intent.putExtra("punish_detail", fineDetail);
                intent.setClass(this, ComplainSubmitActivity.class);
                // Request code 500 is the value onActivityResult checks for, so changing one means
                // changing the other.
                startActivityForResult(intent, 500, null);
                break;
            case R.id.sub_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The extra is checked for null before equals is called. Any result other than "S", or a
        // missing intent, leaves the button enabled and sets no result.
        if (requestCode == 500 && data != null && data.getStringExtra("resultKey") != null &&
                data.getStringExtra("resultKey").equals("S")) {
            // Disabling the button stops a second appeal for this fine from being started on this
            // screen.
            btnComplain.setEnabled(false);
            Intent intent = new Intent();
            intent.putExtra("resultKey", data.getStringExtra("resultKey"));
            // Passes the same "S" back under "resultKey" with RESULT_OK to the activity that
            // started this one for a result.
            setResult(RESULT_OK, intent);
        }
    }
}
