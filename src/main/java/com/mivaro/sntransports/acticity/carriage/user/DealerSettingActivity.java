/*
 * Settings screen for the dealer role, with rows to switch to the driver side, open the about
 * screen, change the password or log out. settingClick routes row taps by view id, and the
 * switch-role row is shown only for user types X and W. Logout asks for confirmation through a
 * DialogCommon, then posts the logout request. On success it resets the application's user and
 * station task and returns to the login screen.
 */
package com.mivaro.sntransports.acticity.carriage.user;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.about.DownloadCodeActivity;
import com.mivaro.sntransports.acticity.about.ModifyPasswordActivity;
import com.mivaro.sntransports.acticity.driverMain.DriverSurveyActivity;
import com.mivaro.sntransports.acticity.login.LoginActivity;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DealerSettingActivity extends AppCompatActivity {

    private ImageView mSubBack;
    private TextView mSubTitle;

    protected DialogCommon dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_setting);
        mSubBack = (ImageView) findViewById(R.id.sub_back);
        mSubTitle = (TextView) findViewById(R.id.sub_title);
        dialog = new DialogCommon(this);
        mSubTitle.setText("设置");
        // Only user types X and W may switch to the driver side, so the role row is visible only
        // for them; GONE for any other type also frees its space.
        if("X".equals(AppConstant.getInstance().getUserInfo().getUserType())||"W".equals(AppConstant.getInstance().getUserInfo().getUserType())){
            findViewById(R.id.tv_role).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.tv_role).setVisibility(View.GONE);
        }

        mSubBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Picks the action by the tapped view's id; an id not listed here does nothing.
     */
    public void settingClick(View view) {
        switch (view.getId()) {
            case R.id.tv_role://切换司机端
                switchRole();
                break;
            case R.id.tv_about: {//关于
                Intent intent = new Intent(this, DownloadCodeActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_pwd: {//修改密码
                Intent intent = new Intent(this, ModifyPasswordActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.tv_logout://退出
                showQuiteDialog();
                break;
        }
    }

    /**
     * 切换角色
     */
    private void switchRole() {
        // Starts the driver screen, posts the string event changeRoleFinish on the default
        // EventBus for any subscriber, then closes this screen.
        Intent intent=new Intent(this, DriverSurveyActivity.class);
        startActivity(intent);
        EventBus.getDefault().post("changeRoleFinish");
        finish();
    }

    /**
     * show dialog
     */
    public void showQuiteDialog() {
        // dialog is assigned in onCreate, so after that this check holds; the dialog's texts and
        // positive action are set again on each call.
        if (dialog != null) {
            dialog.setMessage("是否确认退出系统？");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //logout
                    Map<String, Object> params = new HashMap<>();
                    // The logout request carries the value from CommonUtil.getImei() and the
                    // current user's id.
                    params.put("encodeMessage", CommonUtil.getImei());
                    params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
                    OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.getURL_USER_LOGOUT), params, new IOKHttp() {
                        @Override
                        public void onSuccess(String result) {
                            // Success drops the current station task and replaces the user with an
                            // empty UserInfo before the login screen opens and this screen closes.
                            SNTransportApplication.getInstance().setmCurrentStationTask(null);
                            SNTransportApplication.getInstance().setmUser(new UserInfo());
                            Intent intent = new Intent(DealerSettingActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        // On failure a message is shown: the screen stays open and local user
                        // data is kept.
                        @Override
                        public void onFailed(String result) {
                            Toast.makeText(DealerSettingActivity.this, "退出失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            dialog.show();
        }
    }

    @Override
    public Resources getResources() {
        // Each call resets the shared Resources to a default Configuration, so values such as
        // fontScale fall back to their defaults (fontScale 1) and the system font size setting
        // does not change this screen's text.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
