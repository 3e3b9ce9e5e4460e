/*
 * Lets the user find overtime departure applications by transport number, then open a record's
 * details or start a new application for it. Typing schedules a delayed Handler message, and the
 * keyboard's search key queries at once; both paths end in query(), which hands the box's current
 * text to the activity-scoped DepartApplyViewModel. Results, toasts and commit outcomes arrive
 * through LiveData observers registered in initData, not through return values. Detail and apply
 * screens are fragments swapped into R.id.frameLayout on the back stack, and onBackPressed pops
 * them before it finishes the activity.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.depart;

import com.mivaro.sntransports.acticity.Constant;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data.DepartInfoBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DepartApplySearchActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etSearchContent;
    private ImageView ivTextClear;
    private SmartRefreshLayout rfLayout;

    /**
     * Kept as fields so onBackPressed can tell whether either fragment is still attached; each tap
     * replaces the previous instance.
     */
    private DepartApplyFragment departApplyFragment;
    private DepartDetailsFragment departDetailsFragment;
    private DepartApplyViewModel mViewModel;
    private DepartApplyAdapter adapter;

    // Debounces search input: a query runs 500 ms after the last text change
    private Handler mHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the emptiness of the text captured in msg.obj is checked here; query() reads
            // the box again, so the search always uses the latest text, and clearing the box does
            // not trigger a delayed search.
            if (msg.what == Constant.MSG_WHAT_QUERY && !TextUtils.isEmpty((String)msg.obj)) {
                query();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overtime_depart_application);
        initView();
        initData();
    }

    private void initView() {
        // Scoped to this activity, so the ViewModel outlives configuration changes and keeps its
        // LiveData values.
        mViewModel = ViewModelProviders.of(this).get(DepartApplyViewModel.class);
        adapter = new DepartApplyAdapter(new ArrayList<>());
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DepartInfoBean departInfoBean = (DepartInfoBean)adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.otd_parent:
                        // A row opens details only when it has an audit status; a null item maps
                        // to the empty string and is ignored.
                        if(!StringUtils.isEmpty(departInfoBean==null?"":departInfoBean.getAuditStatus())){
                            closeImm();
                            departDetailsFragment = DepartDetailsFragment.newInstance(departInfoBean);
                            // Added to the back stack so Back returns to the result list instead
                            // of closing the activity.
                            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, departDetailsFragment).addToBackStack("DepartDetailsFragment").commit();
                        }
                        break;
                    case R.id.btn_depart_apl:
                        // Hides the keyboard before the fragment covers the search box.
                        closeImm();
                        departApplyFragment = DepartApplyFragment.newInstance(departInfoBean);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, departApplyFragment).addToBackStack("DepartApplyFragment").commit();
                        break;
                }
            }
        });

        findViewById(R.id.sub_back_title).setOnClickListener(this);
        findViewById(R.id.rl_search).setOnClickListener(this);

        etSearchContent = findViewById(R.id.et_search_content);
        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable != null && !TextUtils.isEmpty(editable.toString())){
                    ivTextClear.setVisibility(View.VISIBLE);
                }else{
                    ivTextClear.setVisibility(View.INVISIBLE);
                }

                // Removing pending MSG_WHAT_QUERY messages before sending means only the last change within
                // 500 ms queries, e.g. typing "AB" quickly sends one query for "AB".
                Message msg = mHander.obtainMessage();
                mHander.removeMessages(Constant.MSG_WHAT_QUERY);
                msg.what = Constant.MSG_WHAT_QUERY;
                msg.obj = editable == null ? "" : editable.toString();
                mHander.sendMessageDelayed(msg, 500);
            }
        });
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's search key skips the 500 ms delay; returning true consumes the
                // action so no default handling follows.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    closeImm();
                    query();
                    return true;
                }
                return false;
            }
        });
        ivTextClear = findViewById(R.id.iv_text_clear);
        ivTextClear.setOnClickListener(this);

        findViewById(R.id.rl_operation_bar).setVisibility(View.GONE);
        findViewById(R.id.ll_operation_select).setOnClickListener(this);

        rfLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh and load-more are both off, so a search shows only the single page of
        // ten rows that DepartApplyViewModel.query requests.
        rfLayout.setEnableLoadMore(false);
        rfLayout.setEnableRefresh(false);

        RecyclerView rView = findViewById(R.id.rView);
        rView.setLayoutManager(new LinearLayoutManager(this));
        // The empty layout appears whenever the adapter holds no rows, including after the clear
        // button.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_empty, null, false));
        rView.setAdapter(adapter);
    }

    private void initData() {
        ((TextView)findViewById(R.id.sub_title)).setText("加班发车申请");
        etSearchContent.setHint("请输入运输单号查询");

        mViewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The ViewModel posts null right after each message to clear it, so null is
                // skipped here and the same toast is not shown twice.
                if (s != null) {
                    showMsg(s);
                }
            }
        });

        mViewModel.getRefresh().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // true ends a pull-to-refresh and false ends a load-more, matching the refresh
                // flag that getDataList passes back.
                if (aBoolean) {
                    rfLayout.finishRefresh();
                } else {
                    rfLayout.finishLoadMore();
                }
            }
        });

        mViewModel.getSearchList().observe(this, new Observer<List<DepartInfoBean>>() {
            @Override
            public void onChanged(List<DepartInfoBean> departInfoBeans) {
                // The ViewModel can publish a null list when a response carries no rows; it is
                // shown as an empty list.
                if (departInfoBeans != null) {
                    adapter.replaceData(departInfoBeans);
                } else {
                    adapter.setNewData(new ArrayList<>());
                }
            }
        });

        mViewModel.getCommitResult().observe(this, response -> {
            // Only a successful submission re-runs the search so the list reflects the new state;
            // failures from setFailResult carry code E, and the null posted after them is skipped.
            if(response != null && StringUtils.equals("S", response.getReturnCode())){
                query();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_text_clear:
                etSearchContent.setText("");
                // Emptying the box fires afterTextChanged, but the handler ignores empty text, so
                // the old results are cleared here directly.
                adapter.setNewData(new ArrayList<>());
                break;
            case R.id.sub_back_title:
                onBackPressed();
                break;
        }
    }

    private void showMsg(String msg) {
        CenterToast.showToast(this, Gravity.NO_GRAVITY, msg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any showing toast so it does not stay on screen after the user leaves.
        CenterToast.cancelToast();
    }

    @Override
    public void onBackPressed() {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        // While a details or apply fragment is attached, Back removes the top back-stack entry;
        // otherwise the activity closes with RESULT_OK for its caller.
        if(list.contains(departDetailsFragment) || list.contains(departApplyFragment)){
            getSupportFragmentManager().popBackStack();
        }else {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void query() {
        // Searches by transport number using whatever text is currently in the box.
        mViewModel.query(etSearchContent.getText().toString());
    }

    private void closeImm() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending delayed query so handleMessage does not run after the activity is
        // destroyed.
        mHander.removeMessages(Constant.MSG_WHAT_QUERY);
        super.onDestroy();
    }
}
