/*
 * Fills a detail screen whose layout, views and base listeners come from
 * VirtualTransportDetailsBase, and adds the loading and approval steps on top. Each lifecycle
 * override calls the base first, then reads the request summary, attaches its own listeners, or
 * handles the reject and pass buttons. onResume fetches the details by the summary's unique id,
 * and updateUI reads route and schedule fields directly from the details bean. A successful submit
 * returns RESULT_OK and closes the screen, while a failure leaves it open with the server message.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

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

public class VirtualTransportDetailsActivity extends VirtualTransportDetailsBase {

    /**
     * Request summary taken from the "EXAMINE_APPROVE_INFO" extra; its unique id keys both
     * getDetails and submit.
     */
    private ExamineApproveInfoBean examineApproveInfoBean;
    private DialogConnectionNew dialogConnectionNew;

    private IExamineApproveBridge.IFunctions presenter;

    @Override
    protected void initData() {
        // The base setup runs first, so the intent is read and the presenter is created only after
        // everything the base prepares in initData.
        super.initData();
        examineApproveInfoBean = getIntent().getParcelableExtra("EXAMINE_APPROVE_INFO");
        presenter = new ExamineApprovePresenter(this);
    }

    /**
     * No dialog is created during setup here, so the first call creates it and later calls reuse
     * it.
     */
    private void showDialog(String msg){
        if (dialogConnectionNew == null){
            dialogConnectionNew = new DialogConnectionNew(this);
        }
        dialogConnectionNew.setMessage(msg);
        dialogConnectionNew.show();
    }
    private void hideDialog(){
        if (dialogConnectionNew != null){
            dialogConnectionNew.cancel();
        }
    }

    @Override
    protected void initEvents(){
        // setOnTouchListener holds one listener per view, so the listener below replaces any touch
        // listener the base attached to the suggestion box.
        super.initEvents();
        // Keep the parent scroll view from stealing touches while the suggestion box is being touched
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

        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                if (cetSuggestion.getEtInputText().isFocused()){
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
        // The base handles the click first, for any ids it knows, and then this switch adds the
        // reject and pass handling.
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_reject:
                // Rejecting sends status "2" and requires a non-empty suggestion, while passing
                // sends status "1" even with an empty one.
                if (TextUtils.isEmpty(cetSuggestion.getEtInputText().getText().toString())){
                    CenterToast.showToast(this,Toast.LENGTH_SHORT,getString(R.string.ep_please_input_suggestion));
                }else {
                    submit("2",getString(R.string.ep_no_pass),cetSuggestion.getEtInputText().getText().toString());
                }
                break;
            case R.id.btn_pass:
                submit("1",getString(R.string.ep_pass),cetSuggestion.getEtInputText().getText().toString());
                break;
        }
    }

    /**
     * Sends the verdict with the suggestion text. On success it sets RESULT_OK, toasts and
     * finishes. On failure it hides the dialog and shows the server message.
     */
    private void submit(String auditStatus,String result,String msg){
        showDialog(getString(R.string.ep_submiting_notice));
        presenter.submit(auditStatus, result, msg, examineApproveInfoBean.getUniqueId(), new IExamineApproveBridge.IViewCallBack<JsonBase>() {
            @Override
            public void refreshUI(JsonBase data) {
                hideDialog();
                setResult(RESULT_OK);
                CenterToast.showToast(VirtualTransportDetailsActivity.this,Toast.LENGTH_SHORT,getString(R.string.common_submit_succeed));
                finish();
            }

            @Override
            public void requestFailed(String msg) {
                hideDialog();
                CenterToast.showToast(VirtualTransportDetailsActivity.this,Toast.LENGTH_SHORT,msg);
            }
        });
    }


    private void getDetails(ExamineApproveInfoBean examineApproveInfoBean){
        showDialog(getString(R.string.ep_get_details_notice));

        presenter.getDetails(examineApproveInfoBean.getUniqueId(), new IExamineApproveBridge.IViewCallBack<UnAudiApplyDetailsBean>() {
            @Override
            public void refreshUI(UnAudiApplyDetailsBean data) {
                hideDialog();
                updateUI(data);
            }

            @Override
            public void requestFailed(String msg) {
                hideDialog();
                CenterToast.showToast(VirtualTransportDetailsActivity.this,Toast.LENGTH_SHORT,msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDetails(examineApproveInfoBean);
    }

    /**
     * Unlike the overtime screen, route name and planned times come straight from the details
     * bean, with no nested object to null-check.
     */
    private void updateUI(UnAudiApplyDetailsBean detailsBean){
        tvTransportOrderId.setText(detailsBean.getTransportNo());
        tvApplyType.setText(Constant.getRequestType(detailsBean.getRequestType()));
        tvApplyTime.setText(detailsBean.getRequestTime());
        tvLineName.setText(detailsBean.getRouteName());
        tvPlanDepartTime.setText(detailsBean.getPlanOutTime());
        tvPlanArriveTime.setText(detailsBean.getPlanInTime());
        tvTruckId.setText(detailsBean.getCarNo());

        String trailId = detailsBean.getTrailerNo();
        // The trailer row is only made visible here when a trailer number exists; it is never
        // hidden by this method.
        if (!StringUtils.isEmpty(trailId)) {
            findViewById(R.id.ll_trail_id).setVisibility(View.VISIBLE);
            tvTruckTrailId.setText(trailId);
        }
        tvDriverName.setText(detailsBean.getDriverName());
        tvDriverPhone.setText(detailsBean.getPhoneNo());

        tvApplyPerson.setText(detailsBean.getRequestUser());
        // tvCarrier and tvCarType are declared in the base class.
        tvCarrier.setText(detailsBean.getLifnrName());
        tvCarType.setText(detailsBean.getCarType());

        tvApplyReason.setText(detailsBean.getRequestReason());
    }
}
