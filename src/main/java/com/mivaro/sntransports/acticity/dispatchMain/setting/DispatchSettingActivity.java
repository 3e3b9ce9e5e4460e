/*
 * Settings screen for the dispatcher side: it opens the about and password pages, lets users of
 * type "X" switch to the driver survey screen, and logs out after confirmation. Logout posts the
 * device IMEI and user id to the server. Only on success does it clear the stored user and task
 * and restart at the login screen. Resources are also forced to the default configuration, so the
 * layout ignores the device font scale.
 */
package com.mivaro.sntransports.acticity.dispatchMain.setting;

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

/**
 * 设置页面
 */
public class DispatchSettingActivity extends AppCompatActivity {
    /**
     * Created once in onCreate and reused by every logout prompt.
     */
    protected DialogCommon dialog;
    private ImageView mSubBack;
    private TextView mSubTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_setting);

        mSubBack = (ImageView) findViewById(R.id.sub_back_title);
        mSubTitle = (TextView) findViewById(R.id.sub_title);
        dialog = new DialogCommon(this);

        mSubTitle.setText("设置");

        // Only a user type equal to "X" keeps the role-switch row; any other type, including null,
        // hides it, so settingClick never gets tv_role for those users. AppConstant must already
        // hold user info, or this line throws.
        if(!"X".equals(AppConstant.getInstance().getUserInfo().getUserType())){
            findViewById(R.id.tv_role).setVisibility(View.GONE);
        }

        mSubBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Dispatches clicks on the four setting rows by view id; it has the public (View) signature
     * that a layout onClick attribute needs, since this class sets no listeners for these ids. Any
     * other id does nothing.
     */
    public void settingClick(View view) {
        switch (view.getId()) {
            case R.id.tv_about:
                Intent downloadPage = new Intent(this, DownloadCodeActivity.class);
                startActivity(downloadPage);
                break;
            case R.id.tv_pwd:
                Intent modifyIntent = new Intent(this, ModifyPasswordActivity.class);
                startActivity(modifyIntent);
                break;
            case R.id.tv_role:
                switchRole();
                break;
            case R.id.tv_logout:
                showQuiteDialog();
                break;
        }
    }

    /**
     * Opens the driver survey, posts the string "changeRoleFinish" on the default EventBus for any
     * subscriber, then closes this screen.
     */
    private void switchRole() {
        Intent driverIntent=new Intent(this,DriverSurveyActivity.class);
        startActivity(driverIntent);
        EventBus.getDefault().post("changeRoleFinish");
        finish();
    }

    /**
     * Does nothing if the dialog is null. The confirm button sends the logout request; the cancel
     * button gets no listener of its own.
     */
    public void showQuiteDialog() {
        if (dialog != null) {
            dialog.setMessage("是否确认退出系统？");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The body holds the device IMEI under encodeMessage and the current user id;
                    // getmUser() must be non-null here, since getUserId is called on it directly.
                    Map<String, Object> params = new HashMap<>();
                    params.put("encodeMessage", CommonUtil.getImei());
                    params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
                    OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.getURL_USER_LOGOUT), params,
                            new IOKHttp() {
                                @Override
                                public void onSuccess(String result) {
                                    // The local session is cleared only after the server reports
                                    // success. onFailed keeps the session and shows a message.
                                    SNTransportApplication.getInstance().setmCurrentStationTask(null);
                                    // Replaces the user with an empty UserInfo rather than null,
                                    // so later getmUser() calls still return an object.
                                    SNTransportApplication.getInstance().setmUser(new UserInfo());
                                    Intent logoutIntent = new Intent(DispatchSettingActivity.this, LoginActivity.class);
                                    // Clears the dispatcher screens below, so Back from login does not return to them.
                                    logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(logoutIntent);
                                    finish();
                                }

                                @Override
                                public void onFailed(String result) {
                                    Toast.makeText(DispatchSettingActivity.this, "退出失败，请重试", Toast.LENGTH_SHORT).show();

                                }
                            });
                }
            });
            dialog.show();
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
