/*
 * Builds the shared screen for creating an overtime application. onCreate inflates the layout and
 * then runs initViews, initEvent and initData in that order, because the later two use the fields
 * that initViews fills. The activity is itself the click listener and text watcher for its inputs,
 * so a subclass adds behaviour by overriding onClick and the TextWatcher callbacks; this class
 * handles only the back row. initData prefills the two station fields from the user info held by
 * AppConstant.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.utils.AppConstant;

/**
 * description 加班申请基类
 */
public class OverTimeApplyBase extends BaseActivity implements View.OnClickListener, TextWatcher {

    protected LinearLayout subBackTitle;
    protected TextView subTitle;

    protected EditText etNewidLogisticsCenter;
    /**
     * A TextView, not an EditText: initData fills it, and it gets no click or text listener.
     */
    protected TextView etNewidStationCode;
    protected EditText etNewidLineName;
    protected EditText etNewidTruckId;
    protected EditText etNewidDriverName;
    protected EditText etNewidDriverPhone;
    protected EditText etNewidPlanedDepartDate;

    protected ImageView takePhoto;
    protected ImageView photoFirstLl;
    protected ImageView photoSecondLl;
    protected ImageView photoThirdLl;

    protected EditText etApplyReason;
    protected Button btnCreateOverTime;

    /**
     * Each row wraps one picker-style field. The row and its EditText both get this activity as
     * click listener, so a tap anywhere on the row reaches onClick.
     */
    protected RelativeLayout rlLineName;
    protected RelativeLayout rlTruckId;
    protected RelativeLayout rlDriverName;
    protected RelativeLayout rlDepartDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_overtime_apply);

        initViews();
        initEvent();
        initData();
    }

    /**
     * Must run before initEvent and initData, which dereference these fields. findViewById returns
     * null when the layout has no view with that id.
     */
    protected void initViews() {
        subBackTitle = findViewById(R.id.sub_back_title);
        subTitle = findViewById(R.id.sub_title);

        etNewidLogisticsCenter = findViewById(R.id.et_newid_logistics_center);
        etNewidStationCode = findViewById(R.id.et_newid_station_code);

        rlLineName = findViewById(R.id.rl_line_name);
        etNewidLineName = findViewById(R.id.et_newid_line_name);

        rlTruckId = findViewById(R.id.rl_truck_id);
        etNewidTruckId = findViewById(R.id.et_newid_truck_id);

        rlDriverName = findViewById(R.id.rl_driver_name);
        etNewidDriverName = findViewById(R.id.et_newid_driver_name);
        etNewidDriverPhone = findViewById(R.id.et_newid_driver_phone);

        rlDepartDate = findViewById(R.id.rl_depart_date);
        etNewidPlanedDepartDate = findViewById(R.id.et_newid_planed_depart_date);

        photoFirstLl = findViewById(R.id.photo_first_ll);
        photoSecondLl = findViewById(R.id.photo_second_ll);
        photoThirdLl = findViewById(R.id.photo_third_ll);
        takePhoto = findViewById(R.id.take_photo);

        etApplyReason = findViewById(R.id.et_apply_reason);

        btnCreateOverTime = findViewById(R.id.btn_create_overtime_application);
    }

    /**
     * Sends clicks from the back row, the picker rows and fields, the create button and the three
     * photo slots to onClick.
     */
    protected void initEvent() {
        subBackTitle.setOnClickListener(this);

        rlLineName.setOnClickListener(this);
        rlTruckId.setOnClickListener(this);
        rlDriverName.setOnClickListener(this);

        etNewidLineName.setOnClickListener(this);
        etNewidTruckId.setOnClickListener(this);
        etNewidDriverName.setOnClickListener(this);

        etNewidPlanedDepartDate.setOnClickListener(this);
        rlDepartDate.setOnClickListener(this);

        btnCreateOverTime.setOnClickListener(this);
        photoFirstLl.setOnClickListener(this);
        photoSecondLl.setOnClickListener(this);
        photoThirdLl.setOnClickListener(this);

        // Edits to these six inputs reach the TextWatcher methods below. The driver phone field
        // and the station code view are not watched.
        etNewidLogisticsCenter.addTextChangedListener(this);
        etNewidLineName.addTextChangedListener(this);
        etNewidTruckId.addTextChangedListener(this);
        etNewidDriverName.addTextChangedListener(this);
        etNewidPlanedDepartDate.addTextChangedListener(this);
        etApplyReason.addTextChangedListener(this);
    }

    protected void initData() {
        subTitle.setText(getString(R.string.ot_create_new));
        // Each value is a code and a name with a backspace character (\b) between them, read from
        // AppConstant's user info at call time.
        etNewidLogisticsCenter.setText(
                AppConstant.getInstance().getUserInfo().getStationCode()
                        + "\b"
                        + AppConstant.getInstance().getUserInfo().getStationName()
        );
        etNewidStationCode.setText(
                AppConstant.getInstance().getUserInfo().getZexid()
                        + "\b"
                        + AppConstant.getInstance().getUserInfo().getZexText()
        );
    }

    /**
     * Only the back row is handled, and it closes the screen. Taps on every other registered view
     * fall through unless a subclass overrides this method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_title:
                finish();
                break;

        }
    }

    /**
     * The three TextWatcher callbacks do nothing in this class. An override receives edits from
     * all six watched inputs through the same methods.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
