/*
 * Shows a driver's bills in two tabs, filtered by a date range and loaded ten per page, and opens
 * an upload screen for a chosen bill. Tab switches, date choices, onResume and a returned upload
 * all call doPullRefreshing, and the list's pull listeners call getBill with the current tab.
 * getBill posts userId, dates, queryType, startPage and pageSize. Its callback parses the reply
 * into mBillUploadAll and posts GET_BILL_SUCCESS, and the handler then replaces or appends the
 * adapter's rows depending on isPullDown. isLoading and requestSeq are shared by getBill and its
 * callbacks, so only the newest request's response is applied.
 */
package com.mivaro.sntransports.acticity.driverMain.billUpload;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.DateSelectOperator;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.driverMain.billUpload.bean.BillUploadAll;
import com.mivaro.sntransports.acticity.driverMain.billUpload.bean.BillUploadEntity;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class BillUploadActivity extends BaseActivity implements View.OnClickListener, BillUploadAdapter.BillUploadCallBack, AdapterView.OnItemClickListener {

    /**
     * Message code for mHandler; it does not clash with BILL_TAKE_PHOTO, though both are 1, since
     * one is a Handler what value and the other an activity request code.
     */
    private final int GET_BILL_SUCCESS = 1;
    private TextView bill_upload_textView;
    private ImageView bill_upload_imageView;
    private TextView uploaded_line;
    private TextView wating_line;
    private TextView wating;
    private TextView uploaded;
    DialogConnectionNew dialogConnectionNew;
    DialogCommon dialogCommon;
    private TextView tvSelectedDate;
    /**
     * Sent as queryType: "1" while the wating tab is selected and "2" for the uploaded tab; also
     * passed to the adapter to choose each row's layout.
     */
    private String currentTab = "1";
    private DateSelectOperator mDateSelectOperator;
    private String dateFrom = "", dateEnd = "";
    /**
     * Next page to request. A pull-down resets it to 1 and each non-empty response advances it, so
     * after page 1 loads a pull-up asks for page 2.
     */
    private int startPage = 0;
    private int pageSize = 10;
    /**
     * Page count from the last non-empty response; 0 means not yet known, which disables the
     * no-more-data check in getBill.
     */
    private int totalPage = 0;
    private PullToRefreshListView mPullListView;
    private ListView bill_list_UI;
    BillUploadAll mBillUploadAll;
    BillUploadAdapter billUploadAdapter;
    /**
     * Request code for the upload screen started in UploadBill and matched in onActivityResult.
     */
    private static final int BILL_TAKE_PHOTO = 1;
    /**
     * Ends whichever refresh animation the current request started, chosen by isPullDown, so
     * isPullDown must still hold the direction of the request being finished.
     */
    private void stopListAnim() {
        if (isPullDown)
            mPullListView.onPullDownRefreshComplete();
        else
            mPullListView.onPullUpRefreshComplete();
    }
    private boolean isPullDown = true;
    /**
     * Built with the looper of the thread that constructs the activity, the main thread, so the
     * view updates below run there rather than in the network callback.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_BILL_SUCCESS:
                    stopListAnim();
                    // mBillUploadAll keeps the previous response when the reply body was null, so
                    // that older data is applied again; before any successful parse nothing is
                    // shown but the animation is still stopped.
                    if(mBillUploadAll!=null) {
                        billUploadAdapter.setTab(currentTab);
                        // A pull-down replaces the rows and a pull-up appends the next page after
                        // them.
                        if (isPullDown) {
                            billUploadAdapter.setBillTaskList(mBillUploadAll.getDataList());
                        } else {
                            billUploadAdapter.addBillTaskList(mBillUploadAll.getDataList());
                        }
                        // An empty page leaves startPage and totalPage unchanged, so the next
                        // pull-up asks for the same page again.
                        if (mBillUploadAll.getDataList().size() > 0) {
                            startPage++;
                            totalPage = mBillUploadAll.getTotalPages();
                        }
                        billUploadAdapter.notifyDataSetChanged();
                        // Shows the empty-state image and text only when the adapter holds no rows
                        // after this update.
                        if(billUploadAdapter.getMbillTaskList().size()>0){
                            bill_upload_imageView.setVisibility(View.GONE);
                            bill_upload_textView.setVisibility(View.GONE);
                        }else{
                            bill_upload_imageView.setVisibility(View.VISIBLE);
                            bill_upload_textView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_upload);
        initView();
    }

    private void initView() {
        TextView tv_Title=(TextView)findViewById(R.id.tiitle_tv);
        tv_Title.setText("回单上传");
        findViewById(R.id.sub_back_title).setOnClickListener(this);
        findViewById(R.id.ll_select_date).setOnClickListener(this);
        tvSelectedDate = (TextView) findViewById(R.id.tv_selected_date);
        wating = (TextView)findViewById(R.id.wating);
        wating.setOnClickListener(this);
        wating_line = (TextView)findViewById(R.id.wating_line);
        uploaded = (TextView)findViewById(R.id.uploaded);
        uploaded.setOnClickListener(this);
        uploaded_line = (TextView)findViewById(R.id.uploaded_line);
        wating.setTextSize(17);
        wating.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        wating.setTextColor(getResources().getColor(R.color.background));
        wating_line.setBackgroundColor(getResources().getColor(R.color.background));
        bill_upload_imageView = (ImageView)findViewById(R.id.bill_upload_imageView);
        bill_upload_textView = (TextView)findViewById(R.id.bill_upload_textView);
        dialogCommon = new DialogCommon(this);
        dialogConnectionNew = new DialogConnectionNew(this);
        mPullListView = (PullToRefreshListView)findViewById(R.id.bill_list_UI);
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(true);
        // Pull-down starts over from page 1; pull-up keeps startPage, which already points past
        // the last loaded page.
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPullDown = true;
                startPage = 1;
                getBill(currentTab);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPullDown = false;
                getBill(currentTab);
            }

        });
        bill_list_UI = mPullListView.getRefreshableView();
        bill_list_UI.setOnItemClickListener(this);
        billUploadAdapter = new BillUploadAdapter(this,this,currentTab);
        bill_list_UI.setAdapter(billUploadAdapter);
        // Picking a range stores it and starts a refresh, so the list reloads from page 1 with the
        // new dates.
        mDateSelectOperator = new DateSelectOperator(this, new DateSelectOperator.DateBack() {
            @Override
            public void onDateSelceted(String startDate, String endDate) {
                dateFrom = startDate;
                dateEnd = endDate;
                tvSelectedDate.setText(String.format(getString(R.string.complain_date_to), startDate, endDate));
                mPullListView.doPullRefreshing(true, 0L);
            }
        });
        mDateSelectOperator.initDefaultDate(-9, 1);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 every time the screen returns to the foreground, including after the
        // upload screen closes.
        mPullListView.doPullRefreshing(true, 0L);
    }
    private boolean isLoading = false;
    private int requestSeq = 0;

    /**
     * Fetches one page of bills for tab, sent as queryType. Paging example: with totalPages 2,
     * loading page 1 sets startPage to 2, loading page 2 sets it to 3, and the next call finds 2 <
     * 3, shows the no-more-data toast and stops the animation without sending a request.
     */
    private void getBill(String tab) {
        if(totalPage > 0 && totalPage < startPage){
            CenterToast.showToast(this,Toast.LENGTH_SHORT,getString(R.string.pull_to_refresh_no_more_data));
            stopListAnim();
            return;
        }

        // A pull-up made while a request is outstanding is dropped; a pull-down supersedes it and
        // the older response is ignored. isLoading is cleared in both callbacks.
        if (isLoading && !isPullDown)
            return;
        // The superseded request's callback will return early on the sequence check and never stop
        // its animation, so the pull-up footer is closed here.
        if (isLoading)
            mPullListView.onPullUpRefreshComplete();
        try {
            isLoading = true;
            // Each request takes a new sequence number; a callback whose number no longer equals
            // requestSeq belongs to a superseded request and is ignored.
            final int seq = ++requestSeq;
            Map<String, Object> params = new HashMap<>();
            params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
            params.put("startDate", dateFrom);
            params.put("endDate", dateEnd);
            params.put("queryType",tab);
            params.put("startPage",startPage);
            params.put("pageSize",pageSize);
            OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.BILL_UPLOAD), params, new IOKHttp() {
                @Override
                public void onSuccess(String result) {
                    if (seq != requestSeq)
                        return;
                    isLoading = false;
                    Gson gson = new Gson();
                    // A null body skips parsing but still posts the message, so the handler runs
                    // on whatever mBillUploadAll already holds.
                    if (result != null) {
                        mBillUploadAll = gson.fromJson(result, new TypeToken<BillUploadAll>() {
                        }.getType());
                    }
                    mHandler.sendEmptyMessage(GET_BILL_SUCCESS);
                }

                @Override
                public void onFailed(String result) {
                    if (seq != requestSeq)
                        return;
                    isLoading = false;
                    CenterToast.showToast(BillUploadActivity.this, Toast.LENGTH_SHORT,"回单信息获取失败");
                    stopListAnim();
                }
            });
        }catch (Exception e){
            // Exceptions raised while building or sending the request end here; isLoading is
            // cleared so later pull-ups are not dropped.
            isLoading = false;
            stopListAnim();
            Log.d("getBill","get bill failed");
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.wating:
                waitStatus();
                break;
            case R.id.uploaded:
                uploaded();
                break;
            case R.id.ll_select_date:
                mDateSelectOperator.showDateSelector(61);
                break;
        }
    }

    /**
     * Highlights the wating tab with larger bold text and a coloured underline, dims the other
     * tab, then reloads page 1 with queryType "1".
     */
    private void waitStatus(){
        wating.setTextSize(17);
        wating.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        wating.setTextColor(getResources().getColor(R.color.background));
        wating_line.setBackgroundColor(getResources().getColor(R.color.background));
        uploaded.setTextSize(14);
        uploaded.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        uploaded.setTextColor(getResources().getColor(R.color.textColorNormal));
        uploaded_line.setBackgroundColor(getResources().getColor(R.color.white2));
        currentTab="1";
        mPullListView.doPullRefreshing(true,0L);
    }
    /**
     * Mirror of waitStatus for the uploaded tab, querying with "2".
     */
    private void uploaded(){
        wating.setTextSize(14);
        wating.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        wating.setTextColor(getResources().getColor(R.color.textColorNormal));
        wating_line.setBackgroundColor(getResources().getColor(R.color.white2));
        uploaded.setTextSize(17);
        uploaded.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        uploaded.setTextColor(getResources().getColor(R.color.background));
        uploaded_line.setBackgroundColor(getResources().getColor(R.color.background));
        currentTab="2";
        mPullListView.doPullRefreshing(true, 0L);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row clicks only redraw the list; uploads start from each row's upload button through
        // UploadBill instead.
        billUploadAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null result Intent counts as a submission; the tab to show comes back in the
        // "currentTab" extra, and the list reloads on it.
        if (requestCode == BILL_TAKE_PHOTO){
            if(data!=null){
                CenterToast.showToast(this,Toast.LENGTH_SHORT,"提交成功");
                currentTab = data.getStringExtra("currentTab");
                mPullListView.doPullRefreshing(true, 0L);
            }
        }
    }

    @Override
    public void UploadBill(BillUploadEntity billUploadEntity) {
        Intent intent=new Intent(this,BillUploadCaptureNewActivity.class);
        intent.putExtra("bill",billUploadEntity);
        intent.putExtra("tab",currentTab);
        startActivityForResult(intent,BILL_TAKE_PHOTO);
    }
}
