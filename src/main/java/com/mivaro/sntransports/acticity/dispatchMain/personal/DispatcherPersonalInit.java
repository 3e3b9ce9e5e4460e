/*
 * Base activity for the dispatcher personal screen: onCreate sets the layout, then calls initView,
 * initEvent and initData, which subclasses override. It finds the shared rows, registers four of
 * them with this activity as listener, and fills in the user's name and station, while leaving
 * onClick empty.
 */
package com.mivaro.sntransports.acticity.dispatchMain.personal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.utils.AppConstant;

/**
 * Description：调度人员的个人信息界面
 */
public class DispatcherPersonalInit extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shown only when the stored user type is "X"; initView hides it in every other case.
     */
    protected LinearLayout menu_switch_role;
    protected LinearLayout password;
    protected Button quit;
    protected LinearLayout menu_download;
    protected TextView slidingName;
    protected TextView slidingLoc;
    protected TextView versionName;
    protected RelativeLayout checkUpdate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dispatcher_personal);
        // The order matters: initEvent sets listeners on fields that initView finds, so swapping
        // the two calls would call setOnClickListener on null.
        initView();
        initEvent();
        initData();
    }

    protected void initView() {
        password = (LinearLayout) findViewById(R.id.menu_modify_psw);
        quit = (Button) findViewById(R.id.bt_menu_quit);
        slidingName = (TextView) findViewById(R.id.sliding_name);
        slidingLoc = (TextView)findViewById(R.id.sliding_loc);
        versionName = (TextView) findViewById(R.id.tv_update_info);
        checkUpdate =  (RelativeLayout) findViewById(R.id.menu_check_update);
        menu_download = (LinearLayout)findViewById(R.id.menu_download);
        menu_switch_role = findViewById(R.id.menu_switch_role);
        // The constant comes first, so a null user type hides the entry instead of throwing.
        if ("X".equals(AppConstant.getInstance().getUserInfo().getUserType())) {
            menu_switch_role.setVisibility(View.VISIBLE);
        } else {
            menu_switch_role.setVisibility(View.GONE);
        }
    }

    protected void initEvent() {
        password.setOnClickListener(this);
        quit.setOnClickListener(this);
        menu_download.setOnClickListener(this);
        menu_switch_role.setOnClickListener(this);
    }

    protected void initData() {
        // The format arguments are the user name, then the user id; their order must match the
        // placeholders in dispatchers_user_name.
        slidingName.setText(String.format(getResources().getString(R.string.dispatchers_user_name), SNTransportApplication.getInstance().getmUser().getUserName(), SNTransportApplication.getInstance().getmUser().getUserId()));
        slidingLoc.setText(SNTransportApplication.getInstance().getmUser().getStationCode()+" "+SNTransportApplication.getInstance().getmUser().getStationName());
    }



    /**
     * A subclass must override this, as DispatcherPersonalActivity does, or the rows registered in
     * initEvent do nothing when tapped.
     */
    @Override
    public void onClick(View v) {}
}
