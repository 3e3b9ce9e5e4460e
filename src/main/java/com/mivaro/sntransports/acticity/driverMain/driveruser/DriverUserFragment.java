/*
 * Runs the driver's personal centre screen. Once the base class has bound the views, every menu
 * item and entry is wired to one onClick, which opens the matching screen, switches role, asks to
 * quit or starts the logout. Adding a truck first asks the server whether registration is open,
 * and only an "S" reply opens the truck screen. The logout presenter is created in initEvent from
 * the hosting activity, which is told when the logout finishes.
 */
package com.mivaro.sntransports.acticity.driverMain.driveruser;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.about.DownloadCodeActivity;
import com.mivaro.sntransports.acticity.about.ModifyPasswordActivity;
import com.mivaro.sntransports.acticity.common.WebViewActivity;
import com.mivaro.sntransports.acticity.dispatchMain.OperationSurveyActivity;
import com.mivaro.sntransports.acticity.driverMain.mywallet.MyWalletMainActivity;
import com.mivaro.sntransports.acticity.driverMain.profile.ProfileActivity;
import com.mivaro.sntransports.acticity.driverMain.setting.DriverSettingActivity;
import com.mivaro.sntransports.acticity.register.driver.BindTruckActivity;
import com.mivaro.sntransports.acticity.register.driver.MyTruckActivity;
import com.mivaro.sntransports.acticity.score.MyScoreActivity;
import com.mivaro.sntransports.acticity.training.TrainingClassActivity;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.AppUtils;

/**
 * Describe: 司机端-个人中心
 */

public class DriverUserFragment extends DriverUserFragmentInit implements View.OnClickListener {

    private IDataSource mDataSource;
    /**
     * Set while a registration-switch request is in flight, so repeated taps send only one
     * request; both callbacks clear it.
     */
    private boolean isCheckingSwitch = false;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // This data source is used only for the registration-switch query in gotoAddTruck.
        mDataSource = new DataSource();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Every listener here is this fragment, so onClick tells the entries apart by view id.
        getView().findViewById(R.id.tv_personal).setOnClickListener(this);
        getView().findViewById(R.id.tv_operate).setOnClickListener(this);
        getView().findViewById(R.id.tv_exam).setOnClickListener(this);
        getView().findViewById(R.id.tv_score).setOnClickListener(this);
        getView().findViewById(R.id.tv_setting).setOnClickListener(this);
        getView().findViewById(R.id.tv_add_truck).setOnClickListener(this);
        getView().findViewById(R.id.tv_mywallet).setOnClickListener(this);
        getView().findViewById(R.id.tv_bind_truck).setOnClickListener(this);
        getView().findViewById(R.id.tv_training).setOnClickListener(this);
        menuModifyPsw.setOnClickListener(this);
        menuDownload.setOnClickListener(this);
        menuSwitchRole.setOnClickListener(this);
        btMenuQuit.setOnClickListener(this);
        // The presenter casts the activity to IOutBack, so the hosting activity must implement it
        // to be told when logout finishes.
        iOut = new DriverUserPresenter(getActivity());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_modify_psw:
                Intent modifyIntent = new Intent(getActivity(), ModifyPasswordActivity.class);
                startActivity(modifyIntent);
                break;
            case R.id.menu_switch_role:
                switchRole();
                break;
            case R.id.menu_check_update:
                CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, AppUtils.getVersionName(getActivity()));
                break;
            case R.id.tv_personal:
                startActivity(new Intent(getActivity(), ProfileActivity.class));
                break;
            case R.id.tv_operate:
                // The help page address is built from the server base URL and passed with a title
                // for the web screen.
                WebViewActivity.runActivity(getActivity(), "操作指南", ServerConfig.getLTMSUrl("user/getOSSurlHelp.action"));
                break;
            case R.id.tv_add_truck:
                // 开关接口查询
                gotoAddTruck();
                break;
            case R.id.tv_mywallet:
                startActivity(new Intent(getActivity(), MyWalletMainActivity.class));
                break;
            case R.id.tv_score:
                startActivity(new Intent(getActivity(), MyScoreActivity.class));
                break;
            case R.id.tv_setting:
                startActivity(new Intent(getActivity(), DriverSettingActivity.class));
                break;
            case R.id.menu_download:
                Intent downloadPage = new Intent(getActivity(), DownloadCodeActivity.class);
                startActivity(downloadPage);
                break;
            case R.id.tv_bind_truck:
                startActivity(new Intent(getActivity(), BindTruckActivity.class));
                break;
            case R.id.bt_menu_quit:
                showQuiteDialog();
                break;
            // The quit dialog registers this fragment as its positive-button listener and hands
            // it its positive button (btn_right), which is how this case is reached and logout
            // starts.
            case R.id.btn_right:
                iOut.logout();
                break;
            case R.id.tv_training:
                startActivity(new Intent(getActivity(), TrainingClassActivity.class).putExtra("ROLE_TYPE", "1"));
                break;
        }
    }

    /**
     * 切换角色
     */
    private void switchRole() {
        Intent driverIntent = new Intent(getActivity(), OperationSurveyActivity.class);
        startActivity(driverIntent);
        // Finishing the current activity takes it off the back stack, so pressing back on the new
        // screen does not return here.
        getActivity().finish();
    }

    public void showQuiteDialog() {
        // Nothing is shown if the dialog is null; the base class creates it in initViews.
        if (dialog != null) {
            dialog.setMessage("是否确认退出系统？");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("确定", this);
            dialog.show();
        }
    }

    /**
     * 注册车辆入口
     */
    private void gotoAddTruck() {
        // A tap while a check is still pending is ignored.
        if (isCheckingSwitch) {
            return;
        }
        isCheckingSwitch = true;
        mDataSource.getRegistSwitch(new IOKHttpCallBack<JsonBase>() {
            @Override
            public void onSuccess(JsonBase result) {
                isCheckingSwitch = false;
                // Only return code "S" opens MyTruckActivity. Any other code shows the server's
                // message, or a string resource when that message is empty, and a null body shows
                // a generic data error.
                if (null != result) {
                    if(TextUtils.equals("S", result.getReturnCode())){
                        startActivity(new Intent(getActivity(), MyTruckActivity.class));
                    }else {
                        CenterToast.showToast(getContext(), Toast.LENGTH_SHORT, TextUtils.isEmpty(result.getReturnMessage())?getString(R.string.rg_can_not_use):result.getReturnMessage());
                    }
                } else {
                    CenterToast.showToast(getContext(), Toast.LENGTH_SHORT, "数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                // The flag is cleared on failure too; otherwise the entry would stay blocked for
                // the rest of the fragment's life.
                isCheckingSwitch = false;
                CenterToast.showToast(getContext(), Toast.LENGTH_SHORT, result);
            }
        });
    }

}
