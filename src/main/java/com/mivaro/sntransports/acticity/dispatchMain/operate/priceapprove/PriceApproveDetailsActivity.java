/*
 * Shows one bid's details and, while its audit status is still open, lets the user reject or pass
 * it with a comment. The bid id arrives as the PriceApproveActivity.BID_ID extra and is handed to
 * PriceApproveDetailsViewModel in onCreate, before onResume asks for the details, so the query
 * carries the id. Results come back through LiveData: the loading state drives a progress dialog
 * and messages become toasts. The details bean fills the form, and the commit result either closes
 * the screen or shows the server's message. Because details are fetched in onResume, they reload
 * every time the screen becomes visible.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.ltmc.publicmodule.widget.CountingEditText;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.data.CompetitionInfoBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.jsonbean.JsonBase;

/**
 * @classname 竞价单审批详情
 */
public class PriceApproveDetailsActivity extends BaseActivity implements View.OnClickListener {

    private PriceApproveDetailsViewModel mViewModel;
    /**
     * Progress dialog that the view model's loading LiveData shows and hides.
     */
    private DialogConnectionNew mDialogConnectionNew;
    private ImageView ivRejected;
    private View view1;
    /**
     * Holds the comment input and is visible only while the bid's audit status is "0".
     */
    private LinearLayout approveLayout;
    private CountingEditText cetSuggestion;
    private Button btnReject;
    private Button btnPass;
    /**
     * Read-only block with the recorded decision, reason, person and time, visible for any status
     * other than "0".
     */
    private ConstraintLayout detailsLayout;
    private TextView tvApprovationStatus;
    private TextView tvApprovationText;
    private TextView tvApprovationPerson;
    private TextView tvApproveTime;
    private LinearLayout llApproveButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_competition_details);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        mViewModel = ViewModelProviders.of(this).get(PriceApproveDetailsViewModel.class);
        mDialogConnectionNew = new DialogConnectionNew(this);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("审批详情");

        ivRejected = findViewById(R.id.iv_rejected);
        view1 = findViewById(R.id.view1);
        view1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        approveLayout = findViewById(R.id.approve_layout);
        cetSuggestion = findViewById(R.id.cet_suggestion);
        btnReject = findViewById(R.id.btn_reject);
        btnPass = findViewById(R.id.btn_pass);
        detailsLayout = findViewById(R.id.details_layout);
        tvApprovationStatus = findViewById(R.id.tv_approvation_status);
        tvApprovationText = findViewById(R.id.tv_approvation_text);
        tvApprovationPerson = findViewById(R.id.tv_approvation_person);
        tvApproveTime = findViewById(R.id.tv_approve_time);
        llApproveButtons = findViewById(R.id.ll_approve_buttons);
    }

    private void initEvent() {
        findViewById(R.id.sub_back_title).setOnClickListener(this);
        btnReject.setOnClickListener(this);
        btnPass.setOnClickListener(this);
    }

    private void initData() {
        // setBidId must run before onResume calls getDetails. getStringExtra returns null when the
        // extra is missing, and that null is passed on as the id.
        mViewModel.setBidId(getIntent().getStringExtra(PriceApproveActivity.BID_ID));
        mViewModel.getShowLoading().observe(this, new Observer<BaseViewModel.LoadingMsg>() {
            @Override
            public void onChanged(BaseViewModel.LoadingMsg loadingMsg) {
                // The message is set on every change, and then the dialog is shown or dismissed
                // according to isShow.
                mDialogConnectionNew.setMessage(loadingMsg.getMsg());
                if (loadingMsg.isShow()) {
                    mDialogConnectionNew.show();
                } else {
                    mDialogConnectionNew.dismiss();
                }
            }
        });

        mViewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showMsg(s);
            }
        });

        mViewModel.getCompetitionInfo().observe(this, new Observer<CompetitionInfoBean>() {
            @Override
            public void onChanged(CompetitionInfoBean competitionInfoBean) {
                // A null bean leaves the screen unchanged. The line text joins start province and
                // city, a hyphen, then end province and city, so P1, C1, P2 and C2 read as
                // P1C1-P2C2. Prices get a ¥ prefix, so an offer price of 1200 shows as ¥1200.
                if (competitionInfoBean != null) {
                    ((TextView) findViewById(R.id.tv_line_name)).setText(String.format("%1$s%2$s-%3$s%4$s", competitionInfoBean.getStartProvince(), competitionInfoBean.getStartCity(), competitionInfoBean
                            .getEndProvince(), competitionInfoBean.getEndCity()));
                    ((TextView) findViewById(R.id.tv_apply_people)).setText(competitionInfoBean.getApplyPeople());
                    ((TextView) findViewById(R.id.tv_apply_time)).setText(competitionInfoBean.getApplyTime());
                    ((TextView) findViewById(R.id.tv_carrier)).setText(competitionInfoBean.getLifnrName());
                    ((TextView) findViewById(R.id.tv_contact)).setText(competitionInfoBean.getDispatcherPhone());
                    ((TextView) findViewById(R.id.tv_competition_price)).setText(String.format("¥%1$s", competitionInfoBean.getOfferPrice()));
                    ((TextView) findViewById(R.id.tv_direct_price)).setText(String.format("¥%1$s", competitionInfoBean.getFloorPrice()));
                    ((TextView) findViewById(R.id.tv_competition_truck_type)).setText(competitionInfoBean.getBidCarType());

                    // Status "0" is the only value that shows the comment box and the reject and
                    // pass buttons. Any other value, including null, hides them and shows the
                    // recorded decision instead.
                    if (TextUtils.equals(competitionInfoBean.getAuditStatus(), "0")) {
                        approveLayout.setVisibility(View.VISIBLE);
                        llApproveButtons.setVisibility(View.VISIBLE);
                        detailsLayout.setVisibility(View.GONE);
                        ivRejected.setVisibility(View.GONE);
                    } else {
                        // The rejected image is hidden first and shown again only for status "1",
                        // so it never stays visible from an earlier bean.
                        ivRejected.setVisibility(View.GONE);
                        approveLayout.setVisibility(View.GONE);
                        llApproveButtons.setVisibility(View.GONE);
                        detailsLayout.setVisibility(View.VISIBLE);
                        tvApprovationStatus.setText(getStatusText(competitionInfoBean.getAuditStatus()));
                        tvApprovationText.setText(competitionInfoBean.getAuditReason());
                        tvApprovationPerson.setText(competitionInfoBean.getAuditPeople());
                        tvApproveTime.setText(competitionInfoBean.getAuditTime());
                        if (TextUtils.equals(competitionInfoBean.getAuditStatus(),"1")){
                            ivRejected.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        mViewModel.getCommitResult().observe(this, new Observer<JsonBase>() {
            @Override
            public void onChanged(JsonBase jsonBase) {
                // The view model posts null when the request fails outright, after it has already
                // shown the failure text, so two toasts appear in that case.
                if (jsonBase==null){
                    showMsg(getString(R.string.request_response_error));
                }else {
                    // Only return code "S" counts as success. The screen then closes, and
                    // PriceApproveActivity reloads its list in onResume.
                    if (TextUtils.equals("S",jsonBase.getReturnCode())){
                        showMsg("提交成功");
                        finish();
                    }else {
                        showMsg(jsonBase.getReturnMessage());
                    }
                }
            }
        });
    }

    private String getStatusText(String auditStatus) {
        // A switch on a null String throws NullPointerException, so null is mapped to the empty
        // string first. "0", null and any unknown value all get an empty label.
        switch (auditStatus == null ? "" : auditStatus){
            case "1":return "审核不通过";
            case "2":return "审核通过";
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_title:
                onBackPressed();
                break;
            case R.id.btn_reject:
                // Rejecting needs a non-empty comment, checked without trimming, so a comment of
                // only spaces passes. Passing sends the comment as typed, even when it is empty.
                if (TextUtils.isEmpty(cetSuggestion.getEtInputText().getText().toString())){
                    showMsg("请填写审核意见");
                }else {
                    // Reject sends status "1" and pass sends "2", the same codes that the details
                    // and list screens read back.
                    mViewModel.auditCommit(SNTransportApplication.getInstance().getmUser().getUserId(),"1",cetSuggestion.getEtInputText().getText().toString());
                }
                break;
            case R.id.btn_pass:
                mViewModel.auditCommit(SNTransportApplication.getInstance().getmUser().getUserId(),"2",cetSuggestion.getEtInputText().getText().toString());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user id comes from the application's current user. Every resume sends a new query
        // and shows the loading dialog again.
        mViewModel.getDetails(SNTransportApplication.getInstance().getmUser().getUserId());
    }

    private void showMsg(String msg) {
        CenterToast.showToast(getApplicationContext(), Toast.LENGTH_SHORT, msg);
    }
}
