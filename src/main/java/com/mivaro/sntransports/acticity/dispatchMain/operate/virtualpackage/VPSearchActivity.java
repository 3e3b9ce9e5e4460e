/*
 * Search screen for virtual package entries. Text typed into the search box triggers a query after
 * 500 ms with no further input, and the keyboard's search action triggers one at once. Both paths
 * call query, which asks the presenter for entries matching the text and replaces dataList, the
 * same list the adapter shows. Tapping a result opens its detail screen, and when that screen
 * returns RESULT_OK this screen passes the code on and closes. The clear icon empties both the box
 * and the list, and onDestroy drops any pending delayed search.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.virtualpackage;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.virtualpackage.adapter.VirtualPackageListAdapter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.virtualpackage.data.VirtualPackageBridge;
import com.mivaro.sntransports.acticity.dispatchMain.operate.virtualpackage.data.VirtualPackagePresenter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean.ApplyDatas;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean.ApplyDetailsBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 虚拟套餐搜索类
 */
public class VPSearchActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout subBackTitle;
    private TextView subTitle, editBtn;
    private EditText etSearchContent;
    private ImageView ivTextClear;
    private ListView lvData;
    private VirtualPackageListAdapter adapter;
    private List<ApplyDetailsBean> dataList = new ArrayList<>();
    /**
     * initData creates the presenter during onCreate, before the user can type or tap, so the
     * listeners never reach query while it is still null.
     */
    private VirtualPackageBridge.IFunctions presenter;
    /**
     * Message MSG_WHAT_QUERY is the delayed search. It runs only when the text captured at send time is
     * non-empty, but it queries with the field's current text.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This Handler was built without a Looper argument, so it runs on the main thread that
            // created it and query may update views directly. Example: clearing the text queues a
            // message whose text is empty, and that message is skipped.
            if (msg.what == Constant.MSG_WHAT_QUERY && !TextUtils.isEmpty((String) msg.obj)) {
                query(etSearchContent.getText().toString());
            }
        }
    };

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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon turns INVISIBLE rather than GONE, so it keeps its space and the
                // layout does not shift when it hides.
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    ivTextClear.setVisibility(View.VISIBLE);
                } else {
                    ivTextClear.setVisibility(View.INVISIBLE);
                }

                // 停止输入500ms后再执行搜索
                Message msg = mHander.obtainMessage();
                // 先移除尚未处理的搜索消息
                mHander.removeMessages(Constant.MSG_WHAT_QUERY);
                // The message is obtained before removeMessages runs, but that is harmless because
                // it is not queued yet, so only older pending searches are dropped. Example:
                // typing a and then b within 500 ms queues a search for a, removes it when b
                // arrives, and queues a search for b, so only one query runs, 500 ms after the
                // last keystroke.
                msg.what = Constant.MSG_WHAT_QUERY;
                msg.obj = editable.toString();
                mHander.sendMessageDelayed(msg, 500);
            }
        });
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed. Returning false for any other action leaves
                // it to the EditText's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(), 0);
                    query(etSearchContent.getText().toString());
                    return true;
                }
                return false;
            }
        });
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(VPSearchActivity.this, VirtualPackageDetailActivity.class);
                // No header views are added to this ListView, so the click position indexes
                // dataList directly.
                ApplyDetailsBean info = dataList.get(position);
                intent.putExtra("EXAMINE_APPROVE_INFO", info);
                // Starts the detail screen for a result so that onActivityResult can close this
                // screen when the detail reports success.
                startActivityForResult(intent, Constant.REQUEST_APPLY_DETAILS);
            }
        });
    }

    private void initData() {
        presenter = new VirtualPackagePresenter(this);
        subTitle.setText(R.string.virtual_package_title);
        etSearchContent.setHint(getString(R.string.ep_search_hint));
        adapter = new VirtualPackageListAdapter(this);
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
                // setText fires afterTextChanged, which removes any pending search and queues one
                // with empty text that the handler ignores. Because of this, no stale results
                // refill the list after it is cleared below.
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
        // Passing zero as both animation resources turns off the closing transition, matching the
        // list screen that opened this one without animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 详情界面返回成功时，把结果传回上一界面并关闭搜索
        if (resultCode == RESULT_OK && requestCode == Constant.REQUEST_APPLY_DETAILS) {
            // Only the result code is passed on, and no data Intent goes back to the caller.
            setResult(resultCode);
            finish();
        }
    }

    /**
     * @MethodName query
     * @Description 查询
     */
    private void query(String condition) {
        // Always queries with direction down and writes the results over the list instead of
        // appending them.
        presenter.queryDataList("down", condition, new VirtualPackageBridge.IViewCallBack<ResponseBean<ApplyDatas>>() {
            @Override
            public void refreshUI(ResponseBean<ApplyDatas> data) {
                dataList.clear();
                dataList.addAll(data.getReturnData().getDatas());
                adapter.setDataList(dataList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void requestFailed(String errorMsg) {
                // A failure whose message equals the request_response_error string is not toasted,
                // and every other message is shown.
                if (!getString(R.string.request_response_error).equals(errorMsg)) {
                    CenterToast.showToast(VPSearchActivity.this, 0, errorMsg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing the message here stops a search queued in the last 500 ms from running after
        // the screen is destroyed.
        mHander.removeMessages(Constant.MSG_WHAT_QUERY);
        super.onDestroy();
    }
}
