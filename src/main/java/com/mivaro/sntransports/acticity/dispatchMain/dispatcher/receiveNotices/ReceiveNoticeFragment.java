/*
 * Shows the receive notices list for the current station, under a header of car and box counts for
 * today or tomorrow. A pull-down refresh calls getTask, which posts the station code, user id and
 * an optional date offset to the server. On success the parsed response is stored in
 * jsonReceiptsNotice and message 1 goes to mHandler, which fills the header, refills mList and
 * rebinds the adapter. isToday is shared by the date buttons, the request and the summary text.
 * getCarGPS is public and the adapter is built with this fragment; it fetches a car's coordinates
 * and opens them in DisplayOnMapActivity.
 */
package com.mivaro.sntransports.acticity.dispatchMain.dispatcher.receiveNotices;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnykov.fab.FloatingActionButton;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.receiveNotices.map.DisplayOnMapActivity;
import com.mivaro.sntransports.bean.ReceiveNotice;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.json.JsonReceiptsNotice;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.TimeUtil;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

/**
 * Registers itself as the refresh listener of the pull-to-refresh list and as the click listener
 * of both date buttons and the quick-return button.
 */
public class ReceiveNoticeFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

    /**
     * Kept across onCreateView calls, so the layout is inflated and init runs only once per
     * fragment instance.
     */
    View contentView;

    private PullToRefreshListView mPullToRefreshView;
    private ListView mActualListView;
    /**
     * 设置显示列表
     */
    private ReceiveNoticeAdapter mAdapter;

    private FinalHttp mFinalHttp = new FinalHttp();

    //要显示的数据
    private List<ReceiveNotice> mList = new ArrayList<ReceiveNotice>();
    /**
     * Written by the network success callback and read afterwards by mHandler; it holds only the
     * most recent response.
     */
    private JsonReceiptsNotice jsonReceiptsNotice;

    /**
     * Becomes true when setUserVisibleHint has already started a refresh, so that init then skips
     * its own delayed one.
     */
    private boolean isViewShown = false;
    /**
     * false adds dateNum=1 to the request and picks the tomorrow summary string.
     */
    private boolean isToday;

    private TextView mChooseDateToday;
    private TextView mChooseDateTomorrow;
    private TextView mSummary;

    private TextView mCarArrived;
    private TextView mCarRemained;
    private TextView mCarFuture;
    private TextView mCarDelay;
    private TextView mBoxArrived;
    private TextView mBoxRemained;
    private TextView mBoxFuture;
    private TextView mBoxDelay;

    FloatingActionButton mQuickReturn;

    private DialogConnectionNew dialogConnectionNew;

    /**
     * Success results reach the views through this handler instead of the callback touching them;
     * Handler() binds to the looper of the thread that builds the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A detached fragment can't resolve strings or show results, so the message is
            // dropped.
            if (getActivity() != null) {
                if (msg.what == 1) {
                    setLastUpdateTime();
                    mList.clear();

                    JsonReceiptsNotice.CarBoxNums summary = jsonReceiptsNotice.getCarBoxNums();
                    if (summary != null){
                        mCarArrived.setText(summary.getArrivedCarNum());
                        mCarRemained.setText(summary.getNotArrivedCarNum());
                        mCarFuture.setText(summary.getArrivingCarNum());
                        mCarDelay.setText(summary.getDelayCarNum());

                        // Total cars = arrived + not arrived; arrived "3" and not arrived "5" give
                        // 8. The arriving and delayed counts are shown but not added.
                        // Integer.valueOf throws NumberFormatException on null or non-numeric
                        // text.
                        int totalCar = Integer.valueOf(summary.getArrivedCarNum()).intValue() + Integer.valueOf(summary.getNotArrivedCarNum()).intValue();

                        mBoxArrived.setText(summary.getArrivedBoxNum());
                        mBoxRemained.setText(summary.getNotArrivedBoxNum());
                        mBoxFuture.setText(summary.getArrivingBoxNum());
                        mBoxDelay.setText(summary.getDelayBoxNum());

                        int totalBox = Integer.valueOf(summary.getArrivedBoxNum()).intValue() + Integer.valueOf(summary.getNotArrivedBoxNum()).intValue();

                        String summaryString;
                        if (isToday){
                            summaryString = getString(R.string.receive_notice_summary);
                        } else {
                            summaryString = getString(R.string.receive_notice_summary_tomorrow);
                        }
                        // The template takes two values in this order: total cars, then total
                        // boxes.
                        summaryString = String.format(summaryString, totalCar, totalBox);
                        mSummary.setText(summaryString);
                    }


                    // A null notice list leaves mList empty, so the list still clears after a load
                    // with no notices.
                    List<ReceiveNotice> newNotices = jsonReceiptsNotice.getNoticeList();
                    if (newNotices != null) {
                        mList.addAll(newNotices);
                    }
                    // The refresh indicator is ended before rebinding; setAdapter is called again
                    // on each load instead of only notifying the adapter.
                    mPullToRefreshView.onPullDownRefreshComplete();
                    mAdapter.setTaskList(mList);
                    mActualListView.setAdapter(mAdapter);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView != null) {
            // The cached view may still be attached to the container of an earlier onCreateView
            // call; it has to be removed before being returned again.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null)
                parent.removeView(contentView);
        } else {
            contentView = inflater.inflate(R.layout.fragment_receive_notice, container, false);
            init(contentView);
        }
        return contentView;
    }

    public void init(View content) {
        // Every fresh view starts on today, matching the button colours set below.
        isToday = true;
        mAdapter = new ReceiveNoticeAdapter(getActivity(), this);
        mPullToRefreshView = (PullToRefreshListView) content.findViewById(R.id.receive_notice_listview);
        mPullToRefreshView.setPullRefreshEnabled(true);
        mPullToRefreshView.setOnRefreshListener(this);

        mActualListView = mPullToRefreshView.getRefreshableView();

        mQuickReturn = (FloatingActionButton) content.findViewById(R.id.ib_receive_notice_quick_return);
        mQuickReturn.setOnClickListener(this);
        mQuickReturn.attachToListView(mActualListView);

        // Inflated with a null root and added with isSelectable false, so taps on the header never
        // reach item click handling.
        LinearLayout header = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.header_fragment_receive_notice, null);

        mSummary = (TextView) header.findViewById(R.id.tv_receive_notice_summary);

        mChooseDateToday = (TextView) header.findViewById(R.id.bt_receive_notice_choose_date_today);
        mChooseDateTomorrow = (TextView) header.findViewById(R.id.bt_receive_notice_choose_date_tomorrow);
        mChooseDateToday.setBackgroundColor(getResources().getColor(R.color.white2));
        mChooseDateToday.setTextColor(getResources().getColor(R.color.blue3));
        mChooseDateTomorrow.setBackgroundColor(getResources().getColor(R.color.blue3));

        mChooseDateToday.setOnClickListener(this);
        mChooseDateTomorrow.setOnClickListener(this);

        mCarArrived = (TextView) header.findViewById(R.id.tv_receive_notice_car_checked_out);
        mCarRemained = (TextView) header.findViewById(R.id.tv_receive_notice_car_remained);
        mCarFuture = (TextView) header.findViewById(R.id.tv_receive_notice_car_future);
        mCarDelay = (TextView) header.findViewById(R.id.tv_receive_notice_car_delay);
        mBoxArrived = (TextView) header.findViewById(R.id.tv_receive_notice_box_checked_out);
        mBoxRemained = (TextView) header.findViewById(R.id.tv_receive_notice_box_remained);
        mBoxFuture = (TextView) header.findViewById(R.id.tv_receive_notice_box_future);
        mBoxDelay = (TextView) header.findViewById(R.id.tv_receive_notice_box_delay);

        // The header is added before the handler's first setAdapter call, which older ListView
        // versions require.
        mActualListView.addHeaderView(header, null, false);

        // The first load starts after 500 ms, unless a visibility change has already started one.
        if (!isViewShown) {
            mPullToRefreshView.doPullRefreshing(true, 500);
        }

        dialogConnectionNew = new DialogConnectionNew(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (this.getView() != null) {
                if (mList.size() == 0) {
                    isViewShown = true;
                    mPullToRefreshView.doPullRefreshing(true, 0);
                }
            } else {
                isViewShown = false;
            }
        }
    }

    private void setLastUpdateTime() {
        // The label shows when the last successful load finished, formatted by TimeUtil.
        String text = TimeUtil.formatDateTime(System.currentTimeMillis());
        mPullToRefreshView.setLastUpdatedLabel(text);
    }

    /**
     * The only place a notice load is sent; onPullDownToRefresh is its one caller in this class.
     */
    private void getTask() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
        // Today sends no date parameter at all; tomorrow sends dateNum "1".
        if (!isToday) {
            params.put("dateNum", "1");
        }
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_RECEIVE_NOTICE), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                jsonReceiptsNotice = gson.fromJson(result, JsonReceiptsNotice.class);
                if (jsonReceiptsNotice != null) {
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(String result) {
                // The refresh indicator is ended even when the fragment is detached; the toast
                // needs an activity.
                mPullToRefreshView.onPullDownRefreshComplete();
                if (getActivity() != null) {
                    CenterToast.showToast(getActivity(), 0, "获取数据失败");
                }
            }
        });
    }

    /**
     * taskId is not sent to the server; it is only forwarded to the map screen.
     */
    public void getCarGPS(String carCode, final String taskId) {

        if (getActivity() != null) {
            // The progress dialog is shown only while attached, but both callbacks dismiss it in
            // every case.
            dialogConnectionNew.setMessage("正在获取GPS信息...");
            dialogConnectionNew.show();
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("carCode", carCode);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_CAR_GPS), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                //parsing Json
                JsonParser parser = new JsonParser();
                JsonElement rootEl = parser.parse(result);
                JsonObject rootObj = rootEl.getAsJsonObject();
                // The reply is read as a JSON object with a returnCode field; only "S" counts as
                // success.
                String returnCode = rootObj.get("returnCode").getAsString();
                // Dismissed before the attachment check, so a dialog never outlives a detached
                // fragment.
                dialogConnectionNew.dismiss();
                // Once the fragment has left its activity, there is no screen to open the map from.
                if (getActivity() == null) {
                    return;
                }
                if (returnCode.equals("S")) {
                    // Coordinates go to the map activity as strings, exactly as received, along
                    // with taskId.
                    String latitude = rootObj.get("latitude").getAsString();
                    String longitude = rootObj.get("longitude").getAsString();

                    Intent intent = new Intent(getActivity(), DisplayOnMapActivity.class);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("taskId", taskId);
                    startActivity(intent);
                } else {
                    if (getActivity() != null) {
                        CenterToast.showToast(getActivity(), 0, "获取GPS失败！");
                    }
                }
            }

            @Override
            public void onFailed(String result) {
                dialogConnectionNew.dismiss();
                if (getActivity() != null) {
                    // On failure the callback's own result text is shown as the message.
                    CenterToast.showToast(getActivity(), 0, result);
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getTask();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // There is no paging: a pull-up is ended at once and loads nothing.
        mPullToRefreshView.onPullUpRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        // Choosing a date swaps the colours so the active button has a white2 background with
        // blue3 text, then reloads for that date.
        switch (v.getId()) {
            case R.id.bt_receive_notice_choose_date_today:
                isToday = true;
                mChooseDateToday.setBackgroundColor(getResources().getColor(R.color.white2));
                mChooseDateToday.setTextColor(getResources().getColor(R.color.blue3));
                mChooseDateTomorrow.setBackgroundColor(getResources().getColor(R.color.blue3));
                mChooseDateTomorrow.setTextColor(getResources().getColor(R.color.white2));
                mPullToRefreshView.doPullRefreshing(true, 0);
                break;
            case R.id.bt_receive_notice_choose_date_tomorrow:
                isToday = false;
                mChooseDateToday.setBackgroundColor(getResources().getColor(R.color.blue3));
                mChooseDateToday.setTextColor(getResources().getColor(R.color.white2));
                mChooseDateTomorrow.setBackgroundColor(getResources().getColor(R.color.white2));
                mChooseDateTomorrow.setTextColor(getResources().getColor(R.color.blue3));
                mPullToRefreshView.doPullRefreshing(true, 0);
                break;
            case R.id.ib_receive_notice_quick_return:
                // Scrolling to the top only happens once at least one notice is loaded.
                if (mActualListView != null && mList.size() > 0) {
                    mActualListView.smoothScrollToPosition(0);
                }
                break;
        }
    }
}
