/*
 * Online multi-box scan screen built on DischargeMoreScanInit. It opens manual entry from the
 * title button, hands the collected codes back through reData on close or back, and appends codes
 * returned by manual entry to reScanDatas.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.mivaro.sntransports.R;

import java.util.ArrayList;

/**
 * 卸货多箱扫码显示界面
 */

public class DischargeMoreScanActivity extends DischargeMoreScanInit {

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.sub_title_manual){//打开手动录入界面
            Intent intent = new Intent(this, DischargeManualInputActivity.class);
            // Request code 3 is the one onActivityResult matches.
            startActivityForResult(intent, 3);
        }
    }

    @Override
    public void closeView() {
        reData();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key code 4 is back, which hands the scanned list back; back key events are consumed,
        // every other key reaches the views.
        if (event.getKeyCode()==4){
            reData();
        }
        return event.getKeyCode()==4 || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode ==  3 && data != null){//手动录入界面传进来的卸货箱码
            ArrayList<String> manualCodes = data.getStringArrayListExtra("DISCHARGE_MANUAL_SCAN");
            if (manualCodes != null){
                // Codes are appended at the end without checking resultCode or duplicates, so a
                // code already scanned appears twice.
                reScanDatas.addAll(reScanDatas.size(),manualCodes);
            }
        }
    }
}
