/*
 * Base for the unmanned-store door screen. onCreate inflates the layout, then calls initViews,
 * initEvents and initData in that order, and a subclass may override each. initViews binds the
 * protected widgets, initEvents routes their clicks to this activity's onClick, and initData sets
 * the title. Overrides should call super first, because later steps use the fields set by earlier
 * ones. onClick here handles only the back title, and showLonLatDialog shows the app's current
 * longitude and latitude padded to equal length.
 */
package com.mivaro.sntransports.acticity.driverMain.unmannedstore;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.dialog.DialogCommon;

public class UnmannedStoreInit extends BaseActivity implements View.OnClickListener {

    protected TextView tvUnmannedLocation;
    protected EditText etUnmannedStoreTsid;
    protected Button btnUnmannedScan;
    protected LinearLayout subBackTitle;
    protected TextView subTitle;
    protected ImageButton ibtnUnmannedStoreTsid;
    protected LinearLayout llUnmannedTsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unmanned_store_entrance);
        initViews();
        initEvents();
        initData();
    }


    protected void initViews() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        llUnmannedTsid = (LinearLayout) findViewById(R.id.ll_unmanned_tsid);
        etUnmannedStoreTsid = (EditText) findViewById(R.id.et_unmanned_store_tsid);
        btnUnmannedScan = (Button) findViewById(R.id.btn_unmanned_scan);
        tvUnmannedLocation = (TextView) findViewById(R.id.tv_unmanned_location);
        ibtnUnmannedStoreTsid = (ImageButton) findViewById(R.id.ibtn_unmanned_store_tsid);
    }

    protected void initEvents() {
        subBackTitle.setOnClickListener(this);
        tvUnmannedLocation.setOnClickListener(this);
        btnUnmannedScan.setOnClickListener(this);
        llUnmannedTsid.setOnClickListener(this);
        // The number field also gets a click listener, so a subclass can react to a tap on it, not
        // only to typing.
        etUnmannedStoreTsid.setOnClickListener(this);
        ibtnUnmannedStoreTsid.setOnClickListener(this);
    }

    protected void initData() {
        subTitle.setText("\u65e0\u4eba\u5e97\u95e8\u7981");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_title:
                finish();
                break;

            // Other ids fall through here, so a subclass can handle them after calling super.
            default:
                break;
        }
    }


    protected void showLonLatDialog() {
        String longtitude = SNTransportApplication.getInstance().getmLongitude().toString();
        String latitude = SNTransportApplication.getInstance().getmLatitude().toString();
        // Positive when the longitude string is longer and negative when the latitude is; zero
        // adds no padding.
        int num = longtitude.length() - latitude.length();
        //补齐较短的一项，使经纬度对齐
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                // Appends one padding string per missing character: longitude 118.7969 (8 chars)
                // and latitude 32.06 (5 chars) give num 3, so latitude gets three appended.
                latitude = latitude + getString(R.string.common_half_chinese_space);
            }
        } else if (num < 0) {
            for (int i = 0; i < Math.abs(num); i++) {
                longtitude = longtitude + getString(R.string.common_half_chinese_space);
            }
        }
        DialogCommon dialogCommon = new DialogCommon(this);
        dialogCommon.setTitle(getString(R.string.dialog_discharge_current_pos_title));
        dialogCommon.setMessage(String.format(getString(R.string.dialog_discharge_lon_lat_info), longtitude, latitude));
        // The confirm listener has an empty body.
        dialogCommon.setPositiveButton(getString(R.string.common_text_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialogCommon.show();
    }
}
