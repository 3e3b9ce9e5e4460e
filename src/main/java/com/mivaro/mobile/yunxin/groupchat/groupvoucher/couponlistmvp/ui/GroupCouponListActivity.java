/*
 * Screen that lists a group's coupons and opens a detail screen for a tapped coupon. onCreate runs
 * initData first, which builds the presenter and starts the request, and only then initView, which
 * creates the list and its adapter. Responses come back through the ICouponListPageView methods.
 * refreshCouponListPage stores the city id, and onItemClick later copies it onto the chosen coupon
 * before launching the detail plugin activity for a result. A RESULT_OK from the detail screen
 * becomes this screen's result, and the list then closes.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponActInfoEntity;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponListEntity;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.CouponListPageAdapter;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.CouponListPageItemClickListener;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.contract.CouponListPageContract;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.present.CouponListPagePresentImp;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.sastatistics.StatisticsProcessor;

import java.util.List;

public class GroupCouponListActivity extends SuningBaseActivity implements CouponListPageContract.ICouponListPageView, CouponListPageItemClickListener {

    /**
     * Starts empty and is replaced by the intent extra, which is null if the extra is absent.
     */
    private String groupId = "";
    /**
     * 优惠券列表主页面
     */
    private CouponListPagePresentImp mCouponListPagePresent;
    /**
     * Extra key used both to read the incoming group id and to pass it on to the detail screen.
     */
    public static final String GROUP_ID = "group_id";
    public static final String ACT_INFO = "act_info";

    private RecyclerView mVoucherListView;
    private CouponListPageAdapter mCouponListPageAdapter;
    /**
     * Request code that links onActivityResult to the detail screen launched in onItemClick.
     */
    private static final int ACTIVITY_REQUEST_ID = 10010;
    private LinearLayout mNoDataLayout;

    /**
     * Set from each non-null list response and copied onto a coupon when it is opened; it stays
     * null until a response arrives.
     */
    private String cityId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_coupon_list, true);
        initData();
        initView();
        sendHidePoint();
    }

    private void sendHidePoint() {
        // Reports a custom event whose three fixed ids are joined by "$@$", one for each of the
        // three keys named in the second argument.
        StatisticsProcessor.setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431104$@$143110403");
    }


    private void initView() {
        setBackBtnOnClickListener(null);
        setPageTitle(getResources().getString(R.string.group_coupon_page_title));
        mVoucherListView = (RecyclerView) findViewById(R.id.voucherListView);
        mNoDataLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mCouponListPageAdapter = new CouponListPageAdapter(this);
        mCouponListPageAdapter.setDatas(null);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mVoucherListView.setAdapter(mCouponListPageAdapter);
        // Passes 12 dp, converted to pixels, to the item decoration; at a density of 3.0 that is
        // 36 px.
        mVoucherListView.addItemDecoration(new CouponListItemSpanDecoration(dp2px(12)));
        mVoucherListView.setLayoutManager(mLinearLayoutManager);
    }

    private void initData() {
        mCouponListPagePresent = new CouponListPagePresentImp(this);
        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getStringExtra(GROUP_ID);
        }
        // A missing group id extra is sent as null.
        mCouponListPagePresent.requestData(that, groupId);
    }


    @Override
    public void showLoadView() {
        displayInnerLoadView();
    }

    @Override
    public void closeLoadView() {
        hideInnerLoadView();
    }

    @Override
    public void netWorkError() {
        displayToast("网络连接失败，请重试");
    }

    @Override
    public void refreshCouponListPage(CouponListEntity couponListEntity) {
        // A null entity (failure) only shows the toast below. A non-empty list fills the adapter,
        // hides the empty layout and returns. An empty or null list shows the empty layout and
        // then falls through to the same toast.
        if (null != couponListEntity) {
            cityId = couponListEntity.getCityId();
            List<CouponActInfoEntity> list = couponListEntity.getActInfoList();
            if (null != list && list.size() > 0) {
                //有数据
                mCouponListPageAdapter.setDatas(list);
                mNoDataLayout.setVisibility(View.GONE);
                return;
            }else{
                //无数据
                mNoDataLayout.setVisibility(View.VISIBLE);
            }
        }
        displayToast("暂无查询到优惠券！");
    }

    @Override
    public void onItemClick(CouponActInfoEntity couponActInfoEntity) {
        if (couponActInfoEntity != null) {
            // Copies the city id from the list response onto the tapped coupon so it travels to
            // the detail screen inside the ACT_INFO extra.
            couponActInfoEntity.setCityId(cityId);
            DLIntent intent = new DLIntent();
            intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupvoucher.GroupCouponDetailActivity");
            intent.putExtra(ACT_INFO, couponActInfoEntity);
            intent.putExtra(GROUP_ID, groupId);
            // Started for a result so that a success on the detail screen can also close this
            // list.
            startPluginActivityForResult(intent, ACTIVITY_REQUEST_ID);
        }

    }

    @Override
    public void onDestroy() {
        mCouponListPagePresent.destory();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTIVITY_REQUEST_ID) {
            // Only RESULT_OK is forwarded; any other result leaves the list open.
            if (Activity.RESULT_OK == resultCode) {
                setPluginResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    public int dp2px(int dpVal) {
        // Scales dp by display density, and the int cast truncates the result: 12 dp at density
        // 1.5 gives 18, while 1 dp at 1.5 gives 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }

    @Override
    public String getStatisticsTitle() {
        // The statistics title is a fixed page path followed by the group id as processed by
        // GroupMessageUtils.handleGroupId.
        return "云信消息中心/群聊会话页/券列表页" + GroupMessageUtils.handleGroupId(groupId);
    }
}
