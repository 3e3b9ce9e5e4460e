/*
 * Runs the unmanned-store door screen on top of the views and click wiring set up in
 * UnmannedStoreInit. initData keeps the SHIPMENT_INFO list and prefills the first shipment number.
 * Tapping the number field, its row or its button opens TransportIdListActivity for a result that
 * replaces the number. The scan button starts a QR scan, and a successful scan sends the shipment
 * number with the scanned text to openTheDoor, whose reply is shown as a toast. The location link
 * opens CurrentPositionActivity with the same number.
 */
package com.mivaro.sntransports.acticity.driverMain.unmannedstore;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.bertsir.zbar.QrManager;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.location.CurrentPositionActivity;
import com.mivaro.sntransports.acticity.driverMain.unmannedstore.data.TransportIdInfoBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.radiolistdialog.CommonProgressDialog;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;

import java.util.ArrayList;

/**
 * 无人店门禁
 */
public class UnmannedStoreActivity extends UnmannedStoreInit {
    private ArrayList<TransportIdInfoBean> data = new ArrayList<>();
    private IDataSource dataSource;
    /**
     * Request code that onActivityResult matches to recognise the reply from
     * TransportIdListActivity.
     */
    private static final int TSID_LIST_REUQES = 100;

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    protected void initData() {
        super.initData();
        // Replaces the empty list from the field initializer, so data is null when the extra is
        // missing; gotoTsidList checks for that.
        data = getIntent().getParcelableArrayListExtra("SHIPMENT_INFO");
        if (data != null && !data.isEmpty()) {
            // Only the first shipment is prefilled; the user picks others through the list screen.
            etUnmannedStoreTsid.setText(data.get(0).getTransportNo());
        }
        dataSource = new DataSource();
    }


    @Override
    public void onClick(View v) {
        // The base class handles the back title; the cases below add this screen's own buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_unmanned_location:
                showLocation();
                break;
            case R.id.ibtn_unmanned_store_tsid:
            case R.id.et_unmanned_store_tsid:
            case R.id.ll_unmanned_tsid:
                gotoTsidList();
                break;
            case R.id.btn_unmanned_scan:
                gotoScan();
                break;
        }
    }

    private void showLocation() {
        Intent intent = new Intent();
		// Trims the text and strips backspace characters, the same clean-up openDoor applies
		// before sending the number.
		intent.putExtra("shpmntno", etUnmannedStoreTsid.getText().toString().trim().replace("\b", ""));
        intent.setClass(UnmannedStoreActivity.this, CurrentPositionActivity.class);
        startActivity(intent);
    }

    private void gotoTsidList() {
        Intent intent = new Intent();
        intent.setClass(UnmannedStoreActivity.this, TransportIdListActivity.class);
        if (data != null) {
            // Passes the same list on so the picker shows the shipments this screen was started
            // with; without it the picker list is empty.
            intent.putParcelableArrayListExtra("SHIPMENT_INFO", data);
        }
        startActivityForResult(intent, TSID_LIST_REUQES);
    }

    private void gotoScan() {
        QrManager.getInstance().startQrScan(this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                // Only a successful scan opens the door, and the scanned text goes through
                // unchanged as the second argument.
                openDoor(result);
            }
        });
    }

    private void openDoor(String scanResult) {
        //开门接口
        String shipmentNo = etUnmannedStoreTsid.getText().toString().trim().replace("\b", "");
        // A new dialog is created per call, and each callback cancels the instance it captured.
        final CommonProgressDialog waitingDialog = newProgressDialog(this, getString(R.string.unmanned_opening));
        waitingDialog.show();
        dataSource.openTheDoor(shipmentNo, scanResult, new IOKHttpCallBack<JsonBase>() {
            @Override
            public void onSuccess(JsonBase result) {
                waitingDialog.cancel();
                if (result != null) {
                    // Return code S is treated as success. Any other code shows the server's
                    // message, and a null body shows a generic failure text.
                    if ("S".equals(result.getReturnCode())) {
                        CenterToast.showToast(UnmannedStoreActivity.this, 0, getString(R.string.unmanned_open_door_successfully));
                    } else{
                        CenterToast.showToast(UnmannedStoreActivity.this, 0, result.getReturnMessage());
                    }
                } else {
                    CenterToast.showToast(UnmannedStoreActivity.this, 0, getString(R.string.unmanned_open_door_failed));
                }
            }

            @Override
            public void onFailed(String result) {
                waitingDialog.cancel();
                // Every transport-level failure gets the same network message; the failure text
                // passed in is not shown.
                CenterToast.showToast(UnmannedStoreActivity.this, 0, getString(R.string.unmanned_network_unavailable));
            }
        });
    }

    private CommonProgressDialog newProgressDialog(Activity act, String msg) {
        CommonProgressDialog waitingDialog = new CommonProgressDialog(act);
        waitingDialog.setMessage(msg);
        waitingDialog.setLogo(R.drawable.ic_loading4);
        // setCancel(false) is applied here, and openDoor closes the dialog itself in both
        // callbacks.
        waitingDialog.setCancel(false);
        return waitingDialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TSID_LIST_REUQES) {
            //选择物流单返回
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // This key must match the one TransportIdListActivity puts in its result
                    // Intent.
                    String str = data.getStringExtra("SELECTED_SHIPMENT_NO");
                    etUnmannedStoreTsid.setText(str);
                }
            }
        }
    }
}
