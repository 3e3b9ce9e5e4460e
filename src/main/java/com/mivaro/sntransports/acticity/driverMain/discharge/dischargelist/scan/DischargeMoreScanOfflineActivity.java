/*
 * Offline multi-box unloading scan built on ZbarMoreBaseActivity, using the same layout and
 * side-panel sizing as DischargeMoreScanInit. Each decoded code is normalized and checked through
 * the OfflineDataModel singleton, with a waiting dialog shown until the callback; nothing is
 * collected on this screen. Closing or pressing back returns RESULT_OK with an Intent that has no
 * extras. Nothing returned by the manual-entry screen it opens,
 * DischargeManualInputOfflineActivity, is read.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.base.ZbarMoreBaseActivity;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.OfflineDataModel;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.utils.DensityUtils;
import com.mivaro.sntransports.utils.ScreenUtils;
import com.mivaro.sntransports.utils.StringUtil;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.utils.sound.Player;

/**
 * 离线卸货多箱扫码显示界面
 */

public class DischargeMoreScanOfflineActivity extends ZbarMoreBaseActivity {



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
        // Sizing matches the online base: a 250dp box for scan view type 1, else 300dp, and each
        // side gets half of the remaining screen width.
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

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
        layoutParams1.leftMargin=spaceWidth;
        layoutParams1.rightMargin=spaceWidth;
        bottomView.setLayoutParams(layoutParams1);

    }
    @Override
    public void scanResult(String result) {

        final String content = StringUtil.transformPackId(result);
        // Scans that arrive while the activity is finishing are dropped before the dialog or the
        // model is touched.
        if(isFinishing()) return;
        waitingDialog.setMessage("箱码校验中");
        waitingDialog.show();
        // The model receives the normalized code, not the raw scan.
        OfflineDataModel.getInstance().dealScanedBox(content, new OfflineDataModel.ICallBack() {

            @Override
            public void onSuccess(String result, String msg) {
                waitingDialog.dismiss();
                showToast(getApplicationContext(), 0, TextUtils.isEmpty(msg) ? getString(R.string.unload_loaded) : msg,true);
                Player.getInstance().printok();
            }

            @Override
            public void onFailed(String msg) {
                waitingDialog.dismiss();
                // An empty failure message closes the dialog silently, with no error sound or
                // toast.
                if (!StringUtils.isEmpty(msg)) {
                    Player.getInstance().printerror();
                    showToast(getApplicationContext(), 0, msg,true);
                }
            }
        });

    }


    protected void reData() {
        // The result carries no extras, so callers get only RESULT_OK.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.sub_title_manual){//打开手动录入界面
            Intent intent = new Intent(this, DischargeManualInputOfflineActivity.class);
            // Request code 3 is used, but onActivityResult reads nothing from the returned Intent.
            startActivityForResult(intent, 3);
        }
    }

    @Override
    public void closeView() {
        // Closing from the base class goes through reData, which sets the result and finishes.
        reData();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key code 4 is back; back key events are consumed, every other key reaches the views.
        if (event.getKeyCode()==4){
            reData();
        }
        return event.getKeyCode()==4 || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This only forwards to super, so whatever manual entry returns is ignored here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
