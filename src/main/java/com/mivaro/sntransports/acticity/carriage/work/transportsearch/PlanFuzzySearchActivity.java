/*
 * Searches transport plans by text for the line, item and date chosen on the previous screen,
 * which arrive as intent extras. Typing is debounced through mHander: each edit replaces the
 * pending MSG_WHAT_QUERY message, so one query runs 500 ms after the last edit, while the search
 * key queries at once. query shows the loading dialog and calls the data source. On a successful
 * response it replaces dataList with the returned page and refreshes the list. A result from a
 * screen opened with request code 1005 is passed back and closes this one.
 */
package com.mivaro.sntransports.acticity.carriage.work.transportsearch;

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
import com.mivaro.sntransports.acticity.carriage.work.transportsearch.adapter.PlanItemAdapter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.MenuItemBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.OperationBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.PageResultBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.TransportPlanInfoBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.AppConstant;

import java.util.ArrayList;
import java.util.List;

public class PlanFuzzySearchActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout subBackTitle;
    private TextView subTitle;

    private TextView editBtn;
    private EditText etSearchContent;
    private ImageView ivTextClear;
    private ListView lvData;

    private PlanItemAdapter adapter;

    /**
     * Holds the shown plans; query clears and refills it in place and the clear button empties it,
     * each followed by notifyDataSetChanged.
     */
    private List<TransportPlanInfoBean> dataList = new ArrayList<>();

    private DialogConnectionNew loadingDlg;

    private IDataSource mDataSource;

    /**
     * 当前上一页面选中的线路实体
     */
    private MenuItemBean mMenuItemBean;

    /**
     * 当前上一页面选中的项目实体
     */
    private OperationBean mOperationBean;

    /**
     * 当前上一页面选中的时间
     */
    private String startDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carriage_transport_search_select);

        // Order matters: initEvents needs the views from initViews, and initData sets the adapter
        // and the extras that query reads.
        initViews();
        initEvents();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing hides the loading dialog; a response arriving later still calls dismiss and
        // updates the list.
        if (loadingDlg.isShowing()) {
            loadingDlg.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        // Drops any pending debounced query so it cannot run after the screen is destroyed.
        mHander.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        editBtn = (TextView) findViewById(R.id.edit_btn);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        ivTextClear = (ImageView) findViewById(R.id.iv_text_clear);
        lvData = (ListView) findViewById(R.id.lv_data);

        loadingDlg = new DialogConnectionNew(this);
    }

    private void initEvents() {
        subBackTitle.setOnClickListener(this);
        ivTextClear.setOnClickListener(this);
        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only for non-empty text; INVISIBLE keeps its space in the
                // layout.
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    ivTextClear.setVisibility(View.VISIBLE);
                } else {
                    ivTextClear.setVisibility(View.INVISIBLE);
                }
                // Debounce: any pending MSG_WHAT_QUERY is removed, so only the last edit within 500 ms
                // queries. The message obtained above is not queued yet, so removal does not drop
                // it. Example: typing "abc" quickly gives one query 500 ms after "c".
                Message msg = mHander.obtainMessage();
                mHander.removeMessages(Constant.MSG_WHAT_QUERY);
                msg.what = Constant.MSG_WHAT_QUERY;
                msg.obj = editable.toString();
                mHander.sendMessageDelayed(msg, 500);
            }
        });
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The search key queries at once, even with empty text. It does not remove a
                // pending MSG_WHAT_QUERY message, so a debounced query may still follow.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //调用hideSoftInputFromWindow方法隐藏软键盘
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etSearchContent.getWindowToken(), 0);
                    query(etSearchContent.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        subTitle.setText(getIntent().getStringExtra("SEARCH_TITLE"));
        etSearchContent.setHint("请输入线路名称查询");

        mDataSource = new DataSource();

        // query dereferences both extras, so the caller must pass TRANSPORT_ITEM and LINE_TYPE.
        mMenuItemBean = getIntent().getParcelableExtra("TRANSPORT_ITEM");
        mOperationBean = getIntent().getParcelableExtra("LINE_TYPE");
        // getStringExtra gives null when SEARCH_DATE is absent, replacing the empty default.
        startDate = getIntent().getStringExtra("SEARCH_DATE");

        // The list starts empty; results appear only after a query.
        adapter = new PlanItemAdapter(this);
        adapter.setDataList(dataList);
        lvData.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.iv_text_clear:
                // Clearing the text also fires afterTextChanged, which hides the clear icon and
                // queues a query message that the handler skips because its text is empty.
                etSearchContent.setText("");
                dataList.clear();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations turns off the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request code 1005 is forwarded to this screen's caller before
        // closing; other results leave the screen open.
        if (resultCode == RESULT_OK && requestCode == 1005) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * 查询运输计划接口请求
     *
     * @param text 搜索内容
     */
    private void query(String text) {
        loadingDlg.setMessage(getResources().getString(R.string.notice_text_searching));
        // The dialog stays up until onSuccess or onFailed dismisses it, or onPause hides it.
        loadingDlg.show();
        // Sends the line's operation code, the item code, the start date, the search text and the
        // user's lifnr, with the fixed arguments 1, 5 and "1".
        mDataSource.queryPlanDetail(mOperationBean.getOperationCode(), mMenuItemBean.getItemCode(), startDate, text, 1, 5, "1", AppConstant.getInstance().getUserInfo().getLifnr(), new IOKHttpCallBack<ResponseBean<PageResultBean>>() {
            @Override
            public void onSuccess(ResponseBean<PageResultBean> result) {
                loadingDlg.dismiss();
                if (result != null) {
                    // Return code S replaces the list with the page's data; any other code shows
                    // the server message and keeps the old list. Either way the adapter is
                    // refreshed below.
                    if (TextUtils.equals("S", result.getReturnCode())) {
                        dataList.clear();
                        dataList.addAll(result.getReturnData().getPageResult().getDatas());
                    } else {
                        showToast(PlanFuzzySearchActivity.this, 0, result.getReturnMessage());
                    }
                } else {
                    showToast(PlanFuzzySearchActivity.this, 0, getResources().getString(R.string.request_response_error));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String result) {
                // On failure the list is left as it was and the error text is shown.
                loadingDlg.dismiss();
                showToast(PlanFuzzySearchActivity.this, 0, result);
            }
        });
    }


    /**
     * Built on the thread that creates the activity, the main thread, so handleMessage and the
     * query it starts run there.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.MSG_WHAT_QUERY:
                    // msg.obj is the text at the time of the edit; any later edit removes this
                    // message, so it matches the field text queried here. Empty text skips the
                    // query and leaves the list as it is.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        query(etSearchContent.getText().toString());
                    }
                    break;
            }

        }
    };
}
