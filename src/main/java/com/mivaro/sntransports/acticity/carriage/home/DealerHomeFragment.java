/*
 * Shows a dealer's home screen with three order counters by bidding status and a paged,
 * pull-to-refresh list of bidding orders. Its data comes from a DealerMainViewModel shared with
 * the host activity. onViewCreated binds views and sets the refresh listeners, and
 * onActivityCreated later assigns mViewModel, starts the first loads and subscribes to the
 * ViewModel's LiveData. The listeners call mViewModel, so they depend on that later assignment.
 * New pages flow through RefreshData into the datas list, which the adapter also holds. Taps open
 * MyOrderActivity at a tab, the appointment or cancel screens, or dialogs for bidding, cancelling
 * and viewing the route.
 */
package com.mivaro.sntransports.acticity.carriage.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.carriage.DealerMainViewModel;
import com.mivaro.sntransports.acticity.carriage.appoint.AppointCarActivity;
import com.mivaro.sntransports.acticity.carriage.bean.BiddingOfferCnt;
import com.mivaro.sntransports.acticity.carriage.bean.BiddingOrder;
import com.mivaro.sntransports.acticity.carriage.bean.DealerTask;
import com.mivaro.sntransports.acticity.carriage.bean.PagesOrder;
import com.mivaro.sntransports.acticity.carriage.order.MyOrderActivity;
import com.mivaro.sntransports.acticity.carriage.order.MyOrderCancelActivity;
import com.mivaro.sntransports.acticity.carriage.order.adapter.OrderAdapter;
import com.mivaro.sntransports.acticity.carriage.subscribe.MySubscribeActivity;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogCommonAuth;
import com.mivaro.sntransports.dialog.EditAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description
 * 经销商首页fragment
 */

public class DealerHomeFragment extends Fragment implements View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    private TextView tvMySubscribe;//我的预约
    private ImageView ivMyOrder;//我的(订单)
    /**
     * Filled from BiddingOfferCnt getJjz, getYzb and getWzb in that order, and tapped to open
     * MyOrderActivity at tabs 1, 2 and 3.
     */
    private TextView tvBiddingNum,tvWinningBidNum,tvUnWinningBidNum;//竞价中,依次是中标未中标 的订单数量
    /**
     * Label views beside the counters; onClick maps each one to the same tab as its counter.
     */
    private TextView tvBiddingNumName,tvWinningBidNumName,tvUnWinningBidNumName;

    private OrderAdapter orderAdapter;//订单列表adapter
    /**
     * The same list instance is handed to OrderAdapter, so RefreshData edits it in place and
     * notifyDataSetChanged redraws it; click positions index into it.
     */
    private List<BiddingOrder> datas = new ArrayList<>();
    private DealerMainViewModel mViewModel;

    private RecyclerView mRvData;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Takes no arguments; all state comes from the activity-scoped ViewModel.
     */
    public static DealerHomeFragment newInstance() {
        return new DealerHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dealer_home_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //绑定控件
        tvBiddingNum = view.findViewById(R.id.tv_bidding_num);
        tvWinningBidNum = view.findViewById(R.id.tv_winning_bid_num);
        tvUnWinningBidNum = view.findViewById(R.id.tv_un_winning_bid_num);
        tvMySubscribe = view.findViewById(R.id.tv_my_subscribe);
        ivMyOrder = view.findViewById(R.id.iv_my_order);
        tvBiddingNumName = view.findViewById(R.id.tv_bidding_name);
        tvWinningBidNumName = view.findViewById(R.id.tv_winning_bid_name);
        tvUnWinningBidNumName = view.findViewById(R.id.tv_un_winning_bid_name);

        mRvData = view.findViewById(R.id.rv_data);
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout_task);

        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableAutoLoadMore(true);

        mSmartRefreshLayout.setEnableOverScrollDrag(false);
        // While a refresh or load-more is running, touches on the list are blocked, so rows are
        // not tapped while their positions may change.
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);
        mSmartRefreshLayout.setDisableContentWhenLoading(true);

        //设置监听事件
        tvMySubscribe.setOnClickListener(this);
        ivMyOrder.setOnClickListener(this);
        tvBiddingNum.setOnClickListener(this);
        tvWinningBidNum.setOnClickListener(this);
        tvUnWinningBidNum.setOnClickListener(this);


        // Labels share the counters' listener so either view opens the same tab.
        tvBiddingNumName.setOnClickListener(this);
        tvWinningBidNumName.setOnClickListener(this);
        tvUnWinningBidNumName.setOnClickListener(this);

        //设置订单列表
        mRvData.setLayoutManager(new LinearLayoutManager(getContext()));
        orderAdapter = new OrderAdapter(datas, null);
        orderAdapter.setViewFrom("VIEW_FROM_HOME");
        mRvData.setAdapter(orderAdapter);
        orderAdapter.setOnItemChildClickListener(this);

        // Shown by the adapter whenever datas is empty.
        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.bidding_order_list_empty, null, false);
        orderAdapter.setEmptyView(view1);
        // A pull reloads the first page and the counters; the spinner stops only when
        // getAppointRefresh emits.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mViewModel.refreshData();
                mViewModel.queryBiddingOfferCnt();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks the ViewModel for the next page, which RefreshData then appends because
                // getCurrentPage is no longer 1.
                mViewModel.queryMoreData();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so the ViewModel and its LiveData outlive this fragment's view
        // and are shared with anything else in the same activity.
        mViewModel = ViewModelProviders.of(getActivity()).get(DealerMainViewModel.class);
        mViewModel.refreshData();
        //开始循环刷新竞价中的订单
        mViewModel.startIntervalRefreshAllOrders();
        mViewModel.queryBiddingOfferCnt();
        // These first four observers use the activity as lifecycle owner; the later ones use this
        // fragment.
        mViewModel.getShowMessage().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // Null or empty messages are skipped, so clearing the message shows no toast.
                if (!TextUtils.isEmpty(message)) {
                    CenterToast.showToast(getContext(), 0, message);
                }
            }
        });
        mViewModel.getOrderList().observe(getActivity(), new Observer<PagesOrder>() {
            @Override
            public void onChanged(PagesOrder pagesOrder) {
                RefreshData(pagesOrder);
            }
        });
        mViewModel.getAppointRefresh().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Any emitted value ends both the refresh and the load-more indicator.
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
            }
        });
        mViewModel.getMyOrderNumber().observe(getActivity(), new Observer<BiddingOfferCnt>() {
            @Override
            public void onChanged(BiddingOfferCnt biddingOfferCnt) {
                // Counts are shown as plain numbers through String.valueOf.
                tvBiddingNum.setText(String.valueOf(biddingOfferCnt.getJjz()));
                tvWinningBidNum.setText(String.valueOf(biddingOfferCnt.getYzb()));
                tvUnWinningBidNum.setText(String.valueOf(biddingOfferCnt.getWzb()));
            }
        });
        // The emitted string is passed as the bidding id; request code 10055 is matched in
        // onActivityResult.
        mViewModel.getJumpActivity().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Intent intent = new Intent();
                intent.setClass(getContext(), MyOrderCancelActivity.class);
                intent.putExtra("biddingId", s);
                startActivityForResult(intent, 10055);
            }
        });

        mViewModel.getTimeStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null) {
                    if (aBoolean){
                        // Redraws every row from the current data without reloading; null and
                        // false are ignored.
                        orderAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        mViewModel.getTimeToRefreshStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null) {
                    if (aBoolean){
                        // autoRefresh runs the same onRefresh listener as a pull, reloading page 1
                        // and the counters.
                        mSmartRefreshLayout.autoRefresh();
                    }
                }
            }
        });


        mViewModel.getBiddingSuccess().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // True opens MyOrderActivity on tab 1, the same tab as the bidding counter.
                if (aBoolean) {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("TabIndex", 1);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * When getCurrentPage() is 1 the list is replaced, otherwise the page is appended. For example,
     * a first page of 10 gives 10 rows, and a further page of 10 gives 20. The adapter's list is
     * then passed back to the ViewModel.
     */
    private void RefreshData(PagesOrder pagesOrder) {
        if (mViewModel.getCurrentPage() == 1) {
            datas.clear();
            datas.addAll(pagesOrder.getDatas());
        } else {
            datas.addAll(pagesOrder.getDatas());
        }
        mViewModel.updateListData(orderAdapter.getData());
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Built once up front; every case except tv_my_subscribe adds a TabIndex and starts it.
        Intent intent = new Intent(getActivity(), MyOrderActivity.class);

        switch (view.getId()) {
            case R.id.iv_my_order:
                intent.putExtra("TabIndex", 0);
                startActivity(intent);
                break;
            case R.id.tv_my_subscribe:
                startActivity(new Intent(getActivity(), MySubscribeActivity.class));
                break;
            case R.id.tv_bidding_name:
            case R.id.tv_bidding_num:
                intent.putExtra("TabIndex", 1);
                startActivity(intent);
                break;
            case R.id.tv_winning_bid_name:
            case R.id.tv_winning_bid_num:
                intent.putExtra("TabIndex", 2);
                startActivity(intent);
                break;
            case R.id.tv_un_winning_bid_name:
            case R.id.tv_un_winning_bid_num:
                intent.putExtra("TabIndex", 3);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
        // position indexes the adapter's list, which is the same list as datas.
        switch (view.getId()) {
            case R.id.btn_offer:
                final BiddingOrder offerOrder = datas.get(position);
                final DialogCommonAuth dialogAuth = new DialogCommonAuth(getActivity());
                dialogAuth.setTitle("竞价协议");
                dialogAuth.setMessage(getActivity().getString(R.string.auth_dealer));
                // Agreeing creates an EditAlertDialog whose confirm button sends the row's bid id
                // and the entered amount to updateBiddingOrder and then dismisses it.
                dialogAuth.setPositiveButton("同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final EditAlertDialog dialog = new EditAlertDialog(getActivity());
                        dialog.setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The order was taken when the row was tapped, so a refresh in
                                // between does not change it.
                                mViewModel.updateBiddingOrder(offerOrder.getBid(), dialog.getMoney());
                                dialog.dismiss();
                            }
                        });
                    }
                });
                dialogAuth.setNegativeButton("不同意", null);
                dialogAuth.show();
                break;
            case R.id.btn_action1://预约运输
                // The appointment screen gets a DealerTask copied from the tapped row.
                Intent intent = new Intent(getContext(), AppointCarActivity.class);
                DealerTask task = getDealerTask(adapter, position);
                intent.putExtra("DATA", task);
                // Started through the activity, so the result for 4113 goes to the activity's
                // onActivityResult, not this fragment's.
                getActivity().startActivityForResult(intent, 4113);
                break;
            case R.id.btn_action2://取消运输
                // Taken at tap time, so the confirm listener cancels the row that was tapped.
                final BiddingOrder cancelOrder = orderAdapter.getData().get(position);
                DialogCommon dialogCommon = new DialogCommon(getContext());
                dialogCommon.setTitle("取消订单");
                dialogCommon.setMessage("订单取消将无法恢复，\n确认取消？");
                dialogCommon.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the row's bid id varies; the other two arguments are fixed.
                        mViewModel.cancelOrder(cancelOrder.getBid(), "1", "");
                    }
                });
                dialogCommon.setNegativeButton(getString(R.string.cancle), null);
                dialogCommon.show();
                break;
            case R.id.tv_name:
                // Copies the three route query values from the tapped row into the route dialog's
                // arguments.
                FreightJourneyParams params = new FreightJourneyParams();
                params.setBusSysNo(datas.get(position).getBusSysNo());
                params.setPlanOutTime(datas.get(position).getPlanOutTime());
                params.setCapGroupNo(datas.get(position).getCapGroupNo());
                FreightJourneyDialog.newInstance(params).show(getFragmentManager(),"DeliveryWeight");
                break;
        }
    }

    /**
     * Converts a BiddingOrder into the DealerTask the appointment screen expects. The route name
     * joins start province and city, " - ", then end province and city, so "A", "B", "C", "D" give
     * "AB - CD".
     */
    private DealerTask getDealerTask(BaseQuickAdapter adapter, int position) {
        DealerTask dealerTask = new DealerTask();
        BiddingOrder biddingOrder = orderAdapter.getData().get(position);
        dealerTask.setGuid(biddingOrder.getGuid());
        dealerTask.setDownCarType(biddingOrder.getZvech());
        dealerTask.setDownCarTypeDesc(biddingOrder.getZvedis());
        dealerTask.setRouteName(biddingOrder.getStartProvince()
                + biddingOrder.getStartCity() + " - "
                + biddingOrder.getEndProvince() + biddingOrder.getEndCity());
        dealerTask.setDistance(biddingOrder.getZdts());
        dealerTask.setPlanOutTime(biddingOrder.getPlanOutTime());
        dealerTask.setPlanInTime(biddingOrder.getPlanInTime());
        return dealerTask;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the cancel screen returns, the list reloads and MyOrderActivity opens on tab 4
        // whatever the resultCode.
        if (requestCode == 10055) {
            mViewModel.refreshData();
            Intent intent = new Intent(getActivity(), MyOrderActivity.class);
            intent.putExtra("TabIndex", 4);
            startActivity(intent);
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume triggers onRefresh, so returning from any opened screen reloads page 1 and
        // the counters.
        mSmartRefreshLayout.autoRefresh();
    }
}
