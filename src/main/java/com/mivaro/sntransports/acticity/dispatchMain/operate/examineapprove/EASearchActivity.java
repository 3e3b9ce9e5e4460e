/*
 * Search screen for approval requests. Text typed into the search box is debounced through a
 * Handler and sent to the presenter, and each result replaces the list the adapter shows. Tapping
 * a row opens the detail screen for that request type with startActivityForResult. When a detail
 * screen returns RESULT_OK, this screen passes RESULT_OK on to its own caller and closes.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove;

import com.mivaro.sntransports.acticity.Constant;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.adapter.ExamineApproveListAdapter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.ExamineApprovePresenter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.IExamineApproveBridge;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.ExamineApproveInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.PageResult;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;

import java.util.ArrayList;
import java.util.List;

public class EASearchActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout subBackTitle;
    private TextView subTitle;
    private TextView editBtn;
    private EditText etSearchContent;
    private ImageView ivTextClear;
    private ListView lvData;
    private ExamineApproveListAdapter adapter;
    /**
     * The same list object is handed to the adapter, so a list position equals the index used in
     * onItemClick.
     */
    private List<ExamineApproveInfoBean> dataList = new ArrayList<>();
    private IExamineApproveBridge.IFunctions presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_search_select);
        initViews();
        initEvents();
        initData();
    }

    private void initViews() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        editBtn = (TextView) findViewById(R.id.edit_btn);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        ivTextClear = (ImageView) findViewById(R.id.iv_text_clear);
        lvData = (ListView) findViewById(R.id.lv_data);
    }

    private void initEvents() {
        subBackTitle.setOnClickListener(this);
        ivTextClear.setOnClickListener(this);
        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE rather than GONE keeps the clear icon's space, so the search box does
                // not shift width as text appears.
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    ivTextClear.setVisibility(View.VISIBLE);
                } else {
                    ivTextClear.setVisibility(View.INVISIBLE);
                }
                // Debounce: each edit drops any pending MSG_WHAT_QUERY message and reposts it 500 ms later.
                // Typing "a" then "b" within 500 ms sends one query, for "ab".
                Message msg = mHander.obtainMessage();
                mHander.removeMessages(Constant.MSG_WHAT_QUERY);
                msg.what = Constant.MSG_WHAT_QUERY;
                // The message carries the text as it was at edit time. The handler uses it only
                // for an emptiness check and queries the field's current text.
                msg.obj = editable.toString();
                mHander.sendMessageDelayed(msg, 500);
            }
        });
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The IME search key hides the keyboard and queries at once without the 500 ms
                // wait. Returning true consumes the action.
                if (i == EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(),0);
                    query(etSearchContent.getText().toString());
                    return true;
                }
                return false;
            }
        });
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                ExamineApproveInfoBean info = dataList.get(i);
                intent.putExtra("EXAMINE_APPROVE_INFO", info);
                // Picks the detail screen by request type code. Any code not listed, including
                // null, shows a toast and opens nothing.
                if ("0".equals(info.getRequestType())) {
                    intent.setClass(EASearchActivity.this, WorkOvertimeDetailsActivity.class);
                } else if ("1".equals(info.getRequestType())) {
                    intent.setClass(EASearchActivity.this, ChangeCarDetailsActivity.class);
                } else if ("3".equals(info.getRequestType())) {
                    intent.setClass(EASearchActivity.this, VirtualTransportDetailsActivity.class);
                } else if ("2".equals(info.getRequestType())) {
                    intent.setClass(EASearchActivity.this, ChangeLineDetailsActivity.class);
                } else if ("5".equals(info.getRequestType())) {
                    intent.setClass(EASearchActivity.this, WorkEmptyDetailsActivity.class);
                } else if ("4".equals(info.getRequestType())) {
                    intent.setClass(EASearchActivity.this, OverTimeDetailsActivity.class);
                } else {
                    CenterToast.showToast(EASearchActivity.this, 0, "无法审批此类型");
                    return;
                }
                // Request code REQUEST_APPLY_DETAILS is the one onActivityResult checks for.
                EASearchActivity.this.startActivityForResult(intent, Constant.REQUEST_APPLY_DETAILS);
            }
        });
    }

    private void initData() {
        presenter = new ExamineApprovePresenter(this);
        subTitle.setText(getString(R.string.operate_transport_approve));
        etSearchContent.setHint(getString(R.string.ep_search_hint));
        adapter = new ExamineApproveListAdapter(this);
        adapter.setDataList(dataList);
        lvData.setAdapter(adapter);
        // The list starts empty; rows appear only after a query succeeds.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.iv_text_clear:
                // Setting empty text fires afterTextChanged, which posts a query message, but the
                // handler skips empty text, so the cleared list stays empty.
                etSearchContent.setText("");
                dataList.clear();
                adapter.setDataList(dataList);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the close animation for every finish, including the automatic one in
        // onActivityResult.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == Constant.REQUEST_APPLY_DETAILS) {//审批成功，返回上一页
            // Forwards RESULT_OK so this screen's own caller also learns the audit finished.
            setResult(resultCode);
            finish();
        }
    }

    /**
     * The no-argument Handler is tied to the thread that builds this activity, so handleMessage
     * and query run on the UI thread.
     */
    private Handler mHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Constant.MSG_WHAT_QUERY) {
                if (!TextUtils.isEmpty((String)msg.obj)){//非空
                    query(etSearchContent.getText().toString());
                }
            }
        }
    };

    private void query(String id) {
        // Each successful response replaces the whole list rather than appending to it.
        presenter.queryDataList("down", id, "", new IExamineApproveBridge.IViewCallBack<ResponseBean<PageResult>>() {
            @Override
            public void refreshUI(ResponseBean<PageResult> data) {
                dataList.clear();
                // The request's page of results comes from getReturnData().getDatas() on the
                // response.
                dataList.addAll(data.getReturnData().getDatas());
                adapter.setDataList(dataList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void requestFailed(String msg) {
                // Failures whose message equals request_response_error are not shown; every other
                // failure message is toasted.
                if (!getString(R.string.request_response_error).equals(msg)){
                    CenterToast.showToast(EASearchActivity.this, 0, msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops any pending debounced query so it cannot fire after the activity is destroyed.
        mHander.removeMessages(Constant.MSG_WHAT_QUERY);
        super.onDestroy();
    }
}
