/*
 * Base screen for the crenel appointment that inflates its layout, binds its views into protected
 * fields, and registers itself as the click listener and text watcher. onCreate calls initView,
 * initEvent and initData in that order: listeners need bound views, and a subclass initData may
 * rely on both. Subclasses override onClick and afterTextChanged and call super first.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;

public class CrenelAppointmentInit extends BaseActivity implements View.OnClickListener,TextWatcher {

    /**
     * These fields are protected so the subclass can read them. They are assigned in initView and
     * are null until onCreate runs.
     */
    protected TextView subTitle;
    protected LinearLayout subBackTitle;
    protected RelativeLayout rlCrenelTruckId;
    protected EditText etCrenelTruckId;
    protected RelativeLayout rlCrenelNo;
    protected EditText etCrenelNo;
    protected RelativeLayout rlCrenelStartDate;
    protected EditText etCrenelStartDate;
    protected RelativeLayout rlCrenelEndDate;
    protected EditText etCrenelEndDate;
    protected EditText crenelScanSerialEdt;
    protected ImageButton crenelScanSerialBtn;
    protected Button btnCrenelSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crenel_appointment);
        // findViewById returns null for an id missing from activity_crenel_appointment, and
        // initEvent would then fail on that field.
        initView();
        initEvent();
        initData();
    }

    protected void initView() {
        subBackTitle = findViewById(R.id.sub_back_title);
        subTitle = findViewById(R.id.sub_title);
        crenelScanSerialEdt=findViewById(R.id.edt_crenel_scan_serial);
        crenelScanSerialBtn=findViewById(R.id.ibtn_crenel_scan_serial);
        rlCrenelTruckId = findViewById(R.id.rl_crenel_truck_id);
        etCrenelTruckId = findViewById(R.id.et_crenel_truck_id);
        rlCrenelNo = findViewById(R.id.rl_crenel_number);
        etCrenelNo = findViewById(R.id.et_crenel_number);
        rlCrenelStartDate = findViewById(R.id.rl_crenel_start_date);
        etCrenelStartDate = findViewById(R.id.et_crenel_start_date);
        rlCrenelEndDate = findViewById(R.id.rl_crenel_end_date);
        etCrenelEndDate = findViewById(R.id.et_crenel_end_date);
        btnCrenelSubmit = findViewById(R.id.btn_crenel_submit);
    }

    /**
     * Each row and its field get the same listener, so a tap on either reaches the same branch in
     * the subclass onClick. Exactly the five fields that afterTextChanged checks are watched.
     */
    protected void initEvent() {
        subBackTitle.setOnClickListener(this);
        crenelScanSerialBtn.setOnClickListener(this);
        rlCrenelTruckId.setOnClickListener(this);
        etCrenelTruckId.setOnClickListener(this);
        rlCrenelNo.setOnClickListener(this);
        etCrenelNo.setOnClickListener(this);
        rlCrenelStartDate.setOnClickListener(this);
        etCrenelStartDate.setOnClickListener(this);
        rlCrenelEndDate.setOnClickListener(this);
        etCrenelEndDate.setOnClickListener(this);
        btnCrenelSubmit.setOnClickListener(this);
        etCrenelTruckId.addTextChangedListener(this);
        etCrenelNo.addTextChangedListener(this);
        etCrenelStartDate.addTextChangedListener(this);
        etCrenelEndDate.addTextChangedListener(this);
        crenelScanSerialEdt.addTextChangedListener(this);
    }

    /**
     * Subclasses override this and call super so that the title is still set.
     */
    protected void initData() {
        subTitle.setText(getString(R.string.crenel_appointment));
    }

    @Override
    public void onClick(View v) {
        // Only the back control is handled here; the subclass calls super before its own branches.
        if (v.getId() == R.id.sub_back_title) {
            finish();
        }
    }

    /**
     * Required by TextWatcher; only afterTextChanged is used.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * A no-op hook; the subclass override re-checks the form after every change to a watched
     * field.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }
}
