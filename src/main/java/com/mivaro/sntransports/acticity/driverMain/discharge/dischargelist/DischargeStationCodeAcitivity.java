package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mivaro.sntransports.R;

import cn.bertsir.zbar.QrManager;

/**
 * Picks the store to unload at, for DischargeMainActivity (request 12): a tapped station comes back
 * as "sitecodeinfo", a scanned store code as "sitecode", and the location button as the marker
 * "storeCodeReceive", which asks for the store nearest the current location.
 */
public class DischargeStationCodeAcitivity extends DischargeStationCodeInit {

    @Override
    protected void initEvent() {
        super.initEvent();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("sitecodeinfo", data.get(position)));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan_station_code:
                returnStoreCode("storeCodeReceive");
                break;
            case R.id.ib_station_code_scan:
                QrManager.getInstance().init(getString(R.string.unload_scan_station_code))
                        .startScan(this, new QrManager.OnScanResultCallback() {
                            @Override
                            public void onScanSuccess(String result) {
                                returnStoreCode(result);
                            }
                        });
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void returnStoreCode(String storeCode) {
        setResult(RESULT_OK, new Intent().putExtra("sitecode", storeCode));
        finish();
    }
}
