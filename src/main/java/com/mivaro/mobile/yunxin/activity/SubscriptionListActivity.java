/*
 * Shows the logged-in user's subscription entries as a vertical list that grows one page at a time
 * as the user scrolls. onCreate wires the views, the adapter and a scroll listener, shows the
 * loading view, asks for login when needed and then fetches user info. The user-info callback
 * stores the customer code and starts the first load. Each loadData call sends customerCode,
 * pageNo and pageSize to SubscriptionListProcessor; the response appends rows to mArrays, which
 * the adapter shares, and updates pageNo and mTotal, which decide whether scrolling loads more.
 * The isLoading flag keeps scroll-triggered requests from overlapping.
 */
package com.mivaro.mobile.yunxin.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.adapter.SubscriptionListAdapter;
import com.mivaro.mobile.yunxin.common.base.listener.PluginUserInvokeListener;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionListEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionListJsonBean;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.network.logical.SubscriptionListProcessor;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅号消息列表
 */
public class SubscriptionListActivity extends SuningBaseActivity implements View.OnClickListener {
    private static final String TAG = "SubscriptionListActivity";
    private SuningBaseActivity mActivity;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private SubscriptionListAdapter mAdapter;
    /**
     * The adapter is built around this same list, so rows are appended in place and
     * notifyDataSetChanged is enough. Assigning a new list to this field would leave the adapter
     * showing the old one.
     */
    private List<SubscriptionListEntity> mArrays = new ArrayList<>();
    /**
     * Set only in the user-info success callback, to "-1" when no user bean arrives. Every request
     * is sent after that, because scroll loads need a nonzero mTotal and that comes only from an
     * earlier response.
     */
    private String customerCode;
    private TextView mTitleView;
    private TextView mHintTV;
    private LinearLayout mEmptyLayout;

    /**
     * One-based number of the next page to request.
     */
    private int pageNo = 1;
    private int pageSize = 15;
    /**
     * Total row count the server reported in the last successful response.
     */
    private int mTotal = 0;
    /**
     * True from the moment loadData sends a request until its onResult runs.
     */
    private boolean isLoading = false;

    private YXUserService.LoginResultListener mLoginListener = new YXUserService.LoginResultListener() {
        @Override
        public void onLoginResult(int resultCode) {
            // 3: 用户取消登录
            if (resultCode == 3 && mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.i(TAG, "onCreate");
        setContentView(R.layout.activity_subscription_list, true);
        mActivity = this;
        mContext = that;


        LinearLayout btn = mActivity.findViewById(R.id.btn_back);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);

        mTitleView = mActivity.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(mContext.getResources().getString(R.string.subscription_list));

        mHintTV = mActivity.findViewById(R.id.act_subscription_hint);
        mRecyclerView = mActivity.findViewById(R.id.act_subscription_recycler_view);
        mEmptyLayout = mActivity.findViewById(R.id.empty_layout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new SubscriptionListAdapter(mActivity, mArrays);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当前RecyclerView显示出来的最后一个的item的position
                int itemCount = layoutManager.getItemCount();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // Load the next page only when no request is in flight, the last row is visible,
                // and rows of the pages already loaded ((pageNo - 1) * pageSize) are fewer than the
                // server total. With pageNo 3 and pageSize 15, 30 < mTotal 40 loads page 3. Because
                // mTotal starts at 0, scrolling never triggers a request before the first response
                // arrives.
                if (!isLoading && (lastPosition >= itemCount - 1) && ((pageNo - 1) * pageSize < mTotal)) {
                    loadData();
                }
            }
        });
        // The loading view stays up until the user-info callback finds rows already loaded, the
        // user-info call fails, or a load returns.
        displayLoadView();
        //检查登录状态
        if (mActivity != null && !mActivity.isLogin()) {
            mActivity.gotoLogin(mLoginListener);
        }
        // Runs whether or not the login screen was opened above.
        getLoginUserInfo();
    }

    public void getLoginUserInfo() {
        if (mActivity != null) {
            mActivity.getUserInfo(new PluginUserInvokeListener() {
                @Override
                public void sucess(YXUserInfo sourceUserBean) {
                    customerCode = sourceUserBean == null ? "-1" : sourceUserBean.custNum;
                    // Loads only when no rows are held yet, so a repeated success callback does
                    // not fetch page one again.
                    if (mArrays == null || mArrays.isEmpty()) {
                        loadData();
                    } else {
                        hideLoadView();
                    }
                }

                @Override
                public boolean fail() {
                    // On failure no request is sent. Only the loading view is hidden, and the list
                    // and empty layout keep the visibility the layout gave them.
                    hideLoadView();
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            if (mActivity != null) {
                mActivity.onBackPressed();
            }
        }
    }

    /**
     * 请求网络加载数据
     */
    private void loadData() {
        isLoading = true;
        SubscriptionListProcessor processor = new SubscriptionListProcessor(that, new SubscriptionListProcessor.SubscriptionListListener() {
            @Override
            public void onResult(SubscriptionListJsonBean jsonBean) {
                isLoading = false;
                if (jsonBean != null && jsonBean.getData() != null) {
                    // pageNo advances only when the page came back, so a failed page is asked for
                    // again on the next scroll.
                    pageNo++;
                    mTotal = jsonBean.getData().getCnt();
                    if (jsonBean.getData().getDataList() != null) {
                        List<SubscriptionListEntity> tempList = jsonBean.getData().getDataList();
                        if (!tempList.isEmpty()) {
                            mArrays.addAll(tempList);
                        }
                    }
                }
                // Also runs when the response or its data is null, so the empty layout appears if
                // nothing has been loaded.
                showData();
                hideLoadView();
            }
        });
        processor.post(customerCode, pageNo, pageSize);
    }

    private void showData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // An empty list shows the empty layout and hides the hint and the list.
        showView((mArrays != null && !mArrays.isEmpty()));
    }

    private void showView(boolean isData) {
        if (isData) {
            ViewUtils.setViewVisibility(mHintTV, View.VISIBLE);
            ViewUtils.setViewVisibility(mRecyclerView, View.VISIBLE);
            ViewUtils.setViewVisibility(mEmptyLayout, View.GONE);
        } else {
            ViewUtils.setViewVisibility(mHintTV, View.GONE);
            ViewUtils.setViewVisibility(mRecyclerView, View.GONE);
            ViewUtils.setViewVisibility(mEmptyLayout, View.VISIBLE);
        }
    }

    private void displayLoadView() {
        if (mActivity != null) {
            mActivity.displayInnerLoadView();
        }
    }

    private void hideLoadView() {
        if (mActivity != null) {
            mActivity.hideInnerLoadView();
        }
    }

    @Override
    public String getStatisticsTitle() {
        return "云信订阅号消息_列表";
    }
}
