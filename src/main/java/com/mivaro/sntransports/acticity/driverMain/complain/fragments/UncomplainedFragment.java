/*
 * Lists fine records that the host fetches with category code "1", with pull-down refresh, pull-up
 * paging and a details screen opened for a result. Requests go to the host activity through the
 * callback captured in onAttach. The host answers via setDataList and ends the gesture with
 * stopRefresh. An automatic refresh runs only when the view exists, the tab is visible and no
 * fetch is marked as running. It is tried again when the details screen returns a "resultKey" of
 * "S".
 */
package com.mivaro.sntransports.acticity.driverMain.complain.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseFragment;
import com.mivaro.sntransports.acticity.driverMain.complain.UncomplainDetailsActivity;
import com.mivaro.sntransports.acticity.driverMain.complain.adapter.UnComplainAdapter;
import com.mivaro.sntransports.acticity.driverMain.complain.data.ComplainPresenter;
import com.mivaro.sntransports.acticity.driverMain.complain.data.IComplainBridge;
import com.mivaro.sntransports.acticity.driverMain.complain.data.bean.FineDetailBean;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName UncomplainedFragment
 * @Description 未申诉
 */
public class UncomplainedFragment extends BaseFragment {

    /**
     * Request code for the details screen. onActivityResult does not compare against it and reacts
     * to any returned intent that carries the success key.
     */
    private static final int COMPLAIN_SUBMIT_REQUEST_CODE = 500;

    private Context mContext;
    private PullToRefreshListView mPullListView;
    private ListView listView;
    private UnComplainAdapter unComplainAdapter;
    private boolean isViewCreated = false;
    private boolean isUIVisible = false;
    private List<FineDetailBean> dataList = new ArrayList<>();
    /**
     * Next page for pull-up: set to 1 after a pull-down, then increased by one per setDataList
     * call.
     */
    private int nextPage = 1;
    /**
     * True from the start of a fetch until stopRefresh runs or the tab is hidden. While true, row
     * taps and auto-loads are ignored.
     */
    private boolean isLoading = false;
    private TextView notice;

    private IComplainBridge.IFragmentCallBack fragmentCallBack;

    /**
     * Singleton presenter obtained in onViewCreated. Row taps read records from its uncomplained
     * list, not from dataList.
     */
    private IComplainBridge.IComplainPresenter complainPresenter;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_complain;
    }

    @Override
    protected void initViews(View view) {
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pr_complain_list);
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(true);
        listView = mPullListView.getRefreshableView();

        unComplainAdapter = new UnComplainAdapter(getActivity().getApplicationContext());
        // The adapter receives this field's list object, and setDataList refills that object in
        // place before notifying, so both keep referring to one list.
        unComplainAdapter.setDataList(dataList);
        listView.setAdapter(unComplainAdapter);
        unComplainAdapter.notifyDataSetChanged();
        notice = (TextView) view.findViewById(R.id.tv_complain_list_no_data);
    }

    /**
     * Swaps the shown rows for the given list, so pull-up results must already contain earlier
     * pages to keep them on screen. Null or empty input empties the list and shows the no-data
     * notice. nextPage is incremented every time, empty pages included: pull-down sets 1, the
     * reply makes it 2, and the next pull-up requests 2.
     */
    public void setDataList(List<FineDetailBean> dataList) {
        if (notice != null) {
            if (dataList == null || dataList.isEmpty()) {
                notice.setVisibility(View.VISIBLE);
            } else {
                notice.setVisibility(View.GONE);
            }
        }
        this.dataList.clear();
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        // Null until initViews has run. Data delivered earlier stays in dataList and is shown once
        // initViews attaches the adapter to that list.
        if (unComplainAdapter != null) {
            unComplainAdapter.notifyDataSetChanged();
        }
        nextPage++;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                nextPage = 1;
                // With nextPage just reset, the host receives page 1 together with "down".
                isLoading = true;
                fragmentCallBack.refreshData("1", nextPage, "down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载
                isLoading = true;
                // nextPage is left as the last setDataList made it. If no reply arrives between
                // two pull-ups, both request the same page.
                fragmentCallBack.refreshData("1", nextPage, "up");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isLoading) // 防止下拉刷新数据时，点击事件后去下拉加载的数据, 造成数组下标越界
                {
                    Intent intent = new Intent();
                    // position is applied to the presenter's uncomplained list, so that list must
                    // match the rows the adapter shows.
                    intent.putExtra("punish_detail", (Parcelable) complainPresenter.getUncomplainedData().get(position));
                    intent.setClass(mContext, UncomplainDetailsActivity.class);
                    // The screen is opened for a result; a success reply reloads this list in
                    // onActivityResult.
                    startActivityForResult(intent, COMPLAIN_SUBMIT_REQUEST_CODE);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        this.complainPresenter = ComplainPresenter.getInstance();
        // If the tab became visible before the view existed, this call performs the deferred first
        // load.
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isUIVisible = isVisibleToUser;
        if (isVisibleToUser) {
            loadData();
        } else {
            isLoading = false;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentCallBack = (IComplainBridge.IFragmentCallBack) activity;
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentCallBack = null;
        mContext = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the returned intent has "resultKey" equal to "S". A null intent, a
        // missing key or any other value leaves the list as is, and neither requestCode nor
        // resultCode is examined. The reload still needs the tab visible and no fetch running.
        if(data != null && data.getStringExtra("resultKey") != null && data.getStringExtra("resultKey").equals("S"))
        {
            loadData();
        }
    }

    public void loadData() {
        if (isUIVisible && isViewCreated && !isLoading) {
            //如果自己的Fragment已经被创建并且它的Tab已经对用户可见那么加载数据
            mPullListView.doPullRefreshing(true, 0);
        }
    }

    /**
     * Finishes the "down" or "up" animation and unblocks loading and taps. A null action throws in
     * the String switch, and unknown values only clear isLoading. Without a list view, the call
     * does nothing.
     */
    public void stopRefresh(String action) {
        if (mPullListView != null) {
            switch (action) {
                case "down":
                    mPullListView.onPullDownRefreshComplete();
                    break;
                case "up":
                    mPullListView.onPullUpRefreshComplete();
                    break;
            }
            isLoading = false;
        }
    }
}
