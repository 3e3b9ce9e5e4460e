/*
 * Shows one route-change approval request and lets the user pass or reject it. onCreate binds
 * views, wires listeners, and reads the request bean from the "EXAMINE_APPROVE_INFO" intent extra
 * before creating the presenter and the progress dialog. onResume then fetches the full details by
 * the bean's unique id, and updateUI copies them into the views. updateUI also fills urls, which
 * onClick later reads when a picture is tapped. Pass and reject both go through submit. On
 * success, submit closes the screen with RESULT_OK.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.ltmc.publicmodule.widget.CountingEditText;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.Constant;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.ExamineApprovePresenter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.IExamineApproveBridge;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.CarInfo;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.ExamineApproveInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.RouteInfo;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.UnAudiApplyDetailsBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.KeyboardStateObserver;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.view.PhotoDisplayActivity;

/**
 * 描述：途径变更审批 详情界面
 */
public class ChangeLineDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View references, all looked up in initViews; the layout must contain each id or the cast
     * fields stay null.
     */
    protected LinearLayout subBackTitle;
    protected TextView subTitle;
    protected TextView editBtn;
    protected Button btnReject;
    protected Button btnPass;
    protected TextView tvTransportOrderId;
    protected TextView tvApplyType;
    protected TextView tvApplyTime;
    protected TextView tvLineName;
    protected TextView tvLineAttr;
    protected TextView tvPlanDepartTime;
    protected TextView tvPlanArriveTime;
    protected TextView tvLineNameNew;
    protected TextView tvLineAttrNew;
    protected TextView tvPlanDepartTimeNew;
    protected TextView tvPlanArriveTimeNew;
    protected TextView tvTruckId;
    protected TextView tvTruckTrailId;
    protected TextView tvDriverName;
    protected TextView tvDriverPhone;
    protected View viewDashLine1;
    protected View viewDashLine2;
    protected View viewDashLine3;
    protected View viewDashLine4;
    protected ImageView ivPic1;
    protected ImageView ivPic2;
    protected ImageView ivPic3;
    protected TextView tvApplyReason;
    protected CountingEditText cetSuggestion;
    protected NestedScrollView nestedScrollView;
    protected TextView tvApplyPerson;
    protected TextView tvOldCarrier;
    protected TextView tvOldCarType;
    protected TextView tvOldCarAttr;

    /**
     * Request passed in by the caller; only its unique id is used, both for loading details and
     * for submitting the decision.
     */
    private ExamineApproveInfoBean examineApproveInfoBean;
    private IExamineApproveBridge.IFunctions presenter;
    private DialogConnectionNew dialogConnectionNew;
    /**
     * Picture URLs from the last detail load; index i belongs to ivPic(i+1). Set by updateUI and
     * read by onClick.
     */
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, because findViewById searches this
        // layout.
        setContentView(R.layout.activity_examine_approve_change_line);
        initViews();
        initEvents();
        // initData must have run before onResume, since getDetails there uses the presenter and
        // the request bean it creates.
        initData();
    }

    protected void initViews() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        editBtn = (TextView) findViewById(R.id.edit_btn);
        btnReject = (Button) findViewById(R.id.btn_reject);
        btnPass = (Button) findViewById(R.id.btn_pass);
        tvTransportOrderId = (TextView) findViewById(R.id.tv_transport_order_id);
        tvApplyType = (TextView) findViewById(R.id.tv_apply_status);
        tvApplyTime = (TextView) findViewById(R.id.tv_apply_time);
        tvLineName = (TextView) findViewById(R.id.tv_line_name);
        tvLineAttr = (TextView) findViewById(R.id.tv_line_attr);
        tvPlanDepartTime = (TextView) findViewById(R.id.tv_plan_depart_time);
        tvPlanArriveTime = (TextView) findViewById(R.id.tv_plan_arrive_time);
        tvLineNameNew = (TextView) findViewById(R.id.tv_line_name_new);
        tvLineAttrNew = (TextView) findViewById(R.id.tv_line_attr_new);
        tvPlanDepartTimeNew = (TextView) findViewById(R.id.tv_plan_depart_time_new);
        tvPlanArriveTimeNew = (TextView) findViewById(R.id.tv_plan_arrive_time_new);
        tvTruckId = (TextView) findViewById(R.id.tv_truck_id);
        tvTruckTrailId = (TextView) findViewById(R.id.tv_truck_trail_id);
        tvDriverName = (TextView) findViewById(R.id.tv_driver_name);
        tvDriverPhone = (TextView) findViewById(R.id.tv_driver_phone);
        viewDashLine1 = findViewById(R.id.view_dash_line1);
        viewDashLine2 = findViewById(R.id.view_dash_line2);
        viewDashLine3 = findViewById(R.id.view_dash_line3);
        viewDashLine4 = findViewById(R.id.view_dash_line4);
        // Draws the four divider views with a software layer instead of the hardware-accelerated
        // path.
        viewDashLine1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewDashLine2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewDashLine3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewDashLine4.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ivPic1 = (ImageView) findViewById(R.id.iv_pic_1);
        ivPic2 = (ImageView) findViewById(R.id.iv_pic_2);
        ivPic3 = (ImageView) findViewById(R.id.iv_pic_3);
        tvApplyReason = (TextView) findViewById(R.id.tv_apply_reason);
        cetSuggestion = (CountingEditText) findViewById(R.id.cet_suggestion);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nscv);
        tvApplyPerson = (TextView) findViewById(R.id.tv_apply_person);
        tvOldCarrier = (TextView) findViewById(R.id.tv_old_carrier);
        tvOldCarType = (TextView) findViewById(R.id.tv_old_car_type);
        tvOldCarAttr = (TextView) findViewById(R.id.tv_old_car_attr);
    }

    protected void initEvents() {
        subBackTitle.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        btnPass.setOnClickListener(this);
        // While a finger is down on the suggestion box, ancestors are told not to intercept, so
        // the drag scrolls the box's own text instead of the NestedScrollView. Interception is
        // allowed again on ACTION_UP. Returning false still lets the box handle the touch itself.
        cetSuggestion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // ACTION_MASK strips the pointer-index bits, so multi-touch variants of the action
                // still compare correctly.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                // Scrolls to the bottom only when the suggestion field has focus, keeping it above
                // the keyboard. If the keyboard opens for another field, the scroll position stays
                // where it is.
                if (cetSuggestion.getEtInputText().isFocused()) {
                    nestedScrollView.fullScroll(View.FOCUS_DOWN);
                }
            }

            @Override
            public void onKeyboardHide() {//键盘隐藏

            }
        });
    }

    protected void initData() {
        subTitle.setText(R.string.ep_details);
        examineApproveInfoBean = getIntent().getParcelableExtra("EXAMINE_APPROVE_INFO");
        presenter = new ExamineApprovePresenter(this);
        dialogConnectionNew = new DialogConnectionNew(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_title://返回
                finish();
                break;
            case R.id.btn_reject://驳回
                // Rejecting needs a suggestion but passing does not. The check only tests length,
                // so a suggestion of "  " counts as filled in.
                if (TextUtils.isEmpty(cetSuggestion.getEtInputText().getText().toString())) {
                    CenterToast.showToast(this, 0, getString(R.string.ep_please_input_suggestion));
                } else {
                    // Status "2" means not passed and "1" means passed, per submit's parameter
                    // doc. The second argument is the localized label for that outcome.
                    submit("2", getString(R.string.ep_no_pass), cetSuggestion.getEtInputText().getText().toString());
                }
                break;
            case R.id.btn_pass://通过
                submit("1", getString(R.string.ep_pass), cetSuggestion.getEtInputText().getText().toString());
                break;
            case R.id.iv_pic_1:
                // Picture listeners are set only for slots whose URL is non-empty, so a tap here
                // always has a URL at that index.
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

    /**
     * Reuses the single dialog and only swaps its message. It is recreated if it has been cleared.
     */
    private void showDialog(String msg) {
        if (dialogConnectionNew == null) {
            dialogConnectionNew = new DialogConnectionNew(this);
        }
        dialogConnectionNew.setMessage(msg);
        dialogConnectionNew.show();
    }

    /**
     * Dismisses with cancel. Calling it when no dialog is showing has no effect here.
     */
    private void hideDialog() {
        if (dialogConnectionNew != null) {
            dialogConnectionNew.cancel();
        }
    }

    /**
     * 查看图片
     */
    private void gotoPhotoDisplay(String url) {
        Intent intent = new Intent();
        intent.setClass(ChangeLineDetailsActivity.this, PhotoDisplayActivity.class);
        intent.putExtra("photo_url",url);
        startActivity(intent);
    };

    /**
     * 提交
     * @param auditStatus 1、通过审批，2、不通过审批
     */
    private void submit(String auditStatus, String result, String msg) {
        // The dialog blocks further taps during the request and is hidden in both callbacks.
        showDialog(getString(R.string.ep_submiting_notice));
        // The decision is tied to the request by the unique id of the bean from the intent.
        presenter.submit(auditStatus, result, msg, examineApproveInfoBean.getUniqueId(), new IExamineApproveBridge.IViewCallBack<JsonBase>() {
            @Override
            public void refreshUI(JsonBase data) {
                hideDialog();
                // RESULT_OK must be set before finish. EASearchActivity treats RESULT_OK for its
                // request REQUEST_APPLY_DETAILS as a completed audit and closes itself too.
                setResult(RESULT_OK);
                CenterToast.showToast(ChangeLineDetailsActivity.this, 0, getString(R.string.common_submit_succeed));
                finish();
            }

            @Override
            public void requestFailed(String msg) {
                // On failure the screen stays open with the suggestion intact, so the user can try
                // again.
                hideDialog();
                CenterToast.showToast(ChangeLineDetailsActivity.this, 0, msg);
            }
        });
    }


    /**
     * Loads the full request record by unique id, with a progress dialog shown for the whole
     * request. On success the data goes to updateUI; on failure a toast shows the message and the
     * views keep their previous content.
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
            public void requestFailed(String msg) {
                hideDialog();
                CenterToast.showToast(ChangeLineDetailsActivity.this, 0, msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first. For example, returning from
        // PhotoDisplayActivity reloads the details and redraws every view.
        getDetails(examineApproveInfoBean);
    }

    /**
     * Copies one detail record into the views. A null route or car object leaves the matching
     * views showing whatever they held before.
     */
    private void updateUI(UnAudiApplyDetailsBean detailsBean) {
        tvTransportOrderId.setText(detailsBean.getTransportNo());
        tvApplyType.setText(Constant.getRequestType(detailsBean.getRequestType()));//0、加班申请1、换车申请2、变更途经申请3、虚拟车辆申请4、超标驻留申请5、空驶申请
        tvApplyTime.setText(detailsBean.getRequestTime());
        RouteInfo routeInfo = detailsBean.getRouteInfo();
        if (routeInfo != null) {
            tvLineName.setText(routeInfo.getRouteName());
            tvLineAttr.setText(routeInfo.getRouteAttrDesc());
            tvPlanDepartTime.setText(routeInfo.getPlanOutTime());
            tvPlanArriveTime.setText(routeInfo.getPlanInTime());
        }
        RouteInfo routeInfoNew = detailsBean.getRouteInfoNew();
        if (routeInfoNew != null) {
            tvLineNameNew.setText(routeInfoNew.getRouteName());
            tvLineAttrNew.setText(routeInfoNew.getRouteAttrDesc());
            tvPlanDepartTimeNew.setText(routeInfoNew.getPlanOutTime());
            tvPlanArriveTimeNew.setText(routeInfoNew.getPlanInTime());
        }
        tvTruckId.setText(detailsBean.getCarNo());
        String trailId = detailsBean.getTrailerNo();
        // The trailer row is only ever made visible here. Once shown, it stays visible after later
        // reloads even if the trailer number becomes empty.
        if (!StringUtils.isEmpty(trailId)){
            findViewById(R.id.ll_trail_id).setVisibility(View.VISIBLE);
            tvTruckTrailId.setText(trailId);
        }
        tvDriverName.setText(detailsBean.getDriverName());
        tvDriverPhone.setText(detailsBean.getPhoneNo());
        CarInfo carInfo = detailsBean.getCarInfo();
        if (carInfo != null) {
            tvOldCarAttr.setText(carInfo.getCarAttrDesc());
        }
        tvApplyPerson.setText(detailsBean.getRequestUser());
        tvOldCarrier.setText(detailsBean.getLifnrName());
        // An isVirtual value of "0" marks the carrier name in red; any other value, including
        // null, uses the black4 color.
        if ("0".equals(detailsBean.getIsVirtual())) {
            tvOldCarrier.setTextColor(Color.RED);
        } else {
            tvOldCarrier.setTextColor(getResources().getColor(R.color.black4));
        }
        tvOldCarType.setText(detailsBean.getCarType());

        // Clears the old listeners first, so a slot that had a picture before but has none after a
        // reload no longer opens the viewer.
        ImageView[] pics = {ivPic1, ivPic2, ivPic3};
        for (ImageView pic : pics) {
            pic.setOnClickListener(null);
        }
        // String.split drops trailing empties. "a,,b" gives ["a","","b"], so slots 1 and 3 load
        // and slot 2 is skipped. "a,b," gives two entries. Any URLs after the third are ignored.
        urls = detailsBean.getUploadImg().split(",");
        // The length can be zero. For example, "," splits into an empty array, while "" gives one
        // empty entry that the loop then skips.
        if (urls.length > 0) {
            for (int i = 0; i < urls.length && i < pics.length; i++) {
                if(!TextUtils.isEmpty(urls[i])){
                    // Glide shows the placeholder drawable until the image loads.
                    Glide.with(this)
                            .load(urls[i])
                            .placeholder(R.drawable.ic_moren01)
                            .into(pics[i]);
                    pics[i].setOnClickListener(this);
                }
            }
        }

        tvApplyReason.setText(detailsBean.getRequestReason());
    }
}
