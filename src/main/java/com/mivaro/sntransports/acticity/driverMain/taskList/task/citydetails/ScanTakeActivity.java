/*
 * Runs the screen where a driver enters or scans box codes for one shipment at one site, sends
 * each code to the server and then marks loading as finished. initData reads the shipment number
 * and site from the intent, and onResume reloads previously accepted codes from SPUtils under a
 * key built from SP_SCAN_TAKE_HEADER, the site code and the shipment number. The camera screen
 * ScanTakeMoreScanActivity writes to that same key, so codes it accepts appear here when this
 * screen resumes. submitBoxId is reached from the keyboard, from the keyboard-hide listener and
 * from the route-mismatch dialog. It keeps boxList, the adapter, the counter and the stored list
 * in step after each accepted code.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import cn.bertsir.zbar.QrManager;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.driverMain.transportloading.data.ITransportLoadingBridge;
import com.mivaro.sntransports.acticity.driverMain.transportloading.data.TransportLoadingImpl;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.KeyboardStateObserver;
import com.mivaro.sntransports.utils.SPUtils;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.utils.logs.LogUtils;
import com.mivaro.sntransports.utils.sound.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 功能说明：扫码取货
 */

public class ScanTakeActivity extends ScanTakeInit {

    /**
     * Prefix of the preference key for accepted box codes. ScanTakeMoreScanActivity builds its key
     * from the same parts, so both screens share one stored list.
     */
    public static final String SP_SCAN_TAKE_HEADER = "sp_scan_take_header_";
    /**
     * Sent as the flag when the driver confirms a box whose route does not match.
     */
    public static final String FLAG_EXTRA_BOX = "1";

    /**
     * Status value passed to loadingFinished by finishLoading.
     */
    private static final String FINISH_LOADING = "X";
    /**
     * Minimum gap in milliseconds between two submitBoxId calls.
     */
    private static final int INTERVAL = 500;
    private ScanTakeAdapter adapter;
    private String siteCode, siteName;
    private IDataSource mIDataSource;
    /**
     * Accepted box codes in scan order. The adapter keeps its own reversed copy, so every change
     * is followed by setBoxList.
     */
    private List<String> boxList = new ArrayList<>();
    private ITransportLoadingBridge.IFunctions presenter;
    private DialogCommon dialogCommon;

    /**
     * Starts at construction time, so a submission within INTERVAL of the screen opening is also
     * dropped.
     */
    private long lastClick = System.currentTimeMillis();

    @Override
    protected void initData() {
        super.initData();
        mIDataSource = new DataSource();
        Intent intent = getIntent();
        if (intent != null) {
            String transportNo = intent.getStringExtra("transportNo");
            if (StringUtils.isNotEmpty(transportNo)) {
                //设置装运单号
                etTransportOrderId.setText(transportNo);
            } else {
                // finish() does not stop this method, so the rest of the setup below still runs.
                showToast(0, "装运单号不存在", false);
                finish();
            }
            // Missing extras become strings through defaultString, so the site label and the
            // preference key never contain null.
            siteCode = StringUtils.defaultString(intent.getStringExtra("siteCode"));
            siteName = StringUtils.defaultString(intent.getStringExtra("siteName"));
        }
        edtCurrentSite.setText(siteCode + " " + siteName);
        presenter = new TransportLoadingImpl();
        adapter = new ScanTakeAdapter(this);
        rlvSignGoods.setAdapter(adapter);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reads the comma-joined codes saved by this screen or by the camera screen for the same
        // site and shipment.
        String savedBoxNums = (String) SPUtils.get(this,
                StringUtils.join(new String[]{SP_SCAN_TAKE_HEADER, siteCode, etTransportOrderId.getText().toString()}),
                "");
        String[] boxes = StringUtils.split(savedBoxNums, ",");
        // When nothing is stored, the current boxList and adapter are left as they are.
        if (!CollectionUtils.isEmpty(boxes)) {
            boxList.clear();
            Collections.addAll(boxList, boxes);
            tvScannedNum.setText(boxList.size() + "");
            adapter.setBoxList(boxList);
            adapter.notifyDataSetChanged();
        }
        // Finishing loading is only possible once at least one box has been accepted.
        btnSubmit.setEnabled(boxList.size() == 0 ? false : true);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        //输入框监听，点击完成键盘收起即自动提交
        edtBoxId.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Some keyboards report IME_ACTION_UNSPECIFIED instead of DONE for the enter key, so
            // both are treated as a submit.
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                    actionId == EditorInfo.IME_ACTION_DONE) {
                //输入完箱号成自动隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtBoxId.getWindowToken(), 0); //强制隐藏键盘
                //扫码提交
                submitBoxId(textView.getText().toString(), "");
                return true;
            }
            return false;
        });
        //键盘监听，点击收起同样提交
        KeyboardStateObserver.getKeyboardStateObserver(this).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {
                    }

                    @Override
                    public void onKeyboardHide() {
                        // Only submits when the box field had focus, so hiding the keyboard from
                        // another field does nothing. If the editor action and this listener both
                        // fire for one entry, submitBoxId drops the second call because it arrives
                        // within INTERVAL.
                        if (edtBoxId.isFocused()) {
                            submitBoxId(edtBoxId.getText().toString(), "");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ibtn_box_id_scan:
                openBoxScan();
                break;
            case R.id.btn_submit: //完成装车
                finishLoading();
                break;
        }
    }

    /**
     * Passes the shipment number and site code so the camera screen can use the same preference
     * key and submit under the same shipment.
     */
    private void openBoxScan() {
        Bundle bundle = new Bundle();
        bundle.putString("transportNo", etTransportOrderId.getText().toString());
        bundle.putString("siteCode", siteCode);
        QrManager.getInstance().initMore().startMoreScanWithBundle
                (ScanTakeActivity.this, ScanTakeMoreScanActivity.class, bundle);
    }

    //提交箱号
    private void submitBoxId(String result,String flag) {
        // Every call moves lastClick, including calls that are dropped. A steady stream of calls
        // less than INTERVAL apart is therefore rejected until a gap of at least INTERVAL occurs.
        long current = System.currentTimeMillis();//点击的时间
        long duration = current - lastClick;
        LogUtils.d("SPC", "duration = " + duration);
        if (duration < INTERVAL) {
            lastClick = current;
            return;
        } else {
            LogUtils.d("SPC", "duration = " + duration + " go on");
            lastClick = current;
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
        showDialog("箱码提交中");
        mIDataSource.submitBoxNo(siteCode, etTransportOrderId.getText().toString(),
                boxNo,
                "", flag,
                new IOKHttpCallBack<ResponseBean<String>>() {
                    @Override
                    public void onSuccess(ResponseBean<String> result) {
                        hideDialog();
                        if (result != null) {
                            // "S" means the box was accepted. Non-empty return data only changes
                            // the message shown. The box is still added, saved and counted.
                            if (StringUtils.equals("S", result.getReturnCode())) {

                                boxList.add(boxNo);
                                if (result.getReturnData() == null || TextUtils.isEmpty(result.getReturnData())) {
                                    Player.getInstance().printok();
                                    showToast(0, "扫描成功", false);
                                } else {
                                    showToast(0, "该箱码已扫描", true);
                                }
                                adapter.setBoxList(boxList);
                                adapter.notifyDataSetChanged();
                                saveList(boxList);
                                tvScannedNum.setText(boxList.size() + "");
                                btnSubmit.setEnabled(boxList.size() == 0 ? false : true);
                                edtBoxId.setText("");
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
                        hideDialog();
                        showToast(0, result, true);
                    }
                });
    }

    /**
     * Stores the list as one comma-joined string under the shared key. An empty list removes the
     * key instead.
     */
    private void saveList(List<String> data) {
        String key = StringUtils.join(new String[]{SP_SCAN_TAKE_HEADER, siteCode, etTransportOrderId.getText().toString()});
        if (CollectionUtils.isEmpty(data)) {
            SPUtils.remove(this, key);
            return;
        }

        Object[] objects = data.toArray();
        String value = StringUtils.join(objects, ",");
        SPUtils.put(this, key, value);
    }

    /**
     * Linear, case-insensitive search over boxList. An empty code is never treated as a duplicate.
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



    private void showToast(int icon, String text, boolean isPlaySound) {
        // Cancels any visible toast first, so rapid results do not queue up. Messages that have
        // the sound flag set are also spoken aloud.
        CenterToast.cancelToast();
        CenterToast.showToast(this, icon, text);
        if (isPlaySound) {
            speechUtil.speakXunFei(text);
        }
    }

    private void finishLoading() {
        showDialog("提交中");
        // Reports completion for the whole shipment at this site, using the logged-in user's id.
        presenter.loadingFinished(SNTransportApplication.getInstance().getmUser().getUserId(),
                etTransportOrderId.getText().toString(),
                siteCode, siteName, FINISH_LOADING,
                "",
                new ITransportLoadingBridge.ICallBack<JsonBase>() {
                    @Override
                    public void refreshUI(JsonBase result) {
                        hideDialog();
                        //完成后删除保存箱号集合
                        saveList(null);
                        showToast(0, "装车完成", false);
                        setResult(RESULT_OK);
                        finish();

                    }

                    @Override
                    public void requestFailed(String error) {
                        hideDialog();
                        showToast(0, error, false);
                    }
                });
    }

    /**
     * If a dialog is already showing, it is dismissed and reused with the new box code. Otherwise
     * a new dialog replaces the old instance.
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
                submitBoxId(boxNum, FLAG_EXTRA_BOX);
            }
        });
        dialogCommon.setNegativeButton("取消", null);
        dialogCommon.show();
    }


}
