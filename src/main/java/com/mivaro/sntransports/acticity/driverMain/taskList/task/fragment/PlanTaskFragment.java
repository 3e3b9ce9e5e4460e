/*
 * A paged, pull-to-refresh list of planned tasks whose data is requested through ITaskListBridge.
 * Pulls call refreshCallBack.refreshData with "2", the page number and a direction, while
 * setDataList and stopRefresh are the entry points for results and for ending the pull. nextPage
 * starts at 1 and a pull-down resets it. Page 1 replaces the list, and any non-empty page advances
 * the counter. loadData starts a pull-down only when the fragment is visible, its view exists and
 * no load is running. A tap opens CityTaskDetailsActivity with the tapped task unless a load is
 * running.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.fragment;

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
import com.mivaro.sntransports.acticity.driverMain.taskList.task.ITaskListBridge;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.adapter.PlanTaskAdapter;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails.CityTaskDetailsActivity;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PlanTaskFragment extends BaseFragment implements View.OnClickListener {

    private PullToRefreshListView mPullListView;

    private ListView listView;

    private TextView notice;

    private PlanTaskAdapter taskAdapter;

    private Context mContext;

    private boolean isViewCreated = false;
    /**
     * Both flags gate loadData, because setUserVisibleHint can arrive before the view exists.
     */
    private boolean isUIVisible = false;

    private List<TaskDetailsBean> dataList = new ArrayList<>();

    private IDataSource dataSource;

    /**
     * The page to request next; 1 means a full refresh that replaces the list.
     */
    private int nextPage = 1;

    /**
     * Set by each pull and cleared by stopRefresh or by the fragment becoming invisible; while
     * true, it blocks item taps and further loadData calls.
     */
    private boolean isLoading = false;

    private ITaskListBridge.IFragmentCallBack refreshCallBack;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_plan_task;
    }

    @Override
    protected void initViews(View view) {

        dataSource = new DataSource();
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pr_complain_list);
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(true);
        listView = mPullListView.getRefreshableView();
        taskAdapter = new PlanTaskAdapter(getActivity().getApplicationContext());
        taskAdapter.setDataList(dataList);
        listView.setAdapter(taskAdapter);
        taskAdapter.notifyDataSetChanged();

        notice = (TextView) view.findViewById(R.id.tv_complain_list_no_data);

    }

    public void setDataList(List<TaskDetailsBean> list) {
        // Locks on the class object, so the lock is shared by every instance of this fragment.
        synchronized (PlanTaskFragment.class) {
            // Example: after a pull-down nextPage is 1, so the list is cleared, 20 items are added
            // and nextPage becomes 2; a later pull-up asks for page 2 and appends.
            if (nextPage == 1) {
                dataList.clear();
            }
            if (list != null)
                dataList.addAll(list);
            if (null != taskAdapter)
                taskAdapter.notifyDataSetChanged();
            if (null != notice) {
                // The empty-list notice reflects the merged list, not just the latest page.
                if (null == dataList || dataList.isEmpty()) {
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }

            // A null or empty page leaves nextPage unchanged, so the next pull-up asks for the
            // same page again.
            if (list != null && !list.isEmpty())
                nextPage++;
        }
    }

    public void setRefreshCallBack(ITaskListBridge.IFragmentCallBack refreshCallBack) {
        this.refreshCallBack = refreshCallBack;
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                nextPage = 1;
                isLoading = true;
                if (null != refreshCallBack) {
                    refreshCallBack.refreshData("2", nextPage, "down");
                } else {
                    CenterToast.showToast(mContext, 0, "请退出重试");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up keeps nextPage, so it asks for the page after the last non-empty one
                // received.
                isLoading = true;
                if (null != refreshCallBack) {
                    refreshCallBack.refreshData("2", nextPage, "up");
                } else {
                    CenterToast.showToast(mContext, 0, "请退出重试");
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while a pull is in progress.
                if (!isLoading) {
                    Intent intent = new Intent(getActivity(), CityTaskDetailsActivity.class);
                    // The tapped task is passed under the key "DATA" as a Parcelable.
                    intent.putExtra("DATA", (Parcelable) dataList.get(position));
                    startActivity(intent);
                }
            }

        });


        taskAdapter.setClickListener(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // The flag is set before loadData, so a fragment that is already visible starts loading as
        // soon as its view exists.
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUIVisible = isVisibleToUser;
        // Becoming visible tries to load; becoming hidden clears isLoading, so the next visibility
        // can start a pull even if the previous one never completed.
        if (isUIVisible)

            loadData();
        else
            isLoading = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;

    }


    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;

    }

    public void loadData() {
        if (isUIVisible && isViewCreated && !isLoading) {
            // Starts a pull-down refresh on the list, which sets nextPage back to 1.
            mPullListView.doPullRefreshing(true, 0);
        }

    }

    public void stopRefresh(String direction) {
        if (mPullListView != null) {
            // Any other direction string leaves the list's pull state as it is, but isLoading is
            // still cleared below.
            switch (direction) {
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

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a request coded 1001 with RESULT_OK reloads the list, still subject to
        // loadData's gates.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {

            loadData();

        }
    }

}
