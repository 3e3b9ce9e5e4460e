/*
 * Lists bid approval entries page by page in a pull-to-refresh list and opens the detail screen
 * for a tapped entry. Pull and scroll gestures on the SmartRefreshLayout call
 * PriceApproveViewModel.getData, passing true for a refresh and false for a load-more. LiveData
 * observers registered in initData then end the spinner, show messages, and either replace or
 * append rows. Two of those observers read the view model's isRefresh flag, so that flag decides
 * both which spinner to stop and whether new rows replace or extend the list. onResume starts an
 * automatic refresh, so the list reloads from page one each time the screen comes back to the
 * foreground.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.data.CompetitionInfoShortCut;
import com.mivaro.sntransports.dialog.CenterToast;

import java.util.ArrayList;
import java.util.List;

/**
 * @classname 竞价单审批
 */
public class PriceApproveActivity extends AppCompatActivity {

    /**
     * Intent extra key that carries the tapped entry's bidId; PriceApproveDetailsActivity reads it
     * back with the same constant.
     */
    public static final String BID_ID = "BID_ID";

    private PriceApproveViewModel mViewModel;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rlvAddTruck;
    private PriceListAdapter mPriceListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_competition_approve);
        // initView must run first, because initEvent and initData use the view model, refresh
        // layout and adapter that it creates.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        mViewModel = ViewModelProviders.of(this).get(PriceApproveViewModel.class);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("竞价单审批");
        refreshLayout = findViewById(R.id.activity_price_competition_smartRefreshLayout);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(true);
        // Content is disabled while a load or refresh runs, so rows can't be tapped or scrolled
        // while the list is about to change.
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);

        rlvAddTruck = findViewById(R.id.rlv_add_truck);
        rlvAddTruck.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list, so the no-data layout shows until the first
        // result arrives.
        mPriceListAdapter = new PriceListAdapter(new ArrayList<>());
        mPriceListAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_nodata_notice, null, false));
        rlvAddTruck.setAdapter(mPriceListAdapter);
    }

    private void initEvent() {
        findViewById(R.id.sub_back_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mViewModel.getData(true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mViewModel.getData(false);
            }
        });

        mPriceListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which holds every page loaded so
                // far, so the bidId belongs to the row that was tapped.
                startActivity(new Intent(PriceApproveActivity.this,PriceApproveDetailsActivity.class).
                        putExtra(BID_ID,mPriceListAdapter.getData().get(position).getBidId()));
            }
        });
    }

    private void initData() {
        mViewModel.getRefresh().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a false value ends a spinner; the view model's refresh flag tells whether
                // the last getData call started a refresh or a load-more.
                if (!aBoolean && refreshLayout != null) {
                    if (mViewModel.isRefresh()) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }
        });

        mViewModel.getShowLoading().observe(this, new Observer<BaseViewModel.LoadingMsg>() {
            @Override
            public void onChanged(BaseViewModel.LoadingMsg loadingMsg) {
                // A hidden loading message also ends a load-more, giving a second path for
                // stopping the footer spinner.
                if (!loadingMsg.isShow() && refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
            }
        });

        mViewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showMsg(s);
            }
        });

        mViewModel.getCompetitionInfo().observe(this, new Observer<List<CompetitionInfoShortCut>>() {
            @Override
            public void onChanged(List<CompetitionInfoShortCut> competitionInfoBeans) {
                // A refresh replaces all rows with the first page, and a load-more appends the
                // next page. On a failed request the view model posts an empty list, which clears
                // the list after a refresh and adds nothing after a load-more.
                if (mViewModel.isRefresh()) {
                    mPriceListAdapter.setNewData(competitionInfoBeans);
                } else {
                    mPriceListAdapter.addData(competitionInfoBeans);
                }
            }
        });
    }

    private void showMsg(String msg) {
        CenterToast.showToast(getApplicationContext(), Toast.LENGTH_SHORT, msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // autoRefresh runs the refresh listener set in initEvent, so getData(true) reloads page
        // one on first open and again on every return from the details screen.
        refreshLayout.autoRefresh();
    }
}
