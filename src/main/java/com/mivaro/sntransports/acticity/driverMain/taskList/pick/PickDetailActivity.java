/*
 * Shows the goods still to be picked up at one site as a paged, pull-to-refresh list, filtered by
 * a search text and a date range. The task and the site arrive as intent extras and are handed to
 * PickDetailViewModel. Every refresh or load-more asks the view model for both the pending total
 * and a page of goods. Its LiveData results flow back into the adapter, the refresh spinners, a
 * progress dialog and toasts. Rows carry a selection flag that the user toggles singly or all at
 * once, and the selected rows are submitted together, while swiping a row opens a rejection screen
 * for that item.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.pick;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.DateSelector;
import com.squareup.timessquare.CalendarPickerViewImpl;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.dispatchMain.operate.LineDecoration;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.PickData;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.SubmitGoods;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.TaskGoods;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.utils.DateTimeUtils;
import com.mivaro.sntransports.utils.DensityUtils;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PickDetailActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String BID_ID = "BID_ID";

    private PickDetailViewModel mViewModel;
    private PickDetailAdapter mAdapter;

    private SmartRefreshLayout refreshLayout;
    private SwipeRecyclerView rlvData;

    private TextView dateSelectText;
    private EditText mEtSearchContent;
    private TextView tvSubmitNum, tvNum;
    private View ivTextClear;
    /**
     * Formatted bounds of the date filter, passed on every query; they stay null if the selector
     * yields neither one nor two dates.
     */
    private String startDate, endDate;

    private CheckBox allCheckBox;
    private DialogConnectionNew dialogConnectionNew;
    /**
     * Time of the last accepted date-picker open, used to ignore repeat taps within two seconds;
     * starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_detail);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Triggers the refresh listener on each return to the screen, so the list and the total
        // reload after, for example, a rejection made in GoodsRejectionActivity.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog before the window goes away, so a dialog still showing
        // from a submit does not outlive the activity.
        hidDialog();
        super.onDestroy();
    }

    private void initView() {
        mViewModel = ViewModelProviders.of(this).get(PickDetailViewModel.class);
        ((TextView) findViewById(R.id.title)).setText("取件列表");
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(true);
        // Content is disabled while loading or refreshing, so rows cannot be tapped or selected
        // while the list is about to be replaced or extended.
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);

        rlvData = findViewById(R.id.rlv_data);
        // The swipe menu creator and its listener are installed before setAdapter below, so the
        // menu exists when the adapter is attached.
        initSwipe();
        rlvData.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PickDetailAdapter(new ArrayList<>());
        // Shown by the adapter whenever its data list is empty.
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_nodata_notice, null, false));
        rlvData.setAdapter(mAdapter);

        mEtSearchContent = findViewById(R.id.et_search_content);
        mEtSearchContent.setHint("查询商品名称");
        ivTextClear = findViewById(R.id.iv_text_clear);
        ivTextClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtSearchContent.setText("");
            }
        });

        dateSelectText = (TextView) findViewById(R.id.tv_dateSelectText);
        findViewById(R.id.rl_dateSelectLyt).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        allCheckBox = ((CheckBox) findViewById(R.id.cb_all));
        allCheckBox.setOnClickListener(this);

        tvSubmitNum = findViewById(R.id.tv_submit_num);
        tvNum = findViewById(R.id.tv_num);

        hideSoftKeyboard(mEtSearchContent);
    }

    private void initEvent() {
        // The task and pick-site extras must be stored before any swipe-menu click, which reads
        // the transport number, site name and start site from them.
        mViewModel.setTaskDetail((TaskDetailsBean) getIntent().getParcelableExtra("TASK"));
        mViewModel.setPickData((PickData) getIntent().getParcelableExtra("DATA"));
        findViewById(com.squareup.timessquare.R.id.sub_back_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Each pull-down reloads the pending total and the first page with the current
                // search text and dates; getData(true) makes the view model report isRefresh,
                // which the observers use to replace rows rather than append.
                mViewModel.queryPickGoodsCount(mEtSearchContent.getText().toString(), startDate, endDate);
                mViewModel.getData(true, mEtSearchContent.getText().toString(), startDate, endDate);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mViewModel.queryPickGoodsCount(mEtSearchContent.getText().toString(), startDate, endDate);
                // Load-more also reloads the total, then asks for the next page; getData(false)
                // leads the goods observer to append.
                mViewModel.getData(false, mEtSearchContent.getText().toString(), startDate, endDate);
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips the flag only on the row at the tapped position, then recounts, which also
                // keeps the select-all box in step.
                for (TaskGoods goods : mAdapter.getData()) {
                    if (mAdapter.getData().indexOf(goods) == position) {
                        goods.setSelected(!goods.isSelected());
                    }
                }
                mAdapter.notifyDataSetChanged();
                showSelectNum();
            }
        });
        mEtSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden for any editor action, but only the search action reloads
                // the list and consumes the event; other actions return false so default handling
                // continues.
                hideSoftKeyboard(mEtSearchContent);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard(mEtSearchContent);
                    refreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });

        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Only logs the row count on each full data change; it does not affect the list.
                Log.d("DataObserver", mAdapter.getData().size() + "-");
            }
        });
    }

    private void initData() {
        // Dates are set here, before onResume fires the first autoRefresh, so the first query
        // already carries the default range.
        initDefaultDate();
        mViewModel.getRefresh().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A false value marks the end of a load, and isRefresh decides which spinner to
                // stop; after a refresh the rows are new, so the select-all box is cleared.
                if (!aBoolean && refreshLayout != null) {
                    if (mViewModel.isRefresh()) {
                        refreshLayout.finishRefresh();
                        allCheckBox.setChecked(false);
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }
        });
        mViewModel.getShowLoading().observe(this, new Observer<BaseViewModel.LoadingMsg>() {
            @Override
            public void onChanged(BaseViewModel.LoadingMsg loadingMsg) {
                if (loadingMsg.isShow()) {
                    // Any loading signal from the view model shows the dialog with the submitting
                    // message.
                    showDialog("提交中...");
                } else {
                    hidDialog();
                }
            }
        });
        mViewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showMsg(s);
            }
        });

        mViewModel.getGoodsList().observe(this, new Observer<List<TaskGoods>>() {
            @Override
            public void onChanged(List<TaskGoods> taskGoods) {
                // Replaces the rows after a refresh and appends them after a load-more, then
                // recounts selections; swiping is allowed only while at least one row exists,
                // since the menu click reads the row at its position.
                if (mViewModel.isRefresh()) {
                    mAdapter.setNewData(taskGoods);
                } else {
                    mAdapter.addData(taskGoods);
                }

                showSelectNum();

                if (mAdapter.getData().size() > 0) {
                    rlvData.setSwipeItemMenuEnabled(true);
                } else {
                    rlvData.setSwipeItemMenuEnabled(false);
                }
            }
        });
        mViewModel.getSubmitResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                // On a successful submit the select-all box is cleared and the list reloads; a
                // false result changes nothing here.
                if (result) {
                    allCheckBox.setChecked(false);
                    refreshLayout.autoRefresh();
                }
            }
        });
        mViewModel.getAllCount().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String count) {
                tvNum.setText("待取商品数量：" + count);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Copies the id, order number and receiving site of each selected row into a
                // submit list; with nothing selected the user is told to choose goods and no
                // request is made.
                List<SubmitGoods> submitGoods = new ArrayList<>();
                for (TaskGoods taskGoods : mAdapter.getData()) {
                    if (taskGoods.isSelected()) {
                        SubmitGoods goods = new SubmitGoods();
                        goods.setId(taskGoods.getId());
                        goods.setLosOrderNo(taskGoods.getLosOrderNo());
                        goods.setRecSite(taskGoods.getRecSite());
                        submitGoods.add(goods);
                    }
                }
                if (submitGoods.size() == 0) {
                    showMsg("您还没有选择货品！");
                    return;
                }
                mViewModel.submitGoods(submitGoods);
                break;
            case R.id.cb_all:
                // By the time onClick runs the CheckBox has already toggled itself, so its new
                // state is applied to every row.
                mAdapter.checkAll(allCheckBox.isChecked());
                showSelectNum();
                break;
            case R.id.rl_dateSelectLyt:
                showDateSelector();
                break;
            default:
                break;
        }
    }

    /**
     * Counts selected rows for the submit badge and checks the select-all box only when every row
     * is selected and there is at least one: 3 of 3 checks it, while 2 of 3 or 0 of 0 leave it
     * unchecked.
     */
    private void showSelectNum() {
        int selectSize = 0;
        for (TaskGoods goods : mAdapter.getData()) {
            if (goods.isSelected()) {
                selectSize++;
            }
        }
        tvSubmitNum.setText("" + selectSize);
        allCheckBox.setChecked(mAdapter.getData().size() == selectSize && selectSize > 0);
        mAdapter.notifyDataSetChanged();
    }

    private void showMsg(String msg) {
        CenterToast.showToast(getApplicationContext(), Toast.LENGTH_SHORT, msg);
    }

    private void initDefaultDate() {
        // One selected date gives a single-day range with start and end equal; two dates give
        // start and end in order; any other count leaves the label and both dates untouched.
        DateSelector.initSelector(-4, 1);
        switch (DateSelector.getSelectedDateRange().size()) {
            case 1:
                dateSelectText.setText(String.format(getResources().getString(R.string.complain_date_to),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0))));
                startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                endDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                break;

            case 2:
                dateSelectText.setText(String.format(getResources().getString(R.string.complain_date_to),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)),
                        DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(1))));
                startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                endDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(1));
                break;

            default:
                break;
        }
    }

    private void showDateSelector() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Opens the picker only if more than 2000 ms have passed since the last accepted open: a
        // tap 1500 ms after one is ignored and does not reset the timer.
        if (currentTime - lastClickTime > 2 * 1000) {
            lastClickTime = currentTime;
            DateSelector.initSelector(-30, 1);
            DateSelector.showTimeSelector(Calendar.getInstance(), -90, this, new CalendarPickerViewImpl.EnterCallback() {
                @Override
                public void onEnterClick(List<Date> date) {
                    // A null result, or a selection that is neither one nor two dates, leaves the
                    // filter and the list unchanged; otherwise the label and dates are updated and
                    // the list reloads.
                    if (date != null) {
                        switch (date.size()) {
                            case 1:
                                dateSelectText.setText(String.format(getResources().getString(R.string.complain_date_to),
                                        DateTimeUtils.formatDate(date.get(0)),
                                        DateTimeUtils.formatDate(date.get(0))));
                                startDate = DateTimeUtils.formatDate(date.get(0));
                                endDate = DateTimeUtils.formatDate(date.get(0));
                                refreshLayout.autoRefresh();
                                break;
                            case 2:
                                dateSelectText.setText(String.format(getResources().getString(R.string.complain_date_to),
                                        DateTimeUtils.formatDate(date.get(0)),
                                        DateTimeUtils.formatDate(date.get(1))));
                                startDate = DateTimeUtils.formatDate(date.get(0));
                                endDate = DateTimeUtils.formatDate(date.get(1));
                                refreshLayout.autoRefresh();
                                break;
                            default:
                                break;

                        }
                    }
                }
            });
        }
    }

    /**
     * Closes the soft keyboard attached to the window that holds the given view.
     */
    public static void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void showDialog(String msg) {
        // The dialog is created once and reused; its message is updated on every call, but it is
        // shown only while the activity is not finishing.
        if (dialogConnectionNew == null) {
            dialogConnectionNew = new DialogConnectionNew(this);
        }
        dialogConnectionNew.setMessage(msg);
        if (!this.isFinishing()) {
            dialogConnectionNew.show();
        }
    }

    private void hidDialog() {
        if (dialogConnectionNew != null) {
            if (dialogConnectionNew.isShowing()) {
                dialogConnectionNew.dismiss();
            }
        }
    }

    /**
     * Each row gets one right-side red reject item, 80 dp wide; tapping it closes the menu and
     * opens GoodsRejectionActivity with that row, the task's transport number and the site's name
     * and code.
     */
    private void initSwipe() {
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(PickDetailActivity.this)
                        .setBackgroundColor(Color.parseColor("#F15A4A"))
                        .setText("拒收")
                        .setTextColor(Color.WHITE)
                        .setTextSize(16)
                        .setWidth(DensityUtils.dp2px(PickDetailActivity.this, 80))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);
            }
        };

        OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                menuBridge.closeMenu();
                startActivity(new Intent(PickDetailActivity.this, GoodsRejectionActivity.class)
                        .putExtra("DATA", mAdapter.getData().get(position))
                        .putExtra("TSID", mViewModel.getTaskDetail().getTransportNo())
                        .putExtra("SITE_NAME", mViewModel.getPickData().getSiteName())
                        .putExtra("SITE_CODE", mViewModel.getPickData().getStartSite()));
            }
        };
        rlvData.setSwipeMenuCreator(mSwipeMenuCreator);
        rlvData.setOnItemMenuClickListener(mItemMenuClickListener);

        // Adds a 10 dp gray spacer between rows.
        LineDecoration lineDecoration = new LineDecoration();
        lineDecoration.setColor(Color.parseColor("#EEEEEE"))
                .setDividerHeight(DensityUtils.dp2px(this, 10));
        rlvData.addItemDecoration(lineDecoration);
        // Swiping starts disabled and is enabled by the goods observer once rows arrive.
        rlvData.setSwipeItemMenuEnabled(false);
    }

}
