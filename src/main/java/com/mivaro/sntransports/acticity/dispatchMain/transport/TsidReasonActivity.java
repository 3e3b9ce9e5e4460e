/*
 * Offers a fixed list of six application reasons and returns the one tapped to the calling
 * activity. Tapping a row sets RESULT_OK with the option tag "create_virtual_reason" under
 * "searchOption" and the chosen label under "selectData", then finishes. Pressing back finishes
 * without a result.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport;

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

public class TsidReasonActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout subBackTitle;
    private TextView subTitle;

    private ListView lvData;
    //adapter
    private SearchResultAdapter adapter;
    //展示数据
    private List<String> showData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tsid_create_reason);

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        subBackTitle = (LinearLayout) findViewById(com.squareup.timessquare.R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        lvData = (ListView) findViewById(R.id.lv_data);

        adapter = new SearchResultAdapter(this);

        showData.add("自提");
        showData.add("物流内部物资调配");
        showData.add("无需实际作业");
        showData.add("清理未清未达数据");
        showData.add("调拨不结算");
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
                intent.putExtra("searchOption", "create_virtual_reason");
                // position indexes showData directly, which holds only because the adapter shows
                // this exact list in the same order.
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
        if (v.getId() == com.squareup.timessquare.R.id.sub_back_title){
            // Finishing without calling setResult returns RESULT_CANCELED to the caller, so it
            // gets no "selectData".
            finish();
        }
    }
}
