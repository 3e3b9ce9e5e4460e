/*
 * Shows two role cards after phone registration and passes what RegisterMainActivity sent on to
 * the chosen role's registration screen. initData reads the LoginInfoBean and the optional
 * UserInfo from the intent during onCreate. The driver card opens RegistDriverActivity and the
 * carrier card opens RegistCarrierDispatcherActivity, each with the same two extras under the same
 * keys.
 */
package com.mivaro.sntransports.acticity.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.register.data.LoginInfoBean;
import com.mivaro.sntransports.acticity.register.dispatcher.RegistCarrierDispatcherActivity;
import com.mivaro.sntransports.acticity.register.driver.RegistDriverActivity;
import com.mivaro.sntransports.bean.UserInfo;

/**
 * 角色选择页面
 */
public class RoleSelectActivity extends BaseActivity {
    private RelativeLayout subFrame;
    private ImageView subBack;
    private LinearLayout subBackTitle;
    private TextView subTitle;
    private ConstraintLayout clCarrier, clDriver;
    /**
     * Null when the phone was not already registered, because RegisterMainActivity then sends a
     * null UserInfo.
     */
    private UserInfo mUserInfo;
    /**
     * Phone, password and verification code from RegisterMainActivity, passed on unchanged.
     */
    private LoginInfoBean mLoginInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_role);
        initView();
        initEvent();
        // initData runs after the listeners are attached, but the fields are read only on click,
        // so they are set by then.
        initData();
    }

    private void initView() {
        subFrame = ((RelativeLayout) findViewById(R.id.sub_frame));
        subFrame.setBackgroundColor(getResources().getColor(R.color.gray6));
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subBack = (ImageView) findViewById(R.id.sub_back);
        subBack.setImageDrawable(getResources().getDrawable(R.drawable.topbar_ic_back_black));
        subTitle = (TextView) findViewById(R.id.sub_title);
        clDriver = (ConstraintLayout) findViewById(R.id.cl_driver);
        clCarrier = (ConstraintLayout) findViewById(R.id.cl_carrier);
    }

    private void initEvent() {
        subBackTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RegisterMainActivity stays on the back stack, so finishing returns the user
                // there.
                RoleSelectActivity.this.finish();
            }
        });

        clDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses RegisterMainActivity's key and the "REGIST_USER_INFO" literal, so the
                // next screen reads the extras under the same names.
                startActivity(new Intent().setClass(RoleSelectActivity.this, RegistDriverActivity.class)
                        .putExtra(RegisterMainActivity.KEY_REGISTER_INFO, mLoginInfoBean)
                        .putExtra("REGIST_USER_INFO", mUserInfo));
            }
        });

        clCarrier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent().setClass(RoleSelectActivity.this, RegistCarrierDispatcherActivity.class)
                        .putExtra(RegisterMainActivity.KEY_REGISTER_INFO, mLoginInfoBean)
                        .putExtra("REGIST_USER_INFO", mUserInfo));
            }
        });
    }


    private void initData() {
        // Both values are read as Parcelable extras; a missing extra leaves the field null.
        mLoginInfoBean = getIntent().getParcelableExtra(RegisterMainActivity.KEY_REGISTER_INFO);
        mUserInfo = getIntent().getParcelableExtra("REGIST_USER_INFO");

    }
}
