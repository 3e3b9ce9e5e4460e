/*
 * Shows one paged list of dealer transport tasks, either the tasks awaiting a car appointment or
 * the finished tasks, depending on the type string passed to newInstance. The fragment handles
 * only the view. It builds the list and the pull-to-refresh layout, then in onActivityCreated
 * attaches to a DealerTaskViewModel shared across the activity and observes its LiveData.
 * Pull-to-refresh and load-more call queryDealerTask with "0" for the appoint type and "1"
 * otherwise, and the observers for that status apply the list, spinner and toast results. In the
 * appoint list a row's button opens the appointment screen; in the other list tapping a row opens
 * its operation log.
 */
package com.mivaro.sntransports.acticity.carriage.task;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.carriage.appoint.AppointCarActivity;
import com.mivaro.sntransports.acticity.carriage.bean.DealerTask;
import com.mivaro.sntransports.acticity.carriage.bean.DealerTaskList;
import com.mivaro.sntransports.acticity.carriage.log.CarOperateLogActivity;
import com.mivaro.sntransports.dialog.CenterToast;

import java.util.ArrayList;
import java.util.List;

public class DealerTaskListFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the list type and onCreate reads it back.
     */
    private static final String TASK_TYPE = "TASK_TYPE";
    public static final String TASK_APPOINT = "TASK_APPOINT";
    public static final String TASK_FINISH = "TASK_FINISH";

    private String mType;//TASK_APPOINT 待约车   TASK_FINISH 任务完成

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private DealerTaskViewModel mViewModel;
    private TaskAdapter mTaskAdapter;

    /**
     * Passes the type through the arguments bundle so it is restored with the fragment. Pass
     * TASK_APPOINT or TASK_FINISH; any other value is queried as status "1" and treated as the
     * non-appoint list.
     */
    public static DealerTaskListFragment newInstance(String taskType) {
        DealerTaskListFragment fragment = new DealerTaskListFragment();
        Bundle args = new Bundle();
        args.putString(TASK_TYPE, taskType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mType stays null, which every type check below treats like a
        // non-appoint list.
        if (getArguments() != null) {
            mType = getArguments().getString(TASK_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dealer_task_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recyclerView_task);
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout_task);
        // Load-more fires automatically when the list reaches its end. The content ignores touches
        // while a refresh or load is running, so rows cannot be clicked while the adapter data is
        // being replaced or extended.
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setEnableAutoLoadMore(true);
        mSmartRefreshLayout.setEnableOverScrollDrag(false);
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);
        mSmartRefreshLayout.setDisableContentWhenLoading(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Starts empty; rows arrive only through the LiveData observers set up in
        // onActivityCreated. The type is passed so each row shows the views for this list.
        mTaskAdapter = new TaskAdapter(new ArrayList<DealerTask>(), mType);
        mRecyclerView.setAdapter(mTaskAdapter);


        // Only the appoint list reacts to its row button; the other list reacts to taps on the
        // whole row.
        if (TASK_APPOINT.equals(mType)) {
            mTaskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (view.getId() == R.id.btn_appoint) {
                        Intent intent = new Intent(getContext(), AppointCarActivity.class);
                        DealerTask dealerTask = mTaskAdapter.getData().get(position);
                        // Stamps the current user's lifnr onto the task object held by the adapter
                        // before it is sent to the appointment screen.
                        dealerTask.setBidLifnr(SNTransportApplication.getInstance().getmUser().getLifnr());
                        intent.putExtra("DATA", dealerTask);
                        // Started from the hosting activity, so the result is delivered to the
                        // activity's onActivityResult rather than to this fragment.
                        getActivity().startActivityForResult(intent, 4113);
                    }
                }
            });
        } else {
            mTaskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(getContext(), CarOperateLogActivity.class);
                    intent.putExtra("DATA", mTaskAdapter.getData().get(position));
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so every fragment in it gets the same instance and shares the
        // date range, the messages and both lists. The observers use this fragment as lifecycle
        // owner.
        mViewModel = ViewModelProviders.of(getActivity()).get(DealerTaskViewModel.class);
        mViewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Messages have the form status&text. The -1 limit keeps a trailing empty part, so
                // "0&" yields ["0", ""] and the empty text is skipped. A toast appears only if the
                // status matches this list ("0" for appoint, "1" otherwise) and the user-visible
                // hint is set, so a sibling list's message is not shown here.
                String[] message = s.split("&", -1);
                if (!TextUtils.isEmpty(message[1])
                        && message[0].equals(TASK_APPOINT.equals(mType) ? "0" : "1") && getUserVisibleHint()) {
                    CenterToast.showToast(getContext(), 0, message[1]);
                }
            }
        });

        mViewModel.getDateRange().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> strings) {
                // Any new date range reloads from page 1: autoRefresh runs the refresh animation
                // and calls the OnRefreshListener set below. LiveData also delivers a range that
                // was already set when this observer becomes active, which gives the first load.
                mSmartRefreshLayout.autoRefresh();
            }
        });

        if (TASK_APPOINT.equals(mType)) {
            mViewModel.getAppointRefresh().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    // The ViewModel sets true when a query starts and false when its response or
                    // failure arrives. Only false matters here, and it stops whichever of the two
                    // spinners is running.
                    if (!aBoolean) {
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                    }
                }
            });
            mViewModel.getAppointTaskList().observe(this, new Observer<DealerTaskList>() {
                @Override
                public void onChanged(@Nullable DealerTaskList dealerTaskList) {
                    // The ViewModel publishes a page before incrementing its counter, and setValue
                    // notifies active observers at once. So a counter of 1 here means the first
                    // page, which replaces the rows, e.g. a refresh returning 10 tasks. Later
                    // pages, such as page 2 from load-more, are appended. The empty list published
                    // after a failed refresh also arrives with the counter at 1 and clears the
                    // rows.
                    if (mViewModel.getAppointPageIndex() == 1) {
                        mTaskAdapter.setNewData(dealerTaskList.getDatas());
                    } else {
                        mTaskAdapter.addData(dealerTaskList.getDatas());
                    }
                }
            });
        } else {
            // Same spinner handling as the appoint branch, driven by the finish status flag.
            mViewModel.getFinishRefresh().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    if (!aBoolean) {
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                    }
                }
            });
            mViewModel.getFinishTaskList().observe(this, new Observer<DealerTaskList>() {
                @Override
                public void onChanged(@Nullable DealerTaskList dealerTaskList) {
                    // Same replace-or-append rule as the appoint list, using the finish counter.
                    if (mViewModel.getFinishPageIndex() == 1) {
                        mTaskAdapter.setNewData(dealerTaskList.getDatas());
                    } else {
                        mTaskAdapter.addData(dealerTaskList.getDatas());
                    }
                }
            });
        }


        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Passing true resets the page counter to 1 in the ViewModel before querying.
                mViewModel.queryDealerTask(TASK_APPOINT.equals(mType) ? "0" : "1", true);
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Passing false keeps the counter, so the page after the last loaded one is
                // requested.
                mViewModel.queryDealerTask(TASK_APPOINT.equals(mType) ? "0" : "1", false);
            }
        });

    }
}
