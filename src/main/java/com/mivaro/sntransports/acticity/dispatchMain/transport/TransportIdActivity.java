/*
 * Shows the transport IDs created for the user's station within startDate and endDate as a
 * pull-to-refresh list, fetched ten per page. A tap on a row opens its details, and the add button
 * opens the create screen. Pull-down reloads page 1 and replaces the rows. Pull-up appends the
 * page held in nextPage until totalPages is passed. Each presenter callback first ends its refresh
 * through stopRefresh, which also clears isLoading. The presenter and adapter are built in
 * initViews and used later by the listeners, and loadData runs on every resume.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.transport.adapter.TransportIdListAdapter;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.ITransportIdBridge;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.TransportIdPresenter;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.CreatedIdResponseBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TransportOrderInfoBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class TransportIdActivity extends TransportIdInit {

    /**
     * Backing list shared with the adapter; it is only changed in place with clear and addAll, so
     * the adapter keeps seeing the same reference.
     */
    private List<TransportOrderInfoBean> dataList = new ArrayList<>();
    private TransportIdListAdapter adapter;
    private ITransportIdBridge.ITransportIdPresenter presenter;
    /**
     * Page to ask for on the next pull-up; set to 2 after a pull-down loads page 1.
     */
    private int nextPage = 1;
    /**
     * Page count from the last successful response. It starts at 0, so a pull-up before any load
     * stops at once, since 1 > 0.
     */
    private int totalPages = 0;

    @Override
    protected void initEvent() {
        super.initEvent();
        //刷新
        prTransportOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Blocks row clicks while the rows are about to be replaced; stopRefresh clears
                // the flag.
                isLoading = true;
                presenter.getCreatedIds(startDate, endDate, AppConstant.getInstance().getUserInfo().getStationCode(), 1, 10, new ITransportIdBridge.ITransportIdCallBack<CreatedIdResponseBean>() {
                    @Override
                    public void refreshUI(CreatedIdResponseBean data, String msg) {
                        stopRefresh("down");
                        if (data != null) {
                            // Only return code S counts as success. Other codes show the server
                            // message and leave the rows and page counters as they were.
                            if ("S".equals(data.getReturnCode())) {
                                dataList.clear();
                                dataList.addAll(data.getData());
                                // The empty-state notice is shown only when the new first page has
                                // no rows.
                                if(dataList.size() > 0){
                                    notice.setVisibility(View.GONE);
                                }else {
                                    notice.setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();

                                totalPages = data.getTotalPages();
                                // Example: with totalPages 3, pull-ups load pages 2 and 3. After
                                // that nextPage is 4, which exceeds 3, so the no-more-data toast
                                // appears.
                                nextPage = 2;
                            } else {
                                CenterToast.showToast(TransportIdActivity.this, 0, data.getReturnMessage());
                            }

                        } else {
                            CenterToast.showToast(TransportIdActivity.this, 0, msg);
                        }
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stops before any request once every reported page has been loaded, and still
                // ends the pull-up animation.
                if (nextPage > totalPages) {
                    CenterToast.showToast(TransportIdActivity.this, 0, getString(R.string.pull_to_refresh_no_more_data));
                    stopRefresh("up");
                    return;
                }
                presenter.getCreatedIds(startDate, endDate, AppConstant.getInstance().getUserInfo().getStationCode(), nextPage, 10, new ITransportIdBridge.ITransportIdCallBack<CreatedIdResponseBean>() {
                    @Override
                    public void refreshUI(CreatedIdResponseBean data, String msg) {
                        stopRefresh("up");
                        if (data != null) {
                            if ("S".equals(data.getReturnCode())) {
                                // Appends rather than replaces, so rows from earlier pages stay in
                                // the list.
                                dataList.addAll(data.getData());

                                if(dataList.size() > 0){
                                    notice.setVisibility(View.GONE);
                                }else {
                                    notice.setVisibility(View.VISIBLE);
                                }

                                adapter.notifyDataSetChanged();

                                totalPages = data.getTotalPages();
                                // Advanced only on success, so a failed page is requested again on
                                // the next pull-up.
                                nextPage++;
                            } else {
                                CenterToast.showToast(TransportIdActivity.this, 0, data.getReturnMessage());
                            }

                        } else {
                            CenterToast.showToast(TransportIdActivity.this, 0, msg);
                        }
                    }
                });
            }
        });


        //单击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks during a pull-down are ignored, since position could point into a list
                // that is about to be cleared.
                if (!isLoading) {
                    Intent intent = new Intent();
                    // The cast needs TransportOrderInfoBean to implement Parcelable; otherwise a
                    // ClassCastException is thrown.
                    intent.putExtra("transportInfo", (Parcelable) dataList.get(position));
                    intent.setClass(TransportIdActivity.this, TransportOrderDetails.class);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the add-new-transport view opens the create screen; other ids are left to the
        // superclass handler.
        if (v.getId() == R.id.app_ll_add_new_transport) {
            Intent intent = new Intent();
            intent.setClass(TransportIdActivity.this, TransportIdCreateActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        presenter = new TransportIdPresenter();
        adapter = new TransportIdListAdapter(this);
        // The adapter is handed dataList itself, so later changes need only notifyDataSetChanged.
        adapter.setDataList(dataList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Ends the refresh animation for "down" or "up"; any other string only clears isLoading.
     * Nothing at all happens if the list view is null, and isLoading then stays set.
     */
    public void stopRefresh(String pullDirection) {
        if (prTransportOrderList != null) {
            switch (pullDirection) {
                case "down":
                    prTransportOrderList.onPullDownRefreshComplete();
                    break;
                case "up":
                    prTransportOrderList.onPullUpRefreshComplete();
                    break;
            }
            isLoading = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including coming back from the detail or create
        // screen.
        loadData();
    }
}
