/*
 * Shows the signed-in user's trucks in a pull-to-refresh list and lets the user open a truck's
 * details or start adding a new one. onCreate binds the views, wires the click handlers and
 * creates the data source. onResume then starts a refresh, and the refresh listener calls
 * loadData, so the list is fetched again each time the screen comes back into view. loadData asks
 * the data source for the user's cars and, on success, refills the shared list, switches the
 * empty-state panel and redraws the adapter.
 */
package com.mivaro.sntransports.acticity.register.driver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.register.data.TruckInfoShortCut;
import com.mivaro.sntransports.bean.ResponseReturnDataListBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.AppConstant;

import java.util.ArrayList;
import java.util.List;

public class MyTruckActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout subBackTitle;
    private TextView subTitle;

    private LinearLayout appLlAddTruck;//新增车辆
    private RecyclerView rlvAddTruck;//车辆列表

    private LinearLayout llNoData;
    private TextView tvNodataNotice;

    private SmartRefreshLayout mSmartRefreshLayout;

    private IDataSource mDataSource;

    private TruckListAdatper mTruckListAdatper;
    /**
     * One list instance is handed to the adapter on every load; loadData clears and refills it, so
     * it always holds only the latest response.
     */
    private List<TruckInfoShortCut> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_truck);
        initView();
        initEvent();
        // initData creates mDataSource; loadData only runs from a refresh started in onResume,
        // which comes after onCreate, so the data source exists by then.
        initData();
    }

    private void initView() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        appLlAddTruck = (LinearLayout) findViewById(R.id.app_ll_add_truck);
        rlvAddTruck = (RecyclerView) findViewById(R.id.rlv_add_truck);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlvAddTruck.setLayoutManager(mLinearLayoutManager);
        mTruckListAdatper = new TruckListAdatper(getApplicationContext());
        rlvAddTruck.setAdapter(mTruckListAdatper);

        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        tvNodataNotice = (TextView) findViewById(R.id.tv_nodata_notice);

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.activity_my_truck_smartRefreshLayout);
        //设置 Header 为 MaterialHeader
        mSmartRefreshLayout.setRefreshHeader(new MaterialHeader(this));
        //是否启用加载更多
        mSmartRefreshLayout.setEnableLoadMore(false);
        //是否启用下拉刷新
        mSmartRefreshLayout.setEnableRefresh(true);
        //是否启用越界拖动
        mSmartRefreshLayout.setEnableOverScrollDrag(false);
        //是否在刷新时禁止操作内容视图
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);
        //是否在加载时禁止操作内容视图
        mSmartRefreshLayout.setDisableContentWhenLoading(true);
        // A manual pull and the autoRefresh call in onResume both end up here.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });
    }

    private void initEvent() {
        subBackTitle.setOnClickListener(this);
        appLlAddTruck.setOnClickListener(this);
        mTruckListAdatper.setItemClickListener(new TruckListAdatper.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The clicked view's tag must hold a TruckInfoShortCut, otherwise the cast throws;
                // the item is passed under the "TRUCK_INFO" key that TruckInfoActivity reads.
                TruckInfoShortCut truckInfo = (TruckInfoShortCut) view.getTag();
                startActivity(new Intent().setClass(MyTruckActivity.this, TruckInfoActivity.class).putExtra("TRUCK_INFO", truckInfo));
            }

            @Override
            public void onItemLongClick(View view) {

            }
        });
    }

    private void initData() {
        subTitle.setText("我的车辆");
        tvNodataNotice.setText("暂无车辆信息，请新增车辆");

        mDataSource = new DataSource();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so a truck added in AddTruckActivity shows up when the user
        // returns here.
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_title:
                MyTruckActivity.this.finish();
                break;
            case R.id.app_ll_add_truck:
                startActivity(new Intent(this, AddTruckActivity.class));
                break;
        }
    }

    private void loadData() {
        // Needs AppConstant to hold a logged-in user; a null user info would throw here before any
        // request is sent.
        mDataSource.getCarList(AppConstant.getInstance().getUserInfo().getUserId(), new IOKHttpCallBack<ResponseReturnDataListBean<TruckInfoShortCut>>() {
            @Override
            public void onSuccess(ResponseReturnDataListBean<TruckInfoShortCut> result) {
                // The spinner is stopped first, so it ends on every outcome, including a null
                // result.
                mSmartRefreshLayout.finishRefresh();
                if (result != null) {
                    // Only return code "S" counts as success; any other code shows the server's
                    // message and keeps the previous list on screen.
                    if (TextUtils.equals("S", result.getReturnCode())) {
                        dataList.clear();
                        // Null data is treated as an empty result, so the list clears and the "no
                        // trucks" panel is shown.
                        if (result.getData() != null) {
                            dataList.addAll(result.getData());
                        }
                        if (dataList.size() > 0) {
                            llNoData.setVisibility(View.GONE);
                        } else {
                            llNoData.setVisibility(View.VISIBLE);
                        }
                        mTruckListAdatper.setData(dataList);
                        mTruckListAdatper.notifyDataSetChanged();
                    } else {
                        showToast(getApplicationContext(), Toast.LENGTH_SHORT, result.getReturnMessage());
                    }
                } else {
                    showToast(getApplicationContext(), Toast.LENGTH_SHORT, getString(R.string.request_response_error));
                }
            }

            @Override
            public void onFailed(String result) {
                mSmartRefreshLayout.finishRefresh();
                // A network failure only shows the error text; the list from the last successful
                // load stays.
                showToast(getApplicationContext(), Toast.LENGTH_SHORT, result);
            }
        });
    }

}
