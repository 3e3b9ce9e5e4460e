/*
 * Shows the station's route exceptions of one fixed type in a pull-to-refresh list, with an
 * empty-state image and text when none come back. A pull-down refresh posts the station code, the
 * type text and the user id to the server. The reply is parsed in the callback, the shared list is
 * refilled, and a Handler message then ends the refresh and rebinds the adapter. The adapter calls
 * exceptionCheck after an exception is resolved, which starts another refresh so the list matches
 * the server. The view and its setup are built once and reused when the fragment's view is
 * recreated.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionCheck;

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

public class ExceptionCheckFragment extends Fragment implements ExceptionCheckAdapter.ExceptionCheck{

    /**
     * Kept across onCreateView calls, so the inflated layout and everything initView set up
     * survive the fragment being shown again.
     */
    View contentView;
    /**
     * Type text sent as exceptionTypeDesc on every refresh; initView sets it once.
     */
    private String currentPage;
    private PullToRefreshListView mPullListView;
    FinalHttp mFinalHttp;

    private ImageView fg_ex_diversion_logo;
    private TextView fg_ex_diversion_text;

    /**
     * The single list instance given to the adapter. The network callback clears and refills it in
     * place, and the handler then rebinds it.
     */
    private List<TypeException> mGetExDiversions;//封装的数据

    ListView mExDiversionList;
    ExceptionCheckAdapter mExceptionCheckAdapter;

    /**
     * Codes for the messages the network callbacks send to mHandler.
     */
    private static final int GET_SUCCESS = 1;
    private static final int GET_FAILED = 2;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the fragment. Routing results through it keeps view changes on that thread whatever thread
     * the HTTP callback uses.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Exceptions thrown while updating views are printed and swallowed here instead of
            // propagating out of the handler.
            try{
                switch (msg.what){
                    case GET_SUCCESS:
                        // The refresh indicator is ended in both outcomes.
                        mPullListView.onPullDownRefreshComplete();
                        if(mGetExDiversions!=null){
                            // Both branches rebind the same list; they differ only in whether the
                            // empty-state logo and text are shown.
                            if(mGetExDiversions.size()>0){
                                fg_ex_diversion_logo.setVisibility(View.GONE);
                                fg_ex_diversion_text.setVisibility(View.GONE);
                                mExceptionCheckAdapter.setExceptionList(mGetExDiversions);
                                // Setting the adapter again, rather than notifying it, makes the
                                // list view read the count and rows again from the refilled list.
                                mExDiversionList.setAdapter(mExceptionCheckAdapter);
                            }else{
                                fg_ex_diversion_logo.setVisibility(View.VISIBLE);
                                fg_ex_diversion_text.setVisibility(View.VISIBLE);
                                mExceptionCheckAdapter.setExceptionList(mGetExDiversions);
                                mExDiversionList.setAdapter(mExceptionCheckAdapter);
                            }
                        }

                        break;

                    case GET_FAILED:
                        mPullListView.onPullDownRefreshComplete();
                        // The fragment may be detached by the time a failure arrives, and in that
                        // case no toast is shown.
                        if(getActivity() != null) {
                            CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "信息获取失败");
                        }
                        break;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On a later call the cached view may still be attached to its old parent. Removing it
        // first lets it be returned and attached again.
        if(contentView!=null){
            ViewGroup parent = (ViewGroup)contentView.getParent();
            if(parent!=null){
                parent.removeView(contentView);
            }
        }else{
            contentView = inflater.inflate(R.layout.fragment_exception_check, container, false);
            initView(contentView);
        }
        return contentView;
    }

    private void initView(View view){
        mFinalHttp = new FinalHttp();
        mExceptionCheckAdapter = new ExceptionCheckAdapter(getActivity(),this);
        mGetExDiversions = new ArrayList<>();

        mPullListView = (PullToRefreshListView)view.findViewById(R.id.fg_ex_diversion_listview);
        // Only pull-down refresh is enabled, which is why the pull-up handler below is empty.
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

        // Assigned before the refresh starts, because the refresh listener passes currentPage to
        // getTypeExceptions.
        currentPage = "执法查车";
        // Starts a refresh as soon as the view is built, which loads the first data.
        mPullListView.doPullRefreshing(true, 0);

        fg_ex_diversion_logo = (ImageView) view.findViewById(R.id.fg_ex_diversion_logo);
        fg_ex_diversion_text = (TextView) view.findViewById(R.id.fg_ex_diversion_text);
    }


    /**
     * 异常表现数据并渲染至页面
     *
     * @param type
     */
    public void getTypeExceptions(String type) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The station code and the user id come from two different global holders, and both must
        // be filled before a refresh.
        map.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
        map.put("exceptionTypeDesc", type);
        map.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_TYPE_EXCEPTION),map, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonElement element = parser.parse(result);  //创建JsonElement对象
                if (element.getAsJsonObject().get("returnCode").getAsString().equals("S")){
                    Gson gson = new Gson();
                    JsonTypeExecption josnExecption = gson.fromJson(result,new TypeToken<JsonTypeExecption>(){}.getType());
                    List<TypeException> exceptions = josnExecption.getRouteExcpList();
                    // Clearing the list and then inserting at index 0 of the empty list leaves it
                    // in the server's order. A null list from the server leaves it empty, which
                    // shows the empty state.
                    mGetExDiversions.clear();
                    if(exceptions!=null){
                        mGetExDiversions.addAll(0, exceptions);
                    }
                    // Only a message is sent here; all view work waits for the handler.
                    mHandler.sendEmptyMessage(GET_SUCCESS);
                }else{
                    mHandler.sendEmptyMessage(GET_FAILED);
                }
            }

            @Override
            public void onFailed(String error) {
                mHandler.sendEmptyMessage(GET_FAILED);
            }
        });
    }

    @Override
    public void exceptionCheck() {
        // Called by the adapter only after the server accepts a resolve. The refresh reloads the
        // list from the server so the resolved entry's state is updated.
        CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "解除异常成功");
        mPullListView.doPullRefreshing(true, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
