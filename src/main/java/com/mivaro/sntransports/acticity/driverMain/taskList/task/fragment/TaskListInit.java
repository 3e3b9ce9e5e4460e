/*
 * Builds the task list screen: it binds the views, creates two TaskFragment pages, one not flagged
 * as history and one flagged as history, and shows them in a ViewPager whose headers follow the
 * selected page. It also holds the date range as startDate and endDate strings for subclasses to
 * send with their loads. onViewCreated fixes the order: pages first, then the pager, then
 * initData, which sets the default range. Picking dates in the dialog rewrites the label and range
 * and reloads only the visible page, and each tab change posts "0" or "1" on the default EventBus.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.DateSelector;
import com.squareup.timessquare.CalendarPickerViewImpl;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseFragment;
import com.mivaro.sntransports.acticity.driverMain.complain.adapter.PagerAdapter;
import com.mivaro.sntransports.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskListInit extends BaseFragment implements View.OnClickListener {
    protected RelativeLayout rlDateSelector;
    protected TextView tvSelectedDate;
    protected RelativeLayout myTaskLayout;
    protected RelativeLayout historyTaskLayout;
    protected TextView myTaskTab;
    protected TextView historyTaskTab;
    protected View myTaskLine;
    protected View historyTaskLine;
    protected ViewPager viewPager;

    protected PagerAdapter adapter;
    /**
     * Shared with the adapter; index 0 is the first page and index 1 the history page, matching
     * FIRST_TAB and SECOND_TAB.
     */
    protected List<Fragment> fragmentList = new ArrayList<>();

    protected TaskFragment myTaskFragment;
    protected TaskFragment hisTaskFragment;

    /**
     * Empty until initDefaultDate runs; afterwards both hold dates as formatted by
     * DateTimeUtils.formatDate.
     */
    protected String startDate = "";
    protected String endDate = "";

    /**
     * Time of the last accepted date-selector click, in milliseconds, used to ignore quick
     * repeats.
     */
    protected long lastClickTime = 0L;
    /**
     * Besides naming tabs, these two values also index the start and end of a date range list.
     */
    protected static final int FIRST_TAB = 0;
    protected static final int SECOND_TAB = 1;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_tasklist_main;
    }

    @Override
    protected void initViews(View view) {
        rlDateSelector = view.findViewById(R.id.rl_date_selector);
        tvSelectedDate = view.findViewById(R.id.tv_selected_date);
        myTaskLayout = view.findViewById(R.id.rl_my_task_tab);
        historyTaskLayout = view.findViewById(R.id.rl_history_task_tab);
        myTaskTab = view.findViewById(R.id.tv_my_task_tab);
        historyTaskTab = view.findViewById(R.id.tv_history_task_tab);
        myTaskLine = view.findViewById(R.id.my_task_line);
        historyTaskLine = view.findViewById(R.id.history_task_line);
        viewPager = view.findViewById(R.id.task_view_pager);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        rlDateSelector.setOnClickListener(this);
        historyTaskLayout.setOnClickListener(this);
        myTaskLayout.setOnClickListener(this);
    }

    protected void initData() {
        initDefaultDate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initFragment must fill fragmentList before initPager hands it to the adapter, and
        // initData comes last so a subclass can pick the page once the pager has its adapter.
        initFragment();
        initPager();

        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_date_selector:
                showDateSelector();
                break;
            case R.id.rl_my_task_tab:
                updateSelectedTabStyle(FIRST_TAB);
                // Style is set here directly; onPageSelected also restyles when the page actually
                // changes.
                viewPager.setCurrentItem(0);
                break;
            case R.id.rl_history_task_tab:
                updateSelectedTabStyle(SECOND_TAB);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    protected void initFragment() {
        // The pages are created once and reused when the view is rebuilt; clearing the list first
        // keeps it at exactly two entries.
        if (myTaskFragment == null) {
            myTaskFragment = new TaskFragment();
            myTaskFragment.setHistoryTask(false);
            hisTaskFragment = new TaskFragment();
            hisTaskFragment.setHistoryTask(true);
        }
        fragmentList.clear();
        fragmentList.add(myTaskFragment);
        fragmentList.add(hisTaskFragment);
    }

    private void initPager() {
        adapter = new PagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 1 keeps both pages alive while the other is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header style and the EventBus post in step with swipes as well as
                // header clicks.
                updateSelectedTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        adapter.notifyDataSetChanged();
    }

    private void initDefaultDate() {
        DateSelector.initSelector(-3, 1);
        // A one-date range uses that date as both start and end; a two-date range uses its first
        // and second dates; any other size leaves the label and dates as they were.
        switch (DateSelector.getSelectedDateRange().size()) {
            case 1:
                tvSelectedDate.setText(String.format(getResources().getString(R.string.complain_date_to),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(FIRST_TAB)), DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(FIRST_TAB))));

                startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(FIRST_TAB));
                endDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(FIRST_TAB));

                break;
            case 2:
                tvSelectedDate.setText(String.format(getResources().getString(R.string.complain_date_to),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(FIRST_TAB)), DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(SECOND_TAB))));

                startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(FIRST_TAB));
                endDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(SECOND_TAB));

                break;
        }
    }

    private void showDateSelector() {
        // The selector is set up again on every click, even one the time check below then ignores.
        DateSelector.initSelector(-9, 1);
        long currentClickTime = Calendar.getInstance().getTimeInMillis();
        // Clicks within 2000 ms of the last accepted one are ignored without updating
        // lastClickTime: accepted at 4000, a click at 5000 is dropped and one at 6500 opens it.
        // Starting from 0, the first click always passes.
        if (currentClickTime - lastClickTime > 2000) {
            lastClickTime = currentClickTime;
            DateSelector.showTimeSelector(Calendar.getInstance(), -62, getContext(), new CalendarPickerViewImpl.EnterCallback() {
                @Override
                public void onEnterClick(List<Date> selectedDateRange) {
                    // A null result or a size other than 1 or 2 changes nothing and triggers no
                    // reload.
                    if (selectedDateRange != null) {
                        switch (selectedDateRange.size()) {
                            case 1:
                                tvSelectedDate.setText(String.format(getResources().getString(R.string.complain_date_to),
                                        DateTimeUtils.formatDate(selectedDateRange.get(FIRST_TAB)), DateTimeUtils.formatDate(selectedDateRange.get(FIRST_TAB))));
                                startDate = DateTimeUtils.formatDate(selectedDateRange.get(FIRST_TAB));
                                endDate = DateTimeUtils.formatDate(selectedDateRange.get(FIRST_TAB));

                                // Only the visible page reloads; the other page keeps data from
                                // the old range until it loads again.
                                if (viewPager.getCurrentItem() == 0) {
                                    myTaskFragment.loadData();
                                } else {
                                    hisTaskFragment.loadData();
                                }
                                break;
                            case 2:
                                tvSelectedDate.setText(String.format(getResources().getString(R.string.complain_date_to),
                                        DateTimeUtils.formatDate(selectedDateRange.get(FIRST_TAB)), DateTimeUtils.formatDate(selectedDateRange.get(SECOND_TAB))));
                                startDate = DateTimeUtils.formatDate(selectedDateRange.get(FIRST_TAB));
                                endDate = DateTimeUtils.formatDate(selectedDateRange.get(SECOND_TAB));

                                if (viewPager.getCurrentItem() == 0) {
                                    myTaskFragment.loadData();
                                } else {
                                    hisTaskFragment.loadData();
                                }
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Values other than FIRST_TAB and SECOND_TAB change nothing and post no event.
     */
    public void updateSelectedTabStyle(int tab) {
        switch (tab) {
            case FIRST_TAB:
                myTaskTab.setTextAppearance(getContext(), R.style.complain_tab_selected);
                myTaskLine.setVisibility(View.VISIBLE);
                historyTaskTab.setTextAppearance(getContext(), R.style.complain_tab_unselected);
                historyTaskLine.setVisibility(View.INVISIBLE);
                EventBus.getDefault().post("0");
                break;
            case SECOND_TAB:
                myTaskTab.setTextAppearance(getContext(), R.style.complain_tab_unselected);
                myTaskLine.setVisibility(View.INVISIBLE);
                historyTaskTab.setTextAppearance(getContext(), R.style.complain_tab_selected);
                historyTaskLine.setVisibility(View.VISIBLE);
                EventBus.getDefault().post("1");
                break;
        }
    }

    /**
     * Null checks cover calls made before initFragment has created the pages; tags other than 0 or
     * 1 are ignored.
     */
    public void stopRefreshAnimation(int tag, String pullDirection) {
        switch (tag) {
            case 0:
                if (myTaskFragment != null) {
                    myTaskFragment.stopRefresh(pullDirection);
                }
                break;
            case 1:
                if (hisTaskFragment != null) {
                    hisTaskFragment.stopRefresh(pullDirection);
                }
                break;
        }
    }
}
