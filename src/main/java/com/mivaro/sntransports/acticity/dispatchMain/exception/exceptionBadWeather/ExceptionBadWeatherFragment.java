/*
 * Shows the "恶劣天气" exception records for the user's station in a pull-to-refresh list. The first
 * view creation builds the adapter and starts a pull-down refresh, which calls getTypeExceptions.
 * Its network callback clears and refills mGetExceptions, the same list the adapter holds, then
 * posts GET_SUCCESS or GET_FAILED to mHandler. The handler ends the refresh animation and switches
 * the empty-state logo and text. After the adapter resolves a record, exBadWeather shows a toast
 * and starts another refresh.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionBadWeather;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.dispatchMain.exception.bean.JsonTypeExecption;
import com.mivaro.sntransports.acticity.dispatchMain.exception.bean.TypeException;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

/**
 * 恶劣天气异常Fragment
 */

public class ExceptionBadWeatherFragment extends Fragment implements BadWeatherAdapter.ExBadWeather {

    /**
     * Message codes that the network callback posts to mHandler.
     */
    private static final int GET_SUCCESS = 1;
    private static final int GET_FAILED = 2;
    private ImageView fg_ex_congestion_logo;
    private TextView fg_ex_congestion_text;
    FinalHttp mFinalHttp;
    private BadWeatherAdapter mExceptionAdapter;
    private ListView mExCongestionList;

    View contentView;
    /**
     * The exception type description sent as exceptionTypeDesc; it is set once in initView and
     * reused for every refresh.
     */
    private String currentPage;
    /**
     * The same list object is handed to the adapter, so clearing and refilling it changes what the
     * adapter reads.
     */
    private List<TypeException> mGetExceptions;
    private PullToRefreshListView mPullListView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view must be detached from its old parent before it is returned, otherwise
        // adding it to the new container fails because the child already has a parent.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(R.layout.fragment_exception_bad_weather, container, false);
            initView(contentView);
        }
        return contentView;
    }

    private void initView(View contentView) {
        mFinalHttp = new FinalHttp();
        mExceptionAdapter = new BadWeatherAdapter(getActivity(),this);
        mGetExceptions = new ArrayList<>();
        mPullListView = (PullToRefreshListView) contentView.findViewById(R.id.fg_ex_congestion_listview);
        // Only pull-down is enabled, which matches the empty onPullUpToRefresh.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mExCongestionList = mPullListView.getRefreshableView();
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getTypeExceptions(currentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // Set before the refresh starts so the listener sends this type on the first load.
        currentPage = "恶劣天气";
        // The first load goes through the same refresh path as a manual pull, which also shows the
        // refresh indicator.
        mPullListView.doPullRefreshing(true, 0);
        fg_ex_congestion_logo = (ImageView) contentView.findViewById(R.id.fg_ex_congestion_logo);
        fg_ex_congestion_text = (TextView) contentView.findViewById(R.id.fg_ex_congestion_text);
    }

    /**
     * Created while the fragment is constructed, so messages are handled on that thread's looper.
     * All view changes after a response go through here rather than in the network callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (mGetExceptions != null) {
                    switch (msg.what) {
                        case GET_SUCCESS:
                            // The refresh indicator is stopped for both success and failure.
                            mPullListView.onPullDownRefreshComplete();
                            if (mGetExceptions != null) {
                                if (mGetExceptions.size() > 0) {
                                    fg_ex_congestion_logo.setVisibility(View.GONE);
                                    fg_ex_congestion_text.setVisibility(View.GONE);
                                    mExceptionAdapter.setExceptionList(mGetExceptions);
                                    mExCongestionList.setAdapter(mExceptionAdapter);
                                } else {
                                    fg_ex_congestion_logo.setVisibility(View.VISIBLE);
                                    fg_ex_congestion_text.setVisibility(View.VISIBLE);
                                    mExceptionAdapter.setExceptionList(mGetExceptions);
                                    mExCongestionList.setAdapter(mExceptionAdapter);
                                }
                            }
                            break;

                        case GET_FAILED:
                            mPullListView.onPullDownRefreshComplete();
                            if(getActivity()!=null){
                                CenterToast.showToast(getActivity(), 0, "信息获取失败");
                            }
                            break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * 获取异常类型接口
     * @param type 异常类型描述
     */
    public void getTypeExceptions(final String type) {
        Map<String, Object> params = new HashMap<>();
        // The station code comes from the application user, while the user id comes from
        // AppConstant.
        params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
        params.put("exceptionTypeDesc", type);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());


        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_TYPE_EXCEPTION), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {

                JsonParser parser = new JsonParser();
                JsonElement rootElement = parser.parse(result);

                // Only a return code of "S" counts as success; everything else is reported through
                // GET_FAILED.
                if (rootElement.getAsJsonObject().get("returnCode").getAsString().equals("S")) {

                    Gson gson = new Gson();
                    JsonTypeExecption josnExecption = gson.fromJson(result, new TypeToken<JsonTypeExecption>() {
                    }.getType());
                    // If the list is absent, mGetExceptions stays empty and the handler shows the
                    // empty state.
                    List<TypeException> exceptions = josnExecption.getRouteExcpList();
                    mGetExceptions.clear();
                    if (exceptions != null) {
                        // Inserting at index 0 into the just-cleared list keeps the server's
                        // order.
                        mGetExceptions.addAll(0, exceptions);
                    }
                    mHandler.sendEmptyMessage(GET_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(GET_FAILED);
                }
            }

            @Override
            public void onFailed(String result) {
                mHandler.sendEmptyMessage(GET_FAILED);
            }
        });
    }

    @Override
    public void exBadWeather() {
        // When the fragment is detached the toast is skipped, but the reload below still runs.
        if(getActivity()!=null){
            CenterToast.showToast(getActivity(), 0, "异常解除成功");
        }
        // Reloads through the pull-down path so the resolved record's new state is fetched from
        // the server.
        mPullListView.doPullRefreshing(true, 0);
    }
}
