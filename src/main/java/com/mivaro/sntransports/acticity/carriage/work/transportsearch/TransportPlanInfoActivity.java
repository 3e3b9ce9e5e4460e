/*
 * Shows one category of transport plans as a paged list with pull-to-refresh. The category, the
 * long/short-distance filter and the query date arrive as intent extras read in initData, and
 * loadData needs all of them. Each onResume starts a pull-down refresh, which resets nextPage to 1
 * and reloads. A pull-up asks for the page at nextPage until the list holds totalCount items.
 * Results go into dataList, which the adapter shares by reference, so appending to it and calling
 * notifyDataSetChanged redraws the list. Tapping the search box opens PlanFuzzySearchActivity with
 * the same extras.
 */
package com.mivaro.sntransports.acticity.carriage.work.transportsearch;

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
import com.mivaro.sntransports.acticity.carriage.work.transportsearch.adapter.PlanItemAdapter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.MenuItemBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.OperationBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.PageResultBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.TransportPlanInfoBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 运输计划列表界面
 */
public class TransportPlanInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout subBackTitle;//返回按钮
    private TextView subTitle;//标题
    private RelativeLayout rlSearch;//模糊查询按钮
    private EditText etSearchContent;//输入框
    private ImageView ivTextClear;//清除按钮
    private LinearLayout llNoData;//无查询数据提示
    private PullToRefreshListView lvData;//数据列表控件
    private ListView listView;//listview控件
    private PlanItemAdapter mPlanItemAdapter;//数据列表适配器
    /**
     * The adapter gets this same list object in initView, and the code only clears it and appends
     * to it, never reassigns it, so the adapter and this field always refer to one list.
     */
    private List<TransportPlanInfoBean> dataList = new ArrayList<>();//计划数据集
    private IDataSource mDataSource;//数据获取对象
    private MenuItemBean mMenuItemBean;//菜单项数据对象
    private OperationBean mOperationBean;//长短途数据对象
    /**
     * Page number for the next request. Each successful response increments it, so after pages 1
     * and 2 have loaded it is 3, and a pull-down sets it back to 1.
     */
    private int nextPage = 1;//下一页
    /**
     * Total the server reports for the current query; a pull-up compares it with dataList.size()
     * to decide whether anything is left to fetch.
     */
    private int totalCount = 0;//总数
    private boolean isLoading = false;//是否正在加载
    private String startDate = ""; // 查询日期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carriage_transport_plan_list);
        initView();
        initEvents();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //首次加载列表数据
        lvData.doPullRefreshing(true, 0);
    }

    /**
     * 获取控件对象和设置基础属性
     */
    private void initView() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        ivTextClear = (ImageView) findViewById(R.id.iv_text_clear);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        // The box is not focusable, so a tap fires onClick and opens the fuzzy-search screen
        // instead of raising the keyboard here.
        etSearchContent.setFocusable(false);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        lvData = (PullToRefreshListView) findViewById(R.id.lv_data);
        // Pull-up loads the next page and pull-down reloads from page 1; scroll-to-bottom loading
        // is off, so paging happens only on an explicit pull.
        lvData.setPullLoadEnabled(true);
        lvData.setScrollLoadEnabled(false);
        lvData.setPullRefreshEnabled(true);
        listView = lvData.getRefreshableView();
        mPlanItemAdapter = new PlanItemAdapter(this);
        mPlanItemAdapter.setDataList(dataList);
        listView.setAdapter(mPlanItemAdapter);
        mPlanItemAdapter.notifyDataSetChanged();
    }

    /**
     * 添加监听事件
     */
    private void initEvents() {
        subBackTitle.setOnClickListener(this);
        ivTextClear.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        etSearchContent.setOnClickListener(this);
        lvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                nextPage = 1;
                // Page size is fixed at 10; the "down" tag tells stopRefresh which indicator to
                // close once the response arrives.
                loadData(nextPage, 10, "down");

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉刷新
                if (totalCount == dataList.size()) {
                    // When every reported record is already held, no request is sent, so the
                    // pull-up indicator has to be closed here because no callback will close it.
                    CenterToast.showToast(TransportPlanInfoActivity.this, Toast.LENGTH_SHORT, getString(R.string.pull_to_refresh_no_more_data));
                    stopRefresh("up");
                } else {
                    loadData(nextPage, 10, "up");
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both beans are dereferenced here and in loadData, so the launching screen must supply
        // TRANSPORT_ITEM and LINE_TYPE.
        mMenuItemBean = getIntent().getParcelableExtra("TRANSPORT_ITEM");
        mOperationBean = getIntent().getParcelableExtra("LINE_TYPE");
        startDate = getIntent().getStringExtra("SEARCH_DATE");
        subTitle.setText(mMenuItemBean.getItemName());
        mDataSource = new DataSource();
    }


    /**
     * 控件点击事件分发处理
     *
     * @param v 点击控件的对象句柄
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.sub_back_title://返回
                finish();
                break;
            case R.id.rl_search://模糊查询
            case R.id.et_search_content:
                //启动模糊查询界面
                intent = new Intent();
                // The same category, line type and date are forwarded, so the search screen
                // queries within the same scope as this list.
                intent.putExtra("SEARCH_TITLE", subTitle.getText().toString());
                intent.putExtra("TRANSPORT_ITEM", mMenuItemBean);
                intent.putExtra("LINE_TYPE", mOperationBean);
                intent.putExtra("SEARCH_DATE", startDate);
                intent.setClass(this, PlanFuzzySearchActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
            case R.id.iv_text_clear://清除查询输入框
                //清除搜索框
                etSearchContent.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 请求数据列表
     *
     * @param pageNum  页码
     * @param pageSize 当前页数据条数
     */
    private void loadData(final int pageNum, int pageSize, final String direction) {
        // Requests one page of plan details for the line-type code, category code and date, with
        // an empty string and "1" as fixed arguments and the logged-in user's getLifnr value.
        mDataSource.queryPlanDetail(mOperationBean.getOperationCode(), mMenuItemBean.getItemCode(), startDate, "", pageNum, pageSize, "1", AppConstant.getInstance().getUserInfo().getLifnr(), new IOKHttpCallBack<ResponseBean<PageResultBean>>() {
            @Override
            public void onSuccess(ResponseBean<PageResultBean> result) {
                // The indicator is closed first so that it stops even when the response reports an
                // error.
                stopRefresh(direction);
                if (result != null) {
                    if (TextUtils.equals("S", result.getReturnCode())) {
                        // Page 1 replaces the list and later pages append to it. For example, a
                        // pull-down fetches page 1 with 10 items and nextPage becomes 2, then a
                        // pull-up appends page 2.
                        if (pageNum == 1) {
                            dataList.clear();
                        }
                        dataList.addAll(result.getReturnData().getPageResult().getDatas());
                        totalCount = result.getReturnData().getPageResult().getTotalCount();
                        mPlanItemAdapter.notifyDataSetChanged();
                        //设置当前加载的是下一个分页的页码
                        nextPage++;
                    } else {
                        showToast(TransportPlanInfoActivity.this, Toast.LENGTH_SHORT, result.getReturnMessage());
                    }
                } else {
                    showToast(TransportPlanInfoActivity.this, Toast.LENGTH_SHORT, getString(R.string.request_response_error));
                }
                // Runs for every outcome of onSuccess, so an error response with an empty list
                // still shows the no-data hint.
                if (dataList.size() > 0) {
                    llNoData.setVisibility(View.GONE);
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(String result) {
                // A failed request leaves dataList, nextPage and the no-data hint unchanged.
                stopRefresh(direction);
                showToast(TransportPlanInfoActivity.this, Toast.LENGTH_SHORT, result);
            }
        });
    }

    /**
     * 停止上拉或下拉刷新
     *
     * @param direction 刷新方向，"up"或"down"
     */
    private void stopRefresh(String direction) {
        // A direction other than "down" or "up" closes neither indicator.
        if (TextUtils.equals(direction, "down")) {
            lvData.onPullDownRefreshComplete();
        }
        if (TextUtils.equals(direction, "up")) {
            lvData.onPullUpRefreshComplete();
        }
    }
}
