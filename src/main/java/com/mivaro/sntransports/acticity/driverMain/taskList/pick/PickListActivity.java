/*
 * Shows the list of pick tasks for one transport task. It reads the task from the "TASK" extra,
 * loads pick records through PickViewModel on every pull-to-refresh, and opens the detail screen
 * for a tapped record. onResume triggers an automatic refresh, so the list reloads whenever the
 * screen returns to the foreground, including when coming back from the detail screen. The view
 * model's LiveData drive the adapter contents, the end of the refresh animation and the toast
 * messages.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.pick;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.PickData;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.dialog.CenterToast;

import java.util.ArrayList;
import java.util.List;

public class PickListActivity extends AppCompatActivity {
    private PickViewModel mViewModel;
    private TaskDetailsBean taskDetail;//需要从上一个页面带入
    private PickDataAdapter mAdapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rlvData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);
        // initView must run first, because initEvent attaches listeners to refreshLayout and
        // mAdapter, which initView creates.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        mViewModel = ViewModelProviders.of(this).get(PickViewModel.class);
        TextView tvTitle= findViewById(R.id.tv_title);
        tvTitle.setText("取货任务");
        refreshLayout=findViewById(R.id.smartRefreshLayout);
        // Load-more is off, so only pull-to-refresh fetches data; PickViewModel loads the whole
        // list in one request.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setDisableContentWhenLoading(true);
        // Content is blocked during refresh, so a row cannot be tapped while the list is being
        // replaced.
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        rlvData=findViewById(R.id.rlv_data);
        rlvData.setLayoutManager(new LinearLayoutManager(this));
        mAdapter=new PickDataAdapter(new ArrayList<>());
        // The empty-data notice appears whenever the adapter holds no rows, including before the
        // first load completes.
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_nodata_notice,null,false));
        rlvData.setAdapter(mAdapter);
    }

    private void initEvent() {
        // The task must be passed in under "TASK"; the refresh listener and item clicks both use
        // it.
        taskDetail=getIntent().getParcelableExtra("TASK");
        findViewById(R.id.sub_back_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Each refresh reloads the full pick list for the task's transport number.
                mViewModel.getData(taskDetail.getTransportNo());
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Forwards the same task plus the tapped pick record as "DATA"; the cast requires
                // PickData to be Parcelable for the extra.
                startActivity(new Intent(PickListActivity.this, PickDetailActivity.class)
                        .putExtra("TASK",taskDetail)
                        .putExtra("DATA",(Parcelable) mAdapter.getData().get(position)));
            }
        });


    }


    private void initData() {
        mViewModel.getRefresh().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean refresh) {
                // Only a false value ends the pull-to-refresh animation; true is ignored because
                // the layout already shows its header once a refresh starts.
                if (!refresh){
                    refreshLayout.finishRefresh();
                }
            }
        });
        mViewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showMsg(s);
            }
        });

        mViewModel.getPickData().observe(this, new Observer<List<PickData>>() {
            @Override
            public void onChanged(List<PickData> pickData) {
                // setNewData replaces the whole adapter list with the latest result.
                mAdapter.setNewData(pickData);
            }
        });


    }

    private void showMsg(String msg) {
        CenterToast.showToast(getApplicationContext(), 0, msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // autoRefresh animates the header and fires the refresh listener, which sends the load
        // request.
        refreshLayout.autoRefresh();
    }




}
