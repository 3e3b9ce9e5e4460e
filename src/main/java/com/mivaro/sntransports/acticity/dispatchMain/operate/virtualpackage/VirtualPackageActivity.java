/*
 * Main list of virtual package entries, with pull-down refresh and pull-up loading. Each onResume,
 * including the first one after onCreate, requests the list with direction down, and pulling down
 * does the same. Pulling up appends whatever the presenter returns for direction up to dataList,
 * the list the adapter shows. The search bar cannot be edited here: a tap on it or on its
 * container opens VPSearchActivity without animation. Tapping an entry opens its detail screen,
 * and a no-data view is shown whenever dataList is empty after a successful response.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.virtualpackage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.virtualpackage.adapter.VirtualPackageListAdapter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.virtualpackage.data.VirtualPackageBridge;
import com.mivaro.sntransports.acticity.dispatchMain.operate.virtualpackage.data.VirtualPackagePresenter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean.ApplyDatas;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean.ApplyDetailsBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 虚拟套餐列表类
 */

public class VirtualPackageActivity extends BaseActivity implements View.OnClickListener {
    protected LinearLayout subBackTitle;
    protected TextView subTitle, editBtn;
    protected RelativeLayout rlSearch;
    protected EditText etSearchContent;
    protected PullToRefreshListView lvData;
    protected ListView listView;
    protected LinearLayout llNoData;
    protected List<ApplyDetailsBean> dataList = new ArrayList<>();
    protected VirtualPackageListAdapter adapter;
    private VirtualPackageBridge.IFunctions presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_package);
        // The order matters: initViews creates listView before initData sets its adapter, and
        // initData creates the presenter that onResume uses right after onCreate.
        initViews();
        initEvents();
        initData();
    }

    protected void initViews() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        editBtn = (TextView) findViewById(R.id.edit_btn);

        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        // The field is not focusable, so a tap does not raise the keyboard and instead reaches the
        // click listener set in initEvents, which opens the search screen.
        etSearchContent.setFocusable(false);
        lvData = findViewById(R.id.lv_data);
        // 开启上拉加载
        lvData.setPullLoadEnabled(true);
        listView = lvData.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);

        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        // The no-data view is shown from the start and stays until the first successful response
        // shows whether there is data.
        llNoData.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(VirtualPackageActivity.this, VirtualPackageDetailActivity.class);
                // The click position is used directly as the index into dataList.
                ApplyDetailsBean info = dataList.get(position);
                intent.putExtra("EXAMINE_APPROVE_INFO", info);
                // 点击条目跳到详情界面
                startActivity(intent);
            }
        });
        // 设置刷新监听
        lvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新操作
                getData("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载操作
                getData("up");
            }
        });
    }

    protected void initEvents() {
        subBackTitle.setOnClickListener(this);
        // The container and the text field share one click case in onClick, so a tap anywhere on
        // the search bar opens the search screen.
        rlSearch.setOnClickListener(this);
        etSearchContent.setOnClickListener(this);
    }

    protected void initData() {
        subTitle.setText(R.string.virtual_package_title);
        etSearchContent.setHint(getString(R.string.ep_search_hint));
        adapter = new VirtualPackageListAdapter(this);
        adapter.setDataList(dataList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        presenter = new VirtualPackagePresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_search_content:
            case R.id.rl_search:
                // 跳转到搜索界面
                Intent intent = new Intent();
                intent.setClass(this, VPSearchActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
            case R.id.sub_back_title:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次界面显示的时候请求下拉数据
        getData("down");
    }

    /**
     * @MethodName getData
     * @Description 请求列表数据
     */
    private void getData(final String direction) {
        presenter.queryDataList(direction, "", new VirtualPackageBridge.IViewCallBack<ResponseBean<ApplyDatas>>() {
            @Override
            public void refreshUI(ResponseBean<ApplyDatas> data) {
                // 停止刷新
                if ("up".equals(direction)) {
                    lvData.onPullUpRefreshComplete();
                } else {
                    lvData.onPullDownRefreshComplete();
                    // Only a down refresh clears the list first, and an up response is appended to
                    // it. Example: with 20 entries shown, an up response of 10 gives 30 rows,
                    // while a down response of 20 leaves 20.
                    dataList.clear();
                }
                dataList.addAll(data.getReturnData().getDatas());
                adapter.setDataList(dataList);
                adapter.notifyDataSetChanged();
                // The check runs after the merge, so an empty up response over existing rows keeps
                // the no-data view hidden.
                if (dataList.size() == 0) {
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.GONE);
                }
            }

            @Override
            public void requestFailed(String errorMsg) {
                // 停止刷新
                if ("up".equals(direction)) {
                    lvData.onPullUpRefreshComplete();
                } else {
                    lvData.onPullDownRefreshComplete();
                }
                // On failure the list is left unchanged and the refresh indicator still stops, so
                // the user can pull again. Unlike the search screen, this screen toasts every
                // error message.
                CenterToast.showToast(VirtualPackageActivity.this, 0, errorMsg);
            }
        });
    }

}
