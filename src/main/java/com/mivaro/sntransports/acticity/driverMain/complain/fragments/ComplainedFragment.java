/*
 * Shows a paged, pull-to-refresh list of fine records for one complaint category and opens a
 * details screen for a tapped row. Pull gestures ask the host activity, through the callback
 * captured in onAttach, to fetch a page; each request passes the category code "2", the page
 * number, and "down" or "up". The host pushes results back through setDataList and ends the
 * gesture with stopRefresh. Loading starts on its own only once the view exists and the tab is
 * visible. The isLoading flag is raised when a fetch begins and cleared by stopRefresh or when the
 * tab is hidden; while it is set, repeated auto-loads and row taps are both blocked.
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
import com.mivaro.sntransports.acticity.driverMain.complain.ComplainedDetailsActivity;
import com.mivaro.sntransports.acticity.driverMain.complain.adapter.ComplainedAdapter;
import com.mivaro.sntransports.acticity.driverMain.complain.data.ComplainPresenter;
import com.mivaro.sntransports.acticity.driverMain.complain.data.IComplainBridge;
import com.mivaro.sntransports.acticity.driverMain.complain.data.bean.FineDetailBean;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ComplainedFragment
 * @Description 已申诉
 */
public class ComplainedFragment extends BaseFragment {

    private Context mContext;
    private PullToRefreshListView mPullListView;
    private ListView listView;
    private ComplainedAdapter complainedAdapter;
    private boolean isViewCreated = false;
    private boolean isUIVisible = false;
    private List<FineDetailBean> dataList = new ArrayList<>();
    /**
     * Page to request on the next pull-up. A pull-down resets it to 1, and every setDataList call
     * advances it by one.
     */
    private int nextPage = 1;
    private boolean isLoading = false; // 是否正在加载数据
    private TextView notice;

    /**
     * Host activity cast in onAttach and set to null in onDetach, so refresh gestures must only
     * happen while the fragment is attached.
     */
    private IComplainBridge.IFragmentCallBack fragmentCallBack;

    /**
     * Shared presenter from ComplainPresenter.getInstance(), set in onViewCreated. Row taps read
     * their records from it, not from dataList.
     */
    private IComplainBridge.IComplainPresenter complainPresenter;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_complain;
    }

    @Override
    protected void initViews(View view) {
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pr_complain_list);
        // Pull-up loads the next page and pull-down refreshes. Loading on scroll is off, so more
        // rows come only from an explicit pull-up gesture.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(true);
        listView = mPullListView.getRefreshableView();

        complainedAdapter = new ComplainedAdapter(getActivity().getApplicationContext());
        // The adapter is handed this fragment's own dataList object. setDataList later clears and
        // refills that same object in place, then notifies the adapter.
        complainedAdapter.setDataList(dataList);
        listView.setAdapter(complainedAdapter);
        complainedAdapter.notifyDataSetChanged();
        notice = (TextView) view.findViewById(R.id.tv_complain_list_no_data);
    }

    /**
     * Replaces the whole shown list with the given data, so pull-up results must already include
     * earlier pages to keep them visible. Null or empty input empties the list and shows the
     * no-data notice. nextPage rises by one on every call, even for an empty page: a pull-down
     * sets it to 1, the reply makes it 2, and the next pull-up asks for page 2.
     */
    public void setDataList(List<FineDetailBean> dataList){
        // notice and the adapter stay null until initViews runs, so results that arrive earlier
        // still fill dataList and bump nextPage.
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
        if(complainedAdapter != null){
            complainedAdapter.notifyDataSetChanged();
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
                // Paging restarts at 1 before the request is sent, and row taps stay blocked until
                // stopRefresh reports the fetch is done.
                isLoading = true;
                fragmentCallBack.refreshData("2", nextPage , "down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载
                isLoading = true;
                // nextPage is not changed here, so two pull-ups without a reply in between request
                // the same page.
                fragmentCallBack.refreshData("2", nextPage, "up");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (! isLoading) // 防止下拉刷新数据时，点击事件后去下拉加载的数据, 造成数组下标越界
                {
                    Intent intent = new Intent();
                    // The position indexes the presenter's complained list, which must line up
                    // with the rows the adapter shows. The record is passed as a Parcelable under
                    // "punish_detail".
                    intent.putExtra("punish_detail", (Parcelable) complainPresenter.getComplainedData().get(position));
                    intent.setClass(mContext,ComplainedDetailsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // The presenter is fetched before loadData runs, so it is set before any fetch starts from
        // here and before rows can be tapped.
        this.complainPresenter = ComplainPresenter.getInstance();
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isUIVisible = isVisibleToUser;
        if(isVisibleToUser){
            loadData();
        } else {
            isLoading = false;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentCallBack = (IComplainBridge.IFragmentCallBack)activity;
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentCallBack = null;
        mContext = null;
    }

    public void loadData() {
        // All three conditions must hold. Tabs that are off-screen or have no view do not fetch,
        // and a fetch already marked as running is not restarted.
        if(isUIVisible && isViewCreated && ! isLoading){
            //如果自己的Fragment已经被创建并且它的Tab已经对用户可见那么加载数据
            mPullListView.doPullRefreshing(true, 0);
        }
    }

    /**
     * Ends the animation for the given direction, the same "down" or "up" string sent with the
     * request, and clears isLoading. action must not be null, because switching on a null String
     * throws; any other string only clears the flag. Before the list view exists, nothing changes,
     * isLoading included.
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
