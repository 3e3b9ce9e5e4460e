/*
 * Searches the change-car list for one transport number and shows the hits with the same row
 * actions as the main list. The keyboard's search key calls search, which asks
 * ChangeCarDataPresenter for the rows. On reply it replaces the contents of dataList, the single
 * list that both the adapter and click read. The clear icon empties the box and the results
 * together. A row's apply button first has the presenter check the transport and opens the apply
 * screen only if that check succeeds. Tapping a row opens the examine screen or the details
 * screen, chosen by its audit status.
 */
package com.mivaro.sntransports.acticity.dispatchMain.changecar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Search of the change-car list by transport number, opened from the search box of
 * ChangeCarDataActivity. A row opens the same screens as the list: apply, examine or details.
 */
public class CCSearchActivity extends BaseActivity implements View.OnClickListener, changeCarListAdapter.Callback {
    private LinearLayout subBackTitle;
    private EditText etSearchContent;
    private ImageView ivTextClear;
    private ListView lvData;
    private LinearLayout llNoData;
    private changeCarListAdapter adapter;
    private ChangeCarDataPresenter presenter;
    /**
     * The list is final and given to the adapter once; each search clears and refills it in place,
     * so the positions the adapter shows and the indexes click uses refer to the same rows.
     */
    private final List<ChangeCarListBean.DatasBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cc_search);
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        ivTextClear = (ImageView) findViewById(R.id.iv_text_clear);
        lvData = (ListView) findViewById(R.id.lv_data);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        etSearchContent.setHint(getString(R.string.ep_search_hint));
        presenter = new ChangeCarDataPresenter(this);
        adapter = new changeCarListAdapter(this, this);
        adapter.setDataList(dataList);
        lvData.setAdapter(adapter);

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
                // The clear icon shows only while the box holds text; INVISIBLE rather than GONE
                // keeps its space, so the box does not shift.
                ivTextClear.setVisibility(TextUtils.isEmpty(editable) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is handled and consumed; any other editor action
                // returns false and is left to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hiding the keyboard before querying leaves the results list in view.
                    imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(), 0);
                    search(etSearchContent.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.iv_text_clear:
                // Setting empty text also hides the clear icon through the watcher; the no-data
                // view is shown at once, with no query sent.
                etSearchContent.setText("");
                dataList.clear();
                adapter.notifyDataSetChanged();
                llNoData.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * An empty keyword is a harmless slip: it is told to the user and no query is sent.
     */
    private void search(String transportNo) {
        // Whitespace-only input counts as empty, and the trimmed value is what is sent, so " T01 "
        // queries "T01".
        if (TextUtils.isEmpty(transportNo.trim())) {
            CenterToast.showToast(this, 0, getString(R.string.ep_search_hint));
            return;
        }
        presenter.queryDataList("down", transportNo.trim(), new ChangeCarDataBridge.IViewCallBack<ResponseBean<ChangeCarListBean>>() {
            @Override
            public void refreshUI(ResponseBean<ChangeCarListBean> data) {
                dataList.clear();
                // Results replace what was shown rather than adding to it; an empty result shows
                // the no-data view in place of the list.
                dataList.addAll(data.getReturnData().getDatas());
                adapter.setDataList(dataList);
                adapter.notifyDataSetChanged();
                llNoData.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void requestFailed(String msg) {
                // A failure with an empty message shows nothing, so the list keeps its earlier
                // rows.
                if (!StringUtils.isEmpty(msg)) {
                    CenterToast.showToast(CCSearchActivity.this, 0, msg);
                }
            }
        });
    }

    @Override
    public void click(View v) {
        // Each row view carries its position as a tag; it is parsed back to an int to index
        // dataList, so the tag and the list must describe the same rows.
        final ChangeCarListBean.DatasBean item = dataList.get(Integer.valueOf(v.getTag().toString()));
        final String transportNo = item.getTransportNo();
        switch (v.getId()) {
            case R.id.bt_item_type_exception_dial://申请换车
                // The apply screen opens only after the server check succeeds; a refusal shows its
                // message and the user stays on this screen.
                presenter.checkChangeCar(transportNo, new ChangeCarDataBridge.IViewCallBack<ResponseBean<String>>() {
                    @Override
                    public void refreshUI(ResponseBean<String> data) {
                        Intent intent = new Intent(CCSearchActivity.this, ApplyChangeCarActivity.class);
                        intent.putExtra("transportNo", transportNo);
                        startActivity(intent);
                    }

                    @Override
                    public void requestFailed(String msg) {
                        CenterToast.showToast(CCSearchActivity.this, 0, msg);
                    }
                });
                break;
            case R.id.rl_data://查看详情
                Intent intent = new Intent();
                String status = item.getAuditStatus();
                // Audit status "0", "1" or "2" opens the examine screen; any other value, null
                // included, opens transport details. For example, "1" leads to
                // ChangeCarExamineActivity and "3" to TransportDetailsActivity.
                if ("0".equals(status) || "1".equals(status) || "2".equals(status)) {
                    intent.setClass(this, ChangeCarExamineActivity.class);
                } else {
                    intent.setClass(this, TransportDetailsActivity.class);
                }
                intent.putExtra("transportNo", transportNo);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
