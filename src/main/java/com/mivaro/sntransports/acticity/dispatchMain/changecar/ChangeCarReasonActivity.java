/*
 * Offers a fixed list of seven change-car reasons and returns the tapped one to the caller.
 * Tapping an item sets RESULT_OK with the reason text and a "change_car_reason" tag, then
 * finishes; the back bar finishes without setting a result.
 */
package com.mivaro.sntransports.acticity.dispatchMain.changecar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.dispatchMain.transport.adapter.SearchResultAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChangeCarReasonActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout subBackTitle;
    private TextView subTitle;
    private ListView lvData;
    /**
     * Fixed reason texts; the position of a tapped row indexes into this same list to pick the
     * text that is returned.
     */
    private List<String> showData = new ArrayList<>();
    private SearchResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_car_reason);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        lvData = (ListView) findViewById(R.id.lv_data);
        adapter = new SearchResultAdapter(this);

        // Filled before the list is handed to the adapter, so the first layout already shows all
        // seven entries.
        showData.add("车辆故障");
        showData.add("天气、道路原因车辆晚到");
        showData.add("车辆事故");
        showData.add("司机缺勤");
        showData.add("车辆年审");
        showData.add("车辆维保");
        showData.add("其他");

        adapter.setDataList(showData);
        lvData.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        subTitle.setText("申请原因");
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The caller can tell this result apart by searchOption, and selectData carries
                // the chosen reason text.
                intent.putExtra("searchOption", "change_car_reason");
                intent.putExtra("selectData", showData.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initEvent() {
        subBackTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sub_back_title) {
            // No result is set here, so the caller gets the default cancelled result.
            finish();
        }
    }
}
