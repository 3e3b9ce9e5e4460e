/*
 * Shows the operations platform menu and opens one feature screen for each menu entry that is
 * tapped. onCreate inflates the layout and then calls the initView, initEvent and initData hooks
 * in that order. initView reads the current user's account type and shows the two approval entries
 * only for headquarters accounts. menuClick maps the tapped view's id to a target activity and
 * starts it. getResources resets the configuration to defaults so the system font size setting
 * does not scale this screen's text.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.ChangeCarDataActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.addvolume.TruckAddVolumeListActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.CrenelAppointmentActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.DepartApplyActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.ExamineApproveActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.PriceApproveActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.TransportPlanSearchActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.virtualpackage.VirtualPackageActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.weigh.WeighMainActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.OverTimeListMainActivity;
import com.mivaro.sntransports.acticity.dispatchMain.report.SceneMainActivity;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.SecurityCheckActivity;
import com.mivaro.sntransports.acticity.dispatchMain.transport.TransportIdActivity;
import com.mivaro.sntransports.acticity.dispatchMain.verify.CarNumVerifyActivity;

public class OperatePlatformActivity extends AppCompatActivity {


    /**
     * Set only in initView, and true only when the account type is exactly "1"; subclasses can
     * read it once initView has run.
     */
    protected boolean isHeadquarters = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, otherwise findViewById would find none of
        // the menu views.
        setContentView(R.layout.activity_operate_platform);

        // initView runs before initEvent and initData, so overrides of those hooks can already
        // rely on isHeadquarters.
        initView();

        initEvent();

        initData();

    }

    /**
     * 初始化组件
     */
    protected void initView(){
        // Putting the constant first means a null account type compares as false, so that user is
        // treated as non-headquarters.
        isHeadquarters = "1".equals(SNTransportApplication.getInstance().getmUser().getAccountType());
        if (isHeadquarters){
            findViewById(R.id.tv_yxdsp).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_jjdsp).setVisibility(View.VISIBLE);
        }else {
            // GONE, unlike INVISIBLE, also frees the entry's space, so the remaining entries close
            // up.
            findViewById(R.id.tv_yxdsp).setVisibility(View.GONE);
            findViewById(R.id.tv_jjdsp).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    protected void initData(){

    }

    /**
     * 初始化事件
     */
    protected void initEvent(){

    }

    /**
     * Public with a single View parameter, the signature a layout's android:onClick attribute
     * requires; each case starts one screen with no extras.
     */
    public void menuClick(View view) {
        Intent intent = null;
        // An id that no case lists falls through and nothing is started.
        switch (view.getId()) {
            case R.id.tv_yxdh://运行单号
                intent = new Intent(OperatePlatformActivity.this, TransportIdActivity.class);
                startActivity(intent);
                break;
            // This entry and the next are only reachable when initView made them visible, that is
            // for headquarters accounts.
            case R.id.tv_yxdsp://运行单审批
                intent = new Intent(OperatePlatformActivity.this, ExamineApproveActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_jjdsp://紧急单审批
                intent = new Intent(OperatePlatformActivity.this, PriceApproveActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_wjplr://危检品录入
                intent = new Intent(OperatePlatformActivity.this, SecurityCheckActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_gbcz://过磅称重
                intent = new Intent(OperatePlatformActivity.this, WeighMainActivity.class);
                startActivity(intent);
                break;
            case  R.id.tv_cljf://车辆计费
                intent = new Intent(OperatePlatformActivity.this, TruckAddVolumeListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_ysjhgl://运输计划管理
                intent = new Intent(OperatePlatformActivity.this, TransportPlanSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_dkgl://档口管理
                intent = new Intent(OperatePlatformActivity.this, CrenelAppointmentActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_xctb://现场填报
                intent = new Intent(OperatePlatformActivity.this, SceneMainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_jbfcsq://加班发车申请
                intent = new Intent(OperatePlatformActivity.this, DepartApplyActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_hcsq://换车申请
                intent = new Intent(OperatePlatformActivity.this, ChangeCarDataActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_cpsbsh://车牌识别审核
                intent = new Intent(OperatePlatformActivity.this, CarNumVerifyActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_xnzycx://虚拟资源查询
                intent = new Intent(OperatePlatformActivity.this, VirtualPackageActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_jbsq://加班申请
                intent = new Intent(OperatePlatformActivity.this, OverTimeListMainActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * 不随着系统字体大小改变而改变
     */
    @Override
    public Resources getResources() { // 重写getResources()方法
        // This runs on every resource lookup, so the font override is applied again each time,
        // even after a system setting change.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        // setToDefaults sets fontScale to 1, so text sizes ignore the user's system font size.
        config.setToDefaults();
        // The configuration is applied to the same Resources object that is returned, so the
        // caller's lookups use the default scale.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
