/*
 * Shows a paged list of transports whose vehicle can be changed, with all requests going through
 * ChangeCarDataPresenter. Pull-down, the keyboard search action, debounced typing and the clear
 * button each reload page one through getData, and pull-up asks for the next page. The reply
 * callback either replaces dataList or appends to it, then shows or hides the empty view. Tapping
 * a row's button asks the presenter to verify the change before ApplyChangeCarActivity opens.
 * Tapping the row itself opens a review or detail screen, chosen by the row's audit status.
 */
package com.mivaro.sntransports.acticity.dispatchMain.changecar;

import com.mivaro.sntransports.acticity.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.adapter.changeCarListAdapter;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.data.ChangeCarListBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TransportOrderInfoBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and as the adapter's Callback, so row clicks from
 * changeCarListAdapter arrive in click(View).
 */
public class ChangeCarDataActivity extends BaseActivity implements View.OnClickListener, changeCarListAdapter.Callback {

    protected LinearLayout subBackTitle;
    protected TextView subTitle, editBtn;
    protected EditText etSearchContent;
    protected ImageView ivTextClear;
    protected PullToRefreshListView lvData;
    protected ListView listView;
    protected LinearLayout llNoData;
    protected changeCarListAdapter adapter;
    /**
     * One list shared with the adapter: getData clears or appends to it in place, so
     * notifyDataSetChanged is enough to show changes.
     */
    protected List<ChangeCarListBean.DatasBean> dataList = new ArrayList<>();
    /**
     * Assigned in initViews, which onCreate runs before initEvents wires the listeners that call
     * getData.
     */
    protected ChangeCarDataBridge.IFunctions presenter;
    protected TransportOrderInfoBean transportOrderInfo;
    /**
     * Set by click() before the async change-car check runs. The callback keeps its own copy, so a
     * second tap before the reply arrives does not change which row it opens.
     */
    protected String transportNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chang_car_data);
        // initViews must run first because initEvents and initData use the views and the presenter
        // it assigns.
        initViews();
        initEvents();
        initData();
    }

    protected void initViews() {

        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        editBtn = (TextView) findViewById(R.id.edit_btn);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        // The field cannot take focus, so tapping it does not open the keyboard here; onClick
        // sends that tap to CCSearchActivity instead.
        etSearchContent.setFocusable(false);
        ivTextClear = (ImageView) findViewById(R.id.iv_text_clear);
        lvData = (PullToRefreshListView) findViewById(R.id.lv_data);
        // Enables pull-up paging, which reaches getData with direction "up".
        lvData.setPullLoadEnabled(true);
        listView = lvData.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        // The empty view starts visible and is hidden only once a reply leaves at least one row in
        // dataList.
        llNoData.setVisibility(View.VISIBLE);

        presenter = new ChangeCarDataPresenter(ChangeCarDataActivity.this);
    }

    protected void initEvents() {
        subBackTitle.setOnClickListener(this);
        ivTextClear.setOnClickListener(this);
        etSearchContent.setOnClickListener(this);

        lvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page one with an empty transport number, so the presenter asks
                // for 10 rows per page.
                getData("down", "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up also sends an empty transport number; when the current page already
                // equals totalPage, the presenter reports no more data without a request.
                getData("up", "");
            }
        });

        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    ivTextClear.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the icon's space in the layout, so the field does not shift
                    // as text comes and goes.
                    ivTextClear.setVisibility(View.INVISIBLE);
                }

                // Debounce: any pending MSG_WHAT_QUERY is dropped before the new one is queued. Only text
                // left unchanged for 500 ms runs a query. The message is obtained first but not
                // queued, so removeMessages cannot drop it.
                Message msg = mHander.obtainMessage();
                mHander.removeMessages(Constant.MSG_WHAT_QUERY);
                msg.what = Constant.MSG_WHAT_QUERY;
                msg.obj = editable.toString();
                mHander.sendMessageDelayed(msg, 500);
            }
        });

        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed; returning false leaves other
                // actions to the default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(), 0);
                    // Searching with typed text makes the presenter use a page size of 5.
                    getData("down", etSearchContent.getText().toString());
                    return true;
                }
                return false;
            }
        });


    }

    protected void initData() {
        subTitle.setText(getString(R.string.change_car_apply));
        etSearchContent.setHint(getString(R.string.ep_search_hint));
        adapter = new changeCarListAdapter(ChangeCarDataActivity.this, ChangeCarDataActivity.this);
        // The adapter gets dataList itself, not a copy made here, so later in-place edits appear
        // after notifyDataSetChanged.
        adapter.setDataList(dataList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.et_search_content://查询
                Intent intent = new Intent();
                intent.setClass(ChangeCarDataActivity.this, CCSearchActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
            case R.id.iv_text_clear:
                // Setting empty text fires afterTextChanged, but the handler skips the delayed
                // query it queues because the text is empty, so only the getData call below
                // reloads.
                etSearchContent.setText("");
                dataList.clear();
                adapter.notifyDataSetChanged();
                getData("down", etSearchContent.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so handleMessage runs on the UI thread.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.MSG_WHAT_QUERY:
                    // Empty text queues a message but runs no query; non-empty text reloads page
                    // one using the field's current text rather than msg.obj.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        getData("down", etSearchContent.getText().toString());
                    }
                    break;
            }
        }
    };

    /**
     * direction must be "down" or "up"; for any other value the presenter shows a toast and
     * returns without calling either callback method.
     */
    private void getData(final String direction, String transportNo) {
        presenter.queryDataList(direction, transportNo, new ChangeCarDataBridge.IViewCallBack<ResponseBean<ChangeCarListBean>>() {
            @Override
            public void refreshUI(ResponseBean<ChangeCarListBean> data) {
                // Each branch ends its own refresh animation; only "down" clears dataList, so "up"
                // appends the next page below the rows already shown.
                if ("up".equals(direction)) {
                    lvData.onPullUpRefreshComplete();
                } else {
                    lvData.onPullDownRefreshComplete();
                    dataList.clear();
                }

                // The presenter calls refreshUI only for replies whose return code is "S".
                dataList.addAll(data.getReturnData().getDatas());
                adapter.setDataList(dataList);
                adapter.notifyDataSetChanged();

                // For example, a pull-down reply with no rows leaves dataList empty and shows
                // llNoData, while an empty pull-up reply keeps the earlier rows and the view stays
                // hidden.
                if (dataList.size() == 0) {
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.GONE);
                }
            }

            @Override
            public void requestFailed(String msg) {
                // Failures end the refresh animation but leave dataList untouched; this path also
                // carries the presenter's no-more-data message when pull-up passes the last page.
                if ("up".equals(direction)) {
                    lvData.onPullUpRefreshComplete();
                } else {
                    lvData.onPullDownRefreshComplete();
                }

                if (!StringUtils.isEmpty(msg)) {
                    CenterToast.showToast(ChangeCarDataActivity.this, 0, msg);
                }
            }
        });
    }


    @Override
    public void click(View v) {//rl_data   bt_item_type_exception_dial
        // Each clicked view carries its row index as its tag; that index picks the row in
        // dataList, and its transport number is stored before the action is chosen.
        transportNo = dataList.get(Integer.valueOf(v.getTag().toString())).getTransportNo();
        switch (v.getId()) {
            case R.id.bt_item_type_exception_dial://申请换车
                final String checkedTransportNo = transportNo;
                presenter.checkChangeCar(checkedTransportNo, new ChangeCarDataBridge.IViewCallBack<ResponseBean<String>>() {
                    @Override
                    public void refreshUI(ResponseBean<String> data) {
                        if ("S".equals(data.getReturnCode())) {
                            Intent intent = new Intent();
                            intent.setClass(ChangeCarDataActivity.this, ApplyChangeCarActivity.class);
                            intent.putExtra("transportNo", checkedTransportNo);
                            ChangeCarDataActivity.this.startActivity(intent);
                        } else {
                            CenterToast.showToast(ChangeCarDataActivity.this, 0, data.getReturnMessage());
                        }
                    }

                    @Override
                    public void requestFailed(String msg) {
                        CenterToast.showToast(ChangeCarDataActivity.this, 0, msg);
                    }
                });


                break;
            case R.id.rl_data://查看详情
                Intent intent = new Intent();
                // Audit status "0", "1" or "2" opens ChangeCarExamineActivity; any other value,
                // null included, opens TransportDetailsActivity.
                if ("0".equals(dataList.get(Integer.valueOf(v.getTag().toString())).getAuditStatus())
                        || "1".equals(dataList.get(Integer.valueOf(v.getTag().toString())).getAuditStatus())
                        || "2".equals(dataList.get(Integer.valueOf(v.getTag().toString())).getAuditStatus())) {
                    intent.setClass(ChangeCarDataActivity.this, ChangeCarExamineActivity.class);
                } else {
                    intent.setClass(ChangeCarDataActivity.this, TransportDetailsActivity.class);
                }
                // transportNo was set at the top of this call, so it is the tapped row's number.
                intent.putExtra("transportNo", transportNo);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including right after onCreate, and asks the
        // pull-to-refresh list to refresh so the rows reflect changes made on the screens opened
        // from here.
        lvData.doPullRefreshing(true, 0L);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending debounced query, so handleMessage cannot call getData after the
        // activity is destroyed.
        mHander.removeMessages(Constant.MSG_WHAT_QUERY);
        super.onDestroy();
    }
}
