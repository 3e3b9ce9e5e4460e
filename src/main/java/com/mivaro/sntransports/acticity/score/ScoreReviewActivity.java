/*
 * Lists the user's transport score records for a chosen date range, page by page, in a
 * pull-to-refresh list. onCreate binds the views, sets the default range from DateSelector, then
 * starts a refresh. The refresh listener resets page to 1, and loadData fetches 20 records.
 * Load-more increments page and appends the results, and it is enabled only after a full page
 * arrives. Picking new dates rewrites startDate and endDate and refreshes again, so every request
 * reads the range held in those two fields.
 */
package com.mivaro.sntransports.acticity.score;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.DateSelector;
import com.squareup.timessquare.CalendarPickerViewImpl;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.score.adapter.ScoreReviewAdapter;
import com.mivaro.sntransports.acticity.score.bean.ScoreReviewItemBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * desc   : 运输评分回顾
 */
public class ScoreReviewActivity extends AppCompatActivity {

    private TextView dateSelectText;
    /**
     * Time of the last accepted tap on the date field, used to ignore taps that come within two
     * seconds of it.
     */
    private long lastClickTime = 0;
    /**
     * Formatted range sent with every request; set by initDefaultDate and by the selector
     * callback.
     */
    private String startDate, endDate;
    /**
     * page is 1-based and moves with each refresh or load-more; PAGE_SIZE is sent as the request
     * size.
     */
    private int page = 1, PAGE_SIZE = 20;

    private SmartRefreshLayout mSmartRefreshLayout;
    private ScoreReviewAdapter mScoreReviewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_review);
        initView();
        // The dates must be set before autoRefresh, since the refresh it starts calls loadData
        // with startDate and endDate.
        initDefaultDate();
        mSmartRefreshLayout.autoRefresh();
    }

    protected void initView() {
        ((TextView) findViewById(R.id.navigation_bar_titleTxt)).setText("运输评分回顾");
        findViewById(com.squareup.timessquare.R.id.sub_back_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dateSelectText = (TextView) findViewById(R.id.activity_score_review_dateSelectText);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.activity_score_review_smartRefreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new MaterialHeader(this));
        // Off until the first response shows a full page.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableOverScrollDrag(false);
        // Blocking the content while refreshing or loading keeps the list from being touched
        // mid-request.
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);
        mSmartRefreshLayout.setDisableContentWhenLoading(true);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from the first page, so its result replaces the list.
                page = 1;
                loadData();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advanced before the request; a failed request steps it back.
                page++;
                loadData();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_score_review_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; replaceData and addData fill it.
        mScoreReviewAdapter = new ScoreReviewAdapter(null);
        recyclerView.setAdapter(mScoreReviewAdapter);
        findViewById(R.id.activity_score_review_dateSelectLyt).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDateSelector();
                    }
                }
        );
    }

    private void initDefaultDate() {
        // Sets the default range in DateSelector, then reads it back: a one-date range uses that
        // date as both start and end, and a two-date range uses the first and the last date; any
        // other size leaves the text and the dates untouched.
        DateSelector.initSelector(-29, 0);
        switch (DateSelector.getSelectedDateRange().size()) {
            case 1:
                dateSelectText.setText(String.format(getResources().getString(R.string.complain_date_to),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0))
                ));
                startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                endDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                break;
            case 2:
                dateSelectText.setText(String.format(getResources().getString(R.string.complain_date_to),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(1))
                ));
                startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                endDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(1));
                break;
        }
    }

    private void showDateSelector() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // A tap is handled only if more than 2000 ms have passed since the last handled one, so a
        // second tap 1.5 s later is ignored and the selector does not open twice.
        if (currentTime - lastClickTime > 2000) {
            lastClickTime = currentTime;
            //显示时间选择弹窗
            DateSelector.showTimeSelector(Calendar.getInstance(), -365, this,
                    new CalendarPickerViewImpl.EnterCallback() {
                        @Override
                        public void onEnterClick(List<Date> dateList) {
                            if (dateList != null) {
                                switch (dateList.size()) {
                                    case 1:
                                        dateSelectText.setText(String.format(getResources().getString(R.string.complain_date_to),
                                                DateTimeUtils.formatDate(dateList.get(0)),
                                                DateTimeUtils.formatDate(dateList.get(0))
                                        ));
                                        startDate = DateTimeUtils.formatDate(dateList.get(0));
                                        endDate = DateTimeUtils.formatDate(dateList.get(0));
                                        // autoRefresh starts the refresh animation and fires the
                                        // refresh listener, which resets page and reloads with the
                                        // new range.
                                        mSmartRefreshLayout.autoRefresh();
                                        break;
                                    case 2:
                                        dateSelectText.setText(String.format(getResources().getString(R.string.complain_date_to),
                                                DateTimeUtils.formatDate(dateList.get(0)),
                                                DateTimeUtils.formatDate(dateList.get(1))
                                        ));
                                        startDate = DateTimeUtils.formatDate(dateList.get(0));
                                        endDate = DateTimeUtils.formatDate(dateList.get(1));
                                        mSmartRefreshLayout.autoRefresh();
                                        break;
                                }
                            }
                        }
                    });
        }
    }

    private void loadData() {
        new DataSource().scoreReview(
                SNTransportApplication.getInstance().getmUser().getUserId(),
                startDate, endDate, page, PAGE_SIZE,
                new IOKHttpCallBack<ResponseBean<List<ScoreReviewItemBean>>>() {
                    @Override
                    public void onSuccess(ResponseBean<List<ScoreReviewItemBean>> result) {
                        // Both finishers run on every reply, since the same callback serves
                        // refresh and load-more.
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        if ("S".equals(result.getReturnCode())) {
                            List<ScoreReviewItemBean> beanList = result.getReturnData();
                            // Page 1 replaces the list, so a new range or a pull-down drops old
                            // rows; later pages append.
                            if (page == 1) {
                                mScoreReviewAdapter.replaceData(beanList);
                            } else {
                                mScoreReviewAdapter.addData(beanList);
                            }
                            // Load-more stays on only for a page of exactly 20 items: with 45
                            // records, pages 1 and 2 bring 20 each and page 3 brings 5, which
                            // turns it off.
                            mSmartRefreshLayout.setEnableLoadMore(beanList.size() == 20);
                        } else {
                            // Undoing the increment makes the next load-more ask for the same page
                            // again; page 1 is never stepped below 1.
                            if (page > 1) {
                                page--;
                            }
                            CenterToast.showToast(getApplicationContext(), 0, result.getReturnMessage());
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        // Same rollback as for a non-success reply, so a network failure during
                        // load-more can be retried on the same page.
                        if (page > 1) {
                            page--;
                        }
                        CenterToast.showToast(getApplicationContext(), 0, "当前的网络不给力");
                    }
                });
    }

    private void testData() {
        List<ScoreReviewItemBean> beanList = new ArrayList<>();
        ScoreReviewItemBean itemBean = new ScoreReviewItemBean();
        itemBean.setErrorReason("111,222,33333,44,5,66666,777");
        beanList.add(itemBean);
        mScoreReviewAdapter.replaceData(beanList);
    }

}
