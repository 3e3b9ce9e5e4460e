/*
 * Shows the exceptions of the type held in currentPage for the user's station in a pull-to-refresh
 * list, with ExceptionOtherAdapter drawing the rows. A pull-down refresh calls getTypeExceptions,
 * which posts the station code, exception type and user id. The reply is parsed into
 * mGetExDiversions, the same list object the adapter holds, and a Handler message then updates the
 * views. GET_SUCCESS sets the adapter and toggles an empty-state logo and text, GET_FAILED shows a
 * toast, and both end the refresh indicator. When a row is resolved, the adapter calls
 * exceptionOther, which starts a new refresh.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionOther;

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

public class ExceptionOtherFragment extends Fragment implements ExceptionOtherAdapter.ExceptionOther {

	View contentView;
	ListView mExDiversionList;
	FinalHttp mFinalHttp;
	ExceptionOtherAdapter mExceptionOtherAdapter;
	private PullToRefreshListView mPullListView;
	private List<TypeException> mGetExDiversions;
	private static final int GET_SUCCESS = 1;
	private static final int GET_FAILED = 2;
	private ImageView fg_ex_diversion_logo;
	private TextView fg_ex_diversion_text;
	private String currentPage;

	/**
	 * Built with no Looper argument, so messages are handled on the thread that created the
	 * fragment. Network callbacks only fill the list and send a message, leaving every view change
	 * to this handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Exceptions thrown while updating the views are printed and dropped, so a failed
			// update does not crash the app.
			try {
				switch (msg.what) {
					case GET_SUCCESS:
						mPullListView.onPullDownRefreshComplete();
						if (mGetExDiversions != null) {
							if (mGetExDiversions.size() > 0) {
								fg_ex_diversion_logo.setVisibility(View.GONE);
								fg_ex_diversion_text.setVisibility(View.GONE);
								mExceptionOtherAdapter.setExceptionList(mGetExDiversions);
								mExDiversionList.setAdapter(mExceptionOtherAdapter);
							} else {
								// An empty list still gets the adapter set, so old rows are
								// cleared, and the empty-state logo and text are shown over it.
								fg_ex_diversion_logo.setVisibility(View.VISIBLE);
								fg_ex_diversion_text.setVisibility(View.VISIBLE);
								mExceptionOtherAdapter.setExceptionList(mGetExDiversions);
								mExDiversionList.setAdapter(mExceptionOtherAdapter);
							}
						}
						break;
					case GET_FAILED:
						mPullListView.onPullDownRefreshComplete();
						if (getActivity() != null) {
							CenterToast.showToast(getActivity(), 0, "信息获取失败");
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across calls. On reuse it is first detached from its old
		// parent, because a view may have only one parent, and initView runs only on the first
		// inflation.
		if(contentView != null) {
			ViewGroup vp = (ViewGroup) contentView.getParent();
			if(vp != null) {
				vp.removeView(contentView);
			}
		} else {
			contentView = inflater.inflate(R.layout.fragment_exception_other, container, false);
			initView(contentView);
		}
		return contentView;
	}

	/**
	 * 初始化控件等
	 * @param contentView
	 */
	private void initView(View contentView) {
		mFinalHttp = new FinalHttp();
		mExceptionOtherAdapter = new ExceptionOtherAdapter(getActivity(),this);
		mGetExDiversions = new ArrayList<TypeException>();
		mPullListView = (PullToRefreshListView)contentView.findViewById(R.id.fg_ex_diversion_listview);
		mPullListView.setPullLoadEnabled(false); //设置为不可上拉加载
		mPullListView.setPullRefreshEnabled(true); //设置为可下拉刷新
		mPullListView.setScrollLoadEnabled(false); //滚动到底自动加载不可用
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
		// Set before the refresh starts, because the refresh listener passes currentPage as the
		// exception type to request.
		currentPage = "其他";
		// Starts the first load right away, with no delay, and shows the refresh indicator.
		mPullListView.doPullRefreshing(true, 0L);
		fg_ex_diversion_logo = (ImageView) contentView.findViewById(R.id.fg_ex_diversion_logo);
		fg_ex_diversion_text = (TextView) contentView.findViewById(R.id.fg_ex_diversion_text);
	}

	/**
	 *获取异常信息
	 */
	public void getTypeExceptions(String currentPage){
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
		parameters.put("exceptionTypeDesc", currentPage);
		parameters.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_TYPE_EXCEPTION), parameters,
				new IOKHttp() {
					@Override
					public void onSuccess(String result) {
						JsonParser parser = new JsonParser();
						JsonElement jsonElement = parser.parse(result);
						String returnCode = jsonElement.getAsJsonObject().get("returnCode").getAsString();
						// Only "S" replies are decoded in full into JsonTypeExecption; any other
						// code ends as GET_FAILED.
						if(returnCode.equals("S")){
							Gson gson = new Gson();
							JsonTypeExecption josnExecption = gson.fromJson(result,
									new TypeToken<JsonTypeExecption>(){}.getType());
							List<TypeException> exceptions = josnExecption.getRouteExcpList();
							// The list is cleared in place rather than replaced, because the
							// adapter holds this same object. A null list in the reply leaves it
							// empty, which the handler shows as the empty state. Inserting at
							// index 0 into the cleared list keeps the server's order.
							mGetExDiversions.clear();
							if(exceptions != null) {
								mGetExDiversions.addAll(0, exceptions);
							}
							mHandler.sendEmptyMessage(GET_SUCCESS);
						}else{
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
	public void exceptionOther() {
		// Called by the adapter after the server confirms a resolve; the refresh reloads the list
		// without the user having to pull down.
		CenterToast.showToast(getActivity(), 0, "解除异常成功");
		mPullListView.doPullRefreshing(true, 0L);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
