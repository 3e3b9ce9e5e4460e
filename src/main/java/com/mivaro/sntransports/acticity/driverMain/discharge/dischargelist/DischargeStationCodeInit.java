/*
 * Station code screen: it shows the StationCodeInfoEntity list passed under "siteinfolist" in a
 * ListView through StationCodeAdapter. onCreate sets the layout and then calls the protected hooks
 * initPresenter (empty here), initView and initEvent in that order. Clicks are routed through one
 * onClick, where the back image finishes the activity.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.StationCodeInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class DischargeStationCodeInit extends BaseActivity implements View.OnClickListener {
    protected ImageView sub_back;
    protected TextView sub_title;
    protected DialogConnectionNew dialogConnectionNew;
    protected TextView tvCode;
    protected ImageButton ibScan;
    protected ListView list;
    protected StationCodeAdapter adapter;
    /**
     * The list is owned by the activity and filled from the intent in initView before the adapter
     * receives it.
     */
    protected List<StationCodeInfoEntity> data = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_station_code);
        // initView has to run before initEvent, since initEvent sets listeners on views looked up
        // in initView.
        initPresenter();
        initView();
        initEvent();
    }

    /**
     * Empty hook that runs before any view is looked up.
     */
    protected void initPresenter() {

    }

    protected void initView() {
        dialogConnectionNew = new DialogConnectionNew(this);
        sub_back = (ImageView) findViewById(R.id.sub_back);
        sub_title = (TextView) findViewById(R.id.sub_title);
        sub_title.setText(getResources().getString(R.string.unload_scan_station_code));
        tvCode = (TextView) findViewById(R.id.tv_scan_station_code);
        ibScan = (ImageButton) findViewById(R.id.ib_station_code_scan);
        list = (ListView) findViewById(R.id.lv_station_code);
        if(getIntent() != null){
            // Clearing first means a second initView call replaces the entries instead of doubling
            // them.
            data.clear();
            data.addAll(getIntent().<StationCodeInfoEntity>getParcelableArrayListExtra("siteinfolist"));
        }
        adapter = new StationCodeAdapter(this);
        adapter.setData(data);
        list.setAdapter(adapter);
        // Tells the ListView to redraw from the data just given to the adapter.
        adapter.notifyDataSetChanged();
    }

    protected void initEvent() {
        sub_back.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        ibScan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back:
                finish();
                break;
        }
    }
}
