/*
 * Lets the user pick one shipment number from those passed in and returns it to the caller.
 * initData reads TransportIdInfoBean items from the SHIPMENT_INFO extra and copies their transport
 * numbers into showData, the same list the adapter displays. Tapping a row finishes with RESULT_OK
 * and the chosen number under SELECTED_SHIPMENT_NO. Text typed in the search box reaches queryInfo
 * in one of two ways: through a 500 ms debounced handler message, or at once through the
 * keyboard's search action. The search row itself starts hidden.
 */
package com.mivaro.sntransports.acticity.driverMain.unmannedstore;

import com.mivaro.sntransports.acticity.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.driverMain.unmannedstore.data.TransportIdInfoBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;

import java.util.ArrayList;
import java.util.List;

public class TransportIdListActivity extends BaseActivity implements View.OnClickListener {
    DialogConnectionNew dialogConnectionNew;

    private LinearLayout subBackTitle;
    private TextView subTitle;
    private RelativeLayout searchLayout;
    private EditText etSearchContent;
    private ImageView ivTextClear;
    private ListView lvData;
    /**
     * Backing list shared by reference with the adapter, so every add or clear needs only
     * notifyDataSetChanged for the ListView to show it.
     */
    private List<String> showData = new ArrayList<>();
    /**
     * Beans from the launching Intent; it stays null when the extra is absent, which leaves
     * showData empty.
     */
    private List<TransportIdInfoBean> transportIdList;
    private TransportIdListAdapter adapter;
    /**
     * Blocks any inserted chunk that carries an UnderlineSpan. Returning an empty string drops the
     * whole chunk, while returning null tells the EditText to accept the source unchanged.
     */
    private InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            SpannableString spannableString = new SpannableString(source);
            int length = spannableString.length();
            // Object.class matches every span type, so all spans on the chunk are inspected.
            Object[] spans = spannableString.getSpans(0, length, Object.class);
            if (spans != null) {
                for (Object span : spans) {
                    if (span instanceof UnderlineSpan) {
                        return "";
                    }
                }
            }
            return null;
        }
    };
    /**
     * Message MSG_WHAT_QUERY carries the search text after a typing pause, and MSG_WHAT_REFRESH_LIST only refreshes the list.
     * The handler is created with the activity, so both run on the main thread.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.MSG_WHAT_REFRESH_LIST:
                    adapter.notifyDataSetChanged();
                    break;
                case Constant.MSG_WHAT_QUERY:
                    //输入停顿后查询
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        queryInfo((String) msg.obj);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup order matters: initView binds the widgets and the adapter, initEvent attaches
        // listeners to them, and initData fills showData through that adapter.
        setContentView(R.layout.activity_transport_list_select);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);

        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        // The search row is hidden, so the filter, watcher and editor action below only take
        // effect if it is made visible.
        searchLayout.setVisibility(View.GONE);

        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        ivTextClear = (ImageView) findViewById(R.id.iv_text_clear);
        lvData = (ListView) findViewById(R.id.lv_data);

        adapter = new TransportIdListAdapter(this);
        adapter.setDataList(showData);
        lvData.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initEvent() {
        subBackTitle.setOnClickListener(this);
        ivTextClear.setOnClickListener(this);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent it = new Intent();
                // position indexes showData directly, which matches the adapter's rows because
                // both use the same list object.
                it.putExtra("SELECTED_SHIPMENT_NO", showData.get(position));//选中的装运编号
                // The caller's onActivityResult reads RESULT_OK with this Intent; leaving through
                // the back title finishes without setting a result.
                setResult(RESULT_OK, it);
                finish();
            }
        });

        // setFilters replaces the whole filter array, so any filters the layout set, such as a max
        // length, no longer apply.
        etSearchContent.setFilters(new InputFilter[]{inputFilter});
        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.toString().length() > 0) {
                    ivTextClear.setVisibility(View.VISIBLE);
                } else {
                    ivTextClear.setVisibility(View.INVISIBLE);
                }
                // Dropping the pending MSG_WHAT_QUERY first means only the last edit within 500 ms fires.
                // Typing "1", "12", "123" quickly gives one query, for "123".
                Message message = mHander.obtainMessage();
                mHander.removeMessages(Constant.MSG_WHAT_QUERY);
                message.what = Constant.MSG_WHAT_QUERY;
                message.obj = editable.toString();
                mHander.sendMessageDelayed(message, 500);
            }
        });

        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(), 0); //强制隐藏键盘
                    // Runs the query at once and skips the empty-text check that the handler path
                    // applies.
                    queryInfo(textView.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        // Sets the screen title; the text is written as Unicode escapes.
        subTitle.setText("\u8bf7\u9009\u62e9\u88c5\u8fd0\u7f16\u53f7");
        Intent intent = getIntent();
        transportIdList = intent.getParcelableArrayListExtra("SHIPMENT_INFO");
        if (transportIdList != null) {
            for (int i = 0; i < transportIdList.size(); i++) {
                // Adds one row per bean in the order received, so duplicate numbers appear as
                // separate rows.
                showData.add(transportIdList.get(i).getTransportNo());
            }
            adapter.setDataList(showData);
            adapter.notifyDataSetChanged();
        }
    }

    private void queryInfo(String text) {
        // The dialog is created on first use and reused by later queries, so there is one instance
        // per activity.
        if (dialogConnectionNew == null) {
            dialogConnectionNew = new DialogConnectionNew(this);
        }
        dialogConnectionNew.setMessage("\u67e5\u8be2\u4e2d\uff0c\u8bf7\u7a0d\u7b49");
        dialogConnectionNew.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.iv_text_clear:
                // setText("") fires afterTextChanged, which hides the clear icon and posts an
                // empty MSG_WHAT_QUERY that is ignored.
                etSearchContent.setText("");
                // Empties the shared list as well, and initData runs only in onCreate, so no
                // numbers remain to pick after clearing.
                showData.clear();
                adapter.setDataList(showData);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any CenterToast still showing when this screen leaves the foreground.
        CenterToast.cancelToast();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending debounced query so queryInfo cannot run and show a dialog after the
        // activity is destroyed.
        mHander.removeMessages(Constant.MSG_WHAT_QUERY);
        super.onDestroy();
    }
}
