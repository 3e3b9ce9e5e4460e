/*
 * Shows the route exceptions of one type for the user's station in a pull-to-refresh list, and
 * starts a refresh as soon as the view is built. A pull-down calls getTypeExceptions with
 * currentPage. The network callback refills mGetExDiversions and posts GET_SUCCESS or GET_FAILED
 * to mHandler, which ends the refresh animation and either rebinds the list or shows a failure
 * toast. The adapter gets this fragment as its ExDiversion, so resolving an exception triggers the
 * same refresh. The inflated view is kept across onCreateView calls, so initView and the first
 * refresh run once per fragment instance.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionBroken;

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

public class ExceptionBrokenFragment extends Fragment implements ExceptionBrokenAdapter.ExDiversion {

    View contentView;

    FinalHttp mFinalHttp;

    ListView mExDiversionList;

    ExceptionBrokenAdapter mExDiversionAdapter;

    /**
     * One list instance reused for every load; the adapter is handed this same reference.
     */
    private List<TypeException> mGetExDiversions;

    private PullToRefreshListView mPullListView;

    private ImageView fg_ex_diversion_logo;

    private TextView fg_ex_diversion_text;

    /**
     * Message codes that getTypeExceptions posts to mHandler.
     */
    private static final int GET_SUCCESS = 0X001;

    private static final int GET_FAILED = 0X002;

    private ExDiversionCount mExDiversionCount;

    //当前页面
    private String currentPage;

    public void setmExDiversionCount(ExDiversionCount mExDiversionCount) {
        this.mExDiversionCount = mExDiversionCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A kept view may still be attached to its previous container. It is removed first,
        // because adding a child that already has a parent throws.
        if (null != contentView) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (null != parent) {
                parent.removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(R.layout.fragment_exception_diversion, container, false);
            initView(contentView);
        }
        return contentView;
    }

    private void initView(View contentView) {

        mFinalHttp = new FinalHttp();
        mExDiversionAdapter = new ExceptionBrokenAdapter(getActivity(), this);
        mGetExDiversions = new ArrayList<>();

        mPullListView = (PullToRefreshListView) contentView.findViewById(R.id.fg_ex_diversion_listview);
        // Only pull-down refresh is on; pull-up and scroll loading are off, so every load replaces
        // the whole list.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mExDiversionList = mPullListView.getRefreshableView();
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getTypeExceptions(currentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        // Set before the refresh starts, because the pull-down listener passes currentPage as the
        // exception type.
        currentPage="车辆故障";
        mPullListView.doPullRefreshing(true, 0);
        fg_ex_diversion_logo = (ImageView) contentView.findViewById(R.id.fg_ex_diversion_logo);
        fg_ex_diversion_text = (TextView) contentView.findViewById(R.id.fg_ex_diversion_text);
    }

    /**
     * Sends station code, type description and user id. The station code and the user id are read
     * from two separate holders of the logged-in user.
     */
    public void getTypeExceptions(final String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
        params.put("exceptionTypeDesc", type);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_TYPE_EXCEPTION), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                JsonParser parser = new JsonParser();
                JsonElement el = parser.parse(result);
                String code = el.getAsJsonObject().get("returnCode").getAsString();
                // Only returnCode "S" counts as success. Any other code, like a transport failure,
                // ends in GET_FAILED and leaves the previous list in place.
                if (code.equals("S")) {
                    Gson gson = new Gson();
                    JsonTypeExecption josnExecption = gson.fromJson(result, new TypeToken<JsonTypeExecption>() {
                    }.getType());
                    List<TypeException> exceptions = josnExecption.getRouteExcpList();
                    // The list is cleared before adding so that a reload replaces it. A null route
                    // list leaves it empty, which the handler shows as the empty state.
                    mGetExDiversions.clear();
                    if (exceptions != null) {
                        mGetExDiversions.addAll(0, exceptions);
                    }
                    // View work is handed to mHandler. The list itself has already been changed at
                    // this point.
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

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case GET_SUCCESS:
                        mPullListView.onPullDownRefreshComplete();
                        // Both branches attach the same list and differ only in the empty-state
                        // views. With 0 items the logo and text are shown; with 3 items they are
                        // hidden.
                        if (mGetExDiversions != null) {

                            if (mGetExDiversions.size() > 0) {
                                fg_ex_diversion_logo.setVisibility(View.GONE);
                                fg_ex_diversion_text.setVisibility(View.GONE);
                                mExDiversionAdapter.setExceptionList(mGetExDiversions);
                                mExDiversionList.setAdapter(mExDiversionAdapter);
                            }else {
                                fg_ex_diversion_logo.setVisibility(View.VISIBLE);
                                fg_ex_diversion_text.setVisibility(View.VISIBLE);
                                mExDiversionAdapter.setExceptionList(mGetExDiversions);
                                mExDiversionList.setAdapter(mExDiversionAdapter);
                            }


                        }
                        break;
                    case GET_FAILED:
                        mPullListView.onPullDownRefreshComplete();
                        // getActivity returns null once the fragment is detached, so the toast is
                        // skipped then.
                        if (getActivity() != null) {
                            CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "信息获取失败");
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void exDiversionCallBack() {
        CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "解除异常成功");
        mPullListView.doPullRefreshing(true, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public interface ExDiversionCount {
        void mExDiv(String count);
    }

}
