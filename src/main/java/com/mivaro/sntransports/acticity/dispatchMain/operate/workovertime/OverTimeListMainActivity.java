/*
 * Shows the overtime applications for the user's station code as a pull-to-refresh list, opens a
 * detail screen when a row is tapped, and opens an apply screen from the add button. Pulls call
 * getData with "down" or "up". The presenter picks the page and reports back through a callback,
 * which stops the refresh animation and then either replaces or extends dataList. The adapter
 * holds the same list object as dataList, so changing dataList and calling notifyDataSetChanged is
 * enough to redraw. isLoading is set in getData and cleared in stopRefreshAnim, and it blocks row
 * taps while a request is pending.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.adapter.AppLiedListAdapter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.IOvertimeBridge;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.OverTimePresenter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean.ApplyDatas;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean.ApplyDetailsBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 加班申请
 */
public class OverTimeListMainActivity extends OverTimeListBase {
    /**
     * Keeps page counters between pulls, so one instance must serve every request of this screen.
     */
    private IOvertimeBridge.IFunctions presenter;

    private AppLiedListAdapter adapter;

    //存储已申请列表信息
    private List<ApplyDetailsBean> dataList = new ArrayList<ApplyDetailsBean>();

    @Override
    protected void initData() {
        super.initData();

        // The presenter gets this activity as its Context for string lookups and toasts.
        presenter = new OverTimePresenter(this);

        adapter = new AppLiedListAdapter(this);
        // The adapter keeps this very list object, so later clear and addAll calls on dataList are
        // what the list view displays.
        adapter.setDataList(dataList);
        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        //下拉刷新/上拉加载更多
        prAppliedList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                getData("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData("up");
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps during a pending request are ignored, because dataList may be cleared or
                // extended when the response arrives.
                if (!isLoading) {
                    Intent intent = new Intent();
                    // The cast requires ApplyDetailsBean to implement Parcelable; the bean is
                    // passed under the APPLY_INFO key.
                    intent.putExtra("APPLY_INFO", (Parcelable) dataList.get(position));
                    intent.setClass(OverTimeListMainActivity.this, OverTimeDetailsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The base class's onClick runs first; only the add-apply view opens the apply screen
        // here.
        if (v.getId() == R.id.app_ll_add_new_apply) {
            Intent intent = new Intent();
            intent.setClass(OverTimeListMainActivity.this, OverTimeApplyActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Called on every resume, including a return from the apply or detail screens.
        loadData();
    }

    /**
     * direction is "down" for a fresh first page or "up" for the next page. The fixed arguments
     * ask for a page size of 10, request type "0" and no transport number filter, between the base
     * class's startDate and endDate.
     */
    private void getData(final String direction) {
        isLoading = true;
        presenter.getData(direction, AppConstant.getInstance().getUserInfo().getStationCode(),
                "", startDate, endDate, "0", 10, new IOvertimeBridge.IViewCallBack<ResponseBean<ApplyDatas>>() {
                    @Override
                    public void refreshUI(ResponseBean<ApplyDatas> data) {
                        // The animation is stopped first on both paths, so the pull header or
                        // footer is not left spinning and isLoading is cleared.
                        stopRefreshAnim(direction);

                        // Pull-down replaces the list and pull-up appends to it: with 10 items
                        // shown, a pull-up that returns 10 more gives 20.
                        if ("down".equals(direction)) {
                            dataList.clear();
                        }
                        dataList.addAll(data.getReturnData().getDatas());
                        adapter.notifyDataSetChanged();

                        // The empty-state view is toggled after the merge, so a pull-down that
                        // returns no rows shows it.
                        if (dataList.size() == 0) {
                            llNoData.setVisibility(View.VISIBLE);
                        } else {
                            llNoData.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void requestFailed(String msg) {
                        stopRefreshAnim(direction);
                        // Also reached when a pull-up is tried on the last page, with the
                        // presenter's no-more-data text as msg.
                        CenterToast.showToast(OverTimeListMainActivity.this, 0, msg);
                    }
                });

    }

    /**
     * direction picks which refresh indicator to finish; any value other than "down" finishes the
     * pull-up one.
     */
    private void stopRefreshAnim(String direction){
        isLoading = false;
        if ("down".equals(direction)) {
            prAppliedList.onPullDownRefreshComplete();
        } else {
            prAppliedList.onPullUpRefreshComplete();
        }
    }
}
