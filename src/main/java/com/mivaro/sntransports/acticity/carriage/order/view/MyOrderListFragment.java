/*
 * Shows the orders of one status type, passed in as the enum's name, in a list with
 * pull-to-refresh and load-more. Every instance takes its ViewModel from the host activity, so
 * sibling fragments share the same LiveData and each observer filters status events by this
 * fragment's own type. Refresh and load-more gestures ask the ViewModel for data, and the order
 * observer then replaces or appends adapter rows and hands the combined list back. Loading starts
 * only once the view exists and the page is visible; onViewCreated, setUserVisibleHint and
 * onResume all check this. Row buttons open the dispatch screen, confirm a cancellation, or show a
 * journey dialog.
 */
package com.mivaro.sntransports.acticity.carriage.order.view;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.carriage.appoint.AppointCarActivity;
import com.mivaro.sntransports.acticity.carriage.bean.BiddingOrder;
import com.mivaro.sntransports.acticity.carriage.bean.DealerTask;
import com.mivaro.sntransports.acticity.carriage.home.FreightJourneyDialog;
import com.mivaro.sntransports.acticity.carriage.home.FreightJourneyParams;
import com.mivaro.sntransports.acticity.carriage.order.MyOrderViewModel;
import com.mivaro.sntransports.acticity.carriage.order.adapter.OrderAdapter;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表页面
 */
public class MyOrderListFragment extends Fragment {

    /**
     * Argument key holding the enum's name; onCreate turns it back into the enum with valueOf.
     */
    private static final String ORDER_TYPE = "ORDER_TYPE";

    private OrderFragmentType mType; //订单列表类型
    private MyOrderViewModel mViewModel;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private OrderAdapter mAdapter;
    private boolean isShow = false;//标记现在是否显示在页面上
    private boolean isViewCreated = false;//标记是否创建完成

    public static MyOrderListFragment newInstance(OrderFragmentType type) {
        MyOrderListFragment fragment = new MyOrderListFragment();
        Bundle args = new Bundle();
        args.putString(ORDER_TYPE, type.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mType stays null, and the observers below call mType.equals, so
            // the fragment has to be created through newInstance.
            mType = OrderFragmentType.valueOf(getArguments().getString(ORDER_TYPE));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_order_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the final loadData call, so a setUserVisibleHint that arrives before the view
        // exists records visibility but starts nothing.
        isViewCreated = true;
        mRecyclerView = view.findViewById(R.id.recyclerView_task);
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout_task);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setEnableAutoLoadMore(true);
        mSmartRefreshLayout.setEnableOverScrollDrag(false);
        // Touches on the list are blocked while a refresh or load-more is running, so taps cannot
        // land on rows that are being replaced.
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);
        mSmartRefreshLayout.setDisableContentWhenLoading(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; rows arrive only through the order data observer below.
        mAdapter = new OrderAdapter(new ArrayList<BiddingOrder>(), mType);
        mAdapter.setViewFrom("VIEW_FROM_ORDER_LIST");
        mAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.list_empty, null, false));
        mRecyclerView.setAdapter(mAdapter);
        // Scoped to getActivity(), so every MyOrderListFragment in the same activity gets the same
        // instance.
        mViewModel = ViewModelProviders.of(getActivity()).get(MyOrderViewModel.class);
        //按钮点击监听事件
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.btn_action1:
                        /*
                        准备派车
                         */
                        DealerTask dealerTask = new DealerTask();
                        Intent intent = new Intent(getContext(), AppointCarActivity.class);
                        // The extra is built from the tapped row by getDealerTask.
                        intent.putExtra("DATA", getDealerTask(adapter, position));
                        // Started from the activity, so the result goes to the activity's
                        // onActivityResult and not to this fragment's.
                        getActivity().startActivityForResult(intent, 4113);
                        break;
                    case R.id.btn_action2:
                        /*
                        取消订单
                         */
                        DialogCommon dialogCommon = new DialogCommon(getContext());
                        dialogCommon.setTitle("取消订单");
                        dialogCommon.setMessage("订单取消将无法恢复，\n确认取消？");
                        dialogCommon.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The bid is read from the row at the tapped position when the
                                // user confirms, and the fragment's type goes along with it.
                                mViewModel.cancelOrder(mType, mAdapter.getData().get(position).getBid(), "1", "");
                            }
                        });
                        dialogCommon.setNegativeButton(getString(R.string.cancle), null);
                        dialogCommon.show();
                        break;
                    case R.id.tv_name:
                        //组装行程查询参数并显示行程
                        List<BiddingOrder> data = mAdapter.getData();
                        FreightJourneyParams params = new FreightJourneyParams();
                        // The journey query is built from three fields of the tapped row.
                        params.setBusSysNo(data.get(position).getBusSysNo());
                        params.setPlanOutTime(data.get(position).getPlanOutTime());
                        params.setCapGroupNo(data.get(position).getCapGroupNo());
                        FreightJourneyDialog.newInstance(params).show(getFragmentManager(), "DeliveryWeight");
                        break;
                }
            }
        });
        mViewModel.getRefreshStatus().observe(this, new Observer<RefreshStatus>() {
            @Override
            public void onChanged(RefreshStatus refreshStatus) {
                // Only a status for this type with isRefresh false ends the indicators. Both are
                // finished because the same status closes either a pull-to-refresh or a load-more.
                if (refreshStatus != null && mType.equals(refreshStatus.getType()) && !refreshStatus.isRefresh()) {
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                }
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Fetches fresh data for this type; rows come back through getOrderData.
                mViewModel.refreshData(mType);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mViewModel.queryMoreData(mType);
            }
        });
        // Every instance in the activity observes this shared channel, while getShowTypeMessage
        // carries messages for this type only.
        mViewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                CenterToast.showToast(getContext(), 0, message);
            }
        });
        mViewModel.getShowTypeMessage(mType).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                CenterToast.showToast(getContext(), 0, message);
            }
        });
        // Observers are tied to the fragment's lifecycle, not the view's, so a recreated view
        // would otherwise leave an older observer in place that adds every page a second time.
        mViewModel.getOrderData(mType).removeObservers(this);
        mViewModel.getOrderData(mType).observe(this, new Observer<List<BiddingOrder>>() {
            @Override
            public void onChanged(List<BiddingOrder> biddingOrders) {
                // The ViewModel decides between replacing and appending. For example, with 20 rows
                // shown, a load-more page of 10 leaves 30 rows, while a refresh replaces all 20.
                if (mViewModel.isRefreshData(mType)) {
                    mAdapter.setNewData(biddingOrders);
                } else {
                    mAdapter.addData(biddingOrders);
                }
                // Passes the full adapter list, not just the new page.
                mViewModel.updateListData(mType, mAdapter.getData());//更新数据
            }
        });
        mViewModel.getTimeStatus().observe(this, new Observer<RefreshStatus>() {
            @Override
            public void onChanged(RefreshStatus refreshStatus) {
                // Rebinds the existing rows without fetching anything, and only while this page is
                // visible and the status is for this type.
                if (isShow && refreshStatus != null && mType.equals(refreshStatus.getType()) && refreshStatus.isRefresh()) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mViewModel.getTimeToRefreshStatus().observe(this, new Observer<RefreshStatus>() {
            @Override
            public void onChanged(RefreshStatus refreshStatus) {
                // Unlike the time status above, this check ignores isShow, so a hidden page of the
                // matching type also auto-refreshes.
                if (refreshStatus != null && mType.equals(refreshStatus.getType()) && refreshStatus.isRefresh()) {
                    mSmartRefreshLayout.autoRefresh();
                }
            }
        });
        // Covers the case where the page was already visible before its view was created.
        loadData();
    }

    /**
     * 根据订单组装派车任务
     */
    private DealerTask getDealerTask(BaseQuickAdapter adapter, int position) {
        DealerTask dealerTask = new DealerTask();
        // Reads the row from the fragment's own adapter.
        BiddingOrder biddingOrder = mAdapter.getData().get(position);
        dealerTask.setGuid(biddingOrder.getGuid());
        dealerTask.setDownCarType(biddingOrder.getZvech());
        dealerTask.setDownCarTypeDesc(biddingOrder.getZvedis());
        // The route is start province and city, then " - ", then end province and city; for
        // example A, B, C and D give "AB - CD".
        dealerTask.setRouteName(biddingOrder.getStartProvince() + biddingOrder.getStartCity() + " - "
                + biddingOrder.getEndProvince() + biddingOrder.getEndCity());
        dealerTask.setDistance(biddingOrder.getZdts());
        dealerTask.setPlanOutTime(biddingOrder.getPlanOutTime());
        dealerTask.setPlanInTime(biddingOrder.getPlanInTime());
        dealerTask.setBidLifnr(biddingOrder.getBidLifnr());
        return dealerTask;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pagers may call this before onViewCreated. In that case only isShow is recorded, and
        // loadData returns early.
        if (isVisibleToUser) {
            isShow = true;
            loadData();
        } else {
            isShow = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void loadData() {
        // Both flags are needed: autoRefresh on a layout that was never looked up would fail.
        // autoRefresh fires the onRefresh listener, which calls refreshData.
        if (isShow && isViewCreated) {
            mSmartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen reloads the visible page; pages marked not shown skip it.
        loadData();
    }


}
