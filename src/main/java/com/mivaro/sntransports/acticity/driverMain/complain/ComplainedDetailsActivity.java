/*
 * Shows the read-only details of one fine and the appeal against it. The data comes from the
 * FineDetailBean passed in the launching Intent under the key "punish_detail". After the views are
 * bound in initView, onCreate reads the bean and setData copies its values into them. The shared
 * ComplainPresenter is used only to format the send and appeal dates. The fine's status string
 * decides which marks and amount are shown and which of four status labels is visible. The
 * header's back arrow is the only click handled.
 */
package com.mivaro.sntransports.acticity.driverMain.complain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseFragmentActivity;
import com.mivaro.sntransports.acticity.driverMain.complain.data.ComplainPresenter;
import com.mivaro.sntransports.acticity.driverMain.complain.data.IComplainBridge;
import com.mivaro.sntransports.acticity.driverMain.complain.data.bean.FineDetailBean;

public class ComplainedDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView sub_back;
    private TextView sub_title;
    private ImageView ivComplainRightArrow;
    private TextView tvInStationTime;
    private TextView tvOutStationTime;
    private View dashLine;
    /**
     * Shared presenter obtained in onCreate; setData uses it only through formatDate, so it must
     * be assigned before setData runs.
     */
    private IComplainBridge.IComplainPresenter presenter;

    private TextView tvComplainedTruckId;
    private TextView tvComplainedTruckCompany;
    private TextView tvComplainedRemarks;
    private TextView tvComplainedPunishSendTime;
    private TextView tvComplainedLateTime;
    private TextView tvComplainedBlockTime;
    private TextView tvComplainedTime;
    private TextView tvComplainedReason;
    private TextView tvItemComplainOriginDestiny;
    private TextView tvComplainFineContent;
    private TextView tvComplainedPunishSuggest;
    private TextView tvComplainedDeductPionts;

    /**
     * Four status labels; showStatusIcon makes exactly one of them visible for statuses 3 to 6.
     */
    private TextView tvComplainSucceed;
    private TextView tvComplainReject;
    private TextView tvComplainObserve;
    private TextView tvComplainSubmited;

    @Override
    protected void initFragment() {

    }

    @Override
    protected void initView() {
        initHeader();
        ivComplainRightArrow = (ImageView) findViewById(R.id.iv_complain_right_arrow);
        // INVISIBLE rather than GONE, so the arrow still takes up its space in the layout while
        // not being drawn.
        ivComplainRightArrow.setVisibility(View.INVISIBLE);
        tvItemComplainOriginDestiny = (TextView) findViewById(R.id.tv_item_complain_origin_destiny);

        tvOutStationTime = (TextView) findViewById(R.id.tv_out_station_time);
        tvInStationTime = (TextView) findViewById(R.id.tv_in_station_time);
        tvComplainFineContent = (TextView) findViewById(R.id.tv_complained_details);
        tvComplainedPunishSuggest = (TextView) findViewById(R.id.tv_complained_punish_suggest);
        tvComplainedTruckId = (TextView) findViewById(R.id.tv_complained_truck_id);
        tvComplainedTruckCompany = (TextView) findViewById(R.id.tv_complained_truck_company);
        tvComplainedDeductPionts = (TextView) findViewById(R.id.tv_complained_deduct_pionts);
        tvComplainedPunishSendTime = (TextView) findViewById(R.id.tv_complained_punish_send_time);
        tvComplainedRemarks = (TextView) findViewById(R.id.tv_complained_remarks);
        tvComplainedLateTime = (TextView) findViewById(R.id.tv_complained_late_time);
        tvComplainedBlockTime = (TextView) findViewById(R.id.tv_complained_block_time);
        tvComplainedTime = (TextView) findViewById(R.id.tv_complained_time);
        tvComplainedReason = (TextView) findViewById(R.id.tv_complained_reason);
        tvComplainSucceed = (TextView) findViewById(R.id.tv_complain_succeed);
        tvComplainReject = (TextView) findViewById(R.id.tv_complain_reject);
        tvComplainObserve = (TextView) findViewById(R.id.tv_complain_observe);
        tvComplainSubmited = (TextView) findViewById(R.id.tv_complain_submited);
        dashLine = findViewById(R.id.view_dash_line);
        // The dash line is put on a software layer, so its drawing bypasses hardware acceleration.
        dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complained_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setData writes into the views bound in initView and calls the presenter, so it has to
        // come after super.onCreate and the presenter lookup.
        super.onCreate(savedInstanceState);
        presenter = ComplainPresenter.getInstance();
        Intent intent = getIntent();
        // A missing extra yields null, which setData treats as nothing to show, leaving the texts
        // the layout defines.
        FineDetailBean detailBean = intent.getParcelableExtra("punish_detail");
        setData(detailBean);
    }

    private void setData(FineDetailBean detailBean) {
        if (detailBean == null) {
            return;
        }
        tvItemComplainOriginDestiny.setText(detailBean.getRouteName());
        tvOutStationTime.setText(detailBean.getGpsOutTime());
        tvInStationTime.setText(detailBean.getGpsInTime());
        // With no opinion only the label text is shown; otherwise the opinion is appended directly
        // after the label, with no separator.
        if (detailBean.getPunishOpinion() == null) {
            tvComplainedPunishSuggest.setText(getString(R.string.complain_punish_suggest));
        } else {
            tvComplainedPunishSuggest
                    .setText(getString(R.string.complain_punish_suggest) + detailBean.getPunishOpinion());
        }

        tvComplainedTruckId.setText(detailBean.getZvehtab());
        tvComplainedTruckCompany.setText(detailBean.getLifnrName());
        // For statuses 4, 5 and 6 the actual deducted marks and actual penalty amount are shown.
        // For any other status, such as 3, the originally assessed marks and amount are shown. In
        // both cases the amount fills the complain_punish_sum format string.
        if ("4".equals(detailBean.getStatus()) || "5".equals(detailBean.getStatus()) || "6".equals(detailBean.getStatus())) {
            tvComplainedDeductPionts.setText(detailBean.getActualDeductMarks());
            tvComplainFineContent.setText(String.format(getString(R.string.complain_punish_sum), detailBean.getActualPenaltyAmount()));
        } else {
            tvComplainedDeductPionts.setText(detailBean.getDeductMarks());
            tvComplainFineContent.setText(String.format(getString(R.string.complain_punish_sum), detailBean.getPenaltyAmount()));
        }
        // Both dates pass through the presenter's formatDate before display, unlike the other time
        // fields, which are shown as received.
        tvComplainedPunishSendTime.setText(presenter.formatDate(detailBean.getPinishSendTime()));
        tvComplainedRemarks.setText(detailBean.getRemark());
        tvComplainedLateTime.setText(detailBean.getWandaoTime());
        tvComplainedBlockTime.setText(detailBean.getDucheTime());
        tvComplainedTime.setText(presenter.formatDate(detailBean.getAppealTime()));
        tvComplainedReason.setText(detailBean.getAppealReason());
        showStatusIcon(detailBean.getStatus());
    }

    private void initHeader() {
        sub_back = (ImageView) findViewById(R.id.sub_back);
        sub_title = (TextView) findViewById(R.id.sub_title);
        sub_title.setText(R.string.complained_details_title);
        sub_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Each known status shows one label and hides the other three, so switching status never
     * leaves two labels visible. Any other status leaves all four labels as they were.
     */
    private void showStatusIcon(String fineStatus) {
        switch (fineStatus) {
            case "3"://罚单状态申诉中
                tvComplainSucceed.setVisibility(View.GONE);
                tvComplainReject.setVisibility(View.GONE);
                tvComplainObserve.setVisibility(View.GONE);
                tvComplainSubmited.setVisibility(View.VISIBLE);
                break;
            case "4"://罚单状态申诉成功
                tvComplainSucceed.setVisibility(View.VISIBLE);
                tvComplainReject.setVisibility(View.GONE);
                tvComplainObserve.setVisibility(View.GONE);
                tvComplainSubmited.setVisibility(View.GONE);
                break;
            case "5"://罚单状态申诉失败
                tvComplainSucceed.setVisibility(View.GONE);
                tvComplainReject.setVisibility(View.VISIBLE);
                tvComplainObserve.setVisibility(View.GONE);
                tvComplainSubmited.setVisibility(View.GONE);
                break;
            case "6"://罚单状态申诉中观察期
                tvComplainSucceed.setVisibility(View.GONE);
                tvComplainReject.setVisibility(View.GONE);
                tvComplainObserve.setVisibility(View.VISIBLE);
                tvComplainSubmited.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
