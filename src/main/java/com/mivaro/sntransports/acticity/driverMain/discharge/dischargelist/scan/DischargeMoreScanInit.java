/*
 * Shared base for online multi-box unloading scans. Each decoded code is normalized and checked
 * through a DischargeListPresenter; when accepted, it is appended to reScanDatas with a sound and
 * a toast. reData returns that list to the caller under the "DISCHARGE_MORE_SCAN" key and
 * finishes. initViews builds the list, presenter and dialogs, calls super.initViews(), then sizes
 * the side and bottom panels so they frame the scan box. Subclasses decide when reData runs.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.base.ZbarMoreBaseActivity;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.IDischargeListBridge;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.utils.DensityUtils;
import com.mivaro.sntransports.utils.ScreenUtils;
import com.mivaro.sntransports.utils.StringUtil;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.utils.sound.Player;

import java.util.ArrayList;

/**
 * 扫码基类
 */

public abstract class DischargeMoreScanInit extends ZbarMoreBaseActivity {

    /**
     * Holds accepted codes in arrival order, duplicates kept. It is public so subclasses can
     * append manual entries, and it is null until initViews runs.
     */
    public ArrayList<String> reScanDatas;
    private DischargeListPresenter dischargePresenter;

    DialogCommon dialogCommon;
    private DialogConnectionNew waitingDialog;

    private TextView leftView;
    private TextView rightView;
    private TextView bottomView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discharge_more_scan;
    }

    @Override
    public void initViews() {
        reScanDatas = new ArrayList<String>();
        dischargePresenter =  new DischargeListPresenter();

        dialogCommon = new DialogCommon(this);
        setShowManual(true);
        waitingDialog = new DialogConnectionNew(this);
        super.initViews();
        setSpaceViewWidth();

    }

    /**
     * 左右两边的空白宽度 = (屏幕宽度 - 扫码框宽度)/2，并设置到左右两边边view上；
     */
    private void setSpaceViewWidth() {
        int spaceWidth;
        // The scan box is 250dp wide for scan view type 1 and 300dp otherwise. Example: a 1080px
        // screen at density 3 with type 1 gives (1080 - 750) / 2 = 165px per side; integer
        // division drops an odd leftover pixel.
        if (getOptions().getScan_view_type() == 1){
            spaceWidth = (ScreenUtils.getScreenWidth(this)-DensityUtils.dp2px(this,250))/2;
        }else {
            spaceWidth = (ScreenUtils.getScreenWidth(this)-DensityUtils.dp2px(this,300))/2;
        }
        leftView = (TextView) findViewById(R.id.left_bg);
        rightView = (TextView) findViewById(R.id.right_bg);
        bottomView = (TextView) findViewById(R.id.bottm_bg);

        ViewGroup.LayoutParams layoutParams = leftView.getLayoutParams();
        layoutParams.width = spaceWidth;
        leftView.setLayoutParams(layoutParams);

        layoutParams = rightView.getLayoutParams();
        layoutParams.width = spaceWidth;
        rightView.setLayoutParams(layoutParams);

        // The bottom panel takes the same side margins so it lines up under the scan box; the cast
        // assumes its parent is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
        layoutParams1.leftMargin=spaceWidth;
        layoutParams1.rightMargin=spaceWidth;
        bottomView.setLayoutParams(layoutParams1);

    }
    @Override
    public void scanResult(String result) {

        final String content = StringUtil.transformPackId(result);
        // Once the activity is finishing, the scan is dropped without showing the dialog or
        // calling the presenter.
        if(isFinishing()) return;
        waitingDialog.setMessage("箱码校验中");
        waitingDialog.show();
        dischargePresenter.dealScanedBox(content, new IDischargeListBridge.ICallBack() {

            @Override
            public void onSuccess(String scanResult, String errorCode) {
                waitingDialog.dismiss();
                //特殊处理，只播放提示音，不记录也不提示内容
                if (StringUtils.equals("ignore", scanResult) && StringUtils.equals("ignore", errorCode)){
                    Player.getInstance().printok();
                    return;
                }
                // The presenter's scanResult is stored, not the normalized content that was sent
                // to it.
                reScanDatas.add(scanResult);
                showToast(getApplicationContext(), 0, TextUtils.isEmpty(errorCode) ? getString(R.string.unload_loaded) : errorCode,true);
                Player.getInstance().printok();
            }

            @Override
            public void onFailed(String msg) {
                waitingDialog.dismiss();
                Player.getInstance().printerror();
                // This compares the raw scan text result, not msg, with "ignore". The error sound
                // has already played by this point in every failure case.
                if (StringUtils.equals("ignore", result)){
                    //特殊处理，表示不提示任何内容给用户
                    return;
                }
                showToast(getApplicationContext(), 0, msg,true);

            }
        });

    }


    /**
     * 非此装运箱码提示给出是否确认卸货按钮
     */
    private void showMyDialog(final String billNum) {
        //不是此任务的箱码也可以卸货
        dialogCommon.setTitle("提醒");
        dialogCommon.setMessage("非此装运箱码,是否确认卸货("+billNum+")");
        dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DischargeListModel.getInstance().setLoadedBox(billNum);
                reScanDatas.add(billNum);
                Player.getInstance().printok();
                CenterToast.showToast(DischargeMoreScanInit.this, 0, getString(R.string.unload_loaded));
                dialogCommon.dismiss();
            }
        });
        dialogCommon.setNegativeButton("取消", null);
        dialogCommon.show();

    }


    //点击返回时把数据传到上一级页面
    protected void reData() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the accepted codes under this key.
        bundle.putStringArrayList("DISCHARGE_MORE_SCAN",reScanDatas);
        intent.putExtras(bundle);
        this.setResult(RESULT_OK,intent);
        // finish() is part of returning, so callers of reData need not finish themselves.
        finish();
    }


}
