/*
 * Shows the current station's vehicle-accident exceptions in a pull-to-refresh list and reloads
 * them after one is resolved. initView builds the adapter and the list, sets the query type, then
 * starts a pull-down refresh whose listener calls getTypeExceptions. That method posts the station
 * code, type and user id. The HTTP callback refills the shared mGetExAccidents list and sends
 * GET_SUCCESS or GET_FAILED to mHandler. mHandler ends the refresh animation and either binds the
 * list to the adapter, showing an empty-state logo and text when no rows came back, or shows a
 * failure toast. When the adapter reports a successful resolve, exAccidentCallBack starts the same
 * refresh again.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionAccident;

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
import com.google.gson.JsonObject;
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
 * 车辆事故Fragment
 */
public class ExceptionAccidentFragment extends Fragment implements ExceptionAccidentAdapter.ExAccident {
    /**
     * Fragment的View
     */
    View contentView;
    /**
     * 获取异常事故成功
     */
    private static final int GET_SUCCESS = 1;
    /**
     * 获取异常事故失败
     */
    private static final int GET_FAILED = 2;
    /**
     * 获取HTTP数据方式
     */
    FinalHttp mFinalHttp;
    /**
     * 异常事故适配器
     */
    private ExceptionAccidentAdapter mExAccidentAdapter;
    /**
     * ListView刷新、翻页控件
     */
    private PullToRefreshListView mPullListView;
    /**
     * ListView控件
     */
    private ListView mExAccidentList;
    /**
     * ListView显示的数据List
     */
    private List<TypeException> mGetExAccidents;
    /**
     * 当前查询的异常类型
     */
    private String currentPage;

    private ExAccidentCount mExAcCount;

    /**
     * These are the empty-state logo and text; they are made visible only when a successful load
     * returns zero rows.
     */
    private ImageView fg_ex_accident_logo;
    private TextView fg_ex_accident_text;

    public void setmExAcCount(ExAccidentCount mExAcCount) {
        this.mExAcCount = mExAcCount;
    }

    /**
     * Callback interface taking a single string; an implementation is attached with setmExAcCount.
     */
    public interface ExAccidentCount {
        void getExAcCount(String s);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView != null) {
            // 缓存的ContentView需要判断是否已经被加过parent
            // 如有parent需从parent删除，要不然会发生这个contentView已经有parent的错误
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            // 初始化各个View，方法体
            contentView = inflater.inflate(
                    R.layout.fragment_exception_accident, container, false);
            // initView runs only when the view is first built, so the adapter, the list setup and
            // the initial load happen once per fragment instance, not on each onCreateView.
            initView(contentView);
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化各个View
     *
     * @param contentView 父view
     */
    private void initView(View contentView) {
        mFinalHttp = new FinalHttp();
        mExAccidentAdapter = new ExceptionAccidentAdapter(getActivity(), this);
        mGetExAccidents = new ArrayList<TypeException>();
        // ListView
        mPullListView = (PullToRefreshListView) contentView
                .findViewById(R.id.fg_ex_accident_listview);
        // Only pull-down refresh is enabled and pull-up and scroll loading are off, so each load
        // is a single request with no paging, and onPullUpToRefresh is left empty.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mExAccidentList = mPullListView.getRefreshableView();
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // currentPage is read when the refresh fires, so it has to be assigned
                        // before any refresh starts.
                        getTypeExceptions(currentPage);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }
                });
        // Assigned before the first refresh is triggered, so the refresh listener never sends an
        // unset type as exceptionTypeDesc.
        currentPage = "车辆事故";
        // Starts the first load through the same pull-down refresh path that the user's pull and
        // exAccidentCallBack use.
        mPullListView.doPullRefreshing(true, 0);
        fg_ex_accident_logo = (ImageView) contentView.findViewById(R.id.fg_ex_accident_logo);
        fg_ex_accident_text = (TextView) contentView.findViewById(R.id.fg_ex_accident_text);
    }

    /**
     * 从服务器获取指定类型的异常事故
     */
    public void getTypeExceptions(final String type) {
        // 拼接数据
        Map<String, Object> params = new HashMap<>();
        // The station code is read from the application's user object, while the user id comes
        // from AppConstant's user info, a separate source.
        params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
        params.put("exceptionTypeDesc", type);
        params.put("userId", (AppConstant.getInstance().getUserInfo().getUserId()));
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_TYPE_EXCEPTION), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                JsonParser jsonPar = new JsonParser();
                JsonElement json = jsonPar.parse(result);
                JsonObject asJsonObject = json.getAsJsonObject();
                // Only a returnCode of "S" leads to a second parse of the same body with Gson into
                // JsonTypeExecption; any other code is reported as GET_FAILED.
                String status = asJsonObject.get("returnCode").getAsString();
                if (status.equals("S")) {
                    Gson gson = new Gson();
                    JsonTypeExecption josnExecption = gson.fromJson(result, new TypeToken<JsonTypeExecption>() {
                    }.getType());
                    List<TypeException> exceptions = josnExecption
                            .getRouteExcpList();
                    // The same list object is held by the adapter after the first load, so it is
                    // cleared and refilled in place rather than replaced. A null routeExcpList
                    // leaves it empty, which the handler shows as the empty state. Because the
                    // list was just cleared, inserting at index 0 is the same as appending.
                    mGetExAccidents.clear();
                    if (exceptions != null) {
                        mGetExAccidents.addAll(0, exceptions);
                    }
                    // The message is empty; the data reaches the handler through the shared
                    // mGetExAccidents field, not through the message.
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
    public void exAccidentCallBack() {
        // The toast is skipped once the activity is finishing, but the refresh below runs in
        // either case.
        if (!getActivity().isFinishing()) {
            CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "解除异常成功");
        }
        // Reloads through the same pull-down path, with currentPage still holding the type
        // assigned in initView.
        mPullListView.doPullRefreshing(true, 0);
    }

    /**
     * Handler处理线程发送过来的消息
     */
    private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that constructed the fragment, so the view updates
        // happen there. Any exception thrown while updating views is caught and printed instead of
        // propagating.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (mGetExAccidents != null) {
                    switch (msg.what) {
                        case GET_SUCCESS:
                            // The pull-down animation is ended first, in both the success and
                            // failure cases, so the refresh header does not stay open whatever the
                            // outcome.
                            mPullListView.onPullDownRefreshComplete();
                            // 设置服务器返回的数据
                            if (mGetExAccidents != null) {
                                // Both branches bind the same list and adapter and differ only in
                                // the empty-state views. For example, zero rows shows the logo and
                                // text over an empty list, while three rows hides them.
                                if (mGetExAccidents.size() > 0) {
                                    fg_ex_accident_logo.setVisibility(View.GONE);
                                    fg_ex_accident_text.setVisibility(View.GONE);
                                    mExAccidentAdapter.setExceptionList(mGetExAccidents);
                                    // setAdapter is called again on every load instead of a change
                                    // notification, which rebinds all visible rows from the
                                    // refilled list.
                                    mExAccidentList.setAdapter(mExAccidentAdapter);
                                } else {
                                    fg_ex_accident_logo.setVisibility(View.VISIBLE);
                                    fg_ex_accident_text.setVisibility(View.VISIBLE);
                                    mExAccidentAdapter.setExceptionList(mGetExAccidents);
                                    mExAccidentList.setAdapter(mExAccidentAdapter);
                                }
                            }
                            break;
                        case GET_FAILED:
                            // On failure the previous rows stay on screen, because mGetExAccidents
                            // is only cleared on a successful response.
                            mPullListView.onPullDownRefreshComplete();
                            // 数据获取失败，提示
                            if (!getActivity().isFinishing()) {
                                CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "获取信息失败");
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
}
