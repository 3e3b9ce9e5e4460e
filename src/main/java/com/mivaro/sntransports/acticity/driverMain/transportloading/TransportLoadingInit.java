/*
 * Sets up the loading screen: onCreate inflates the layout, then looks up the views, then attaches
 * click listeners, then sets the title and creates the waiting dialog. The steps run in that order
 * because each one uses fields that the one before it filled. The activity is itself the click
 * listener for the back title, both scan buttons and the submit button. The click handler acts on
 * the back title by finishing the activity. showDialog and hideDialog share the waitingDailog
 * field and let callers show and dismiss a message dialog around longer operations.
 */
package com.mivaro.sntransports.acticity.driverMain.transportloading;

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

/**
 * Activity that holds the view references as fields and handles their clicks through its own
 * onClick.
 */
public class TransportLoadingInit extends BaseActivity implements View.OnClickListener {

    protected LinearLayout subBackTitle;
    protected TextView subTitle;
    protected EditText etTransportOrderId;//装运单号
    protected ImageButton ibtnTransportIdScan;//装运单号扫描
    protected EditText edtCurrentSite;//当前站点
    protected EditText edtBoxId;//箱号
    protected android.widget.ImageButton ibtnBoxIdScan;
    protected TextView tvScannedNum;//已扫描数量
    protected RecyclerView rlvSignGoods;
    protected Button btnSubmit;
    protected DialogConnectionNew waitingDailog;//dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipment_loading);
        // initEvents dereferences the views that initViews looks up, so running it first would
        // throw NullPointerException.
        initViews();
        initEvents();
        initData();
    }

    protected void initViews() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        etTransportOrderId = (EditText) findViewById(R.id.et_transport_order_id);
        ibtnTransportIdScan = (ImageButton) findViewById(R.id.ibtn_transport_id_scan);
        edtCurrentSite = (EditText) findViewById(R.id.edt_current_site);
        edtBoxId = (EditText) findViewById(R.id.edt_box_id);
        ibtnBoxIdScan = (ImageButton) findViewById(R.id.ibtn_box_id_scan);
        tvScannedNum = (TextView) findViewById(R.id.tv_scanned_num);
        rlvSignGoods = (RecyclerView) findViewById(R.id.rlv_sign_goods);
        // A vertical, non-reversed linear layout stacks the rows from top to bottom.
        rlvSignGoods.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        btnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    protected void initEvents() {
        subBackTitle.setOnClickListener(this);
        ibtnTransportIdScan.setOnClickListener(this);
        ibtnBoxIdScan.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    protected void initData() {
        // The title is set in code, so it replaces any text that the layout gives sub_title.
        subTitle.setText("门店调货");
        // The dialog is created here at startup; showDialog re-creates it only if this field is
        // still null.
        waitingDailog = new DialogConnectionNew(TransportLoadingInit.this);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by resource id, since one listener serves every registered view.
        switch (view.getId()) {
            case R.id.sub_back_title:
                finish();
                break;
        }
    }

    public void showDialog(String message) {
        // Covers a call that comes before initData has run, so the dialog always exists before
        // setMessage.
        if (waitingDailog == null)
            waitingDailog = new DialogConnectionNew(TransportLoadingInit.this);
        waitingDailog.setMessage(message);
        waitingDailog.show();
    }

    public void hideDialog() {
        // The null check lets hideDialog be called even when no dialog was ever created.
        if (waitingDailog != null) {
            waitingDailog.cancel();
        }
    }
}
