/*
 * Shows one pending approval request and lets the reviewer pass or reject it with a written
 * suggestion. onCreate finds the views, wires listeners and reads the request summary from the
 * intent. onResume then fetches full details through the presenter, which updateUI copies into the
 * views. Both the detail fetch and the submit are keyed by the summary's unique id. updateUI also
 * fills the urls array that the three picture click handlers read, and a successful submit returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.TicketsAdapter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.ExamineApprovePresenter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.IExamineApproveBridge;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.CarInfo;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.ExamineApproveInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.RouteInfo;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.TransportSheet;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.UnAudiApplyDetailsBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.KeyboardStateObserver;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.view.PhotoDisplayActivity;

import java.util.ArrayList;

/**
 * Handles its own clicks through the single onClick switch, keyed by view id, for the back row,
 * both buttons and the three pictures.
 */
public class OverTimeDetailsActivity extends BaseActivity implements View.OnClickListener{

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
    protected TextView tvTruckId;
    protected TextView tvTruckTrailId;
    protected TextView tvDriverName;
    protected TextView tvDriverPhone;
    protected View viewDashLine1;
    protected View viewDashLine2;
    protected View viewDashLine3;
    protected ImageView ivPic1;
    protected ImageView ivPic2;
    protected ImageView ivPic3;
    protected TextView tvApplyReason;
    /**
     * Free-text suggestion sent with the verdict; it must be non-empty to reject but may be empty
     * to pass.
     */
    protected CountingEditText cetSuggestion;
    protected NestedScrollView nestedScrollView;

    protected TextView tvApplyPerson;
    protected TextView tvOldCarrier;
    protected TextView tvOldCarType;
    protected TextView tvOldCarAttr;
    protected TextView tvWeight;
    protected TextView tvWeightActual;
    protected TextView tvWeightPercent;
    protected TextView tvWeightPercentActual;
    private TextView tvActualTicket;
    private LinearLayout groupTicket;

    private LinearLayout llDownCar;
    private TextView tvDownCarType;

    private LinearLayout llTicketDetails;
    private RecyclerView rclTicket;
    private TicketsAdapter mTicketsAdapter;

    /**
     * Request summary passed in under "EXAMINE_APPROVE_INFO"; only its unique id is used, as the
     * key for both getDetails and submit.
     */
    private ExamineApproveInfoBean examineApproveInfoBean;

    /**
     * Progress dialog shown during each network call and cancelled in both success and failure
     * callbacks.
     */
    private DialogConnectionNew dialogConnectionNew;

    /**
     * Performs the network calls and reports back through IViewCallBack refreshUI or
     * requestFailed.
     */
    private IExamineApproveBridge.IFunctions presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_approve_work_overtime_transport);

        // Views must be found before initEvents attaches listeners to them, and initData must
        // create the presenter before onResume calls getDetails.
        initViews();
        initEvents();
        initData();
    }


    protected void initViews(){
        subBackTitle = findViewById(R.id.sub_back_title);
        subTitle = findViewById(R.id.sub_title);
        editBtn = findViewById(R.id.edit_btn);

        btnReject = findViewById(R.id.btn_reject);
        btnPass = findViewById(R.id.btn_pass);

        tvTransportOrderId = findViewById(R.id.tv_transport_order_id);
        tvApplyType = findViewById(R.id.tv_apply_status);
        tvApplyTime = findViewById(R.id.tv_apply_time);
        tvLineName = findViewById(R.id.tv_line_name);
        tvLineAttr = findViewById(R.id.tv_line_attr);
        tvPlanDepartTime = findViewById(R.id.tv_plan_depart_time);
        tvPlanArriveTime = findViewById(R.id.tv_plan_arrive_time);
        tvTruckId = findViewById(R.id.tv_truck_id);
        tvTruckTrailId = findViewById(R.id.tv_truck_trail_id);
        tvDriverName = findViewById(R.id.tv_driver_name);
        tvDriverPhone = findViewById(R.id.tv_driver_phone);
        viewDashLine1 = findViewById(R.id.view_dash_line1);
        viewDashLine2 = findViewById(R.id.view_dash_line2);
        viewDashLine3 = findViewById(R.id.view_dash_line3);
        // Puts these four separator views on a software layer, so they are drawn without hardware
        // acceleration.
        viewDashLine1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewDashLine2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewDashLine3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        findViewById(R.id.view_dash_line4).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ivPic1 = findViewById(R.id.iv_pic_1);
        ivPic2 = findViewById(R.id.iv_pic_2);
        ivPic3 = findViewById(R.id.iv_pic_3);

        tvApplyReason = findViewById(R.id.tv_apply_reason);
        cetSuggestion = findViewById(R.id.cet_suggestion);
        nestedScrollView = findViewById(R.id.nscv);

        tvApplyPerson = findViewById(R.id.tv_apply_person);
        tvOldCarrier = findViewById(R.id.tv_carrier);
        tvOldCarType = findViewById(R.id.tv_car_type);
        tvOldCarAttr = findViewById(R.id.tv_car_attr);
        tvWeight = findViewById(R.id.tv_weight);
        tvWeightActual = findViewById(R.id.tv_weight_actual);
        tvWeightPercent = findViewById(R.id.tv_weight_percent);
        tvWeightPercentActual = findViewById(R.id.tv_weight_actual_percent);
        tvActualTicket = findViewById(R.id.tv_actual_ticket);
        groupTicket = findViewById(R.id.ll_tickets);

        llDownCar = findViewById(R.id.ll_down_car);
        tvDownCarType = findViewById(R.id.tv_down_car_type);

        llTicketDetails = findViewById(R.id.ll_ticket_details);
        rclTicket = findViewById(R.id.rcl_ticket);

        // Horizontal strip of ticket entries; the adapter starts with an empty list and is filled
        // by updateUI via setNewData.
        rclTicket.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTicketsAdapter = new TicketsAdapter(new ArrayList<>());
        rclTicket.setAdapter(mTicketsAdapter);


    }

    protected void initEvents(){
        subBackTitle.setOnClickListener(this);

        btnReject.setOnClickListener(this);
        btnPass.setOnClickListener(this);

        // Keep the parent scroll view from stealing touches while the suggestion box is being touched
        cetSuggestion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking drops the pointer-index bits, so only the last finger lifting
                // (ACTION_UP) hands interception back to the parent; returning false leaves the
                // touch to the edit text itself.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                // Scrolls to the bottom only when the suggestion box has focus, so the box stays
                // visible above the keyboard without moving the page for other inputs.
                if (cetSuggestion.getEtInputText().isFocused()){
                    nestedScrollView.fullScroll(View.FOCUS_DOWN);
                }
            }

            @Override
            public void onKeyboardHide() {

            }
        });
    }

    protected void initData(){
        // The dialog is also created lazily in showDialog, so creating it here only saves that
        // step on the first call.
        subTitle.setText(R.string.ep_details);

        examineApproveInfoBean = getIntent().getParcelableExtra("EXAMINE_APPROVE_INFO");
        presenter = new ExamineApprovePresenter(this);
        dialogConnectionNew = new DialogConnectionNew(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.btn_reject:
                // Reject sends audit status "2" and needs a suggestion; pass sends "1" with
                // whatever text is there, including none.
                if (TextUtils.isEmpty(cetSuggestion.getEtInputText().getText().toString())){
                    CenterToast.showToast(this,Toast.LENGTH_SHORT,getString(R.string.ep_please_input_suggestion));
                }else {
                    submit("2",getString(R.string.ep_no_pass),cetSuggestion.getEtInputText().getText().toString());
                }
                break;
            case R.id.btn_pass:
                submit("1",getString(R.string.ep_pass),cetSuggestion.getEtInputText().getText().toString());
                break;
            // Only image views whose url entry was non-empty get this listener in updateUI, so
            // each index here has a matching url.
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

    /**
     * Creates the dialog on demand if it does not exist yet, then reuses the same instance for
     * every message.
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

    private void gotoPhotoDisplay(String url){
        Intent i = new Intent();
        i.setClass(this, PhotoDisplayActivity.class);
        i.putExtra("photo_url",url);
        startActivity(i);
    }

    /**
     * Shows the submitting notice, then sends the verdict for this request. On success the caller
     * gets RESULT_OK and the screen closes. On failure the dialog hides and the server message is
     * toasted, so the screen stays open and the user can try again.
     */
    private void submit(String auditStatus,String result,String msg){
        showDialog(getString(R.string.ep_submiting_notice));
        presenter.submit(auditStatus, result, msg, examineApproveInfoBean.getUniqueId(), new IExamineApproveBridge.IViewCallBack<JsonBase>() {
            @Override
            public void refreshUI(JsonBase data) {
                hideDialog();
                setResult(RESULT_OK);
                CenterToast.showToast(OverTimeDetailsActivity.this,Toast.LENGTH_SHORT,getString(R.string.common_submit_succeed));
                finish();
            }

            @Override
            public void requestFailed(String msg) {
                hideDialog();
                CenterToast.showToast(OverTimeDetailsActivity.this,Toast.LENGTH_SHORT,msg);
            }
        });
    }

    /**
     * Loads the full request details and hands them to updateUI; on failure only a toast is shown
     * and the views keep their current text.
     */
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
                CenterToast.showToast(OverTimeDetailsActivity.this,Toast.LENGTH_SHORT,msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDetails(examineApproveInfoBean);
    }

    /**
     * Image urls from the last updateUI, read by the picture click cases in onClick.
     */
    private String[] urls;
    /**
     * Copies every detail field into its view. Nested route, car and transport-sheet objects are
     * each skipped when null, leaving those views unchanged. Optional rows are shown or hidden by
     * whether their value is empty.
     */
    private void updateUI(UnAudiApplyDetailsBean detailsBean){
        tvTransportOrderId.setText(detailsBean.getTransportNo());
        tvApplyType.setText(Constant.getRequestType(detailsBean.getRequestType()));
        tvApplyTime.setText(detailsBean.getRequestTime());

        RouteInfo routeInfo = detailsBean.getRouteInfo();
        if (null != routeInfo) {
            tvLineName.setText(routeInfo.getRouteName());
            tvLineAttr.setText(routeInfo.getRouteAttrDesc());
            tvPlanDepartTime.setText(routeInfo.getPlanOutTime());
            tvPlanArriveTime.setText(routeInfo.getPlanInTime());
        }
        tvTruckId.setText(detailsBean.getCarNo());

        String trailId = detailsBean.getTrailerNo();
        // The trailer row is only ever made visible here; an empty trailer number leaves it in
        // whatever state the layout or an earlier call gave it.
        if (!StringUtils.isEmpty(trailId)) {
            findViewById(R.id.ll_trail_id).setVisibility(View.VISIBLE);
            tvTruckTrailId.setText(trailId);
        }
        tvDriverName.setText(detailsBean.getDriverName());
        tvDriverPhone.setText(detailsBean.getPhoneNo());

        CarInfo carInfo = detailsBean.getCarInfo();
        if(null != carInfo) {
            tvOldCarAttr.setText(carInfo.getCarAttrDesc());
            // Appends the unit only when a value exists: "1200" shows as "1200kg", and an empty
            // value shows as nothing rather than a bare "kg".
            tvWeight.setText(TextUtils.isEmpty(carInfo.getTotalWeight()) ? "" : carInfo.getTotalWeight() + "kg");
            tvWeightPercent.setText(TextUtils.isEmpty(carInfo.getWeightLoadingRate()) ? "" : carInfo.getWeightLoadingRate() + "%");
        }
        tvApplyPerson.setText(detailsBean.getRequestUser());
        tvOldCarrier.setText(detailsBean.getLifnrName());
        tvOldCarrier.setText(detailsBean.getLifnrName());
        // An isVirtual value of "0" shows the carrier name in red; any other value, including
        // null, uses the black4 color.
        if("0".equals(detailsBean.getIsVirtual())) {
            tvOldCarrier.setTextColor(Color.RED);
        } else {
            tvOldCarrier.setTextColor(getResources().getColor(R.color.black4));
        }
        tvOldCarType.setText(detailsBean.getCarType());

        TransportSheet transportSheet = detailsBean.getTransportSheet();
        if(null != transportSheet){
            tvWeightActual.setText(TextUtils.isEmpty(transportSheet.getTotalWeight()) ? "" : transportSheet.getTotalWeight() + "kg");
            tvWeightPercentActual.setText(TextUtils.isEmpty(transportSheet.getWeightLoadingRate()) ? "" : transportSheet.getWeightLoadingRate() + "%");
            // The actual-ticket row appears only when the transport sheet has a real order number.
            if (StringUtils.isEmpty(transportSheet.getRealOrderNum())) {
                groupTicket.setVisibility(View.GONE);
            } else {
                groupTicket.setVisibility(View.VISIBLE);
                tvActualTicket.setText(transportSheet.getRealOrderNum());
            }
        }

        // Clears every picture's click listener first, so a refresh with fewer images leaves no
        // slot opening a url from the previous load.
        ImageView[] ivs = new ImageView[]{ivPic1,ivPic2,ivPic3};
        for (ImageView iv : ivs) {
            iv.setOnClickListener(null);
        }

        // Uploaded images come as a comma-separated list of urls
        urls = detailsBean.getUploadImg().split(",");

        if (urls.length > 0){
            // At most three images are shown: with "a,b,c,d" the fourth url is ignored, and with
            // "a,,c" the empty middle entry is skipped, so the second slot stays unclickable.
            for (int i = 0;i<urls.length && i<ivs.length;i++){
                if (!TextUtils.isEmpty(urls[i])){
                    Glide.with(this).load(urls[i]).placeholder(R.drawable.ic_moren01).into(ivs[i]);
                    ivs[i].setOnClickListener(this);
                }
            }
        }



        tvApplyReason.setText(detailsBean.getRequestReason());

        // The down-car row shows only when a down-car type is present.
        if (StringUtils.isEmpty(detailsBean.getDownCarType())) {
            llDownCar.setVisibility(View.GONE);
        } else {
            llDownCar.setVisibility(View.VISIBLE);
            tvDownCarType.setText(detailsBean.getDownCarType());
        }

        // The ticket list row shows only when the list has entries; when it is empty the adapter
        // keeps its previous data but the row is hidden.
        if (CollectionUtils.isEmpty(detailsBean.getNationNumList())) {
            llTicketDetails.setVisibility(View.GONE);
        } else {
            llTicketDetails.setVisibility(View.VISIBLE);
            mTicketsAdapter.setNewData(detailsBean.getNationNumList());
        }

    }
}
