/*
 * Shows the current user's route exceptions in a pull-to-refresh list and lets the user resolve an
 * open one after confirming. A pull-down refresh posts the userId to the server. On a successful
 * reply, Gson parses it into mRouteExceptionAll and counts the total and unprocessed entries. The
 * network callbacks only store state and post a message code to myHandler, which does every list
 * and view update. Resolving runs from the adapter callback to a confirmation dialog to a POST; on
 * success the handler starts a fresh pull-down refresh, so the list always reflects the server
 * rather than local edits.
 */
package com.mivaro.sntransports.acticity.driverMain.feedBackOnRoute;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.driverMain.feedBackOnRoute.bean.RouteExceptionAll;
import com.mivaro.sntransports.acticity.driverMain.feedBackOnRoute.bean.RouteExceptionEntity;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

public class FeedBackOnRouteActivity extends BaseActivity implements FeedBackFragmentAdapter.FeedBackRelieveCallBack , View.OnClickListener{

    /**
     * Built in initView with this activity as its FeedBackRelieveCallBack, so its resolve actions
     * come back through relieveException.
     */
    FeedBackFragmentAdapter feedBackFragmentAdapter;
    FinalHttp mFinalHttp = new FinalHttp();
    private ListView mTaskList;
    private PullToRefreshListView mPullListView;
    private ImageView imageView;
    private TextView textView;
    private LinearLayout subBackTitle;
    private TextView subTitle;
    /**
     * Null until the first successful fetch, then replaced by each successful fetch; sortAndSplit
     * reorders its list in place.
     */
    private RouteExceptionAll mRouteExceptionAll;
    /**
     * Recomputed from zero on every successful fetch and shown in the notice text; mCurrentCount
     * counts entries whose end flag is "1".
     */
    private int mTotalCount = 0;
    private int mCurrentCount = 0;
    /**
     * The comparator in ListSort parses start times with this pattern, so initView must run before
     * any sort.
     */
    SimpleDateFormat timeFormat;

    private TextView tv_feedback_notice;//显示当前异常信息

    /**
     * Message codes sent to myHandler by the fetch and resolve callbacks.
     */
    static final  int GET_FINSSHED = 1;//刷新完成
    static final  int RELIEVE_DONE = 2;//解除完成
    static final  int CURRENT_NULL = 3;//刷新获取在途异常为空

    DialogCommon dialogCommon;
    DialogConnectionNew dialogConnectionNew;


    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_FINSSHED:
                    mPullListView.onPullDownRefreshComplete();

                    // This branch is only reached after a successful parse, so mRouteExceptionAll
                    // is set and its list was already iterated while counting.
                    if(mRouteExceptionAll.getRouteExcpList().size()>0){
                        tv_feedback_notice.setVisibility(View.VISIBLE);
                        // Example: with 5 entries, 2 of them flagged "1", the notice reports 5
                        // events of which 2 are unprocessed.
                        tv_feedback_notice.setText("当前异常事件"+mTotalCount+"条，其中"+mCurrentCount+"条未处理！");
                        // Sorting happens before the list is handed to the adapter, so open
                        // exceptions appear first.
                        sortAndSplit();
                        feedBackFragmentAdapter.setmFeedBackList(mRouteExceptionAll.getRouteExcpList());
                        feedBackFragmentAdapter.initSelection();
                        mTaskList.setAdapter(feedBackFragmentAdapter);
                        imageView.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                    }else{
                        feedBackFragmentAdapter.setmFeedBackList(mRouteExceptionAll.getRouteExcpList());
                        mTaskList.setAdapter(feedBackFragmentAdapter);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                    }
                    break;
                case RELIEVE_DONE:
                    // After a successful resolve, this starts a refresh so the list reloads with
                    // the server's updated state.
                    mPullListView.doPullRefreshing(true	, 0);
                    break;
                case CURRENT_NULL:
                    // Null when no fetch has succeeded yet; otherwise the previous list stays
                    // bound while the empty indicators are shown.
                    if(mRouteExceptionAll!=null){
                        feedBackFragmentAdapter.setmFeedBackList(mRouteExceptionAll.getRouteExcpList());
                        mTaskList.setAdapter(feedBackFragmentAdapter);
                    }
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    tv_feedback_notice.setVisibility(View.GONE);
                    mPullListView.onPullDownRefreshComplete();
                    break;

            }
        }
    };

    /**
     * Tapping a row records its position as the adapter's selection and redraws the list.
     */
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            feedBackFragmentAdapter.setSelection(position);
            feedBackFragmentAdapter.notifyDataSetChanged();
        }
    };

    //排序并分组，未处理的时间排序在前，已处理的在后
    private void sortAndSplit() {
        // Entries flagged "1" go to unFinished and all others to finished; both groups are sorted
        // newest first, with unFinished placed ahead.
        if (mRouteExceptionAll.getRouteExcpList() != null) {
            List<RouteExceptionEntity> finished = new ArrayList<>();
            List<RouteExceptionEntity> unFinished = new ArrayList<>();
            for (RouteExceptionEntity ree : mRouteExceptionAll.getRouteExcpList()) {
                if("1".equals(ree.getExceptionEndFlag())){
                    unFinished.add(ree);
                } else {
                    finished.add(ree);
                }
            }
            // The same list object is emptied and refilled, so the reference the adapter receives
            // stays the one held by mRouteExceptionAll.
            mRouteExceptionAll.getRouteExcpList().clear();
            ListSort(finished);
            mRouteExceptionAll.getRouteExcpList().addAll(finished);
            ListSort(unFinished);
            // Example: A (closed, 10:00), B (open, 09:00) and C (open, 11:00) become C, B, A.
            mRouteExceptionAll.getRouteExcpList().addAll(0, unFinished);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_fragment);
        initView();
    }

    private void initView(){
        subTitle= (TextView) findViewById(R.id.sub_title);
        subTitle.setText("异常记录");
        // The back bar is looked up with this id, and onClick checks the same id to close the
        // screen.
        subBackTitle=(LinearLayout)findViewById(com.squareup.timessquare.R.id.sub_back_title);
        subBackTitle.setOnClickListener(this);
        imageView = (ImageView)findViewById(R.id.feed_back_on_route_imageView);
        textView = (TextView)findViewById(R.id.feed_back_on_route_textView);
        mPullListView = (PullToRefreshListView)findViewById(R.id.feed_back_on_route_list);
        feedBackFragmentAdapter = new FeedBackFragmentAdapter(FeedBackOnRouteActivity.this,this);
        // Only pull-down is used, which is why onPullUpToRefresh is empty.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mTaskList = mPullListView.getRefreshableView();
        mTaskList.setOnItemClickListener(mItemClick);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getExceptionList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        mFinalHttp = new FinalHttp();

        tv_feedback_notice = (TextView)findViewById(R.id.feed_back_on_route_notice);
        tv_feedback_notice.setVisibility(View.GONE);

        dialogCommon = new DialogCommon(this);
        dialogConnectionNew = new DialogConnectionNew(this);
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Without a current station task, the empty image is shown and no refresh starts here;
        // onResume still starts one right after creation.
        if(SNTransportApplication.getInstance().getmCurrentStationTask() == null){
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        }else{
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            mPullListView.doPullRefreshing(true,0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads the list, including the first display after onCreate.
        mPullListView.doPullRefreshing(true, 0);//自动下拉刷新
    }

    /**
     * Posts only the userId. The result reaches the UI through GET_FINSSHED on success, or through
     * CURRENT_NULL on a non-"S" code or a failed request.
     */
    private void getExceptionList(){
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("userId",SNTransportApplication.getInstance().getmUser().getUserId());
            OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_ROUTE_EXCEPION_GET_ALL) , params, new IOKHttp() {
                @Override
                public void onSuccess(String result) {
                    JsonParser parser = new JsonParser();
                    JsonElement rootElement = parser.parse(result);
                    JsonObject rootObject = rootElement.getAsJsonObject();
                    String returnCode="";
                    // If the body lacks "returnCode", returnCode stays empty and the reply is
                    // handled as a failure.
                    if (result.contains("returnCode")) {
                        returnCode = rootObject.get("returnCode").getAsString();
                    }
                    if (returnCode.equals("S")) {
                        Gson gson = new Gson();
                        mRouteExceptionAll = gson.fromJson(result,new TypeToken<RouteExceptionAll>(){}.getType());
                        // The counters are reset first, so repeated refreshes do not add to the
                        // previous totals.
                        mTotalCount = 0;
                        mCurrentCount = 0;
                        for (RouteExceptionEntity mRouteExceptionEntity : mRouteExceptionAll.getRouteExcpList()) {
                            mTotalCount ++ ;
                            if ("1".equals(mRouteExceptionEntity.getExceptionEndFlag())) {//未处理
                                mCurrentCount ++;
                            }
                        }
                        myHandler.sendEmptyMessage(GET_FINSSHED);
                    } else {
                        CenterToast.showToast(FeedBackOnRouteActivity.this,Toast.LENGTH_SHORT,"获取在途异常失败");
                        myHandler.sendEmptyMessage(CURRENT_NULL);
                    }
                }

                @Override
                public void onFailed(String result) {
                    CenterToast.showToast(FeedBackOnRouteActivity.this,Toast.LENGTH_SHORT,"获取在途异常失败");
                    myHandler.sendEmptyMessage(CURRENT_NULL);
                }
            });
        } catch (Exception e1) {
            Log.d("getFeedBack", "get feedback error");

        }
    }

    @Override
    public void relieveException(RouteExceptionEntity reRouteException) {
        relieveExceptionAction(reRouteException);
    }

    /**
     * Nothing is sent until the user presses the positive button. The exceptionId and userId are
     * captured when that button is pressed.
     */
    public void relieveExceptionAction(final RouteExceptionEntity inRouteExceptionEntity){

        dialogCommon.setMessage("是否确认解除异常？");
        dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置参数
                Map<String, Object> params = new HashMap<>();
                params.put("exceptionId", inRouteExceptionEntity.getExceptionId());
                params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());

                // A progress dialog stays up for the duration of the request and is dismissed in
                // both callbacks.
                if(dialogConnectionNew != null){
                    dialogConnectionNew.setMessage("解除中，请稍等");
                    dialogConnectionNew.show();
                }

                OKHttpUtils.getInstance().normalPost( ServerConfig.getLTMSUrl(ServerConfig.URL_UPLOAD_RESOLVE_ROUTE_EXCEPTION) ,params, new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        JsonParser parser = new JsonParser();
                        JsonElement rootElement = parser.parse(result);
                        JsonObject rootObject = rootElement.getAsJsonObject();
                        if (result != null) {
                            // Both returnCode and returnMessage are read, so the reply is expected
                            // to carry both fields.
                            String returnCode = rootObject.get("returnCode").getAsString();
                            String returnMessage = rootObject.get("returnMessage").getAsString();
                            // Only "S" triggers a reload; any other code shows the server's
                            // returnMessage, and the list is left unchanged.
                            if (returnCode.equals("S")) {
                                myHandler.sendEmptyMessage(RELIEVE_DONE);
                            } else {
                                CenterToast.showToast(FeedBackOnRouteActivity.this,Toast.LENGTH_SHORT, returnMessage);
                            }
                        }
                        dialogConnectionNew.dismiss();

                    }

                    @Override
                    public void onFailed(String result) {
                        if(dialogConnectionNew != null){
                            dialogConnectionNew.dismiss();
                            CenterToast.showToast(FeedBackOnRouteActivity.this,Toast.LENGTH_SHORT,"解除异常失败");
                        }

                    }
                });
            }
        });
        // No listener is attached to the cancel button, so no request is made when it is pressed.
        dialogCommon.setNegativeButton("取消", null);
        dialogCommon.show();
    }

    // 排序
    private  void  ListSort(List<RouteExceptionEntity> list){
        // Sorts in place by start time, newest first: an entry starting at 11:00:00 comes before
        // one starting at 09:00:00 on the same day.
        Collections.sort(list, new Comparator<RouteExceptionEntity>()
        {

            @Override
            public int compare(RouteExceptionEntity o1, RouteExceptionEntity o2) {
                try {
                    Date dt1 = timeFormat.parse(o1.getExceptionStartTime());
                    Date dt2 = timeFormat.parse(o2.getExceptionStartTime());
                    if (dt1.getTime() > dt2.getTime())
                    {
                        return -1;
                    }
                    else if (dt1.getTime() < dt2.getTime())
                    {
                        return 1;
                    }
                    else
                    {
                        return 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
    }
    @Override
    public void onClick(View v) {

        // Tapping the back bar closes the activity.
        if (v.getId() == com.squareup.timessquare.R.id.sub_back_title) {
            finish();
        }

    }
}
