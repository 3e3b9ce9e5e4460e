/*
 * Shows a pick list of dock slots (垛口), truck plates or sites, chosen by the "searchOption" intent
 * extra, and returns the tapped entry to the caller. Dock slots load at once, 20 per page, with
 * pull-up paging. Truck and site lists load from typed text, delayed 500 ms after the last
 * keystroke or sent at once by the keyboard's search key. Each response fills a typed list for its
 * mode and rebuilds the shared string list the adapter shows, so a row position indexes straight
 * into the typed list for the return value.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.adapter.CrenelSearchAdapter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.data.CrenelAppointmentPresenter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.data.ICrenelAppointmnetBridge;
import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.data.bean.CrenelInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.data.bean.CrenelQueryResponse;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data.SiteSearchBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.ITransportIdBridge;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.TransportIdPresenter;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBean;
import com.mivaro.sntransports.bean.ResponseBaseListBean;
import com.mivaro.sntransports.bean.ResponseReturnDataListBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 垛口 / 车牌号 / 站点选择查询
 */
public class CrenelSearchActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout subBackTitle;
    private TextView subTitle;
    private RelativeLayout searchLayout;
    private EditText etSearchContent;
    private ImageView ivTextClear;
    private DialogConnectionNew dialogConnectionNew;
    /**
     * Serves both the truck-plate and the site queries; dock slots use crenelPresenter.
     */
    private ITransportIdBridge.ITransportIdPresenter presenter;
    private PullToRefreshListView mPullListView;
    private ListView lvData;
    private CrenelSearchAdapter adapter;
    private ICrenelAppointmnetBridge.ICrenelPresenter crenelPresenter;

    /**
     * 车牌号查询 车牌号
     */
    private List<TruckIdBean> truckIdList = new ArrayList<>();

    /**
     * 查询站点 站点
     */
    private List<SiteSearchBean> StoreLocationList = new ArrayList<>();

    /**
     * 查询垛口 垛口
     */
    private List<CrenelInfoBean> crenelInfoList = new ArrayList<>();

    /**
     * Labels the adapter shows, rebuilt from the typed list of the current mode in that list's
     * order, so list position N always matches typed-list entry N.
     */
    private List<String> showData = new ArrayList<>();
    /**
     * One of "crenel_no", "truck_id" or "security_check_site_search"; every branch in queryInfo,
     * the item click and setAdapterData tests it.
     */
    private String searchConfig = "";

    private LinearLayout noDataLayout;

    /**
     * Page to ask for next in dock-slot mode; it starts at 1 and rises only after a successful
     * page.
     */
    private int nextPage = 1;
    /**
     * Server total for dock slots; paging stops once crenelInfoList holds this many.
     */
    private int totalCount = 0;

    /**
     * Main-thread handler that carries the delayed search from the text watcher.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.MSG_WHAT_QUERY:
                    // Drops a query whose text is empty, such as one queued just before the field
                    // was cleared.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        queryInfo((String) msg.obj);
                    }
                    break;
                case Constant.MSG_WHAT_REFRESH_LIST:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crenel_search_select);
        presenter = new TransportIdPresenter();
        crenelPresenter = new CrenelAppointmentPresenter(getApplicationContext());
        initView();
        initEvent();
        getConfig();
    }

    private void initView() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_back_id);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        ivTextClear = (ImageView) findViewById(R.id.iv_text_clear);

        noDataLayout = (LinearLayout) findViewById(R.id.ll_crenel_no_data);
        mPullListView = (PullToRefreshListView) findViewById(R.id.lv_data);
        // All pulling starts off; getConfig turns pull-up loading on only for dock slots.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(false);

        lvData = mPullListView.getRefreshableView();  //获取可刷新的View
        lvData.setSelector(R.drawable.selector_query_list_item);

        adapter = new CrenelSearchAdapter(this);
        lvData.setAdapter(adapter);
        // Runs with an empty list, so the no-data view shows until the first result arrives.
        setAdapterData();
    }

    private void initEvent() {
        subBackTitle.setOnClickListener(this);
        ivTextClear.setOnClickListener(this);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example with totalCount 45: pages bring the list to 20, 40, then 45; at 45 a
                // pull-up only shows the no-more-data toast.
                if (totalCount == crenelInfoList.size()){
                    CenterToast.showToast(CrenelSearchActivity.this, Toast.LENGTH_SHORT, getString(R.string.pull_to_refresh_no_more_data));
                    mPullListView.onPullUpRefreshComplete();
                } else {
                    // The empty key is ignored in dock-slot mode, which queries by the user's
                    // station code and nextPage.
                    queryInfo("");
                }
            }
        });

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result always carries searchOption, so the caller can tell which kind
                // selectData holds.
                Intent intent = new Intent();
                intent.putExtra("searchOption", searchConfig);
                if ("truck_id".equals(searchConfig) && !truckIdList.isEmpty()) {
                    // A plate whose Zvehdel is "X" is blocked: a toast shows and the screen stays
                    // open for another pick.
                    if ("X".equals(truckIdList.get(position).getZvehdel())) {
                        CenterToast.cancelToast();
                        CenterToast.showToast(CrenelSearchActivity.this, Toast.LENGTH_SHORT, getString(R.string.transport_truck_id_blocked));
                        return;
                    } else {
                        intent.putExtra("selectData", truckIdList.get(position));
                    }
                } else if ("crenel_no".equals(searchConfig) && !crenelInfoList.isEmpty()) {
                    intent.putExtra("selectData", crenelInfoList.get(position));
                }else if ("security_check_site_search".equals(searchConfig) && !StoreLocationList.isEmpty()){
                    intent.putExtra("selectData", StoreLocationList.get(position));
                }
                // If the mode's list is empty, the result is still RESULT_OK but with no
                // selectData.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text schedules a search; empty text cancels any pending one and clears
                // the shown rows.
                if (s != null && s.toString().length() > 0) {
                    ivTextClear.setVisibility(View.VISIBLE);
                    Message msg = mHander.obtainMessage();
                    // Removing the queued query first means only the last edit within 500 ms is
                    // searched: typing "A" then "AB" quickly sends just "AB".
                    mHander.removeMessages(Constant.MSG_WHAT_QUERY);
                    msg.what = Constant.MSG_WHAT_QUERY;
                    msg.obj = s.toString();
                    mHander.sendMessageDelayed(msg, 500);
                } else {
                    ivTextClear.setVisibility(View.INVISIBLE);
                    mHander.removeMessages(Constant.MSG_WHAT_QUERY);
                    // Only the shown labels are cleared; the typed lists keep their old rows until
                    // the next successful query.
                    showData.clear();
                    setAdapterData();
                }
            }
        });

        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key skips the 500 ms delay and queries at once with the current text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(), 0);
                    queryInfo(v.getText().toString());
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * The caller must put a searchOption string; a switch on a null String throws
     * NullPointerException.
     */
    private void getConfig() {
        searchConfig = getIntent().getStringExtra("searchOption");
        switch (searchConfig) {
            case "crenel_no":
                subTitle.setText("请选择垛口");
                // Dock slots need no search box: the whole list for the station loads at once and
                // pages with pull-up.
                searchLayout.setVisibility(View.GONE);
                mPullListView.setPullLoadEnabled(true);
                // Reset so the first request asks for page 1.
                nextPage=1;
                queryInfo("");
                break;
            case "truck_id":
                subTitle.setText("请选择车牌号");
                mPullListView.setPullLoadEnabled(false);
                break;
            case "security_check_site_search":
                subTitle.setText("请选择站点");
                mPullListView.setPullLoadEnabled(false);
                // Hides the no-data view that initView showed, so the empty site screen starts
                // blank apart from the hint.
                noDataLayout.setVisibility(View.GONE);
                etSearchContent.setHint("请输入发生站点查询");
                break;
        }
    }


    /**
     * Sends the request for the current mode and fills that mode's list in the callback. The
     * loading dialog is created once and reused on later calls.
     */
    private void queryInfo(String searchKey) {
        if (null == dialogConnectionNew) {
            dialogConnectionNew = new DialogConnectionNew(this);
        }
        dialogConnectionNew.setMessage("查询中，请稍等");
        dialogConnectionNew.show();
        if ("crenel_no".equals(searchConfig)) {
            // Pages after the first close the dialog at once, since the pull-up footer shows
            // progress instead.
            if (nextPage>1) dialogConnectionNew.dismiss();
            crenelPresenter.queryCrenel(AppConstant.getInstance().getUserInfo().getStationCode(), nextPage, 20,
                    new ICrenelAppointmnetBridge.ICrenelCallBack<CrenelQueryResponse>() {
                @Override
                public void refreshUI(CrenelQueryResponse data, String message) {
                    if (dialogConnectionNew.isShowing()) {
                        dialogConnectionNew.dismiss();
                    }
                    // Ends the pull-up footer only for paged loads; the first load used the
                    // dialog.
                    if (nextPage>1) mPullListView.onPullUpRefreshComplete();
                    if (data != null) {
                        if ("S".equals(data.getReturnCode())) {
                            // Pages are appended, not replaced, so the list grows by up to 20 per
                            // successful call.
                            crenelInfoList.addAll(data.getPageResult().getDatas());
                            totalCount = data.getPageResult().getTotalCount();
                            // Labels are rebuilt from the whole list, so after page 2 showData
                            // holds the pfDesc of all rows loaded so far.
                            showData.clear();
                            for (int i = 0; i < crenelInfoList.size(); i++) {
                                showData.add(crenelInfoList.get(i).getPfDesc());
                            }
                            // Advances only on success, so a failed page is asked for again on the
                            // next pull-up.
                            nextPage++;
                        } else {
                            CenterToast.showToast(CrenelSearchActivity.this, Toast.LENGTH_SHORT, data.getReturnMessage());
                        }
                    } else {
                        CenterToast.showToast(CrenelSearchActivity.this, Toast.LENGTH_SHORT, message);
                    }
                    // Runs on success and failure alike; if no rows were ever loaded, pull-up
                    // loading turns off.
                    setAdapterData();

                }
            });

        } else if ("truck_id".equals(searchConfig)) {
            presenter.queryTruckId(searchKey, new ITransportIdBridge.ITransportIdCallBack<ResponseBaseListBean<TruckIdBean>>() {
                @Override
                public void refreshUI(ResponseBaseListBean<TruckIdBean> data, String message) {
                    // In this mode the dialog is dismissed without checking isShowing, unlike the
                    // other two callbacks.
                    dialogConnectionNew.dismiss();
                    if (data != null) {
                        if ("S".equals(data.getReturnCode())) {
                            // Each search replaces the plate list, since results depend on the
                            // typed text.
                            truckIdList.clear();
                            truckIdList.addAll(data.getData());
                            showData.clear();
                            for (int i = 0; i < truckIdList.size(); i++) {
                                showData.add(truckIdList.get(i).getZvehtab());
                            }
                            // The adapter refreshes only on success; after an error the previous
                            // rows stay on screen.
                            setAdapterData();
                        } else {
                            CenterToast.showToast(getApplicationContext(), Toast.LENGTH_SHORT, data.getReturnMessage());
                        }
                    } else {
                        CenterToast.showToast(getApplicationContext(), Toast.LENGTH_SHORT, message);
                    }
                }
            });
        } else if ("security_check_site_search".equals(searchConfig)){
            presenter.securityCheckSiteSearch(searchKey, new ITransportIdBridge.ITransportIdCallBack<ResponseReturnDataListBean<SiteSearchBean>>() {
                @Override
                public void refreshUI(ResponseReturnDataListBean<SiteSearchBean> data, String message) {
                    if (dialogConnectionNew.isShowing()) {
                        dialogConnectionNew.dismiss();
                    }
                    if (data != null) {
                        if ("S".equals(data.getReturnCode())) {
                            StoreLocationList.clear();
                            StoreLocationList.addAll(data.getData());
                            showData.clear();
                            for (int i = 0; i < StoreLocationList.size(); i++) {
                                // Each site row reads as its ZexId, two spaces, then its Vtext.
                                showData.add(StoreLocationList.get(i).getZexId() + "  " + StoreLocationList.get(i).getVtext());
                            }
                            setAdapterData();
                        } else {
                            CenterToast.showToast(getApplicationContext(), Toast.LENGTH_SHORT, data.getReturnMessage());
                        }
                    } else {
                        CenterToast.showToast(getApplicationContext(), Toast.LENGTH_SHORT, message);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the keyboard before closing, so it does not stay open over the previous
            // screen.
            case R.id.sub_back_title:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(), 0);
                finish();
                break;
            case R.id.iv_text_clear:
                // Setting empty text also fires afterTextChanged, which cancels any pending query
                // and clears the rows.
                etSearchContent.setText("");
                showData.clear();
                setAdapterData();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a pending toast from appearing over the next screen.
        CenterToast.cancelToast();
    }

    /**
     * Pushes showData to the adapter and toggles the no-data view.
     */
    private void setAdapterData() {
        adapter.setDataList(showData);
        adapter.notifyDataSetChanged();
        if (showData.isEmpty()){
            noDataLayout.setVisibility(View.VISIBLE);
            // In dock-slot mode an empty list also turns off pull-up loading, so no pull-up
            // follows a load that returned nothing.
            if ("crenel_no".equals(searchConfig)){
                mPullListView.setPullLoadEnabled(false);
            }
        }else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // A search queued up to 500 ms earlier would otherwise still fire and open the dialog for
        // a closed screen.
        mHander.removeMessages(Constant.MSG_WHAT_QUERY);
        super.onDestroy();
    }
}
