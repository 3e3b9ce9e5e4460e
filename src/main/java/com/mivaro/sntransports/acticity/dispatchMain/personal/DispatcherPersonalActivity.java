/*
 * Extends the dispatcher personal screen with a confirmation dialog, six more menu entries and the
 * logout request. The base onCreate calls initView, initEvent and initData in turn, and each
 * override here calls super first, so the base fields are found before this class uses them. Every
 * click, including the dialog's confirm button, goes through one onClick switch keyed by view id.
 * A confirmed logout posts to the server and, only on success, clears the application's user and
 * opens the login screen.
 */
package com.mivaro.sntransports.acticity.dispatchMain.personal;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.about.DownloadCodeActivity;
import com.mivaro.sntransports.acticity.about.ModifyPasswordActivity;
import com.mivaro.sntransports.acticity.common.WebViewActivity;
import com.mivaro.sntransports.acticity.dispatchMain.profile.ProfileActivity;
import com.mivaro.sntransports.acticity.dispatchMain.setting.DispatchSettingActivity;
import com.mivaro.sntransports.acticity.driverMain.DriverSurveyActivity;
import com.mivaro.sntransports.acticity.login.LoginActivity;
import com.mivaro.sntransports.acticity.training.TrainingClassActivity;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.AppUtils;
import com.mivaro.sntransports.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：调度人员的个人信息界面
 */
public class DispatcherPersonalActivity extends DispatcherPersonalInit {
    /**
     * Built once in initView and reused for every quit prompt; showQuiteDialog sets its text and
     * buttons each time before showing it.
     */
    DialogCommon dialog ;
    @Override
    protected void initView() {
        super.initView();

        dialog = new DialogCommon(this);
    }

    @Override
    protected void initEvent() {
        // super.initEvent binds the base rows; the six ids below are looked up here without
        // keeping a field, and each uses this activity as its listener.
        super.initEvent();

        findViewById(R.id.tv_personal).setOnClickListener(this);
        findViewById(R.id.tv_operate).setOnClickListener(this);
        findViewById(R.id.tv_exam).setOnClickListener(this);
        findViewById(R.id.tv_score).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);
        findViewById(R.id.tv_training).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // versionName is found by the base initView, which onCreate runs before initData, so it is
        // already set when this line runs.
        versionName.setText(AppUtils.getVersionName(getApplicationContext()));
    }


    @Override
    public void onClick(View v) {
        // The base onClick is empty, so every action is decided by the switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menu_modify_psw:
                Intent modifyIntent = new Intent(DispatcherPersonalActivity.this, ModifyPasswordActivity.class);
                startActivity(modifyIntent);
                break;
            case R.id.bt_menu_quit:
                showQuiteDialog();
                break;
            case R.id.menu_download:
                Intent downloadPage = new Intent(this,DownloadCodeActivity.class);
                startActivity(downloadPage);
                break;
            case R.id.menu_switch_role:
                switchRole();
                break;
            case R.id.tv_personal://个人信息
                startActivity(new Intent(this,ProfileActivity.class));
                break;
            case R.id.tv_training:
                // The extra "ROLE_TYPE" with the value "2" is the only data handed to the training
                // screen.
                startActivity(new Intent(this,TrainingClassActivity.class).putExtra("ROLE_TYPE","2"));
                break;

            case R.id.tv_setting:
                startActivity(new Intent(this,DispatchSettingActivity.class));
                break;
            case R.id.tv_operate://操作指南
                WebViewActivity.runActivity(this, "操作指南", ServerConfig.getLTMSUrl("user/getOSSurlHelp.action"));
                break;

            // The quit dialog registers this activity as its positive-button listener and hands
            // it its positive button (btn_right), so the confirm click arrives through this same onClick.
            case R.id.btn_right:
                logout();
                break;
            default:
                break;
        }
    }

    private void showQuiteDialog() {
        dialog.setMessage("是否确认退出系统？");
        dialog.setNegativeButton("取消",null);
        dialog.setPositiveButton("确定",this);
        dialog.show();
    }

    private void switchRole() {
        Intent intent = new Intent(this,DriverSurveyActivity.class);
        startActivity(intent);
        // finish removes this screen, so pressing Back from the survey screen does not return
        // here.
        finish();
    }

    /**
     * Sends the value from CommonUtil.getImei and the current user's id; the local session changes
     * only in onSuccess.
     */
    private void logout() {
        Map<String, Object> params = new HashMap<>();
        params.put("encodeMessage", CommonUtil.getImei());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.getURL_USER_LOGOUT), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                // Replaces the stored user with an empty UserInfo before opening login, so code
                // that reads getmUser no longer sees the old account.
                SNTransportApplication.getInstance().setmUser(new UserInfo());
                Intent intent = new Intent(DispatcherPersonalActivity.this, LoginActivity.class);
                // This activity is finished here, so it does not remain in the back stack under the
                // login screen.
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(String result) {
                // On failure only a toast is shown: the user stays stored and the screen stays
                // open, so the user can tap quit again.
                Toast.makeText(DispatcherPersonalActivity.this, "退出失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public Resources getResources() {
        // Runs on every resource lookup, including the name format read in initData. Each call
        // applies a fresh default Configuration, so values such as font scale are forced back to 1
        // instead of following the system setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
