/*
 * Shows the road-congestion exceptions of the user's station in a pull-to-refresh list, with an
 * empty-state image and text when there are none. A pull-down refresh, started in initView and
 * again after each resolve, runs getTypeExceptions. That method posts station code, type
 * description and user id to the server, refills mGetExceptions on success, and sends GET_SUCCESS
 * or GET_FAILED to mHandler. The handler stops the refresh animation, toggles the empty state and
 * re-attaches the adapter, which shares the mGetExceptions list. The fragment is also the
 * adapter's ExCongestion listener, so a successful resolve triggers another refresh.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionCongestion;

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
import android.widget.Toast;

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

public class ExceptionCongestionFragment extends Fragment implements ExceptionCongestionAdapter.ExCongestion{

    /**
     * Kept across onCreateView calls so the list and its loaded data survive the fragment's view
     * being recreated.
     */
    View contentView;
    private PullToRefreshListView mPullListView;
    private ListView mExCongestionList;
    private ExceptionCongestionAdapter mExceptionAdapter;
    private List<TypeException> mGetExceptions;
    private String currentPage;
    private ImageView fg_ex_congestion_logo;
    private TextView fg_ex_congestion_text;

    public interface ExCongestionCount {
        public void mConCount(String count);
    }

    private ExCongestionCount mExCongestionCount;

    public void setmExCongestionCount(ExCongestionCount mExCongestionCount) {
        this.mExCongestionCount = mExCongestionCount;
    }

    public ExceptionCongestionFragment() {

    }

    FinalHttp mFinalHttp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {

        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned again; adding a view that still has a parent throws.
        if (contentView != null) {

            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {

                parent.removeView(contentView);
            }

        } else {

            contentView = inflater.inflate(R.layout.fragment_exception_congestion, container, false);
            initView(contentView);
        }

        return contentView;
    }

    private void initView(View v) {

        mFinalHttp = new FinalHttp();
        // The activity is the context the adapter uses for the dialer, dialogs and toasts, and
        // this fragment is its resolve callback.
        mExceptionAdapter = new ExceptionCongestionAdapter(getActivity(), this);
        mGetExceptions = new ArrayList<>();

        mPullListView = (PullToRefreshListView) v.findViewById(R.id.fg_ex_congestion_listview);
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh has an empty body.
        mPullListView.setPullLoadEnabled(false);//是否上拉加载
        mPullListView.setPullRefreshEnabled(true);//是否下拉刷新
        mPullListView.setScrollLoadEnabled(false);//设置滚动自动加载数据
        mExCongestionList = mPullListView.getRefreshableView();

        //刷新模式借口,用于下拉刷新或者上拉加载
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // Every refresh reloads the whole list for currentPage; there is no paging.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //数据刷新
                getTypeExceptions(currentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        // Must be set before doPullRefreshing, because the refresh listener passes currentPage on;
        // it reaches the server as exceptionTypeDesc.
        currentPage = "道路堵车";  //记住堵车异常类型
        // Starts a pull-down refresh, the path by which this fragment asks for its list, since
        // getTypeExceptions is called only from the refresh listener.
        mPullListView.doPullRefreshing(true, 0);  //开始刷新

        fg_ex_congestion_logo = (ImageView) v.findViewById(R.id.fg_ex_congestion_logo);
        fg_ex_congestion_text = (TextView) v.findViewById(R.id.fg_ex_congestion_text);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * 获取执行中的异常类型任务
     */
    public void getTypeExceptions(String type) {

        // Station code and user id come from two different holders, the application's user and
        // AppConstant; type narrows the server query to one exception description.
        Map<String, Object> params = new HashMap<String, Object>();
        // 加一个必传的参数
        params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
        params.put("exceptionTypeDesc", type);  //异常类型
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());  //STAFFNAME工号

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_TYPE_EXCEPTION), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {

                JsonParser parser = new JsonParser();
                JsonElement rootElement = parser.parse(result);
                if (rootElement.getAsJsonObject().get("returnCode").getAsString().equals("S")) {

                    Gson gson = new Gson();
                    JsonTypeExecption josnExecption = gson.fromJson(result, new TypeToken<JsonTypeExecption>() {}.getType());
                    List<TypeException> exceptions = josnExecption.getRouteExcpList();
                    //清除之前的残留数据
                    mGetExceptions.clear();
                    if (exceptions != null) {
                        mGetExceptions.addAll(0, exceptions);
                    }
                    // Results go to mHandler instead of touching views here, so the view updates
                    // run on the looper the handler was created with.
                    mHandler.sendEmptyMessage(GET_SUCCESS);
                } else {
                    // A non-"S" return code is treated the same as a network failure.
                    mHandler.sendEmptyMessage(GET_FAILED);
                }
            }

            @Override
            public void onFailed(String result) {

                mHandler.sendEmptyMessage(GET_FAILED);
            }
        });
    }

    /**
     * Message codes shared by getTypeExceptions and mHandler.
     */
    private static final int GET_SUCCESS = 1;
    private static final int GET_FAILED = 2;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Any exception thrown while updating views is caught and only printed.
            try {

                if (mGetExceptions != null) {

                    switch (msg.what) {

                        case GET_SUCCESS:
                            // Each outcome stops the refresh animation first, so the spinner ends
                            // whether or not data came back.
                            mPullListView.onPullDownRefreshComplete();  //停止刷新
                            if (mGetExceptions != null) {

                                // For example, 3 records hide the logo and text and show 3 rows; 0
                                // records show them over an empty list.
                                if (mGetExceptions.size() > 0) {

                                    fg_ex_congestion_logo.setVisibility(View.GONE);
                                    fg_ex_congestion_text.setVisibility(View.GONE);
                                    mExceptionAdapter.setExceptionList(mGetExceptions);
                                    // Setting the adapter again, though it already holds the same
                                    // list object, makes the ListView re-read the count and
                                    // rebuild its rows.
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
                            //网络请求失败
                            mPullListView.onPullDownRefreshComplete();  //停止刷新
                            // The response can arrive after the fragment has left its activity;
                            // the toast is then skipped.
                            if (getActivity() != null) {

                                CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "信息获取失败");
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    };

    /**
     * 异常解除回调
     */
    @Override
    public void exCongestionCallBack() {
        //重新刷新页面
        if (getActivity() != null) {

            // Runs after the adapter saw "S" from the server; the toast confirms it, and the
            // refresh below reloads the list the same way initView does, so the record shows its
            // updated state.
            CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "异常解除成功");
        }
        mPullListView.doPullRefreshing(true, 0);  //开始刷新
    }
}
