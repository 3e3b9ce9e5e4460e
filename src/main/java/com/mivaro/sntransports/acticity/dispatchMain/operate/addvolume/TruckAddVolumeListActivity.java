/*
 * Lets the user look up one transport order by typing or scanning its number, then lists the
 * result so a row can be picked. Edits to the search field post a delayed query through a Handler,
 * and both the search key and a scan result end in queryTask. queryTask fills the shared dataList
 * from the network callback, and refreshData then pushes that list into the adapter and toggles
 * the empty placeholder. A searching flag spans each request so that only one lookup runs at a
 * time. Tapping a row opens the details screen with the chosen bean.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.addvolume;

import com.mivaro.sntransports.acticity.Constant;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bertsir.zbar.QrManager;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.addvolume.adapter.TruckAddVolumeAdapter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.addvolume.data.TruckVolumeInfoBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.view.ClearEditText;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TruckAddVolumeListActivity extends AppCompatActivity implements View.OnClickListener {

    private ClearEditText clearEditText;
    private PullToRefreshListView lvData;
    private LinearLayout llNoData;
    private ListView listView;
    /**
     * Backing list owned by this activity. The adapter keeps its own copy, so changes made here
     * show on screen only after setDataList and notifyDataSetChanged are called together, as
     * refreshData does.
     */
    private List<TruckVolumeInfoBean> dataList = new ArrayList<>();
    private IDataSource mDataSource;
    private TruckAddVolumeAdapter mAdapter;
    private DialogCommon mDialogCommon;

    /**
     * Message MSG_WHAT_QUERY is a debounced query request. Only the latest pending one survives, and it
     * reads the field's text when it fires rather than the text that scheduled it.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.MSG_WHAT_QUERY:
                    // Reads the field when the message is delivered, so the query uses whatever
                    // text is present 500 ms after the last qualifying edit.
                    queryTask(clearEditText.getText().toString());
                    break;
            }
        }
    };
    /**
     * True from the start of a lookup until its callback returns; queryTask checks it so that at
     * most one request runs at a time.
     */
    private boolean searching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_add_volume);
        initView();
        initData();
    }

    private void initView() {
        mDataSource = new DataSource();
        findViewById(R.id.sub_back_title).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("任务加方申请");
        clearEditText = findViewById(R.id.cet_transport_id);
        clearEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        clearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int inputLength = s.toString().length();
                // Only a cleared field or exactly ten characters schedules a lookup. For example,
                // typing the tenth character queues a query and the eleventh queues none, but the
                // query queued by the tenth still fires and reads the eleven-character text.
                if (inputLength == 10 || inputLength == 0){
                    Message msg = mHander.obtainMessage();
                    // Removing any pending query before queuing this one means a burst of edits
                    // yields a single lookup. The message obtained above is not queued yet, so the
                    // removal does not drop it.
                    mHander.removeMessages(Constant.MSG_WHAT_QUERY);
                    msg.what = Constant.MSG_WHAT_QUERY;
                    mHander.sendMessageDelayed(msg, 500L);
                }
            }
        });
        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key skips the length check and the delay, and queries at once with
                // whatever text is present.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(clearEditText.getWindowToken(), 0);
                    queryTask(clearEditText.getText().toString());
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.ib_scan).setOnClickListener(this);

        lvData = (PullToRefreshListView) findViewById(R.id.lv_data);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        // Pull-to-refresh and pull-to-load are both off, so the list changes only through
        // queryTask.
        lvData.setPullLoadEnabled(false);
        lvData.setPullRefreshEnabled(false);
        listView = lvData.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(TruckAddVolumeListActivity.this, TruckAddVolumeDetailsActivity.class);
                // Passes the tapped bean as a Parcelable extra under the key DATA for the details
                // screen to read.
                intent.putExtra("DATA", (TruckVolumeInfoBean) mAdapter.getItem(i));
                startActivity(intent);
            }
        });
        // The adapter starts from the empty dataList, and initData does nothing, so the screen
        // opens with no rows and no request sent.
        mAdapter = new TruckAddVolumeAdapter(this);
        mAdapter.setDataList(dataList);
        listView.setAdapter(mAdapter);
    }

    private void initData() {
    }

    /**
     * 条件查询
     */
    private void queryTask(String code) {
        //滤重
        if (searching){
            // A call made while a request is outstanding returns here without querying or clearing
            // the list.
            return;
        }
        searching = true;
        // Clearing the activity's list does not change the rows on screen yet, because the adapter
        // holds its own copy until setDataList runs.
        dataList.clear();
        // An empty code resets the rows and also hides the placeholder, so a cleared field shows
        // neither rows nor the no-data view, and no request is sent.
        if (StringUtils.isEmpty(code)) {
            mAdapter.setDataList(dataList);
            mAdapter.notifyDataSetChanged();
            llNoData.setVisibility(View.GONE);
            searching = false;
            return;
        }

        // Both callback paths call refreshData before clearing the searching flag, so the next
        // lookup can start only after the screen reflects this one.
        mDataSource.queryTruckVolum(code, new IOKHttpCallBack<ResponseBean<TruckVolumeInfoBean>>() {
            @Override
            public void onSuccess(ResponseBean<TruckVolumeInfoBean> result) {
                if (result != null) {
                    // A return code of S counts as success and adds the single returned record, so
                    // a lookup yields at most one row. Any other code shows the server's message
                    // and leaves the list empty.
                    if (StringUtils.equals("S", result.getReturnCode())) {
                        dataList.add(result.getReturnData());
                    } else {
                        showMsg(result.getReturnMessage(), true);
                    }
                } else {
                    showMsg("数据异常", true);
                }
                refreshData();
                searching = false;
            }

            @Override
            public void onFailed(String result) {
                showMsg(result, true);
                refreshData();
                searching = false;
            }
        });
    }

    /**
     * Copies dataList into the adapter and redraws, then shows the no-data view only when the list
     * is empty.
     */
    private void refreshData() {
        mAdapter.setDataList(dataList);
        mAdapter.notifyDataSetChanged();
        if (CollectionUtils.isEmpty(dataList)) {
            llNoData.setVisibility(View.VISIBLE);
        } else {
            llNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_scan:
                QrManager.getInstance().init("扫描").startScan(TruckAddVolumeListActivity.this, new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(String result) {
                        // Setting the text fires afterTextChanged, so a ten-character scan result
                        // starts a delayed lookup while other lengths only fill the field. The
                        // cursor is then moved to the end of the text.
                        clearEditText.setText(result);
                        clearEditText.setSelection(result.length());
                    }
                });
                break;
        }
    }

    /**
     * 说明
     */
    private void showExplainDialog() {
        // The dialog is built on the first call and reused on later ones.
        if (mDialogCommon == null) {
            mDialogCommon = new DialogCommon(this);
            String explain = "列表显示登录账号物流中心下，近3天内未完结的运输单";
            SpannableString span = new SpannableString(explain);
            // Bolds the characters of the explain text from index 18 up to but not including 21,
            // three characters in all.
            span.setSpan(new StyleSpan(Typeface.BOLD), 18, 21, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mDialogCommon.setMessage(span);
            mDialogCommon.setTitle("说明");
            mDialogCommon.setPositiveButton("我知道了",null);
        }
        mDialogCommon.show();
    }

    private void showMsg(String msg, boolean top) {
        // With top set, the current toast is cancelled before the new message is shown.
        if (top) {
            CenterToast.cancelToast();
        }
        CenterToast.showToast(getApplicationContext(), 0, msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending query stops the Handler from calling queryTask after the activity
        // is destroyed.
        mHander.removeMessages(Constant.MSG_WHAT_QUERY);
        super.onDestroy();
    }
}
