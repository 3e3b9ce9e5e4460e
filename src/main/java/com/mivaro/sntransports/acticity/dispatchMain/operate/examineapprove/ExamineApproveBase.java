/*
 * Base screen for the approval list: it sets the layout, binds the views, makes this activity
 * their click listener and attaches an adapter to a shared list. onCreate calls initViews, then
 * initEvents, then initData in that order; subclasses override each step and call super first, so
 * views exist before listeners and data use them.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove;

import android.os.Bundle;
import android.support.design.chip.ChipGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.adapter.ExamineApproveListAdapter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.ExamineApproveInfoBean;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ExamineApproveBase extends BaseActivity implements View.OnClickListener {

    protected LinearLayout subBackTitle;
    protected TextView subTitle;

    protected RelativeLayout rlSearch;
    protected TextView editBtn;
    protected EditText etSearchContent;

    protected LinearLayout llNoData;

    protected PullToRefreshListView lvData;
    protected ListView listView;
    protected ExamineApproveListAdapter adapter;

    /**
     * This one list instance is shared with the adapter; subclasses change it in place rather than
     * replacing it, so the adapter always sees the current rows.
     */
    protected List<ExamineApproveInfoBean> dataList = new ArrayList<>();

    protected TextView tvMenu;
    protected View llMenu;
    protected View space;
    protected ChipGroup chipMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_examine_approve);

        initViews();
        initEvents();

        initData();
    }

    protected void initViews() {

        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        editBtn = (TextView) findViewById(R.id.edit_btn);

        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        // A non-focusable field never gets text input, so a tap only reaches the click listener
        // and the subclass opens the search screen.
        etSearchContent.setFocusable(false);

        lvData = (PullToRefreshListView) findViewById(R.id.lv_data);
        // Turns on pull-up loading, which drives the "up" loads that append rows.
        lvData.setPullLoadEnabled(true);
        listView = lvData.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);

        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        // The no-data view starts visible until the first load finds rows.
        llNoData.setVisibility(View.VISIBLE);

        tvMenu = (TextView) findViewById(R.id.tv_menu);
        llMenu = findViewById(R.id.ll_menu);
        space = findViewById(R.id.space);
        chipMenu = (ChipGroup) findViewById(R.id.chip_menu);


    }


    protected void initEvents() {
        // Only plain clicks are registered here; the list item, refresh and chip listeners come
        // from the subclass.
        subBackTitle.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        etSearchContent.setOnClickListener(this);
        tvMenu.setOnClickListener(this);
        space.setOnClickListener(this);

    }

    protected void initData() {
        subTitle.setText(getString(R.string.operate_transport_approve));
        etSearchContent.setHint(getString(R.string.ep_search_hint));
        adapter = new ExamineApproveListAdapter(this);
        // The adapter is bound to dataList before the first load, so later in-place changes only
        // need notifyDataSetChanged.
        adapter.setDataList(dataList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the back title is handled here; subclasses call super first and then handle their
        // own view ids.
        switch (v.getId()) {
            case R.id.sub_back_title: {
                finish();
                break;
            }
            default: {

            }
        }
    }

}
