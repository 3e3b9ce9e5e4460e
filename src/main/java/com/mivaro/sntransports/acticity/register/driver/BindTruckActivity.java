/*
 * Shows the trucks already bound to the signed-in user, with pull-to-refresh as the only way to
 * reload and load-more turned off. Every onResume calls autoRefresh, which runs loadData. loadData
 * reads the user's getZtmdNo and user name from AppConstant and calls getBindCarList. A valid
 * response replaces dataList, toggles the empty-state view and hands the list to
 * BindTruckListAdatper. The add button opens BindNewTruckActivity, and coming back to this screen
 * triggers the resume refresh again.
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

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.register.data.TruckInfoShortCut;
import com.mivaro.sntransports.acticity.register.data.TruckList;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.AppConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定车组界面
 */
public class BindTruckActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout subBackTitle;
    private TextView subTitle;
    private LinearLayout appLlAddTruck;
    private RecyclerView rlvAddTruck;
    private BindTruckListAdatper mTruckListAdatper;
    private SmartRefreshLayout mSmartRefreshLayout;
    private IDataSource mDataSource;
    /**
     * Replaced in full on each successful load; the adapter copies it into its own list through
     * setData.
     */
    private List<TruckInfoShortCut> dataList = new ArrayList<>();
    private LinearLayout llNoData;
    private TextView tvNodataNotice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_truck);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        appLlAddTruck = (LinearLayout) findViewById(R.id.app_ll_add_truck);
        rlvAddTruck = (RecyclerView) findViewById(R.id.rlv_add_truck);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rlvAddTruck.setLayoutManager(mLinearLayoutManager);
        // The adapter resolves review status strings through this application context.
        mTruckListAdatper = new BindTruckListAdatper(getApplicationContext());
        rlvAddTruck.setAdapter(mTruckListAdatper);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        tvNodataNotice = (TextView) findViewById(R.id.tv_nodata_notice);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.activity_my_truck_smartRefreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new MaterialHeader(this));
        // Load-more is off, so the empty load-more listener below never does any work.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableOverScrollDrag(false);
        // Content is blocked while refreshing, so rows can't be tapped while the list is being
        // replaced.
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);
        mSmartRefreshLayout.setDisableContentWhenLoading(true);
        // Both a manual pull and the autoRefresh call in onResume reach loadData through this
        // listener.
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
        mTruckListAdatper.setItemClickListener(new BindTruckListAdatper.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                TruckInfoShortCut mTruckInfoShortCut = (TruckInfoShortCut) view.getTag();
                //未做动作
            }

            @Override
            public void onItemLongClick(View view) {

            }
        });
    }

    private void initData() {
        subTitle.setText("车组管理");
        tvNodataNotice.setText("暂无车组信息，请新增车组~");
        // onResume runs after onCreate, so mDataSource is set before the first autoRefresh uses
        // it.
        mDataSource = new DataSource();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume is what shows a truck bound in BindNewTruckActivity once the
        // user returns, since that screen is not started for a result.
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.app_ll_add_truck:
                Intent intent = new Intent(this, BindNewTruckActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    private void loadData() {
        // Assumes a signed-in user; a null UserInfo here would throw before any request is sent.
        UserInfo mUserInfo = AppConstant.getInstance().getUserInfo();
        mDataSource.getBindCarList(mUserInfo.getZtmdNo(), mUserInfo.getUserName(), new IOKHttpCallBack<ResponseBean<TruckList>>() {
            @Override
            public void onSuccess(ResponseBean<TruckList> result) {
                // finishRefresh runs first in both callbacks, so the spinner stops whatever the
                // outcome.
                mSmartRefreshLayout.finishRefresh();
                if (null != result) {
                    // Only return code "S" with non-null return data and a non-null list updates
                    // the screen. For example, "S" with an empty list still clears the rows and
                    // shows the empty-state view, while any other code only shows the server's
                    // message and keeps the old rows.
                    if (TextUtils.equals("S", result.getReturnCode()) && (result.getReturnData() != null) && (result.getReturnData().getDatas() != null)) {
                        dataList.clear();
                        dataList.addAll(result.getReturnData().getDatas());
                        if (dataList.size() > 0) {
                            llNoData.setVisibility(View.GONE);
                        } else {
                            llNoData.setVisibility(View.VISIBLE);
                        }
                        // setData does not notify on its own, so notifyDataSetChanged must follow
                        // it.
                        mTruckListAdatper.setData(dataList);
                        mTruckListAdatper.notifyDataSetChanged();
                    } else {
                        showToast(getApplicationContext(), 0, result.getReturnMessage());
                    }
                } else {
                    // A null response body shows the generic request error string.
                    showToast(getApplicationContext(), 0, getString(R.string.request_response_error));
                }
            }

            @Override
            public void onFailed(String result) {
                mSmartRefreshLayout.finishRefresh();
                // On transport failure the failure text is shown and the current list is left
                // unchanged.
                showToast(getApplicationContext(), 0, result);
            }
        });
    }

}
