/*
 * Shows road exceptions grouped by vehicle in a pull-to-refresh expandable list, and reports
 * counts for each exception type to a title listener. A pull-down refresh calls getExceptionAll.
 * That refresh is started from initView when the view is first built, and again from
 * exCarRelieveSuccess after a relieve. getExceptionAll posts the station code and user id, refills
 * mExceptionCars from the response map, and then sends GET_FINSSHED or GET_FAILED to mHandler. The
 * handler stops the refresh indicator, recounts the six type counters, pushes them through
 * updateTitle, rebinds the adapter and shows or hides the empty-state views. setUpdateExAllTitle
 * must be called before the first successful load, because updateTitle calls the listener
 * directly.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionAll;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionAll.bean.ExceptionCar;
import com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionAll.bean.JsonExceptionCar;
import com.mivaro.sntransports.bean.InnerException;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

public class ExceptionAllFragment extends Fragment implements ExceptionCarAdapter.ExCarRelieve {

    /**
     * Message codes for mHandler. 1 means the list was refilled. 2 means the request failed or the
     * server returned a code other than "S".
     */
    final static int GET_FINSSHED = 1;
    final static int GET_FAILED = 2;

    private PullToRefreshExpandableListView mPullListView;
    private ExpandableListView exAllList;

    private ExceptionCarAdapter mExceptionCarAdapter;

    private List<ExceptionCar> mExceptionCars;

    private ImageView fragment_exception_all_imageView;
    private TextView fragment_exception_all_textView;

    /**
     * Receives seven counts after each successful load. The host sets it through
     * setUpdateExAllTitle.
     */
    private UpdateExAllTitle updateExAllTitle;

    /**
     * Kept across view re-creation, so onCreateView returns the same inflated tree instead of
     * inflating a new one.
     */
    View contentView;

    FinalHttp mFinalHttp = new FinalHttp();

    DialogCommon dialogCommon;
    DialogConnectionNew dialogConnectionNew;

    /**
     * Per-type counters. They are reset to zero on every GET_FINSSHED and rebuilt from the current
     * list, and together they feed updateTitle.
     */
    int exBadWeather = 0;
    int exCongestion = 0;
    int exAccident = 0;
    int exBroken = 0;
    int exCheck = 0;
    int exOther = 0;

    public void setUpdateExAllTitle(UpdateExAllTitle u) {
        updateExAllTitle = u;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A reused view can still be attached to the previous container. Detaching it first avoids
        // the error Android raises when a view that already has a parent is added again.
        if (contentView != null) {
            ViewGroup p = (ViewGroup) contentView.getParent();
            if (p != null) {
                p.removeView(contentView);
            }
        } else {
            // initView runs only on the first inflation, so listeners, the adapter and the initial
            // refresh are set up once per fragment instance.
            contentView = inflater.inflate(R.layout.fragment_exception_all, container, false);
            initView(contentView);
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The array holds seven strings: the total first, then the six type counts in the same order
     * as the counter fields.
     */
    public interface UpdateExAllTitle {
        void updateExAll(String[] msgs);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_FINSSHED:
                    // The refresh indicator is stopped before counting, so it still stops if the
                    // counting below throws.
                    mPullListView.onPullDownRefreshComplete();
                    try {
                        exBadWeather = 0;
                        exCongestion = 0;
                        exAccident = 0;
                        exBroken = 0;
                        exCheck = 0;
                        exOther = 0;
                        if (mExceptionCars != null) {
                            if (mExceptionCars.size() > 0) {
                                // Each item adds one to at most one counter. A description that
                                // matches none of the six strings adds nothing, so the total can
                                // be smaller than the number of child rows. Example: a car with
                                // three items, two of the first type and one with an unknown
                                // description, gives exBadWeather 2, a total of 2 and three child
                                // rows.
                                for (ExceptionCar exEntity : mExceptionCars) {
                                    // An entry with a null item list, or an item with a null type
                                    // description, adds nothing to the counters.
                                    if (exEntity.getRouteExcpItems() == null) {
                                        continue;
                                    }
                                    for (InnerException inExEntity : exEntity.getRouteExcpItems()) {
                                        if (inExEntity.getExceptionTypeDesc() == null) {
                                            continue;
                                        }
                                        if (inExEntity.getExceptionTypeDesc().equals("恶劣天气")) {
                                            exBadWeather++;
                                        } else if (inExEntity.getExceptionTypeDesc()
                                                .equals("道路堵车")) {
                                            exCongestion++;
                                        } else if (inExEntity.getExceptionTypeDesc()
                                                .equals("车辆事故")) {
                                            exAccident++;
                                        } else if (inExEntity.getExceptionTypeDesc()
                                                .equals("车辆故障")) {
                                            exBroken++;
                                        } else if (inExEntity.getExceptionTypeDesc()
                                                .equals("执法查车")) {
                                            exCheck++;
                                        } else if (inExEntity.getExceptionTypeDesc()
                                                .equals("其他")) {
                                            exOther++;
                                        }
                                    }
                                }
                                updateTitle();
                                mExceptionCarAdapter.setmExceptionCars(mExceptionCars);
                                // Setting the adapter again makes the list view rebuild its rows.
                                // The adapter already holds this same list instance, so the new
                                // contents appear.
                                exAllList.setAdapter(mExceptionCarAdapter);
                                fragment_exception_all_imageView.setVisibility(View.GONE);
                                fragment_exception_all_textView.setVisibility(View.GONE);
                            } else {
                                // With an empty result every counter stays zero, so the listener
                                // receives seven "0" strings, and the empty-state image and text
                                // are shown.
                                updateTitle();
                                fragment_exception_all_imageView.setVisibility(View.VISIBLE);
                                fragment_exception_all_textView.setVisibility(View.VISIBLE);
                                mExceptionCarAdapter.setmExceptionCars(mExceptionCars);
                                exAllList.setAdapter(mExceptionCarAdapter);
                            }
                        }
                    } catch (Exception e) {
                        // An exception during counting or binding is only printed, and the rest of
                        // the update is skipped. The indicator has already been stopped.
                        e.printStackTrace();
                    }

                    break;
                case GET_FAILED:
                    mPullListView.onPullDownRefreshComplete();
                    // The toast needs a context, so it is skipped while the fragment is detached.
                    if (getActivity() != null) {
                        CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "获取信息失败");
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The first entry is the sum of the six counters. Example: counts 2, 1, 0, 0, 0, 3 give {"6",
     * "2", "1", "0", "0", "0", "3"}.
     */
    private void updateTitle() {
        String[] exTitle = {
                String.valueOf(exBadWeather + exCongestion + exAccident + exBroken + exCheck +
                        exOther),
                String.valueOf(exBadWeather),
                String.valueOf(exCongestion),
                String.valueOf(exAccident),
                String.valueOf(exBroken),
                String.valueOf(exCheck),
                String.valueOf(exOther)
        };
        updateExAllTitle.updateExAll(exTitle);
    }

    private void initView(final View contentView) {
        mPullListView = (PullToRefreshExpandableListView) contentView
                .findViewById(R.id.fragment_exception_all_list);
        // Only pull-down refresh is used. Pull-up and scroll loading are turned off, which is why
        // onPullUpToRefresh is empty.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);

        exAllList = mPullListView.getRefreshableView();
        // Removes the default expand/collapse arrow from the group rows.
        exAllList.setGroupIndicator(null);

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener
                <ExpandableListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                getExceptionAll();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            }
        });
        mFinalHttp = new FinalHttp();
        dialogCommon = new DialogCommon(getActivity());
        dialogConnectionNew = new DialogConnectionNew(getActivity());
        // Passes this fragment as the ExCarRelieve callback, so a successful relieve in the
        // adapter triggers a reload here.
        mExceptionCarAdapter = new ExceptionCarAdapter(getActivity(), this);
        // One list instance is kept for the fragment's life. getExceptionAll clears and refills
        // it, and the adapter is handed this same reference.
        mExceptionCars = new ArrayList<ExceptionCar>();
        fragment_exception_all_imageView = (ImageView) contentView.findViewById(R.id
                .fragment_exception_all_imageView);
        fragment_exception_all_textView = (TextView) contentView.findViewById(R.id
                .fragment_exception_all_textView);
        // Requests a refresh as soon as the view is built, so the data loads without a user pull.
        mPullListView.doPullRefreshing(true, 0);

    }

    /**
     * 获取异常运单，刷新
     */
    private void getExceptionAll() {
        // The request carries the station code of the application's user and the user id from
        // AppConstant's user info.
        Map<String, Object> params = new HashMap<>();
        params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode
                ());
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig
                .URL_EXCEPTION_CARS), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                JsonParser parser = new JsonParser();
                JsonElement rootElement = parser.parse(result);
                // Only returnCode "S" counts as success. Any other code sends GET_FAILED and
                // leaves the previous list untouched.
                if (rootElement.getAsJsonObject().get("returnCode").getAsString().equals("S")) {
                    Gson gson = new Gson();
                    JsonExceptionCar jsonCar = gson.fromJson(result, new TypeToken
                            <JsonExceptionCar>() {
                    }.getType());

                    // Only the map's values are kept and the keys are dropped. Group order follows
                    // the map's iteration order.
                    Map<String, ExceptionCar> carMaps = jsonCar.getRouteExcpsMap();
                    // The list is cleared in place rather than replaced, so the adapter's
                    // reference stays valid. The contents change here, before the handler rebinds
                    // the view.
                    mExceptionCars.clear();
                    for (Map.Entry<String, ExceptionCar> entry : carMaps.entrySet()) {
                        mExceptionCars.add(entry.getValue());
                    }
                    // View work is not done in the callback. It is handed to mHandler, which
                    // updates the views in handleMessage.
                    mHandler.sendEmptyMessage(GET_FINSSHED);
                } else {
                    mHandler.sendEmptyMessage(GET_FAILED);
                }
            }

            @Override
            public void onFailed(String result) {
                // A transport failure is treated the same as a non-"S" return code: the refresh
                // stops and a failure toast is shown.
                mHandler.sendEmptyMessage(GET_FAILED);
            }
        });

    }

    @Override
    public void exCarRelieveSuccess() {
        if (getActivity() != null) {
            CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "异常解除成功");
        }
        mPullListView.doPullRefreshing(true, 0);
    }
}
