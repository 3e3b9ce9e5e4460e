/*
 * Shows dealer tasks as two swipeable pages, built with "TASK_APPOINT" and "TASK_FINISH", linked
 * to a tab strip below a date-range label. The chosen start and end dates are formatted strings
 * pushed into a DealerTaskViewModel obtained from the host activity. Views are bound in
 * onViewCreated, while the ViewModel and the initial range are set up in onActivityCreated.
 * Tapping the date area opens a range picker. An OK result for request 4113 switches to the second
 * tab and pushes the dates again.
 */
package com.mivaro.sntransports.acticity.carriage.task;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabItem;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.DateSelector;
import com.squareup.timessquare.CalendarPickerViewImpl;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 经销商任务
 */
public class DealerTaskFragment extends Fragment implements View.OnClickListener {

    //日期选择
    private RelativeLayout rlDateSelector;
    protected TextView tvSelectedDate;
    /**
     * Formatted start and end of the selected range. Both hold the same date when a single day is
     * picked, and both stay empty until a range is set.
     */
    protected String startDate = "";
    protected String endDate = "";
    //防止短时间内连续点击两次
    protected long lastClickTime = 0;

    private TabItem mTabAppoint;
    private TabItem mTabFinish;
    private TabLayout mTabs;
    private ViewPager mViewPager;
    private List<Fragment> fragmentList;
    private DealerTaskListFragmentAdapter fragmentAdapter;

    private DealerTaskViewModel mViewModel;

    public static DealerTaskFragment newInstance() {
        return new DealerTaskFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dealer_task_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rlDateSelector = view.findViewById(R.id.date_selector);
        tvSelectedDate = view.findViewById(R.id.comlain_tv_selected_date);
        mTabAppoint = view.findViewById(R.id.tab_appoint);
        mTabFinish = view.findViewById(R.id.tab_finish);
        mTabs = view.findViewById(R.id.tabs);
        mViewPager = view.findViewById(R.id.viewPager_data);

        fragmentList = new ArrayList<>();
        // List order must match tab order, because the two listeners below link tab index and page
        // index one to one. Index 1 is the page that onActivityResult selects.
        fragmentList.add(DealerTaskListFragment.newInstance("TASK_APPOINT"));
        fragmentList.add(DealerTaskListFragment.newInstance("TASK_FINISH"));
        fragmentAdapter = new DealerTaskListFragmentAdapter(getChildFragmentManager(),
                fragmentList);
        mViewPager.setAdapter(fragmentAdapter);

        // Two-way link: swiping updates the selected tab, and selecting a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabs));
        mTabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rlDateSelector.setOnClickListener(this);
        // Must be fetched before initDefaultDate, which calls updateDate on it. Scoping it to
        // getActivity() makes every ViewModelProviders.of lookup from this activity return the
        // same instance.
        mViewModel = ViewModelProviders.of(getActivity()).get(DealerTaskViewModel.class);
        initDefaultDate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_selector:
                showDateSelector();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 4113 does anything. Canceled results and any other
        // codes are ignored.
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                break;
            case Activity.RESULT_OK:
                if (requestCode == 4113) {
                    // Shows the second page and sends the current dates, unchanged, to the
                    // ViewModel again.
                    mTabs.getTabAt(1).select();
                    mViewModel.updateDate(startDate, endDate);
                }
                break;
        }
    }


    /**
     * 设置默认进来的日期显示
     * <p>
     * 动态更新界面时间和调用方法
     */
    private void initDefaultDate() {
        DateSelector.initSelector(-9, 0);
        // The selector holds one date for a single day or two for a range. With any other count,
        // the label and both dates keep their previous values, but updateDate is still called
        // below.
        switch (DateSelector.getSelectedDateRange().size()) {
            case 1:
                tvSelectedDate.setText(String.format(getResources().getString(R.string.complain_date_to),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0))));
                startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                endDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                break;
            case 2:
                tvSelectedDate.setText(String.format(getResources().getString(R.string.complain_date_to),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(1))));
                startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                endDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(1));
                break;
        }
        mViewModel.updateDate(startDate, endDate);
    }

    /**
     * 显示时间选择器
     */
    private void showDateSelector() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Debounce: a click within 2000 ms of the last accepted one is dropped. For example, after
        // a click accepted at 10000 ms, a click at 11500 gives 1500 and is ignored, while one at
        // 12100 gives 2100 and opens the picker. Because lastClickTime starts at 0, the first
        // click always passes.
        if ((currentTime - lastClickTime) > 2000) {
            lastClickTime = currentTime;
            //配置要显示的日期
            DateSelector.showTimeSelector(Calendar.getInstance(), -62,
                    getContext(), new CalendarPickerViewImpl.EnterCallback() {
                        @Override
                        public void onEnterClick(List<Date> dates) {
                            // A null list, or a count other than one or two, leaves the label, the
                            // dates and the ViewModel unchanged. A single date is treated as a
                            // range that starts and ends on that day.
                            if (dates != null) {
                                switch (dates.size()) {
                                    case 1:
                                        tvSelectedDate.setText(String.format(getResources().getString(R.string.complain_date_to),
                                                DateTimeUtils.formatDate(dates.get(0)),
                                                DateTimeUtils.formatDate(dates.get(0))));
                                        startDate = DateTimeUtils.formatDate(dates.get(0));
                                        endDate = DateTimeUtils.formatDate(dates.get(0));
                                        mViewModel.updateDate(startDate, endDate);
                                        break;
                                    case 2:
                                        tvSelectedDate.setText(String.format(getResources().getString(R.string.complain_date_to),
                                                DateTimeUtils.formatDate(dates.get(0)),
                                                DateTimeUtils.formatDate(dates.get(1))));
                                        startDate = DateTimeUtils.formatDate(dates.get(0));
                                        endDate = DateTimeUtils.formatDate(dates.get(1));
                                        mViewModel.updateDate(startDate, endDate);
                                        break;
                                }
                            }
                        }
                    });
        }
    }

}
