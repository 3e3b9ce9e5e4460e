/*
 * Lists overtime departure applications in a pull-to-refresh RecyclerView. The user can filter
 * them by audit status, open a search screen, or open an apply or detail fragment for one row. All
 * data moves through DepartApplyViewModel LiveData. The activity sets the sort tab, whose observer
 * calls autoRefresh, which runs getDataList(true). The list and refresh observers then fill the
 * adapter and stop the spinner. Load more runs getDataList(false) and is enabled only while the
 * list is non-empty. A successful commit, or an OK result from the search screen, also starts a
 * fresh refresh.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.depart;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data.DepartInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.OperationBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DepartApplyActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etSearchContent;
    private SmartRefreshLayout rfLayout;
    private LinearLayout llOperationSelect;
    private TextView tvSelectSort;
    private RelativeLayout rlOperationBar;
    private ImageView ivSelectArrow;
    public static final String DEPART_INFO_SHORTCUT = "DEPART_INFO_SHORTCUT";
    /**
     * Request code for the search screen. onActivityResult refreshes only when a result comes back
     * with this code and RESULT_OK.
     */
    public static final int REQUEST_APPLY = 100;
    /**
     * Rebuilt on every showOperationPopWindow call; the button listeners reach it through this
     * field to dismiss it.
     */
    private PopupWindow popWindow;
    /**
     * True until the first sort tab change has been shown. The first change, normally the seeded
     * 全部 (All) tab, gets normal styling. Every later change, even back to 全部, is drawn bold in the
     * highlight color with the second arrow icon.
     */
    private boolean defaultSort = true;
    private DepartApplyViewModel mViewModel;
    private DepartApplyAdapter adapter;
    private DepartDetailsFragment departDetailsFragment;
    private DepartApplyFragment departApplyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overtime_depart_application);
        initView();
        initData();
    }

    private void initView() {
        // The ViewModel is scoped to this activity, so its LiveData, including the selected sort
        // tab, survive configuration changes.
        mViewModel = ViewModelProviders.of(this).get(DepartApplyViewModel.class);
        adapter = new DepartApplyAdapter(new ArrayList<>());
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail branch treats a null bean as having an empty audit status.
                DepartInfoBean bean = (DepartInfoBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.btn_depart_apl:
                        // The apply fragment replaces whatever is in frameLayout and is added to
                        // the back stack, so onBackPressed pops it instead of finishing.
                        departApplyFragment = DepartApplyFragment.newInstance(bean);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, departApplyFragment).addToBackStack("DepartApplyFragment").commit();
                        break;
                    case R.id.otd_parent:
                        //详情界面
                        String auditStatus = bean == null ? "" : bean.getAuditStatus();
                        if (StringUtils.isEmpty(auditStatus)) {
                            return;
                        }
                        departDetailsFragment = DepartDetailsFragment.newInstance(bean);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, departDetailsFragment).addToBackStack("DepartDetailsFragment").commit();
                        break;
                }
            }
        });
        findViewById(R.id.sub_back_title).setOnClickListener(this);
        findViewById(R.id.rl_search).setOnClickListener(this);
        etSearchContent = findViewById(R.id.et_search_content);
        llOperationSelect = findViewById(R.id.ll_operation_select);
        // The search box cannot take focus or bring up the keyboard. A tap goes to onClick, which
        // opens DepartApplySearchActivity instead.
        etSearchContent.setFocusable(false);
        etSearchContent.setFocusableInTouchMode(false);
        etSearchContent.setOnClickListener(this);
        rlOperationBar = findViewById(R.id.rl_operation_bar);
        llOperationSelect.setOnClickListener(this);
        tvSelectSort = findViewById(R.id.tv_select_sort);
        ivSelectArrow = findViewById(R.id.iv_select_arrow);
        rfLayout = findViewById(R.id.rfLayout);
        // Load more starts disabled and is switched on by the list observer once data exists, so
        // at first refresh is the only way to load.
        rfLayout.setEnableLoadMore(false);
        rfLayout.setEnableRefresh(true);
        // Blocks the list content during refresh and load more, so taps can't reach rows while the
        // data is changing.
        rfLayout.setDisableContentWhenRefresh(true);
        rfLayout.setDisableContentWhenLoading(true);
        rfLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mViewModel.getDataList(false);
            }
        });
        rfLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mViewModel.getDataList(true);
            }
        });
        RecyclerView rView = findViewById(R.id.rView);
        rView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shows this view whenever its data is empty, including before the first load
        // finishes.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_empty, null, false));
        rView.setAdapter(adapter);
    }

    private void initData() {
        ((TextView) findViewById(R.id.sub_title)).setText("加班发车申请");
        etSearchContent.setHint("请输入运输单号查询");
        // The observers are registered before the sort tab is seeded below, so the seeded value
        // reaches the sort tab observer.
        mViewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                if (msg != null) {
                    showMsg(msg);
                }
            }
        });
        // The refresh LiveData tells which request finished: true ends the pull-to-refresh, and
        // false ends load more.
        mViewModel.getRefresh().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAll) {
                if (isAll) {
                    rfLayout.finishRefresh();
                } else {
                    rfLayout.finishLoadMore();
                }
            }
        });
        // Each new sort tab updates the label and its styling, then calls autoRefresh. That fires
        // onRefresh and so getDataList(true), which is how both the first load and each filter
        // change reach the network.
        mViewModel.getSortTab().observe(this, new Observer<OperationBean>() {
            @Override
            public void onChanged(OperationBean operationBean) {
                if (operationBean != null) {
                    tvSelectSort.setText(operationBean.getOperatioName());
                    if (defaultSort) {
                        tvSelectSort.setTextColor(getResources().getColor(R.color.textColorNormal));
                        tvSelectSort.setTypeface(Typeface.DEFAULT);
                        ivSelectArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_date));
                        defaultSort = false;
                    } else {
                        tvSelectSort.setTextColor(getResources().getColor(R.color.background));
                        tvSelectSort.setTypeface(Typeface.DEFAULT_BOLD);
                        ivSelectArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_date02));
                    }
                    rfLayout.autoRefresh();
                }
            }
        });
        // A null list leaves the adapter as it is. The load-more switch still reads the
        // ViewModel's current value, so it stays off while there are no items.
        mViewModel.getDepartList().observe(this, new Observer<List<DepartInfoBean>>() {
            @Override
            public void onChanged(List<DepartInfoBean> departInfoBeans) {
                if (departInfoBeans != null) {
                    adapter.replaceData(departInfoBeans);
                }
                if (CollectionUtils.isEmpty(mViewModel.getDepartList().getValue())) {
                    rfLayout.setEnableLoadMore(false);
                } else {
                    rfLayout.setEnableLoadMore(true);
                }
            }
        });

        // After a commit, only a return code of "S" starts a refresh; any other code leaves the
        // list as it is.
        mViewModel.getCommitResult().observe(this, response -> {
            if (response != null) {
                if (StringUtils.equals("S", response.getReturnCode())) {
                    rfLayout.autoRefresh();
                }
            }
        });
        // Seeds the filter after the observers are registered, unless a filter is already retained.
        // Its observer consumes defaultSort and starts the first refresh.
        OperationBean operationBean = new OperationBean();
        operationBean.setOperatioName("全部");
        operationBean.setOperationCode("");
        if (mViewModel.getSortTab().getValue() == null) {
            mViewModel.getSortTab().setValue(operationBean);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search://搜索界面
            case R.id.et_search_content:
                Intent intent = new Intent(this, DepartApplySearchActivity.class);
                startActivityForResult(intent, DepartApplyActivity.REQUEST_APPLY);
                // Passing zero for both animations makes the switch to the search screen instant.
                overridePendingTransition(0, 0);
                break;
            case R.id.ll_operation_select:
                // The filter popup opens only while the layout is idle, so the tab can't change in
                // the middle of a refresh or load more.
                if (rfLayout.getState() == RefreshState.None) {
                    showOperationPopWindow();
                }
                break;
            case R.id.sub_back_title:
                onBackPressed();
                break;
        }
    }

    private void showMsg(String msg) {
        CenterToast.showToast(this, Toast.LENGTH_SHORT, msg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CenterToast.cancelToast();
    }

    @Override
    public void onBackPressed() {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        // The detail and apply fragments are on the back stack. If any entry is there, back pops
        // the stack. Otherwise the activity closes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the search screen refreshes the list; a cancelled search leaves
        // it untouched.
        if (resultCode == RESULT_OK && requestCode == REQUEST_APPLY) {
            rfLayout.autoRefresh();
        }
    }

    /**
     * 排序方式弹窗
     */
    private void showOperationPopWindow() {
        // One OperationBean is shared by all four buttons. Each click fills it with its own code
        // and name and sets it as the new sort tab. The codes are "" for 全部 (All), "2" for 审核不通过
        // (not passed), "1" for 审核通过 (passed) and "0" for 未审核 (not audited).
        final OperationBean operationBean = new OperationBean();
        View view = LayoutInflater.from(this).inflate(R.layout.popup_overtime_depart_sort, null);
        Button btnAll = view.findViewById(R.id.btn_all);
        Button btnDenied = view.findViewById(R.id.btn_denied);
        Button btnPassed = view.findViewById(R.id.btn_passed);
        Button btnWaiting = view.findViewById(R.id.btn_waiting);
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before setValue means the popup is gone before the observer restyles
                // the label and starts the refresh.
                popWindow.dismiss();
                operationBean.setOperationCode("");
                operationBean.setOperatioName("全部");
                mViewModel.getSortTab().setValue(operationBean);
            }
        });
        btnDenied.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                operationBean.setOperationCode("2");
                operationBean.setOperatioName("审核不通过");
                mViewModel.getSortTab().setValue(operationBean);
            }
        });
        btnPassed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                operationBean.setOperationCode("1");
                operationBean.setOperatioName("审核通过");
                mViewModel.getSortTab().setValue(operationBean);
            }
        });
        btnWaiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                operationBean.setOperationCode("0");
                operationBean.setOperatioName("未审核");
                mViewModel.getSortTab().setValue(operationBean);
            }
        });
        // The current tab is matched by its display name, not its code. A renamed label must
        // therefore change here and in the click listeners together.
        String currentTab;
        if (mViewModel.getSortTab().getValue() == null) {
            currentTab = "全部";
        } else {
            currentTab = mViewModel.getSortTab().getValue().getOperatioName();
        }
        if (TextUtils.equals(currentTab, "全部")) {
            btnAll.setSelected(true);
            btnAll.setTypeface(null, Typeface.BOLD);
            btnPassed.setTypeface(null, Typeface.NORMAL);
            btnDenied.setTypeface(null, Typeface.NORMAL);
            btnWaiting.setTypeface(null, Typeface.NORMAL);
        } else if (TextUtils.equals(currentTab, "审核通过")) {
            btnPassed.setSelected(true);
            btnPassed.setTypeface(null, Typeface.BOLD);
            btnDenied.setTypeface(null, Typeface.NORMAL);
            btnWaiting.setTypeface(null, Typeface.NORMAL);
            btnAll.setTypeface(null, Typeface.NORMAL);
        } else if (TextUtils.equals(currentTab, "审核不通过")) {
            btnDenied.setSelected(true);
            btnDenied.setTypeface(null, Typeface.BOLD);
            btnAll.setTypeface(null, Typeface.NORMAL);
            btnPassed.setTypeface(null, Typeface.NORMAL);
            btnWaiting.setTypeface(null, Typeface.NORMAL);
            btnAll.setTypeface(null, Typeface.NORMAL);
        } else if (TextUtils.equals(currentTab, "未审核")) {
            btnWaiting.setSelected(true);
            btnWaiting.setTypeface(null, Typeface.BOLD);
            btnAll.setTypeface(null, Typeface.NORMAL);
            btnDenied.setTypeface(null, Typeface.NORMAL);
            btnPassed.setTypeface(null, Typeface.NORMAL);
        }
        // A new full-size popup is built on each call, and it is made focusable so it receives
        // touches and key input.
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setTouchable(true);
        popWindow.setFocusable(true);
        //允许popupWindow超出屏幕范围
        popWindow.setClippingEnabled(false);
        // Returning false lets every touch go on to the popup's own views.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // From API 24 on, the popup is placed by screen coordinates just below llOperationSelect.
        // Its y is the view's top on screen plus its height; for example, a top of 200 and a
        // height of 48 gives y = 248. Older versions use showAsDropDown under the operation bar.
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            llOperationSelect.getLocationOnScreen(location);
            popWindow.showAtLocation(rlOperationBar, Gravity.NO_GRAVITY, 0, location[1] + llOperationSelect.getHeight());
        } else {
            popWindow.showAsDropDown(rlOperationBar);
        }
    }
}
