/*
 * Opens a continuous camera scanner for the same shipment and site as ScanTakeActivity, and
 * submits each decoded box code directly to the server. initViews loads the codes already stored
 * under the shared preference key, so duplicates from either screen are refused. Each accepted
 * code is saved back under that key, and ScanTakeActivity shows these codes when it resumes.
 * pendingBoxes holds the codes whose request has not yet returned, so repeated camera frames of
 * one box send only one request.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.base.ZbarMoreBaseActivity;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.transportloading.data.ITransportLoadingBridge;
import com.mivaro.sntransports.acticity.driverMain.transportloading.data.TransportLoadingImpl;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.DensityUtils;
import com.mivaro.sntransports.utils.SPUtils;
import com.mivaro.sntransports.utils.ScreenUtils;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.utils.sound.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScanTakeMoreScanActivity extends ZbarMoreBaseActivity {

    /**
     * Codes already accepted for this shipment and site. They are used for the duplicate check and
     * for saving, and are not shown on this screen.
     */
    private final ArrayList<String> boxList = new ArrayList<>();
    /**
     * Upper-cased codes whose submit request has not yet returned. Each code is removed in both
     * onSuccess and onFailed.
     */
    private final Set<String> pendingBoxes = new HashSet<>();
    private DialogConnectionNew waitingDialog;

    private String siteCode, transportNo;
    private IDataSource mIDataSource;
    private ITransportLoadingBridge.IFunctions presenter;
    private DialogCommon dialogCommon;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_take_more_scan;
    }

    @Override
    public void initViews() {
        mIDataSource = new DataSource();
        Intent intent = getIntent();
        if (intent != null) {
            String transportNo = intent.getStringExtra("transportNo");
            if (StringUtils.isNotEmpty(transportNo)) {
                this.transportNo = transportNo;
            } else {
                showToast(0, "装运单号不存在", false);
                finish();
            }
            siteCode = StringUtils.defaultString(intent.getStringExtra("siteCode"));
        }
        presenter = new TransportLoadingImpl();
        setShowManual(false);
        waitingDialog = new DialogConnectionNew(this);
        super.initViews();
        setSpaceViewWidth();
        // Uses the same key parts as ScanTakeActivity, so both screens read and write one list.
        String savedBoxNums = (String) SPUtils.get(this,
                StringUtils.join(new String[]{ScanTakeActivity.SP_SCAN_TAKE_HEADER, siteCode, transportNo}),
                "");
        String[] boxes = StringUtils.split(savedBoxNums, ",");
        if (!CollectionUtils.isEmpty(boxes)) {
            boxList.clear();
            Collections.addAll(boxList, boxes);
        }

    }

    /**
     * Sizes the dimmed side strips and bottom strip around the clear scan area. The scan area is
     * 250 dp wide when scan view type is 1, and 300 dp otherwise. For example, on a 1080 px screen
     * where 250 dp is 750 px, each side strip gets (1080 - 750) / 2 = 165 px.
     */
    private void setSpaceViewWidth() {
        //修改扫描透明区域占比
        int width;
        if (this.getOptions().getScan_view_type() == 1) {
            width = (ScreenUtils.getScreenWidth(this) -
                    DensityUtils.dp2px(this, 250)) / 2;
        } else {
            width = (ScreenUtils.getScreenWidth(this) -
                    DensityUtils.dp2px(this, 300)) / 2;
        }
        TextView tvSpaceLeft = (TextView) findViewById(R.id.left_bg);
        TextView tvSpaceRight = (TextView) findViewById(R.id.right_bg);
        TextView tvBottom = (TextView) findViewById(R.id.bottm_bg);
        ViewGroup.LayoutParams left = tvSpaceLeft.getLayoutParams();
        left.width = width;
        tvSpaceLeft.setLayoutParams(left);
        ViewGroup.LayoutParams right = tvSpaceRight.getLayoutParams();
        right.width = width;
        tvSpaceRight.setLayoutParams(right);
        RelativeLayout.LayoutParams bottom = (RelativeLayout.LayoutParams) tvBottom.getLayoutParams();
        bottom.leftMargin = width;
        bottom.rightMargin = width;
        tvBottom.setLayoutParams(bottom);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // This id closes the camera screen and returns to manual entry in ScanTakeActivity.
        if (view.getId() == R.id.sub_title_manual) {
            finish();
        }
    }

    @Override
    public void scanResult(String result) {
        submitBoxId(result,"");
    }

    private void showToast(int icon, String text, boolean isPlaySound) {
        CenterToast.cancelToast();
        CenterToast.showToast(this, icon, text);
        if (isPlaySound) {
            speechUtil.speakXunFei(text);
        }
    }

    @Override
    public void closeView() {
        finish();

    }

    /**
     * Case-insensitive search over accepted codes. A code that is still pending is not in this
     * list.
     */
    private boolean isInList(String boxNo) {
        if (TextUtils.isEmpty(boxNo)) return false;
        for (int i = 0; i < boxList.size(); i++) {
            String nosBoxId = boxList.get(i).toUpperCase();
            if (nosBoxId.equals(boxNo.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the comma-joined codes under the shared key, or removes the key when the list is
     * empty.
     */
    private void saveList(List<String> data) {
        String key = StringUtils.join(new String[]{ScanTakeActivity.SP_SCAN_TAKE_HEADER, siteCode, transportNo});
        if (CollectionUtils.isEmpty(data)) {
            SPUtils.remove(this, key);
            return;
        }
        Object[] objects = data.toArray();
        String value = StringUtils.join(objects, ",");
        SPUtils.put(this, key, value);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Back key events are consumed; every other key reaches the views.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
    }

    //提交箱号
    private void submitBoxId(String result,String flag) {
        // Scans that arrive after finish() was requested are ignored.
        if (isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        //处理箱号，不足20位补0
        if (StringUtils.isNumeric(result)) {
            int len = StringUtils.length(result);
            if (len < 20) {
                result = "0000000000000000000" + result;
                result = StringUtils.substring(result, len - 1);
            }
        }

        String boxNo = result;
        //箱码排重
        if (isInList(boxNo)) {
            showToast(0, "该箱码已扫描", true);
            return;
        }
        // add returns false when the code is already in flight, so the camera seeing the same box
        // again sends no second request. The upper-cased key matches the case-insensitive
        // duplicate check.
        if (!pendingBoxes.add(boxNo.toUpperCase())) {
            return;
        }
        waitingDialog.setMessage("箱码提交中");
        waitingDialog.show();
        mIDataSource.submitBoxNo(siteCode, transportNo, boxNo, "", flag,
                new IOKHttpCallBack<ResponseBean<String>>() {
                    @Override
                    public void onSuccess(ResponseBean<String> result) {
                        // The pending mark is cleared before the result is handled, so the
                        // resubmit from the mismatch dialog is not blocked.
                        pendingBoxes.remove(boxNo.toUpperCase());
                        waitingDialog.dismiss();
                        if (result != null) {
                            if (StringUtils.equals("S", result.getReturnCode())) {
                                boxList.add(boxNo);
                                if (result.getReturnData() == null || TextUtils.isEmpty(result.getReturnData())) {
                                    Player.getInstance().printok();
                                    showToast(0, "扫描成功", false);
                                } else {
                                    showToast(0, "该箱码已扫描", true);
                                }
                                // Saves after every accepted code, so ScanTakeActivity sees the
                                // new code even if this screen is closed right away.
                                saveList(boxList);
                            } else if (StringUtils.equals("N", result.getReturnCode())) {
                                showConfirmDialog(boxNo);
                            } else {
                                showToast(0, result.getReturnMessage(), true);
                            }
                        } else {
                            showToast(0, "数据异常请重试", true);
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        pendingBoxes.remove(boxNo.toUpperCase());
                        waitingDialog.dismiss();
                        showToast(0, result, true);
                    }
                });
    }

    /**
     * Same dialog logic as in ScanTakeActivity: a dialog that is showing is dismissed and reused,
     * otherwise a new one is created. Confirming resubmits the code with FLAG_EXTRA_BOX.
     */
    private void showConfirmDialog(final String boxNum) {
        if (dialogCommon != null && dialogCommon.isShowing()) {
            dialogCommon.dismiss();
        } else {
            dialogCommon = new DialogCommon(this);
        }
        dialogCommon.setTitle("提示");
        dialogCommon.setMessage("路线不一致，请确认是否领货？");
        dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBoxId(boxNum, ScanTakeActivity.FLAG_EXTRA_BOX);
            }
        });
        dialogCommon.setNegativeButton("取消", null);
        dialogCommon.show();
    }
}
