/*
 * Lets the user pick a city in two steps in a three-column grid. It first lists provinces fetched
 * from the data source, and tapping one fetches and shows that province's cities. Tapping a city
 * finishes the activity with result code 30001 and the city's description under the extra "city".
 * One list, showData, is given to the adapter and refilled in place at each step, while
 * provinceData keeps the provinces for going back. The isProvince flag records which level is
 * shown, and item clicks, the toolbar back icon and the system back key all branch on it.
 */
package com.mivaro.sntransports.acticity.carriage.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.bean.ResponseReturnDataListBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;

import java.util.ArrayList;
import java.util.List;

public class ProvinceActivity extends AppCompatActivity {
    private ImageView mSubBack;
    private TextView mSubTitle;
    private RecyclerView lvData;
    private IDataSource dataSource;
    private List<TransportAreaEntity> showData = new ArrayList<>();//展示的数据，包含省，包含市
    private List<TransportAreaEntity> provinceData = new ArrayList<>();//省数据
    private List<TransportAreaEntity> cityData = new ArrayList<>();//市数据
    private ProvinceAdapter provinceAdapter;
    /**
     * True while showData holds provinces and false once a city list has loaded. It starts true
     * because the first fetch is for provinces.
     */
    private boolean isProvince = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
        // At the city level, back returns to the cached provinces without a new request instead of
        // closing. The toolbar back icon repeats this logic, so the two must change together.
        if (isProvince) {
            super.onBackPressed();
            return;
        }
        showData.clear();
        showData.addAll(provinceData);
        provinceAdapter.setNewData(showData);
        isProvince = true;
        mSubTitle.setText("选择省");
    }

    private void initView() {
        dataSource = new DataSource();
        mSubBack = findViewById(R.id.sub_back);
        mSubTitle = findViewById(R.id.sub_title);
        mSubTitle.setText("选择省");
        mSubBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isProvince) {
                    finish();
                } else {
                    showData.clear();
                    showData.addAll(provinceData);
                    provinceAdapter.setNewData(showData);
                    isProvince = true;
                    mSubTitle.setText("选择省");
                }
            }
        });
        lvData = findViewById(R.id.lv_province_list);
        GridLayoutManager layoutmanager = new GridLayoutManager(this,
                3);
        lvData.setLayoutManager(layoutmanager);
        // The adapter receives showData itself, and every later setNewData(showData) call passes
        // that same list again.
        provinceAdapter = new ProvinceAdapter(showData);
        lvData.setAdapter(provinceAdapter);
    }

    private void initData() {
        getProvinceData();
        provinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isProvince) {
                    // position indexes showData, which holds provinces at this level, so its area
                    // id becomes the parent id for the city query. The level only switches once
                    // that query succeeds.
                    getCityData(showData.get(position).getAreaId());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("city", showData.get(position).getAreaDesc());
                    setResult(30001, intent);
                    finish();
                }

            }
        });

    }

    private void getProvinceData() {
        dataSource.queryTransportAreaList("2", "", new IOKHttpCallBack<ResponseReturnDataListBean<TransportAreaEntity>>() {
            @Override
            public void onSuccess(ResponseReturnDataListBean<TransportAreaEntity> result) {
                if (result != null) {
                    // A response counts only when the return code is "S" and the list is
                    // non-empty. Anything else leaves the shown list untouched and toasts the
                    // returned message, and a null result toasts a network error.
                    if ("S".equals(result.getReturnCode()) && result.getData() != null && result.getData().size() > 0) {
                        provinceData.clear();
                        provinceData.addAll(result.getData());
                        showData.clear();
                        showData.addAll(result.getData());
                        isProvince = true;
                        mSubTitle.setText("选择省");
                        provinceAdapter.setNewData(showData);
                    } else {
                        show(result.getReturnMessage());
                    }
                } else {
                    show("网络错误");
                }
            }

            @Override
            public void onFailed(String result) {
                show(result);
            }
        });
    }

    private void getCityData(String pAreaId) {
        // Same checks as the province query. An empty or failed city list therefore keeps the user
        // on the province level, with isProvince unchanged.
        dataSource.queryTransportAreaList("3", pAreaId, new IOKHttpCallBack<ResponseReturnDataListBean<TransportAreaEntity>>() {
            @Override
            public void onSuccess(ResponseReturnDataListBean<TransportAreaEntity> result) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode()) && result.getData() != null && result.getData().size() > 0) {
                        cityData.clear();
                        cityData.addAll(result.getData());
                        showData.clear();
                        showData.addAll(result.getData());
                        isProvince = false;
                        mSubTitle.setText("选择城市");
                        provinceAdapter.setNewData(showData);
                    } else {
                        show(result.getReturnMessage());
                    }
                } else {
                    show("网络错误");
                }
            }

            @Override
            public void onFailed(String result) {
                show(result);
            }
        });
    }

    private void show(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
}
