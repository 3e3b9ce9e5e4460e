/*
 * Shows one overtime application in detail and lets the reviewer pass or reject it. The base class
 * inflates the layout, binds the views and wires the back title and the two buttons. initData here
 * reads the list entry from the intent and creates the presenter. Every onResume fetches the
 * details by the entry's unique id behind a loading dialog, and updateUI fills the text views and
 * up to three pictures. A decision sends a status code, its label and the suggestion text. On
 * success the screen sets RESULT_OK and finishes; on failure it shows the error message and stays
 * open.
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

/**
 * @describe 刷点加班申请
 */

public class WorkOvertimeDetailsActivity extends WorkOvertimeDetailsBase {
    /**
     * Read from the intent in initData; its unique id keys both the detail fetch and the
     * submission.
     */
    private ExamineApproveInfoBean examineApproveInfoBean;
    private IExamineApproveBridge.IFunctions presenter;
    /**
     * Holds the comma-separated links from the latest detail response; index i backs the i-th
     * picture view.
     */
    private String[] urls;//图片链接
    /**
     * Created on first use and reused, so the fetch and the submit share one dialog.
     */
    private DialogConnectionNew dialogConnectionNew;//加载框

    @Override
    protected void initData() {
        super.initData();
        examineApproveInfoBean = getIntent().getParcelableExtra("EXAMINE_APPROVE_INFO");
        // Must exist before onResume runs getDetails, which initData ensures because it runs from
        // onCreate.
        presenter = new ExamineApprovePresenter(this);
    }

    //显示Loading弹框
    private void showDialog(String loadingText) {
        if (dialogConnectionNew == null) {
            dialogConnectionNew = new DialogConnectionNew(this);
        }
        // The message is set on every show because the same dialog serves both loading and
        // submitting.
        dialogConnectionNew.setMessage(loadingText);
        dialogConnectionNew.show();
    }

    //隐藏Loading弹框
    private void hideDialog() {
        if (dialogConnectionNew != null) {
            dialogConnectionNew.cancel();
        }
    }


    @Override
    protected void initEvents() {
        super.initEvents();
        //解决意见框和scroll view的滑动冲突
        cetSuggestion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Claim the touch stream on every event so the enclosing scroll view does not take
                // drags meant for the suggestion box, and hand it back on ACTION_UP. Returning
                // false leaves normal text editing to the view.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking strips the pointer index bits so the action compares against the plain
                // constants.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        // Only the show event acts: if the suggestion input has focus, the page scrolls to the
        // bottom so the box stays in view above the keyboard.
        KeyboardStateObserver.getKeyboardStateObserver(WorkOvertimeDetailsActivity.this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                if (!cetSuggestion.getEtInputText().isFocused()) {
                } else {
                    nestedScrollView.fullScroll(View.FOCUS_DOWN);
                }

            }

            @Override
            public void onKeyboardHide() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base handles the back title; this switch adds the decision buttons and the pictures.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_reject:
                // Only a rejection requires a suggestion; a pass may go with empty text.
                if (TextUtils.isEmpty(cetSuggestion.getEtInputText().getText().toString())) {
                    CenterToast.showToast(this, 0, getString(R.string.ep_please_input_suggestion));
                    return;
                }
                // "2" is the reject code sent to the presenter, "1" the pass code.
                submit("2", getString(R.string.ep_no_pass), cetSuggestion.getEtInputText().getText().toString());
                break;
            case R.id.btn_pass:
                submit("1", getString(R.string.ep_pass), cetSuggestion.getEtInputText().getText().toString());
                break;
            case R.id.iv_pic_1:
                // A picture only receives this listener when updateUI found a non-empty link at
                // that index, so urls holds an entry here.
                gotoPhotoDisplay(urls[0]);
                break;
            case R.id.iv_pic_2:
                gotoPhotoDisplay(urls[1]);
                break;
            case R.id.iv_pic_3:
                gotoPhotoDisplay(urls[2]);
                break;
            default:
                break;
        }
    }

    private void gotoPhotoDisplay(String url) {
        Intent intent = new Intent();
        intent.setClass(this, PhotoDisplayActivity.class);
        intent.putExtra("photo_url", url);
        startActivity(intent);
    }

    //提交动作
    private void submit(String status, String statusStr, String suggest) {
        // Shown before the request and hidden in both callbacks.
        showDialog(getString(R.string.ep_submiting_notice));
        presenter.submit(status, statusStr, suggest, examineApproveInfoBean.getUniqueId(), new IExamineApproveBridge.IViewCallBack<JsonBase>() {
            @Override
            public void refreshUI(JsonBase jsonBase) {
                hideDialog();
                // Tells the screen that started this one for a result that a decision was
                // recorded.
                setResult(RESULT_OK);
                CenterToast.showToast(WorkOvertimeDetailsActivity.this, 0, getString(R.string.common_submit_succeed));
                finish();
            }

            @Override
            public void requestFailed(String msg) {
                hideDialog();
                // The screen stays open on failure, so the reviewer can submit again.
                CenterToast.showToast(WorkOvertimeDetailsActivity.this, 0, msg);
            }
        });
    }

    //拉取加班详情
    private void getDetails(ExamineApproveInfoBean examineApproveInfoBean) {
        showDialog(getString(R.string.ep_get_details_notice));
        presenter.getDetails(examineApproveInfoBean.getUniqueId(), new IExamineApproveBridge.IViewCallBack<UnAudiApplyDetailsBean>() {
            @Override
            public void refreshUI(UnAudiApplyDetailsBean unAudiApplyDetailsBean) {
                hideDialog();
                updateUI(unAudiApplyDetailsBean);
            }

            @Override
            public void requestFailed(String msg) {
                hideDialog();
                CenterToast.showToast(WorkOvertimeDetailsActivity.this, 0, msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the return from the photo viewer, so the page shows
        // current data each time.
        getDetails(examineApproveInfoBean);
    }

    //刷新页面
    private void updateUI(UnAudiApplyDetailsBean unAudiApplyDetailsBean) {
        tvTransportOrderId.setText(unAudiApplyDetailsBean.getTransportNo());
        tvApplyType.setText(Constant.getRequestType(unAudiApplyDetailsBean.getRequestType()));
        tvApplyTime.setText(unAudiApplyDetailsBean.getRequestTime());
        tvLineName.setText(unAudiApplyDetailsBean.getRouteName());
        tvPlanDepartTime.setText(unAudiApplyDetailsBean.getPlanOutTime());
        tvPlanArriveTime.setText(unAudiApplyDetailsBean.getPlanInTime());
        tvTruckId.setText(unAudiApplyDetailsBean.getCarNo());
        String trailId = unAudiApplyDetailsBean.getTrailerNo();
        // The trailer row is only made visible here; when there is no trailer number its
        // visibility is left unchanged.
        if (!StringUtils.isEmpty(trailId)) {
            findViewById(R.id.ll_trail_id).setVisibility(View.VISIBLE);
            tvTruckTrailId.setText(trailId);
        }
        tvDriverName.setText(unAudiApplyDetailsBean.getDriverName());
        tvDriverPhone.setText(unAudiApplyDetailsBean.getPhoneNo());
        tvApplyPerson.setText(unAudiApplyDetailsBean.getRequestUser());
        tvCarrier.setText(unAudiApplyDetailsBean.getLifnrName());
        //0：虚拟，字体红色
        if ("0".equals(unAudiApplyDetailsBean.getIsVirtual())) {
            tvCarrier.setTextColor(Color.RED);
        } else {
            // Any value other than "0", null included, restores the normal color, since the view
            // keeps its color across refreshes.
            tvCarrier.setTextColor(getResources().getColor(R.color.black4));
        }

        tvCarType.setText(unAudiApplyDetailsBean.getCarType());
        ImageView[] pics = new ImageView[]{ivPic1, ivPic2, ivPic3};
        // Listeners are cleared first so a picture bound by an earlier load stops responding if
        // the new response has fewer links.
        for (ImageView pic : pics) {
            pic.setOnClickListener(null);
        }
        // For example "a,b" gives two links: pictures one and two load and become clickable, and
        // the third keeps no listener.
        urls = unAudiApplyDetailsBean.getUploadImg().split(",");
        if (urls.length > 0) {
            // Bounded by both lengths, so any link past the third is ignored.
            for (int i = 0; i < urls.length && i < pics.length; i++) {
                if (!TextUtils.isEmpty(urls[i])) {
                    // The placeholder shows until Glide finishes loading the link into the view.
                    Glide.with(this).load(urls[i]).placeholder(R.drawable.ic_moren01).into(pics[i]);
                    pics[i].setOnClickListener(this);
                }
            }
        }
        tvApplyReason.setText(unAudiApplyDetailsBean.getRequestReason());
    }
}
