/*
 * Hosts two list pages in a ViewPager: fines not yet appealed (status "1") and fines already
 * appealed (status "2"). Both pages share a date range chosen in a header row. refreshData, the
 * IFragmentCallBack entry point, sends the current startDate and endDate to the shared
 * ComplainPresenter together with the caller's status, page and pull direction. On a reply, the
 * presenter's list for that status goes to the matching fragment and that fragment's refresh
 * animation is stopped. Tab taps and page swipes both go through updateSelectedTabStyle, so the
 * highlighted tab follows the visible page. Changing the range stores the new bounds and has both
 * fragments load again.
 */
package com.mivaro.sntransports.acticity.driverMain.complain;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.DateSelector;
import com.squareup.timessquare.CalendarPickerViewImpl;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseFragmentActivity;
import com.mivaro.sntransports.acticity.driverMain.complain.adapter.PagerAdapter;
import com.mivaro.sntransports.acticity.driverMain.complain.data.ComplainPresenter;
import com.mivaro.sntransports.acticity.driverMain.complain.data.IComplainBridge;
import com.mivaro.sntransports.acticity.driverMain.complain.fragments.ComplainedFragment;
import com.mivaro.sntransports.acticity.driverMain.complain.fragments.UncomplainedFragment;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FineComplainMainActivity extends BaseFragmentActivity implements View.OnClickListener, IComplainBridge.IFragmentCallBack {
    /**
     * Page indices; they match the order in which initFragment adds the fragments to fragmentList.
     */
    private static final int FIRST_TAB = 0;
    private static final int SECOND_TAB = 1;
    private TextView sub_title;
    private ImageView sub_back;
    private TextView uncomplainTab;
    private TextView complainedTab;
    private View uncomplainLine;
    private View complainedLine;
    private ViewPager viewPager;
    private UncomplainedFragment uncomplainedFragment;
    private ComplainedFragment complainedFragment;
    private PagerAdapter adapter;
    private RelativeLayout uncomplainLayout;
    private RelativeLayout complainedLayout;
    /**
     * Index 0 holds the uncomplained fragment and index 1 the complained one, matching FIRST_TAB
     * and SECOND_TAB.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private RelativeLayout rlComplainDateSelect;
    private TextView tvComplainSelectedDate;
    /**
     * Read by showDateSelector to ignore taps within 2000 ms of the last accepted one.
     */
    private long lastClickTime = 0;//最后按钮的点击时间
    private IComplainBridge.IComplainPresenter complainPresenter;
    /**
     * Current range bounds as formatted by DateTimeUtils.formatDate. Every load reads them, and
     * they keep their initial value until a one- or two-date selection is applied.
     */
    private String startDate = "";
    private String endDate = "";

    @Override
    protected void initView() {
        initHeader();
        uncomplainLayout = (RelativeLayout) findViewById(R.id.rl_uncomplained_tab);
        complainedLayout = (RelativeLayout) findViewById(R.id.rl_complained_tab);
    }

    @Override
    protected void initFragment() {
        uncomplainedFragment = new UncomplainedFragment();
        complainedFragment = new ComplainedFragment();
        fragmentList.add(uncomplainedFragment);
        fragmentList.add(complainedFragment);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        uncomplainLayout.setOnClickListener(this);
        complainedLayout.setOnClickListener(this);
    }

    private void initHeader() {
        sub_back = (ImageView) findViewById(R.id.sub_back);
        sub_title = (TextView) findViewById(R.id.sub_title);
        sub_title.setText(R.string.complain_title);
        sub_back.setOnClickListener(this);

    }

    private void initDateSelectTab() {
        rlComplainDateSelect = (RelativeLayout) findViewById(R.id.rl_complain_date_select);
        tvComplainSelectedDate = (TextView) findViewById(R.id.tv_complain_selecte_date);
        rlComplainDateSelect.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complain_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDateSelectTab must run before initDefaultDate, which writes into the label it binds.
        // loadData skips any request while complainPresenter is still null.
        initDateSelectTab();
        initPager();
        initDefaultDate();
        complainPresenter = ComplainPresenter.getInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back:
                finish();
                break;
            case R.id.rl_uncomplained_tab:
                // The tab style is set here as well as by onPageSelected; doing it twice is
                // harmless since both calls set the same state.
                updateSelectedTabStyle(FIRST_TAB);
                viewPager.setCurrentItem(FIRST_TAB);
                break;
            case R.id.rl_complained_tab:
                updateSelectedTabStyle(SECOND_TAB);
                viewPager.setCurrentItem(SECOND_TAB);
                break;
            case R.id.rl_complain_date_select:
                showDateSelector();
                break;
            default:
                break;
        }
    }

    private void initDefaultDate() {
        DateSelector.initSelector(-31,0);
        // A single selected date serves as both start and end; with two dates, the first is the
        // start and the second the end. Any other count leaves the label and bounds unchanged.
        switch (DateSelector.getSelectedDateRange().size()) {
            case 1:
                tvComplainSelectedDate.setText(String.format(getResources().getString(R.string.complain_date_to), DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)), DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0))));
                startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                endDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                break;
            case 2:
                tvComplainSelectedDate.setText(String.format(getResources().getString(R.string.complain_date_to), DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)), DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(1))));
                startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                endDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(1));
                break;
        }
    }

    private void showDateSelector() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Example: with lastClickTime 10000, a tap at 11500 gives 1500, which is not over 2000, so
        // it is ignored. A tap at 12500 opens the selector and becomes the new lastClickTime. The
        // first tap always passes because lastClickTime starts at 0.
        if (currentTime - lastClickTime > 2000) {
            lastClickTime = currentTime;
            DateSelector.showTimeSelector(Calendar.getInstance(), -365, this, new CalendarPickerViewImpl.EnterCallback() {
                @Override
                public void onEnterClick(List<Date> selectViewDatas) {
                    // A null list, or a count other than 1 or 2, changes nothing. Otherwise the
                    // label and bounds are set as in initDefaultDate, and both fragments reload so
                    // neither page shows data from the old range.
                    if (selectViewDatas != null) {
                        switch (selectViewDatas.size()) {
                            case 1:
                                tvComplainSelectedDate.setText(String.format(getResources().getString(R.string.complain_date_to), DateTimeUtils.formatDate(selectViewDatas.get(0)), DateTimeUtils.formatDate(selectViewDatas.get(0))));
                                startDate = DateTimeUtils.formatDate(selectViewDatas.get(0));
                                endDate = DateTimeUtils.formatDate(selectViewDatas.get(0));
                                uncomplainedFragment.loadData();
                                complainedFragment.loadData();
                                break;
                            case 2:
                                tvComplainSelectedDate.setText(String.format(getResources().getString(R.string.complain_date_to), DateTimeUtils.formatDate(selectViewDatas.get(0)), DateTimeUtils.formatDate(selectViewDatas.get(1))));
                                startDate = DateTimeUtils.formatDate(selectViewDatas.get(0));
                                endDate = DateTimeUtils.formatDate(selectViewDatas.get(1));
                                uncomplainedFragment.loadData();
                                complainedFragment.loadData();
                                break;
                        }
                    }
                }
            });
        }
    }

    private void initPager() {
        adapter = new PagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager = (ViewPager) findViewById(R.id.complain_view_pager);
        viewPager.setAdapter(adapter);
        // A limit of 2 covers both pages, so neither fragment is torn down while the other page is
        // shown, and both can be told to reload after a date change.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateSelectedTabStyle(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(FIRST_TAB);
        adapter.notifyDataSetChanged();
    }

    private void updateSelectedTabStyle(int pageIndex) {
        // Views are looked up on the first call and kept for later calls. Any page index other
        // than 0 or 1 changes nothing.
        if (uncomplainTab == null) {
            uncomplainTab = (TextView) findViewById(R.id.tv_uncomplain_tab);
        }
        if (complainedTab == null) {
            complainedTab = (TextView) findViewById(R.id.tv_complained_tab);
        }
        if (uncomplainLine == null) {
            uncomplainLine = findViewById(R.id.uncomplain_line);
        }
        if (complainedLine == null) {
            complainedLine = findViewById(R.id.complained_line);
        }
        switch (pageIndex) {
            case FIRST_TAB:
                uncomplainTab.setTextAppearance(getApplicationContext(), R.style.complain_tab_selected);
                uncomplainLine.setVisibility(View.VISIBLE);
                complainedTab.setTextAppearance(getApplicationContext(), R.style.complain_tab_unselected);
                complainedLine.setVisibility(View.INVISIBLE);
                break;
            case SECOND_TAB:
                uncomplainTab.setTextAppearance(getApplicationContext(), R.style.complain_tab_unselected);
                uncomplainLine.setVisibility(View.INVISIBLE);
                complainedTab.setTextAppearance(getApplicationContext(), R.style.complain_tab_selected);
                complainedLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void refreshData(String fineStatus, int page, String pullDirection) {
        loadData(startDate, endDate, fineStatus, page, pullDirection);
    }

    private void loadData(String start, String end, String fineStatus, int page, String pullDirection) {
        if (complainPresenter != null) {
            if (page == 1) {//下拉刷新，清空存储的罚单数据
                complainPresenter.clearCachedData();
            }
            // Requests 10 fines per page for the logged-in user's id. The list handed to a
            // fragment on success comes from the presenter's getter, not from the callback
            // arguments.
            complainPresenter.loadComplainData(SNTransportApplication.getInstance().getmUser().getUserId(), start, end, fineStatus, 10, page, new IComplainBridge.IViewCallBack() {
                @Override
                public void onSuccess(String S_OR_Error, String msg) {
                    // Only the result code "S" counts as success; any other code, including null,
                    // shows msg as a toast instead. A status other than "1" or "2" updates no
                    // list.
                    if (S_OR_Error != null && "S".equals(S_OR_Error)) {
                        switch (fineStatus) {
                            case "1":
                                uncomplainedFragment.setDataList(complainPresenter.getUncomplainedData());
                                break;
                            case "2":
                                complainedFragment.setDataList(complainPresenter.getComplainedData());
                                break;
                        }
                    } else {
                        CenterToast.showToast(getApplicationContext(), 0, msg);
                    }
                    // Called on success and error alike, so the fragment's refresh indicator stops
                    // after any reply.
                    stopRefreshAnimation(fineStatus, pullDirection);
                }

                @Override
                public void onFail(String msg) {
                    CenterToast.showToast(getApplicationContext(), 0, msg);
                    stopRefreshAnimation(fineStatus, pullDirection);
                }
            });
        }
    }

    /**
     * 停止下拉刷新动画
     *
     * @param pullDirection
     */
    private void stopRefreshAnimation(String fineStatus, String pullDirection) {
        // Picks the fragment by the same status code loadData used; any other status stops
        // nothing.
        switch (fineStatus) {
            case "1":
                if (uncomplainedFragment != null) {
                    uncomplainedFragment.stopRefresh(pullDirection);
                }
                break;
            case "2":
                if (complainedFragment != null) {

                    complainedFragment.stopRefresh(pullDirection);
                }
                break;
        }
    }
}
