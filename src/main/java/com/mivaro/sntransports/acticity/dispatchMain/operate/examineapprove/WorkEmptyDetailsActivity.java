/*
 * Shows one pending adjustment request, with its transport details before and after the change,
 * and lets the user pass or reject it. initData reads the ExamineApproveInfoBean from the
 * launching intent, then creates the presenter and the progress dialog. Every onResume calls
 * getDetails, which fetches the full record by the bean's uniqueId and hands it to updateUI;
 * updateUI fills the fields, loads up to three images and stores their URLs in urls for the image
 * click handlers. The pass and reject buttons call submit. On success, submit returns RESULT_OK to
 * the caller and closes the screen.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mivaro.ltmc.publicmodule.widget.CountingEditText;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.Constant;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.ExamineApprovePresenter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.IExamineApproveBridge;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.CarInfo;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.ExamineApproveInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.RelationInfo;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.RouteInfo;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.UnAudiApplyDetailsBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.KeyboardStateObserver;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.view.PhotoDisplayActivity;

/**
 * 空驶作业详情
 */
public class WorkEmptyDetailsActivity extends BaseActivity implements View.OnClickListener {

    protected LinearLayout subBackTitle;
    protected TextView subTitle;

    protected TextView editBtn;
    protected Button btnReject;
    protected Button btnPass;

    protected TextView tvTransportOrderId;
    /**
     * Shows the transport number of the related (adjusted) record, taken from RelationInfo.
     */
    private TextView tvTransportOrderIdNew;
    protected TextView tvApplyType;
    protected TextView tvApplyTime;

    protected TextView tvLineAttr;
    protected TextView tvLineName;
    protected TextView tvPlanDepartTime;
    protected TextView tvPlanArriveTime;
    protected TextView tvLineAttrNew;
    protected TextView tvLineNameNew;
    protected TextView tvPlanDepartTimeNew;
    protected TextView tvPlanArriveTimeNew;

    protected TextView tvTruckId;   //车头
    protected TextView tvTruckTrailId;  //挂车
    protected TextView tvDriverName;
    protected TextView tvDriverPhone;
    protected TextView tvNewTruckId;    //车头New
    protected TextView tvNewTruckTrailId;   //挂车New
    protected TextView tvNewDriverName;
    protected TextView tvNewDriverPhone;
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
    protected TextView tvNewCarrier;
    protected TextView tvNewCarType;
    protected TextView tvOldCarAttr;
    protected TextView tvNewCarAttr;

    /**
     * Comes from the intent extra "EXAMINE_APPROVE_INFO". Its uniqueId identifies the record for
     * both the detail fetch and the submit, so neither request can work if the extra is absent.
     */
    private ExamineApproveInfoBean examineApproveInfoBean;

    private IExamineApproveBridge.IFunctions presenter;

    /**
     * One dialog instance is shared by the detail fetch and the submit; each request shows it and
     * both callbacks hide it.
     */
    private DialogConnectionNew dialogConnectionNew;

    /**
     * Filled by updateUI from the comma-separated image list; position i matches ivPic(i+1). It
     * stays null until the first successful load, but the image click listeners are attached only
     * after it is assigned.
     */
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_approve_work_empty);
        initViews();
        initEvents();
        initData();
    }

    protected void initViews() {
        subBackTitle = findViewById(R.id.sub_back_title);
        subTitle = findViewById(R.id.sub_title);
        editBtn = findViewById(R.id.edit_btn);
        btnReject = findViewById(R.id.btn_reject);
        btnPass = findViewById(R.id.btn_pass);
        tvTransportOrderId = findViewById(R.id.tv_transport_order_id);
        tvTransportOrderIdNew = findViewById(R.id.tv_transport_order_id_new);
        tvApplyType = findViewById(R.id.tv_apply_status);
        tvApplyTime = findViewById(R.id.tv_apply_time);
        tvLineName = findViewById(R.id.tv_line_name);
        tvLineAttr = findViewById(R.id.tv_line_attr);
        tvPlanDepartTime = findViewById(R.id.tv_plan_depart_time);
        tvPlanArriveTime = findViewById(R.id.tv_plan_arrive_time);
        tvLineNameNew = findViewById(R.id.tv_line_name_new);
        tvLineAttrNew = findViewById(R.id.tv_line_attr_new);
        tvPlanDepartTimeNew = findViewById(R.id.tv_plan_depart_time_new);
        tvPlanArriveTimeNew = findViewById(R.id.tv_plan_arrive_time_new);
        tvTruckId = findViewById(R.id.tv_truck_id);
        tvTruckTrailId = findViewById(R.id.tv_truck_trail_id);
        tvDriverName = findViewById(R.id.tv_driver_name);
        tvDriverPhone = findViewById(R.id.tv_driver_phone);
        tvNewTruckId = findViewById(R.id.tv_truck_id_new);
        tvNewTruckTrailId = findViewById(R.id.tv_truck_trail_id_new);
        tvNewDriverName = findViewById(R.id.tv_driver_name_new);
        tvNewDriverPhone = findViewById(R.id.tv_driver_phone_new);
        viewDashLine1 = findViewById(R.id.view_dash_line1);
        viewDashLine2 = findViewById(R.id.view_dash_line2);
        viewDashLine3 = findViewById(R.id.view_dash_line3);
        // Software layer rendering for the divider views, so stroke effects that hardware
        // acceleration skips are still drawn.
        viewDashLine1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewDashLine2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewDashLine3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ivPic1 = findViewById(R.id.iv_pic_1);
        ivPic2 = findViewById(R.id.iv_pic_2);
        ivPic3 = findViewById(R.id.iv_pic_3);
        tvApplyReason = findViewById(R.id.tv_apply_reason);
        cetSuggestion = findViewById(R.id.cet_suggestion);
        nestedScrollView = findViewById(R.id.nscv);
        tvApplyPerson = findViewById(R.id.tv_apply_person);
        tvOldCarrier = findViewById(R.id.tv_carrier);
        tvOldCarType = findViewById(R.id.tv_car_type);
        tvNewCarrier = findViewById(R.id.tv_carrier_new);
        tvNewCarType = findViewById(R.id.tv_car_type_new);
        tvOldCarAttr = findViewById(R.id.tv_car_attr);
        tvNewCarAttr = findViewById(R.id.tv_car_attr_new);
    }

    protected void initEvents() {
        subBackTitle.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        btnPass.setOnClickListener(this);
        //解决滑动冲突
        cetSuggestion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking with ACTION_MASK removes the pointer-index bits, so the up event is
                // recognised even when more than one pointer is involved; on it, interception is
                // allowed again.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        // 键盘的弹出和隐藏
        final KeyboardStateObserver keyboardStateObserver = KeyboardStateObserver.getKeyboardStateObserver(WorkEmptyDetailsActivity.this);

        keyboardStateObserver.setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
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

    protected void initData() {
        subTitle.setText(R.string.ep_details);
        examineApproveInfoBean = getIntent().getParcelableExtra("EXAMINE_APPROVE_INFO");
        presenter = new ExamineApprovePresenter(this);
        // Created eagerly here; showDialog would also recreate it if it were null.
        dialogConnectionNew = new DialogConnectionNew(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.btn_reject: {
                // A reject needs a non-empty suggestion: a toast is shown and nothing is sent. A
                // pass carries whatever text is present, including an empty string.
                if (TextUtils.isEmpty(cetSuggestion.getEtInputText().getText().toString())) {
                    CenterToast.showToast(WorkEmptyDetailsActivity.this, Toast.LENGTH_SHORT, getString(R.string.ep_please_input_suggestion));
                    return;
                }
                submit("2", getString(R.string.ep_no_pass), cetSuggestion.getEtInputText().getText().toString());
            }
            break;
            case R.id.btn_pass: {
                submit("1", getString(R.string.ep_pass), cetSuggestion.getEtInputText().getText().toString());
            }
            break;
            case R.id.iv_pic_1: {
                // Safe to index, because updateUI attaches this listener only to images whose URL
                // entry exists and is non-empty.
                gotoPhotoDisplay(urls[0]);
            }
            break;
            case R.id.iv_pic_2: {
                gotoPhotoDisplay(urls[1]);
            }
            break;
            case R.id.iv_pic_3: {
                gotoPhotoDisplay(urls[2]);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Reuses the one dialog and changes only its message, so successive requests don't stack
     * dialogs.
     */
    private void showDialog(String message) {
        if (dialogConnectionNew == null) {
            dialogConnectionNew = new DialogConnectionNew(this);
        }
        dialogConnectionNew.setMessage(message);
        dialogConnectionNew.show();
    }

    private void hideDialog() {
        if (dialogConnectionNew != null) {
            dialogConnectionNew.cancel();
        }
    }

    /**
     * Opens the full-size viewer, passing the URL under the "photo_url" extra.
     */
    private void gotoPhotoDisplay(String url) {
        Intent intent = new Intent();
        intent.setClass(this, PhotoDisplayActivity.class);
        intent.putExtra("photo_url", url);
        startActivity(intent);
    }

    /**
     * The presenter receives the status, label, suggestion text and the record's uniqueId. On
     * failure the dialog is closed and the returned message is shown, while the screen stays open
     * so the user can try again.
     */
    private void submit(String auditStatus, String auditDesc, String reason) {
        showDialog(getString(R.string.ep_submiting_notice));
        presenter.submit(auditStatus, auditDesc, reason, examineApproveInfoBean.getUniqueId(), new IExamineApproveBridge.IViewCallBack<JsonBase>() {
            @Override
            public void refreshUI(JsonBase data) {
                hideDialog();
                // RESULT_OK tells the calling screen the audit was submitted, before finish
                // returns control to it.
                setResult(RESULT_OK);
                CenterToast.showToast(WorkEmptyDetailsActivity.this, Toast.LENGTH_SHORT, getString(R.string.common_submit_succeed));
                finish();
            }

            @Override
            public void requestFailed(String message) {
                hideDialog();
                CenterToast.showToast(WorkEmptyDetailsActivity.this, Toast.LENGTH_SHORT, message);
            }
        });
    }

    /**
     * Fetches the full record for the given bean's uniqueId; only a successful response reaches
     * updateUI.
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
                CenterToast.showToast(WorkEmptyDetailsActivity.this, Toast.LENGTH_SHORT, message);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the photo viewer, so the detail request
        // and its dialog repeat each time and the fields are rebuilt from fresh data.
        getDetails(examineApproveInfoBean);
    }

    /**
     * Fills three groups of views: the original transport, the before/after carrier and vehicle
     * data, and the images plus reason. A null RouteInfo, CarInfo or RelationInfo leaves the
     * matching views unchanged.
     */
    private void updateUI(UnAudiApplyDetailsBean data) {
        //空驶运单详情
        tvTransportOrderId.setText(data.getTransportNo());
        tvApplyType.setText(Constant.getRequestType(data.getRequestType()));
        tvApplyTime.setText(data.getRequestTime());
        RouteInfo routeInfo = data.getRouteInfo();
        if (routeInfo != null) {
            tvLineName.setText(routeInfo.getRouteName());
            tvLineAttr.setText(routeInfo.getRouteAttrDesc());
            tvPlanDepartTime.setText(routeInfo.getPlanOutTime());
            tvPlanArriveTime.setText(routeInfo.getPlanInTime());
        }
        tvTruckId.setText(data.getCarNo());
        String trailId = data.getTrailerNo();
        // The trailer row is made visible only when a trailer number is present; otherwise its
        // visibility is left as the layout sets it.
        if (!StringUtils.isEmpty(trailId)) {
            findViewById(R.id.ll_trail_id).setVisibility(View.VISIBLE);
            tvTruckTrailId.setText(trailId);
        }
        tvDriverName.setText(data.getDriverName());
        tvDriverPhone.setText(data.getPhoneNo());

        //调整前
        tvApplyPerson.setText(data.getRequestUser());
        tvOldCarrier.setText(data.getLifnrName());
        if ("0".equals(data.getIsVirtual())) {
            tvOldCarrier.setTextColor(Color.RED);
        } else {
            tvOldCarrier.setTextColor(getResources().getColor(R.color.black4));
        }
        tvOldCarType.setText(data.getCarType());
        CarInfo originCarInfo = data.getCarInfo();
        if (originCarInfo != null) {
            tvOldCarAttr.setText(originCarInfo.getCarAttrDesc());
        }

        //调整后
        RelationInfo relationInfo = data.getRelationInfo();
        if (relationInfo != null) {
            CarInfo relationCarInfo = relationInfo.getCarInfo();
            if (relationCarInfo != null) {
                tvNewCarAttr.setText(relationCarInfo.getCarAttrDesc());
                tvNewTruckId.setText(relationCarInfo.getCarNo());
                tvNewTruckTrailId.setText(relationCarInfo.getTrailerNo());
                tvNewDriverName.setText(relationCarInfo.getDriverName());
                tvNewDriverPhone.setText(relationCarInfo.getPhoneNo());
                tvNewCarrier.setText(relationCarInfo.getLifnrName());
                if ("0".equals(relationCarInfo.getIsVirtual())) {
                    tvNewCarrier.setTextColor(Color.RED);
                } else {
                    tvNewCarrier.setTextColor(getResources().getColor(R.color.black4));
                }
                // The new vehicle type comes from the related CarInfo's getZvedis, while the old
                // one comes from the record's getCarType.
                tvNewCarType.setText(relationCarInfo.getZvedis());
            }
            tvLineNameNew.setText(relationInfo.getRouteName());
            tvLineAttrNew.setText(relationInfo.getRouteAttrDesc());
            tvPlanDepartTimeNew.setText(relationInfo.getPlanOutTime());
            tvPlanArriveTimeNew.setText(relationInfo.getPlanInTime());
            tvTransportOrderIdNew.setText(relationInfo.getRelationTransportNo());
        }

        //图片和调整原因
        ImageView[] ivPics = new ImageView[]{ivPic1, ivPic2, ivPic3};
        // For example, "a.jpg,,c.jpg" splits into three entries, so images 1 and 3 load and image
        // 2 keeps its default with no click listener. Trailing empty entries are dropped by
        // String.split, so "a.jpg," gives one entry.
        urls = data.getUploadImg().split(",");
        if (urls.length > 0) {
            for (int i = 0; i < urls.length; i++) {
                if (!TextUtils.isEmpty(urls[i])) {
                    Glide.with(this)
                            .load(urls[i])
                            .placeholder(R.drawable.ic_moren01)
                            .into(ivPics[i]);
                    // Only images that were given a URL become clickable, which keeps the urls
                    // indexes in onClick within range.
                    ivPics[i].setOnClickListener(this);
                }
            }
        }
        tvApplyReason.setText(data.getRequestReason());
    }


}
