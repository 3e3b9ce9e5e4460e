/*
 * Base screen for picking up goods by box code. It inflates activity_scan_take, binds its views
 * and wires the back, scan and submit buttons to onClick. onCreate calls initViews, initEvents and
 * initData in that order, so subclass overrides of the later two can rely on every view field
 * being set. It also owns the waiting dialog that subclasses show and hide around network calls.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.dialog.DialogConnectionNew;

public class ScanTakeInit extends BaseActivity implements View.OnClickListener {

    protected LinearLayout subBackTitle;
    protected TextView subTitle;
    protected TextView etTransportOrderId;//装运单号
    protected TextView edtCurrentSite;//当前地点
    protected EditText edtBoxId;//箱号
    protected ImageButton ibtnBoxIdScan;
    protected TextView tvScannedNum;//扫描数量
    protected RecyclerView rlvSignGoods;//已扫描箱号列表
    protected Button btnSubmit;
    /**
     * Created in initData, and created again lazily by showDialog if still null.
     */
    protected DialogConnectionNew waitingDailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_take);
        initViews();
        initEvents();
        initData();
    }

    protected void initViews() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        etTransportOrderId = (TextView) findViewById(R.id.et_transport_order_id);
        edtCurrentSite = (TextView) findViewById(R.id.edt_current_site);
        edtBoxId = (EditText) findViewById(R.id.edt_box_id);
        ibtnBoxIdScan = (ImageButton) findViewById(R.id.ibtn_box_id_scan);
        tvScannedNum = (TextView) findViewById(R.id.tv_scanned_num);
        rlvSignGoods = (RecyclerView) findViewById(R.id.rlv_sign_goods);
        // A vertical, non-reversed layout. The newest-first order comes from the adapter reversing
        // its list.
        rlvSignGoods.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        btnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    protected void initEvents() {
        subBackTitle.setOnClickListener(this);
        ibtnBoxIdScan.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    protected void initData() {
        subTitle.setText("扫码取货");
        waitingDailog = new DialogConnectionNew(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sub_back_title) {
            finish();
        }
    }

    public void showDialog(String message) {
        if (waitingDailog == null) {
            waitingDailog = new DialogConnectionNew(this);
        }
        waitingDailog.setMessage(message);
        waitingDailog.show();
    }

    /**
     * Safe to call before showDialog ever ran, because of the null check.
     */
    public void hideDialog() {
        if (waitingDailog != null) {
            waitingDailog.cancel();
        }
    }
}
