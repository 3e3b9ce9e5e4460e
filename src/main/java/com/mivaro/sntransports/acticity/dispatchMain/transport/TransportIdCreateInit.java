/*
 * Shows the form for creating a transport order, with the logistics center and station code
 * prefilled from the logged-in user's info. onCreate binds every view, then registers this
 * activity as the click listener and text watcher for the form fields, then fills the fixed values
 * and creates the presenter. All listener callbacks come back to this one instance. Here only the
 * back title acts, and the text-watcher callbacks do nothing. The fields and init methods are
 * protected, so a subclass can override them and reuse the bound views.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.ltmc.publicmodule.widget.CountingEditText;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.ITransportIdBridge;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.TransportIdPresenter;
import com.mivaro.sntransports.utils.AppConstant;

/**
 * Implementing both listener interfaces lets one instance serve as the click handler and the text
 * watcher for every form view, so each callback has to work out the source itself.
 */
public class TransportIdCreateInit extends BaseActivity implements View.OnClickListener, TextWatcher {

    protected NestedScrollView nestedScrollView;
    protected LinearLayout subBackTitle;
    protected TextView subTitle;
    protected EditText etNewidLogisticsCenter;
    protected RelativeLayout rlLineName;
    protected EditText etNewidLineName;
    protected RelativeLayout rlTruckId;
    protected EditText etNewidTruckId;
    protected RelativeLayout rlTruckTrailId;
    protected EditText etNewidTruckTrailId;
    protected RelativeLayout rlDriverName;
    protected EditText etNewidDriverName;
    protected EditText etNewidDriverPhone;
    protected RelativeLayout rlDepartDate;
    protected EditText etNewidPlanedDepartDate;
    protected Button btnCreateTransportId;
    protected TextView etNewidStationCode;
    protected TextView tvNewidCarrier;
    protected RelativeLayout rlReasonsApplication;
    protected EditText etReasonsApplication;
    protected LinearLayout llApplyReason;
    protected CountingEditText cetApplyReason;
    protected TextView tvNotice;
    /**
     * Stays null until initData runs in onCreate, so code that runs earlier must not touch it.
     */
    protected ITransportIdBridge.ITransportIdPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_transport_id);
        // The order matters: initEvent and initData dereference the fields that initViews binds,
        // so running either one first throws a NullPointerException.
        initViews();
        initEvent();
        initData();
    }

    protected void initViews() {
        // The back-title id comes from the timessquare library's R class, not the app's R, and
        // onClick compares against that same id, so both places must keep using the same R.
        subBackTitle = (LinearLayout) findViewById(com.squareup.timessquare.R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        etNewidLogisticsCenter = (EditText) findViewById(R.id.et_newid_logistics_center);
        rlLineName = (RelativeLayout) findViewById(R.id.rl_line_name);
        etNewidLineName = (EditText) findViewById(R.id.et_newid_line_name);
        rlTruckId = (RelativeLayout) findViewById(R.id.rl_truck_id);
        etNewidTruckId = (EditText) findViewById(R.id.et_newid_truck_id);
        rlTruckTrailId = (RelativeLayout) findViewById(R.id.rl_truck_trail_id);
        etNewidTruckTrailId = (EditText) findViewById(R.id.et_newid_truck_trail_id);
        rlDriverName = (RelativeLayout) findViewById(R.id.rl_driver_name);
        etNewidDriverName = (EditText) findViewById(R.id.et_newid_driver_name);
        etNewidDriverPhone = (EditText) findViewById(R.id.et_newid_driver_phone);
        rlDepartDate = (RelativeLayout) findViewById(R.id.rl_depart_date);
        etNewidPlanedDepartDate = (EditText) findViewById(R.id.et_newid_planed_depart_date);
        btnCreateTransportId = (Button) findViewById(R.id.btn_create_transport_id);
        etNewidStationCode = (TextView) findViewById(R.id.et_newid_station_code);
        tvNewidCarrier = (TextView) findViewById(R.id.tv_newid_carrier);
        rlReasonsApplication = (RelativeLayout) findViewById(R.id.rl_reasons_application);
        etReasonsApplication = (EditText) findViewById(R.id.et_reasons_application);
        llApplyReason = (LinearLayout) findViewById(R.id.ll_apply_reason);
        cetApplyReason = (CountingEditText) findViewById(R.id.cet_apply_reason);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nscv);
        tvNotice = (TextView) findViewById(R.id.tv_virtual_notice);
    }

    protected void initEvent() {
        subBackTitle.setOnClickListener(this);
        rlLineName.setOnClickListener(this);
        rlTruckId.setOnClickListener(this);
        rlTruckTrailId.setOnClickListener(this);
        rlDriverName.setOnClickListener(this);
        etNewidLineName.setOnClickListener(this);
        etNewidTruckId.setOnClickListener(this);
        etNewidTruckTrailId.setOnClickListener(this);
        etNewidDriverName.setOnClickListener(this);
        etNewidPlanedDepartDate.setOnClickListener(this);
        rlDepartDate.setOnClickListener(this);
        btnCreateTransportId.setOnClickListener(this);
        rlReasonsApplication.setOnClickListener(this);
        etReasonsApplication.setOnClickListener(this);
        // Eight text sources share this single watcher, and the callbacks receive only the text,
        // so telling fields apart needs a comparison against each field's Editable.
        etReasonsApplication.addTextChangedListener(this);
        etNewidLogisticsCenter.addTextChangedListener(this);
        etNewidLineName.addTextChangedListener(this);
        etNewidTruckId.addTextChangedListener(this);
        etNewidTruckTrailId.addTextChangedListener(this);
        etNewidDriverName.addTextChangedListener(this);
        etNewidPlanedDepartDate.addTextChangedListener(this);
        // CountingEditText is a wrapper, so the watcher goes on the inner EditText that
        // getEtInputText returns and not on the widget itself.
        cetApplyReason.getEtInputText().addTextChangedListener(this);
    }

    protected void initData() {
        subTitle.setText(getString(R.string.transport_order_create));
        // Code and name are joined with a backspace character, not a space. getUserInfo() is
        // dereferenced directly, so user info must already be set before this screen opens, or
        // this line throws.
        etNewidLogisticsCenter.setText(AppConstant.getInstance().getUserInfo().getStationCode() + "\b" + AppConstant.getInstance().getUserInfo().getStationName());
        etNewidStationCode.setText(AppConstant.getInstance().getUserInfo().getZexid() + "\b" + AppConstant.getInstance().getUserInfo().getZexText());
        presenter = new TransportIdPresenter();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // Only the back title is handled, and it finishes the activity. Clicks from the other
        // registered rows and fields reach this method but have no effect unless a subclass
        // overrides it.
        if (v.getId() == com.squareup.timessquare.R.id.sub_back_title) {
            finish();
        }
    }
}
