/*
 * Settings screen that routes taps on its entries to password change, the download page, role
 * switching or logout. settingClick dispatches on the clicked view's id. onCreate hides the role
 * entry unless the stored user type is "X" or "W", and switchRole picks its target screen from
 * that same type. Logout asks for confirmation in a dialog created once in onCreate and then makes
 * a network call before the session is reset. getResources is overridden to pin the configuration
 * to defaults.
 */
package com.mivaro.sntransports.acticity.driverMain.setting;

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
import com.mivaro.sntransports.acticity.carriage.DealerMainActivity;
import com.mivaro.sntransports.acticity.dispatchMain.OperationSurveyActivity;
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

public class DriverSettingActivity extends AppCompatActivity {
    private ImageView mSubBack;
    private TextView mSubTitle;
    /**
     * Created once in onCreate and reused by every showQuiteDialog call.
     */
    protected DialogCommon dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_setting);
        mSubBack = (ImageView) findViewById(R.id.sub_back_part);
        mSubTitle = (TextView) findViewById(R.id.sub_title_part);
        dialog = new DialogCommon(this);
        mSubTitle.setText("设置");
        // Both checks read the same user info; for any type other than "X" or "W" the role entry
        // is set to GONE, so it cannot be tapped on this screen.
        if(!"X".equals(AppConstant.getInstance().getUserInfo().getUserType()) &&
                !"W".equals(AppConstant.getInstance().getUserInfo().getUserType())){
            findViewById(R.id.tv_role).setVisibility(View.GONE);//自营货的人不能切换到经销商,或者自营调度
        }
        mSubBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler; ids not listed reach default and do
     * nothing.
     */
    public void settingClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pwd:
                //去修改密码界面
                Intent modifyIntent = new Intent(this, ModifyPasswordActivity.class);
                startActivity(modifyIntent);
                break;
            case R.id.tv_about:
                //查看关于页面
                //跳转至下载页面
                Intent downloadPage = new Intent(this, DownloadCodeActivity.class);
                startActivity(downloadPage);
                break;
            case R.id.tv_role:
                switchRole();
                break;
            case R.id.tv_logout:
                showQuiteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Follows the same user type test as onCreate: "X" opens OperationSurveyActivity and "W" opens
     * DealerMainActivity.
     */
    private void switchRole() {
        Intent driverIntent;
        if("X".equals(AppConstant.getInstance().getUserInfo().getUserType())){
            driverIntent = new Intent(this, OperationSurveyActivity.class);
        }else if("W".equals(AppConstant.getInstance().getUserInfo().getUserType())){
            driverIntent = new Intent(this, DealerMainActivity.class);
        }else{
            driverIntent = new Intent();
        }
        startActivity(driverIntent);
        // The string event is posted after the new screen is started and before this one finishes,
        // so any subscriber can react to the role change.
        EventBus.getDefault().post("changeRoleFinish");
        finish();
    }

    public void showQuiteDialog() {
        // If dialog is null, nothing is shown and the tap has no effect.
        if (dialog != null) {
            dialog.setMessage("是否确认退出系统？");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The logout request carries the value from CommonUtil.getImei as
                    // encodeMessage, together with the current user's id.
                    Map<String, Object> params = new HashMap<>();
                    params.put("encodeMessage", CommonUtil.getImei());
                    params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
                    OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.getURL_USER_LOGOUT), params, new IOKHttp() {
                        @Override
                        public void onSuccess(String result) {
                            // Session state is cleared only after the server reports success.
                            // onFailed keeps the user logged in and shows a message.
                            SNTransportApplication.getInstance().setmCurrentStationTask(null);
                            // The user is replaced with an empty UserInfo in both the application
                            // and AppConstant rather than set to null, so code that dereferences
                            // getUserInfo(), as onCreate does, still receives an object.
                            SNTransportApplication.getInstance().setmUser(new UserInfo());
                            AppConstant.getInstance().setUserInfo(new UserInfo());
                            Intent logoutIntent = new Intent(DriverSettingActivity.this, LoginActivity.class);
                            startActivity(logoutIntent);
                            finish();
                        }

                        @Override
                        public void onFailed(String result) {
                            Toast.makeText(DriverSettingActivity.this, "退出失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            dialog.show();
        }
    }

    /**
     * 固定字体大小的方法
     */
    @Override
    public Resources getResources() {
        // Each call builds a fresh Configuration, whose setToDefaults sets fontScale to 1.0, and
        // writes it into the Resources, so the system font size setting never scales this screen's
        // text.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
