/*
 * Shows the goods to hand over in a RecyclerView, filled from the shared ViewModel's handList, and
 * lets the user edit the handed-over amount for each row. The adapter reports each edit through
 * IDataChanged, which adds the change to the shared inCnt and records the row position. commitData
 * turns the recorded rows into comma-joined product and amount strings for updateHandOverData. The
 * position record is cleared whenever a new list arrives or handOverUpdated turns true.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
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
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.adapter.ArriveHandOverAdapter;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ArriveGoodsInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ArriveHandOverResponse;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.KeyboardStateObserver;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/***
 * 类描述：到货交接Fragment
 */
public class ArriveHandOverFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    //到货交接列表
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ArriveHandOverAdapter mAdapter;
    private ArriveHandOverViewModel mViewModel;
    //数据有改变记录位置的集合
    private Set<Integer> changedDataPos = new HashSet<>();
    //到货交接零散数据输入，更新界面
    private IDataChanged mIDataChanged = new IDataChanged() {
        @Override
        public void onDataChanged(int position, int alphaCount) {
            // Assumes dataCount already holds a value, and adds the signed change to the
            // handed-over count. For example, inCnt "5" with alphaCount -2 becomes "3". A set
            // keeps a row edited several times from being submitted twice.
            ArriveHandOverResponse.CountInfo temp = mViewModel.getDataCount().getValue();
            temp.setInCnt(Integer.parseInt(temp.getInCnt()) + alphaCount + "");
            mViewModel.getDataCount().setValue(temp);
            changedDataPos.add(position);
        }
    };

    public static ArriveHandOverFragment newInstance(String param1, String param2) {
        ArriveHandOverFragment fragment = new ArriveHandOverFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_arrive_hand_over, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = ViewModelProviders.of(getActivity()).get(ArriveHandOverViewModel.class);

        initView(view);
        initData();
    }

    private void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.srl_hand_over);
        // Both gestures start disabled. Load more is turned on once a non-empty list arrives, and
        // it then simply requests the handover data again.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                mViewModel.getArriveHandOverData();
            }
        });

        mRecyclerView = view.findViewById(R.id.rcv_hand_over);
        mAdapter = new ArriveHandOverAdapter(new ArrayList<ArriveGoodsInfoBean>(), getContext());
        // The adapter reports each amount edit through this callback, so the count and the changed
        // positions stay in step with the rows.
        mAdapter.setCallBack(mIDataChanged);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_name) {
                    CenterToast.cancelToast();
                    // A tap on the name shows the full product name as a toast, replacing any
                    // toast already showing.
                    CenterToast.showToast(getContext(), 0, mAdapter.getData().get(position).getProductName());
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        View headerView = getLayoutInflater().inflate(R.layout.arrive_hand_over_head, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.setHeaderView(headerView);

        KeyboardStateObserver.getKeyboardStateObserver(getActivity()).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {

            }

            @Override
            public void onKeyboardHide() {
                // When the keyboard closes, the rows are redrawn so the amounts just typed and the
                // header info appear in the list.
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    private void initData() {
        mViewModel.getRefresh().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A false refresh value ends the load-more animation started by the listener
                // above.
                if (!aBoolean) {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });

        mViewModel.getHandList().observe(this, new Observer<List<ArriveGoodsInfoBean>>() {
            @Override
            public void onChanged(List<ArriveGoodsInfoBean> arriveGoodsInfoBeans) {
                if (arriveGoodsInfoBeans != null) {
                    changedDataPos.clear();
                    // The position record is cleared before the new list is set, since indices
                    // into the old list no longer apply.
                    mAdapter.setNewData(arriveGoodsInfoBeans);
                    if (!CollectionUtils.isEmpty(arriveGoodsInfoBeans)) {
                        mRefreshLayout.setEnableLoadMore(true);
                    }
                }
            }
        });

        mViewModel.getTransportInfo().observe(this, new Observer<ArriveHandOverViewModel.TransportBasicInfo>() {
            @Override
            public void onChanged(ArriveHandOverViewModel.TransportBasicInfo transportBasicInfo) {
                if (transportBasicInfo != null) {
                    // The transport info the activity stored is passed to the adapter, which uses
                    // it with the header view.
                    mAdapter.setBasicInfo(transportBasicInfo);
                }
            }
        });

        //交接数据提交后，清空已改变位置的记录
        mViewModel.getHandOverUpdated().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    changedDataPos.clear();
                }
            }
        });

    }

    public interface IDataChanged {
        void onDataChanged(int position, int alphaCount);
    }

    //确认提交的数据数据
    public void commitData() {
        String changedProduct = "";
        String changedCount = "";
        List<ArriveGoodsInfoBean> list = mAdapter.getData();
        if (CollectionUtils.isEmpty(list)) {
            // With no rows there is nothing to send, so the handover signal is posted directly and
            // the activity goes straight on to confirmDischarge.
            mViewModel.getHandOverUpdated().setValue(true);
            return;
        }
        // Products and amounts are appended in the same loop, so their entries stay paired by
        // index even though set order is not fixed. For example, rows A with 3 and B with 4 give
        // "A,B" and "3,4", and with no changed rows both strings stay empty.
        for (Integer i : changedDataPos) {
            ArriveGoodsInfoBean temp = list.get(i);
            changedProduct = changedProduct + (StringUtils.isEmpty(changedProduct) ? "" : ",") + temp.getProduct();
            changedCount = changedCount + (StringUtils.isEmpty(changedCount) ? "" : ",") + temp.getInHandoverAmount();
        }
        // The current required and handed-over totals from dataCount are sent along with the
        // changed rows.
        mViewModel.updateHandOverData(changedProduct, changedCount, mViewModel.getDataCount().getValue().getShouldCnt(), mViewModel.getDataCount().getValue().getInCnt());
    }
}
