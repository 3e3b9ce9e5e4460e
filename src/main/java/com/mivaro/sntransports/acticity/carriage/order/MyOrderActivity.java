/*
 * Order-list screen with five tabs (all, bidding, won, not won, cancelled), each backed by a
 * MyOrderListFragment of the matching OrderFragmentType inside a ViewPager. The tabs and the pager
 * are linked in both directions, so a swipe moves the tab and a tap moves the page. The activity's
 * MyOrderViewModel supplies the counts for the tab labels, a tab index to select, and a bidding id
 * that opens MyOrderCancelActivity. When that screen returns, the affected lists are refreshed and
 * the cancelled tab is selected. initView must run before initViewModel, and the tab from the
 * "TabIndex" extra is selected last.
 */
package com.mivaro.sntransports.acticity.carriage.order;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.carriage.bean.BiddingOfferCnt;
import com.mivaro.sntransports.acticity.carriage.order.adapter.MyOrderFragmentAdapter;
import com.mivaro.sntransports.acticity.carriage.order.view.MyOrderListFragment;
import com.mivaro.sntransports.acticity.carriage.order.view.OrderFragmentType;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends AppCompatActivity {

    private ImageView mSubBack;
    private TextView mSubTitle;
    private TabLayout mTabs;
    private ViewPager mViewPager;
    private List<Fragment> fragmentList;
    private MyOrderFragmentAdapter fragmentAdapter;
    private TabLayout.Tab mTabAll;
    private TabLayout.Tab mTabDoing;
    private TabLayout.Tab mTabDone;
    private TabLayout.Tab mTabFail;
    private TabLayout.Tab mTabCancel;//tab已取消

    /**
     * Comes from the "TabIndex" extra and defaults to 0. It must be 0 to 4, because getTabAt
     * returns null for any other index and the select call that follows needs a tab.
     */
    private int selectIndex;

    MyOrderViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        //获取需要打开的Tab下标
        selectIndex = getIntent().getIntExtra("TabIndex", 0);

        // The observers set up in initViewModel write to mTabs and to the tab fields, so the views
        // must exist first.
        initView();

        initViewModel();

        //选择指定的Fragment界面
        mTabs.getTabAt(selectIndex).select();
    }

    private void initView() {

        //标题栏
        mSubBack = (ImageView) findViewById(R.id.sub_back);
        mSubTitle = (TextView) findViewById(R.id.sub_title);
        mSubTitle.setText("我的订单");
        mSubBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Tab界面
        mTabs = (TabLayout) findViewById(R.id.tabs);

        mViewPager = (ViewPager) findViewById(R.id.viewPager_data);

        //全部
        mTabAll = mTabs.newTab();
        mTabAll.setText("全部");
        //竞价中
        mTabDoing = mTabs.newTab();
        mTabDoing.setText("竞价中");
        //已中标
        mTabDone = mTabs.newTab();
        mTabDone.setText("已中标");
        //未中标
        mTabFail = mTabs.newTab();
        mTabFail.setText("未中标");
        //已取消
        mTabCancel = mTabs.newTab();
        mTabCancel.setText("已取消");

        //添加Tab界面
        mTabs.addTab(mTabAll, 0, true);
        // Tabs are added at explicit positions 0 to 4, in the same order as fragmentList, so that
        // a tab's index equals its page index. Only the "all" tab is added as selected.
        mTabs.addTab(mTabDoing, 1, false);
        mTabs.addTab(mTabDone, 2, false);
        mTabs.addTab(mTabFail, 3, false);
        mTabs.addTab(mTabCancel, 4, false);

        //Fragment列表
        fragmentList = new ArrayList<>();
        // The order of the fragments must match the tab order above, because the two pager
        // listeners map tab and page by position alone.
        fragmentList.add(MyOrderListFragment.newInstance(OrderFragmentType.ALL));
        fragmentList.add(MyOrderListFragment.newInstance(OrderFragmentType.DOING));
        fragmentList.add(MyOrderListFragment.newInstance(OrderFragmentType.DONE));
        fragmentList.add(MyOrderListFragment.newInstance(OrderFragmentType.FAIL));
        fragmentList.add(MyOrderListFragment.newInstance(OrderFragmentType.CANCEL));

        fragmentAdapter = new MyOrderFragmentAdapter(getSupportFragmentManager(), fragmentList);

        // A limit of 4 keeps every other page alive next to the current one, so all five fragments
        // stay created and keep their state while the user switches tabs.
        mViewPager.setOffscreenPageLimit(4);
        //设置Adapter界面
        mViewPager.setAdapter(fragmentAdapter);

        //监听页面滑动
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabs));

        // The pager listener moves the tab indicator on a swipe, and this listener moves the pager
        // when a tab is tapped.
        mTabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(MyOrderViewModel.class);

        // The counts are requested once at creation. The observer below appends each count to its
        // label, so a cnt of 12 turns the first tab into "全部 12".
        viewModel.queryBiddingOfferCnt();

        //监听订单总数
        viewModel.getMyOrderNumber().observe(this, new Observer<BiddingOfferCnt>() {
            @Override
            public void onChanged(BiddingOfferCnt biddingOfferCnt) {
                // A null count object is ignored, and the labels keep their previous text.
                if (biddingOfferCnt != null) {
                    mTabAll.setText("全部 " + biddingOfferCnt.getCnt());
                    mTabDoing.setText("竞价中 " + biddingOfferCnt.getJjz());
                    mTabDone.setText("已中标 " + biddingOfferCnt.getYzb());
                    mTabFail.setText("未中标 " + biddingOfferCnt.getWzb());
                    mTabCancel.setText("已取消 " + biddingOfferCnt.getYqx());
                }
            }
        });

        //定时刷新全部订单
        viewModel.startIntervalRefreshAllOrders();

        //监听需要选择的TabIndex
        viewModel.getSelectTab().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                // Selecting the tab also moves the pager through the tab-selected listener that
                // initView registered.
                mTabs.getTabAt(index).select();
            }
        });
        //监听需要跳转
        viewModel.getJumpActivity().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String biddingId) {
                // The bidding id goes to the cancel screen under "biddingId". The request code
                // 10055 is matched again in onActivityResult.
                Intent intent = new Intent();
                intent.setClass(MyOrderActivity.this,MyOrderCancelActivity.class);
                intent.putExtra("biddingId",biddingId);
                startActivityForResult(intent,10055);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so the lists are refreshed whether the user submitted a
        // cancellation or just went back. Only the ALL, DOING and CANCEL lists are reloaded, and
        // index 4 switches to the cancelled tab.
        if (requestCode == 10055) {
            viewModel.refreshData(OrderFragmentType.ALL);
            viewModel.refreshData(OrderFragmentType.DOING);
            viewModel.getSelectTab().setValue(4);
            viewModel.refreshData(OrderFragmentType.CANCEL);
        }
    }
}
