/*
 * Shows one pending change-car request for approval and sends the approver's decision. The request
 * arrives as an Intent extra in initData. On every onResume its uniqueId is used to fetch the full
 * details through the presenter, and updateUI fills the views the base class bound. The pass and
 * reject buttons call submit with the same uniqueId, and a successful submit returns RESULT_OK and
 * closes the screen. One progress dialog is shown before each request and hidden in both the
 * success and failure callbacks.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.Constant;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.ExamineApprovePresenter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.IExamineApproveBridge;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.ExamineApproveInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.UnAudiApplyDetailsBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.KeyboardStateObserver;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.view.PhotoDisplayActivity;

public class ChangeCarDetailsActivity extends ChangeCarDetailsBase {
    /**
     * Read from the Intent in initData, which runs inside onCreate before the first onResume uses
     * it.
     */
    private ExamineApproveInfoBean examineApproveInfoBean;
    private IExamineApproveBridge.IFunctions presenter;
    /**
     * Image addresses from the last details load; updateUI fills it, and the thumbnail click cases
     * index into it.
     */
    private String[] urls;
    private DialogConnectionNew dialogConnectionNew;

    @Override
    protected void initData() {
        super.initData();
        examineApproveInfoBean = getIntent().getParcelableExtra("EXAMINE_APPROVE_INFO");
        presenter = new ExamineApprovePresenter(this);
        dialogConnectionNew = new DialogConnectionNew(this);
    }

    /**
     * Creates the dialog if the field is null, then reuses the same dialog for each request with a
     * new message.
     */
    private void showDialog(String message) {
        if (dialogConnectionNew == null) {
            dialogConnectionNew = new DialogConnectionNew(this);
        }
        dialogConnectionNew.setMessage(message);
        dialogConnectionNew.show();
    }

    /**
     * Does nothing when no dialog exists, so the callbacks can call it unconditionally.
     */
    private void hideDialog() {
        if (dialogConnectionNew != null) {
            dialogConnectionNew.cancel();
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // While the suggestion box is touched, the parent is told not to intercept, so scrolling
        // inside the text box is not taken over by the enclosing scroll view; the hold is released
        // on ACTION_UP. Returning false leaves normal touch handling, such as focus, to the view.
        cetSuggestion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        // When the soft keyboard appears while the suggestion input has focus, the scroll view
        // jumps to its bottom so the input is not left behind the keyboard; hiding the keyboard
        // needs no action.
        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                if (cetSuggestion.getEtInputText().isFocused()) {
                    nestedScrollView.fullScroll(View.FOCUS_DOWN);
                }
            }

            @Override
            public void onKeyboardHide() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back bar is already handled by the base call above; ids not listed here fall
        // through.
        switch (v.getId()) {
            case R.id.btn_reject:
                // Rejecting needs a non-empty suggestion and sends "2" with the no-pass label;
                // passing sends "1" with the pass label and accepts an empty suggestion.
                if (TextUtils.isEmpty(cetSuggestion.getEtInputText().getText().toString())) {

                    CenterToast.showToast(this, 0, getString(R.string.ep_please_input_suggestion));
                } else {
                    submit("2", getString(R.string.ep_no_pass), cetSuggestion.getEtInputText().getText().toString());
                }
                break;
            case R.id.btn_pass:
                submit("1", getString(R.string.ep_pass), cetSuggestion.getEtInputText().getText().toString());
                break;
            // These views only get this activity as their click listener in updateUI when their
            // url is non-empty, so urls is set and the index exists by the time a click arrives.
            case R.id.iv_pic_1:
                gotoPhotoDisplay(urls[0]);
                break;
            case R.id.iv_pic_2:
                gotoPhotoDisplay(urls[1]);
                break;
            case R.id.iv_pic_3:
                gotoPhotoDisplay(urls[2]);
                break;
        }
    }

    private void gotoPhotoDisplay(String url) {
        Intent intent = new Intent();
        intent.setClass(this, PhotoDisplayActivity.class);
        intent.putExtra("photo_url", url);
        startActivity(intent);
    }

    /**
     * Sends the decision for the current request's uniqueId. On success the caller receives
     * RESULT_OK and the screen closes. On failure the dialog is hidden and the server message is
     * shown while the screen stays open for another try.
     */
    private void submit(String auditEnd, String auditStatus, String auditComments) {
        showDialog(getString(R.string.ep_submiting_notice));
        presenter.submit(auditEnd, auditStatus, auditComments, examineApproveInfoBean.getUniqueId(), new IExamineApproveBridge.IViewCallBack<JsonBase>() {
            @Override
            public void refreshUI(JsonBase data) {
                hideDialog();
                setResult(RESULT_OK);
                CenterToast.showToast(ChangeCarDetailsActivity.this, 0, getString(R.string.common_submit_succeed));
                finish();
            }

            @Override
            public void requestFailed(String message) {
                hideDialog();
                CenterToast.showToast(ChangeCarDetailsActivity.this, 0, message);
            }
        });
    }

    /**
     * Loads the full request record for the bean's uniqueId and hands it to updateUI; on failure
     * the views keep whatever they showed before.
     */
    private void getDetails(ExamineApproveInfoBean examineApproveInfoBean) {
        showDialog(getString(R.string.ep_get_details_notice));
        presenter.getDetails(examineApproveInfoBean.getUniqueId(), new IExamineApproveBridge.IViewCallBack<UnAudiApplyDetailsBean>() {
            @Override
            public void refreshUI(UnAudiApplyDetailsBean data) {
                hideDialog();
                updateUI(data);
            }

            @Override
            public void requestFailed(String message) {
                hideDialog();
                CenterToast.showToast(ChangeCarDetailsActivity.this, 0, message);
            }
        });
    }

    /**
     * Runs each time the screen returns to the front, including after PhotoDisplayActivity closes,
     * so the details are fetched again every time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDetails(examineApproveInfoBean);
    }

    private void updateUI(UnAudiApplyDetailsBean unAudiApplyDetailsBean) {
        tvTransportOrderId.setText(unAudiApplyDetailsBean.getTransportNo());
        tvApplyType.setText(Constant.getRequestType(unAudiApplyDetailsBean.getRequestType()));
        tvApplyTime.setText(unAudiApplyDetailsBean.getRequestTime());
        tvLineName.setText(unAudiApplyDetailsBean.getRouteName());
        tvPlanDepartTime.setText(unAudiApplyDetailsBean.getPlanOutTime());
        tvPlanArriveTime.setText(unAudiApplyDetailsBean.getPlanInTime());
        tvTruckId.setText(unAudiApplyDetailsBean.getCarNo());
        //挂车号
        String trailId = unAudiApplyDetailsBean.getTrailerNo();
        // The trailer row is made visible only when a trailer number exists; otherwise the row
        // keeps the visibility it already has.
        if (!StringUtils.isEmpty(trailId)){
            findViewById(R.id.ll_trail_id).setVisibility(View.VISIBLE);
            tvTruckTrailId.setText(trailId);
        }
        tvDriverName.setText(unAudiApplyDetailsBean.getDriverName());
        tvDriverPhone.setText(unAudiApplyDetailsBean.getPhoneNo());

        tvNewTruckId.setText(unAudiApplyDetailsBean.getCarNoNew());
        //新TruckTrailId
        String newTrailId = unAudiApplyDetailsBean.getTrailerNoNew();
        if (!StringUtils.isEmpty(newTrailId)){
            findViewById(R.id.ll_new_trail_id).setVisibility(View.VISIBLE);
            tvNewTruckTrailId.setText(newTrailId);
        }
        tvNewDriverName.setText(unAudiApplyDetailsBean.getDriverNameNew());
        tvNewDriverPhone.setText(unAudiApplyDetailsBean.getPhoneNoNew());

        tvApplyPerson.setText(unAudiApplyDetailsBean.getRequestUser());
        tvOldCarrier.setText(unAudiApplyDetailsBean.getLifnrName());
        // A carrier whose flag is exactly "0" is shown in red; any other value, including null,
        // uses the black4 color. The new carrier below follows the same rule.
        if("0".equals(unAudiApplyDetailsBean.getIsVirtual()))
            tvOldCarrier.setTextColor(Color.RED);
        else
            tvOldCarrier.setTextColor(getResources().getColor(R.color.black4));
        tvOldCarType.setText(unAudiApplyDetailsBean.getCarType());
        tvNewCarrier.setText(unAudiApplyDetailsBean.getLifnrNameNew());
        if("0".equals(unAudiApplyDetailsBean.getIsVirtualNew()))
            tvNewCarrier.setTextColor(Color.RED);
        else
            tvNewCarrier.setTextColor(getResources().getColor(R.color.black4));
        tvNewCarType.setText(unAudiApplyDetailsBean.getCarTypeNew());

        // Handlers are cleared first, so after a reload a thumbnail with no url cannot be clicked
        // into an index that urls no longer has.
        ImageView[] pics = {ivPic1, ivPic2, ivPic3};
        for (ImageView pic : pics) {
            pic.setOnClickListener(null);
        }
        // Example: "a,,c" splits into three entries, so the first and third views load and become
        // clickable while the second gets no handler. Entries past the third are ignored. An empty
        // string yields one empty entry, which is skipped.
        urls = unAudiApplyDetailsBean.getUploadImg().split(",");
        if (urls.length > 0) {
            for (int i = 0; i < urls.length && i < pics.length; i++) {
                if (!TextUtils.isEmpty(urls[i])) {
                    // Glide shows the placeholder drawable until the remote image has loaded into
                    // the view.
                    Glide.with(this).load(urls[i]).placeholder(R.drawable.ic_moren01).into(pics[i]);
                    pics[i].setOnClickListener(this);
                }
            }
        }
        tvApplyReason.setText(unAudiApplyDetailsBean.getRequestReason());
    }
}
