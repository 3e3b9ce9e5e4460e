/*
 * Lists transport orders filtered by a date range and manages that range. On start it fills the
 * range label and the startDate/endDate strings from DateSelector's default selection, without
 * loading. Tapping the date row opens a calendar picker, throttled to one open per two seconds.
 * Confirming one or two dates updates the label and both date strings, then triggers a
 * pull-refresh on the list through loadData. The list wrapper is set up for pull-down refresh and
 * pull-up load-more.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.DateSelector;
import com.squareup.timessquare.CalendarPickerViewImpl;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.utils.DateTimeUtils;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TransportIdInit extends BaseActivity implements View.OnClickListener {

    protected TextView notice;
    protected PullToRefreshListView prTransportOrderList;
    protected LinearLayout appLlAddNewTransport;
    protected ListView listView;
    private TextView mSubTitle;
    private ImageView mSubBack;
    protected TextView tvSelectedDate;
    protected RelativeLayout rlDateSelector;
    /**
     * Starts at 0, so the first tap always passes the throttle, because the current epoch millis
     * is far above 2000.
     */
    protected long lastClickTime = 0L;
    /**
     * startDate and endDate stay empty until a selection of exactly one or two dates arrives.
     * Other sizes leave them unchanged.
     */
    protected String startDate = "";
    protected String endDate = "";
    /**
     * When true, loadData does nothing, so no second refresh starts while one is running.
     */
    protected boolean isLoading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_created_transport_id);
        initViews();
        initEvent();
        initData();
    }

    protected void initData() {
        // Runs after initViews in onCreate because it writes to tvSelectedDate, which must already
        // be bound.
        initDefaultDate();
    }

    protected void initViews() {
        mSubBack = (ImageView) findViewById(R.id.sub_back);
        mSubTitle = (TextView) findViewById(R.id.sub_title);
        mSubTitle.setText("运输单号");
        mSubBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlDateSelector = (RelativeLayout) findViewById(R.id.transport_date_selector);
        tvSelectedDate = (TextView) findViewById(R.id.tv_selected_date);
        appLlAddNewTransport = (LinearLayout) findViewById(R.id.app_ll_add_new_transport);
        prTransportOrderList = (PullToRefreshListView) findViewById(R.id.pr_transport_order_list);
        notice = (TextView) findViewById(R.id.tv_transport_list_no_data);

        //设置下拉上拉模式   拉到底部上推加载更多   拉到顶部下拉刷新
        prTransportOrderList.setPullLoadEnabled(true);
        prTransportOrderList.setScrollLoadEnabled(false);
        prTransportOrderList.setPullRefreshEnabled(true);
        // The inner ListView that the pull-to-refresh wrapper hosts; adapters and row handling go
        // on this view, not on the wrapper.
        listView = prTransportOrderList.getRefreshableView();
    }

    protected void initEvent() {
        rlDateSelector.setOnClickListener(this);
        appLlAddNewTransport.setOnClickListener(this);
    }

    private void initDefaultDate() {
        // The selector is initialised first, then its range is read back. A one-element range
        // fills both bounds with the same day, a two-element range gives start and end, and any
        // other size leaves the label and dates as they were.
        DateSelector.initSelector(-9, 0);
        switch (DateSelector.getSelectedDateRange().size()) {
            case 1: //单日
                // For a single day, the same formatted date fills both placeholders, so the label
                // still reads as a range, from that day to that day.
                tvSelectedDate.setText(String.format(getResources().getString(R.string.complain_date_to),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0))));
                startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                endDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                break;

            case 2: //跨日
                tvSelectedDate.setText(String.format(getResources().getString(R.string.complain_date_to),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(1))));
                startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                endDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(1));
                break;
        }
    }

    private void showDateSelector() {
        long clickTime = Calendar.getInstance().getTimeInMillis();
        // Example: the first tap at 10000 ms opens the picker and stores 10000. A tap at 11500
        // gives 1500, which is not > 2000, so it is ignored and the stored time stays 10000. A tap
        // at 12001 gives 2001 and opens the picker again.
        if (clickTime - lastClickTime > 2000L) {
            lastClickTime = clickTime;
            DateSelector.showTimeSelector(Calendar.getInstance(), -31, this, new CalendarPickerViewImpl.EnterCallback() {
                @Override
                public void onEnterClick(List<Date> selectedDate) {
                    // A null list, or one whose size is neither 1 nor 2, is ignored, so no dates
                    // change and no reload happens.
                    if (selectedDate != null) {
                        switch (selectedDate.size()) {
                            case 1: //单日
                                tvSelectedDate.setText(String.format(getResources().getString(R.string.complain_date_to),
                                        DateTimeUtils.formatDate(selectedDate.get(0)), DateTimeUtils.formatDate(selectedDate.get(0))));
                                startDate = DateTimeUtils.formatDate(selectedDate.get(0));
                                endDate = DateTimeUtils.formatDate(selectedDate.get(0));
                                // Reloading happens only on a confirmed picker selection. The
                                // default range set in initDefaultDate does not trigger loadData.
                                loadData();
                                break;

                            case 2: //跨日
                                tvSelectedDate.setText(String.format(getResources().getString(R.string.complain_date_to),
                                        DateTimeUtils.formatDate(selectedDate.get(0)), DateTimeUtils.formatDate(selectedDate.get(1))));
                                startDate = DateTimeUtils.formatDate(selectedDate.get(0));
                                endDate = DateTimeUtils.formatDate(selectedDate.get(1));
                                loadData();
                                break;
                        }
                    }
                }
            });
        }
    }

    protected void loadData() {
        if (!isLoading) {
            prTransportOrderList.doPullRefreshing(true, 0L);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the date-selector row is handled here. The add-new-transport click is registered in
        // initEvent but falls to default with no effect.
        switch (v.getId()) {
            case R.id.transport_date_selector:
                showDateSelector();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
