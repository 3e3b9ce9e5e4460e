/*
 * Shows a paged list of transport plan details for one menu item, operation and start date taken
 * from the launching Intent. Pull-down reloads from page 1 and pull-up fetches the next page of
 * ten. Both go through loadData, whose callback updates the shared dataList, totalCount and
 * nextPage and then ends the matching refresh through stopRefresh. The search box takes no input
 * here: tapping it or its row opens PlanFuzzySearchActivity with the same four extras. Each time
 * this screen resumes, it starts a pull-down refresh again.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.adapter.PlanItemAdapter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.MenuItemBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.OperationBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.PageResultBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.TransportPlanInfoBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @title 运力查询计划详情页面
 */
public class TransportPlanInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout subBackTitle;
    private TextView subTitle;
    private RelativeLayout rlSearch;
    private ImageView ivTextClear;
    private EditText etSearchContent;
    private PullToRefreshListView lvData;
    private List<TransportPlanInfoBean> dataList = new ArrayList<>();
    private ListView listView;
    private LinearLayout llNoData;
    private PlanItemAdapter mPlanItemAdapter;
    private IDataSource mDataSource;
    private OperationBean mOperationBean;
    private MenuItemBean mMenuItemBean;
    private int nextPage =1;
    private int totalCount = 0;
    private boolean isLoading = false;
    private String startDate = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_plan_list);
        initView();
        initEvents();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is the only place a load starts without the user pulling, so the first page arrives
        // through this refresh, and returning from the search screen reloads it.
        lvData.doPullRefreshing(true, 0);
    }

    private void initView(){
        subBackTitle = findViewById(R.id.sub_back_title);
        subTitle = findViewById(R.id.sub_title);
        rlSearch = findViewById(R.id.rl_search);
        ivTextClear = findViewById(R.id.iv_text_clear);
        etSearchContent = findViewById(R.id.et_search_content);
        // Without focus the box never raises the keyboard; a tap reaches onClick, which opens the
        // search screen instead.
        etSearchContent.setFocusable(false);
        llNoData = findViewById(R.id.ll_no_data);
        lvData = findViewById(R.id.lv_data);
        // Further pages load only on an explicit pull-up, because loading on scroll is turned off.
        lvData.setPullLoadEnabled(true);
        lvData.setScrollLoadEnabled(false);
        lvData.setPullRefreshEnabled(true);
        listView = lvData.getRefreshableView();
        mPlanItemAdapter = new PlanItemAdapter(this);
        mPlanItemAdapter.setDataList(dataList);
        listView.setAdapter(mPlanItemAdapter);
        mPlanItemAdapter.notifyDataSetChanged();
    }

    private void initEvents(){
        subBackTitle.setOnClickListener(this);
        ivTextClear.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        etSearchContent.setOnClickListener(this);
        lvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes loadData clear the old rows on success, so the list is
                // replaced rather than appended to.
                nextPage = 1;
                loadData(nextPage, 10,"down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once every row the server counts has been loaded, no request is sent. For
                // example, with totalCount 23 and pages of 10, the list holds 10, 20 and then 23
                // rows, after which a pull-up only shows the no-more-data toast. Before any
                // success both values are 0, so a pull-up at that point also stops here.
                if (totalCount == dataList.size()) {
                    CenterToast.showToast(TransportPlanInfoActivity.this, Toast.LENGTH_SHORT, getString(R.string.pull_to_refresh_no_more_data));
                    stopRefresh("up");
                    return;
                }
                loadData(nextPage, 10,"up");
            }
        });

    }

    private void initData(){
        mMenuItemBean = getIntent().getParcelableExtra("TRANSPORT_ITEM");
        mOperationBean = getIntent().getParcelableExtra("LINE_TYPE");
        startDate = getIntent().getStringExtra("SEARCH_DATE");
        // TRANSPORT_ITEM and LINE_TYPE must be present. The item name set here becomes the
        // SEARCH_TITLE passed on to the search screen.
        subTitle.setText(mMenuItemBean.getItemName());
        mDataSource = new DataSource();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.et_search_content:
            case R.id.rl_search:
                // Forwards the same menu item, operation and date, so the search queries the same
                // plan set as this list.
                Intent intent = new Intent();
                intent.putExtra("SEARCH_TITLE",subTitle.getText().toString());
                intent.putExtra("TRANSPORT_ITEM",mMenuItemBean);
                intent.putExtra("LINE_TYPE",mOperationBean);
                intent.putExtra("SEARCH_DATE",startDate);
                intent.setClass(this,PlanFuzzySearchActivity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                break;
            case R.id.iv_text_clear:
                etSearchContent.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * nextPage advances only after a successful response, so a failed or rejected load leaves it
     * unchanged and the next pull-up asks for the same page. For example, when each page returns
     * ten rows and page 2 succeeds, the list holds rows 1 to 20 and nextPage is 3.
     */
    private void loadData(final int page, int pageSize, final String direction){
        mDataSource.queryPlanDetail(mOperationBean.getOperationCode(),mMenuItemBean.getItemCode(),startDate,"",page,pageSize,"","",new IOKHttpCallBack<ResponseBean<PageResultBean>>() {
            @Override
            public void onSuccess(ResponseBean<PageResultBean> result) {
                // Ending the refresh first means the pull indicator stops on every outcome,
                // including a null result.
                stopRefresh(direction);
                if (result != null) {
                    if (TextUtils.equals("S", result.getReturnCode())) {
                        if(page==1){
                            dataList.clear();
                        }
                        dataList.addAll(result.getReturnData().getPageResult().getDatas());
                        totalCount = result.getReturnData().getPageResult().getTotalCount();
                        mPlanItemAdapter.notifyDataSetChanged();
                        nextPage++;
                    }else{
                        showToast(TransportPlanInfoActivity.this,Toast.LENGTH_SHORT,result.getReturnMessage());
                    }
                }else{
                    showToast(TransportPlanInfoActivity.this,Toast.LENGTH_SHORT,getString(R.string.request_response_error));
                }
                // The empty view follows the list after every onSuccess, including one with an
                // error code; onFailed leaves it as it was.
                if(dataList.size()>0){
                    llNoData.setVisibility(View.GONE);
                }else{
                    llNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(String result) {
                stopRefresh(direction);
                showToast(TransportPlanInfoActivity.this,Toast.LENGTH_SHORT,result);
            }
        });
    }

    /**
     * Only "down" and "up", the values the refresh listeners pass, end a refresh; any other string
     * ends neither.
     */
    private void stopRefresh(String direction){
        if(TextUtils.equals(direction, "down")) {
            lvData.onPullDownRefreshComplete();
        }
        if(TextUtils.equals(direction, "up")) {
            lvData.onPullUpRefreshComplete();
        }
    }

}
