/*
 * Base screen listing overtime applications within a date range, with a pull-to-refresh list for
 * the results. onCreate inflates the layout and runs initViews, initEvents and initData; initData
 * takes a default range from DateSelector and stores it as startDate and endDate. Tapping the date
 * row opens a calendar picker, rate-limited through lastClickTime. A confirmed selection rewrites
 * the label and both dates and then calls loadData, which starts a pull refresh unless isLoading
 * is set. This class does not fill the list, show the no-data view or handle the add-new row.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime;

import android.os.Bundle;
import android.view.View;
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

/**
 * description 加班申请记录列表基类
 */
public class OverTimeListBase extends BaseActivity implements View.OnClickListener {

    protected LinearLayout subBackTitle;
    protected TextView subTitle;
    protected TextView editBtn;
    protected RelativeLayout rlDateSelector;
    protected TextView tvSelectedDate;
    protected LinearLayout appLlAddNewApply;
    protected LinearLayout llNoData;

    protected PullToRefreshListView prAppliedList;
    protected ListView listView;
    /**
     * Formatted with DateTimeUtils.formatDate. They stay empty strings until a range of one or two
     * dates comes from initDefaultDate or from the picker.
     */
    protected String startDate = "";
    protected String endDate = "";

    /**
     * Time in milliseconds of the last accepted date-row click. Starting at 0 lets the first click
     * through.
     */
    protected long lastClickTime = 0L;
    /**
     * Only loadData reads this in this class. The guard takes effect only if other code sets it
     * while a fetch runs.
     */
    protected boolean isLoading  = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_overtime_main);

        initViews();
        initEvents();
        initData();
    }

    protected void initData() {
        subTitle.setText(getString(R.string.operate_overtime_apply));
        initDefaultDate();
    }

    protected void initViews() {
        subBackTitle = findViewById(R.id.sub_back_title);
        subTitle = findViewById(R.id.sub_title);
        editBtn = findViewById(R.id.edit_btn);
        rlDateSelector = findViewById(R.id.overtime_date_selector);
        tvSelectedDate = findViewById(R.id.overtime_selected_date);
        appLlAddNewApply = findViewById(R.id.app_ll_add_new_apply);

        llNoData = findViewById(R.id.ll_no_data);

        prAppliedList = findViewById(R.id.pr_applied_list);
        // Paging works by pulling up, not by scrolling to the end. listView is the inner ListView
        // that holds the rows.
        prAppliedList.setPullLoadEnabled(true);
        prAppliedList.setScrollLoadEnabled(false);
        prAppliedList.setPullRefreshEnabled(true);
        listView = prAppliedList.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
    }

    protected void initEvents() {
        subBackTitle.setOnClickListener(this);
        rlDateSelector.setOnClickListener(this);
        appLlAddNewApply.setOnClickListener(this);
    }

    /**
     * Copies DateSelector's initial range into the label and both dates. A one-date range uses
     * that date as both start and end. Any other size leaves the label and the dates unchanged.
     * Unlike the picker callback, this method does not call loadData.
     */
    private void initDefaultDate() {
        DateSelector.initSelector(-2, 0);
        switch (DateSelector.getSelectedDateRange().size()) {
            case 1:
                tvSelectedDate.setText(String.format(getResources().
                                getString(R.string.complain_date_to),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0))));
                startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                endDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                break;
            case 2:
                tvSelectedDate.setText(String.format(getResources().
                                getString(R.string.complain_date_to),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(1))));
                startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                endDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(1));
                break;
            default:
                break;
        }
    }

    /**
     * Example of the rate limit: a click at 10000 ms is accepted and stored. One at 11500 ms is
     * ignored, because 1500 is not over 2000. One at 12001 ms opens the picker again. Ignored
     * clicks do not move lastClickTime.
     */
    private void showDateSelector() {
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        // ignore repeated clicks within 2 seconds
        if (timeInMillis - lastClickTime > 2 * 1000) {
            lastClickTime = timeInMillis;
            DateSelector.showTimeSelector(Calendar.getInstance(), -31, this,
                    new CalendarPickerViewImpl.EnterCallback() {
                        @Override
                        public void onEnterClick(List<Date> selectedDateRange) {
                            // A null selection, or one whose size is neither 1 nor 2, returns
                            // without changing the range or reloading.
                            if (selectedDateRange == null) {
                                return;
                            }
                            switch (selectedDateRange.size()) {
                                case 1:
                                    tvSelectedDate.setText(String.format(getResources().
                                                    getString(R.string.complain_date_to),
                                            DateTimeUtils.formatDate(selectedDateRange.get(0)),
                                            DateTimeUtils.formatDate(selectedDateRange.get(0))));
                                    startDate = DateTimeUtils.formatDate(selectedDateRange.get(0));
                                    endDate = DateTimeUtils.formatDate(selectedDateRange.get(0));
                                    loadData();
                                    break;
                                case 2:
                                    tvSelectedDate.setText(String.format(getResources().
                                                    getString(R.string.complain_date_to),
                                            DateTimeUtils.formatDate(selectedDateRange.get(0)),
                                            DateTimeUtils.formatDate(selectedDateRange.get(1))));
                                    startDate = DateTimeUtils.formatDate(selectedDateRange.get(0));
                                    endDate = DateTimeUtils.formatDate(selectedDateRange.get(1));
                                    loadData();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * Starts the list's pull-to-refresh from code; the data request runs in whatever refresh
     * listener is attached to prAppliedList. While isLoading is true, the call is dropped, not
     * queued.
     */
    protected void loadData(){
        if (!isLoading) {
            prAppliedList.doPullRefreshing(true, 0);
        }
    }

    /**
     * appLlAddNewApply is registered in initEvents but has no case here, so tapping it does
     * nothing unless a subclass overrides this method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.overtime_date_selector:
                showDateSelector();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
