/*
 * Shows two sets of station statistics fetched by HTTP POST: a previous-day set, filtered by a
 * line type that two buttons toggle, and a current set that pull-to-refresh reloads. Each network
 * success callback parses the JSON reply into the count fields, then sends an empty message to
 * MyHandler. The handler copies those fields into TextViews and paired progress bars, so the
 * fields are the state shared between callback and handler. onResume requests both sets. The
 * pull-to-refresh header closes either when the current-data message is handled or through
 * finishRefresh on the other outcomes.
 */
package com.mivaro.sntransports.acticity.dispatchMain.dispatcher.dataDisplay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.CommonUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

public class DataDisplayFragment extends Fragment implements View.OnClickListener {

	/**
	 * Kept across onCreateView calls, so the layout is inflated and init runs only on the first
	 * call; later calls reuse the same views.
	 */
	View contentView;
	private TextView mTansportBtn, mPartBtn;
	/**
	 * Either "0" or "1", set by onClick; only the yesterday request sends it, as lineType.
	 */
	private String mLineType = "0";
	private FinalHttp mFinalHttp;

	// 昨日已发准点班次
	private TextView mYesterdayDepartOnTime;
	// 昨日已发延迟班次
	private TextView mYesterdayDepartDelay;
	// 昨日已发准点率
	private TextView mYesterdayDepartRate;
	// 昨日走货中准点数
	private TextView mYesterdayOnTheWayOnTime;
	// 昨日走货中延迟数
	private TextView mYesterdayOnTheWayDelay;
	// 昨日未到准点率
	private TextView mYesterdayOnTheWayRate;
	// 昨日中转准点数
	private TextView mYesterdayTransferOnTime;
	// 昨日中转延迟数
	private TextView mYesterdayTransferDelay;
	// 昨日中转准点率
	private TextView mYesterdayTransferRate;
	// 昨日绝对准点数
	private TextView mYesterdayPerformanceOnTime;
	// 昨日绝对延迟数
	private TextView mYesterdayPerformanceDelay;
	// 昨日绝对准点率
	private TextView mYesterdayPerformanceRate;
	// 昨日正点数
	private TextView mYesterdayPassOnTime;
	// 昨日延期数
	private TextView mYesterdayPassDelay;
	// 昨日到达准点率
	private TextView mYesterdayPassRate;

	// 当前出库班次
	private TextView mCurrentCheckedOut;
	// 当前在途班次
	private TextView mCurrentOnTheWay;
	// 当前到站班次
	private TextView mCurrentArrived;
	// 当前验收班次
	private TextView mCurrentCheckedIn;

	/**
	 * These two stay Strings because they are read with getAsString; the handler converts them
	 * with Integer.valueOf, and a non-numeric value throws inside its try block.
	 */
	String startDelayNum = "0";// 指定日期车次已发延迟数
	String startOntimeNum = "0";//  指定日期车次已发准点数
	/**
	 * Zero until the first successful response; afterwards each holds its last parsed value until
	 * a later response overwrites it.
	 */
	int wayOntimeNum = 0;// 指定日期车次在途准点数
	int wayDelayNum = 0;// 指定日期车次在途延迟数
	int transferOnTimeNum = 0;// 指定日期车次到达准点数
	int transferDelayNum = 0;// 指定日期车次到达延迟数
	int performanceOnTimeNum = 0;// 指定日期车次绝对准点数
	int performanceDelayNum = 0;// 指定日期车次绝对延迟数
	int passOnTimeNum = 0;// 指定日期车次转移准点数
	int passDelayNum = 0;// 指定日期车次转移延迟数
	int arrivedNum = 0;// 当前车次到达班次数
	int arrivingNotEndNum = 0;// 当前车次到达中但未完全验收班次数
	int startedNotEndNum = 0;// 当前车次已发但未完全验收的班次数量
	int startedNum = 0;// 当前车次出库班次数

	
	/**
	 * Each on-time bar is paired with a delay bar, and the handler sets them to p and 100 - p for
	 * the same percentage p.
	 */
	private ProgressBar depart_on_time_myProgressBar;
    private ProgressBar yesterday_delay_myProgressBar;
    private ProgressBar tv_data_yesterday_on_the_way_on_time_myProgressBar;
    private ProgressBar yesterday_on_the_way_delay_myProgressBar;
    private ProgressBar yesterday_transfer_on_time_myProgressBar;
    private ProgressBar yesterday_transfer_delay_myProgressBar;
    private ProgressBar yesterday_performance_on_time_myProgressBar;
    private ProgressBar yesterday_performance_delay_myProgressBar;
    private ProgressBar yesterday_pass_on_time_myProgressBar;
    private ProgressBar tv_data_yesterday_pass_delay_myProgressBar;
	
	private MyHandler mHandler;
	/**
	 * what codes that the network callbacks send and MyHandler.handleMessage switches on.
	 */
	private static final int MESSAGE_ACTION_GET_YESTERDAY_DATA = 0x01;
	private static final int MESSAGE_ACTION_GET_CURRENT_DATA = 0x02;
	
	
	 private PtrClassicFrameLayout ptrFrame;
	 private ScrollView scroll_view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A reused view may still be attached to the container from the previous view creation, so
		// it is detached before it is returned again.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		} else {
			contentView = inflater.inflate(R.layout.fragment_data_display, container, false);
			init(contentView);
		}
		//找到对应的视图
		ptrFrame = (PtrClassicFrameLayout) contentView.findViewById(R.id.fragment_rotate_header_with_view_group_frame);
		//设置刷新方式
        ptrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Posting defers the request to the frame's message queue, so onRefreshBegin
                // returns first; a pull reloads only the current data, not the previous-day set.
                frame.post(new Runnable() {
                    @Override
                    public void run() {
                    	getDataCurrent();
                    }
                });
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            	 // A pull starts a refresh only when the scroll view is at its top; otherwise the
            	 // gesture just scrolls the content.
            	 return scroll_view.getScrollY() <= 0;
            }
        });
        ptrFrame.setLastUpdateTimeRelateObject(this);
		return contentView;
	}

	/**
	 * Must run before any request: the network callbacks use mHandler, and the handler writes to
	 * every view looked up here. Constructing the Handler without a Looper binds it to the thread
	 * running init, which is the thread running onCreateView.
	 */
	public void init(View v) {
		mLineType = "0";
		mFinalHttp = new FinalHttp();
		mHandler=new MyHandler();
		// 运输
		mTansportBtn = (TextView) v.findViewById(R.id.bt_data_display_transport);
		mPartBtn = (TextView) v.findViewById(R.id.bt_data_display_part);
		mTansportBtn.setOnClickListener(this);
		// The transport button starts highlighted, matching the initial mLineType of "0".
		mTansportBtn.setBackgroundColor(getResources().getColor(R.color.background));
		mPartBtn.setOnClickListener(this);

		// 昨日已发班次 准点数
		mYesterdayDepartOnTime = (TextView) v.findViewById(R.id.tv_data_yesterday_depart_on_time);
		mYesterdayDepartDelay = (TextView) v.findViewById(R.id.tv_data_yesterday_depart_delay);
		mYesterdayDepartRate = (TextView) v.findViewById(R.id.tv_data_yesterday_depart_rate);
		mYesterdayOnTheWayOnTime = (TextView) v.findViewById(R.id.tv_data_yesterday_on_the_way_on_time);
		mYesterdayOnTheWayDelay = (TextView) v.findViewById(R.id.tv_data_yesterday_on_the_way_delay);
		mYesterdayOnTheWayRate = (TextView) v.findViewById(R.id.tv_data_yesterday_on_the_way_rate);
		mYesterdayTransferOnTime = (TextView) v.findViewById(R.id.tv_data_yesterday_transfer_on_time);
		mYesterdayTransferDelay = (TextView) v.findViewById(R.id.tv_data_yesterday_transfer_delay);
		mYesterdayTransferRate = (TextView) v.findViewById(R.id.tv_data_yesterday_transfer_rate);
		mYesterdayPerformanceOnTime = (TextView) v.findViewById(R.id.tv_data_yesterday_performance_on_time);
		mYesterdayPerformanceDelay = (TextView) v.findViewById(R.id.tv_data_yesterday_performance_delay);
		mYesterdayPerformanceRate = (TextView) v.findViewById(R.id.tv_data_yesterday_performance_rate);
		mYesterdayPassOnTime = (TextView) v.findViewById(R.id.tv_data_yesterday_pass_on_time);
		mYesterdayPassDelay = (TextView) v.findViewById(R.id.tv_data_yesterday_pass_delay);
		mYesterdayPassRate = (TextView) v.findViewById(R.id.tv_data_yesterday_pass_rate);

		// 当前班次
		mCurrentCheckedOut = (TextView) v.findViewById(R.id.tv_data_current_checked_out);
		mCurrentOnTheWay = (TextView) v.findViewById(R.id.tv_data_current_on_the_way);
		mCurrentArrived = (TextView) v.findViewById(R.id.tv_data_current_arrived);
		mCurrentCheckedIn = (TextView) v.findViewById(R.id.tv_data_current_checked_in);
		
		//进度条初始化
		depart_on_time_myProgressBar=(ProgressBar)v.findViewById(R.id.depart_on_time_myProgressBar);
		yesterday_delay_myProgressBar=(ProgressBar)v.findViewById(R.id.yesterday_delay_myProgressBar);
		tv_data_yesterday_on_the_way_on_time_myProgressBar=(ProgressBar)v.findViewById(R.id.tv_data_yesterday_on_the_way_on_time_myProgressBar);
		yesterday_on_the_way_delay_myProgressBar=(ProgressBar)v.findViewById(R.id.yesterday_on_the_way_delay_myProgressBar);
		yesterday_transfer_on_time_myProgressBar=(ProgressBar)v.findViewById(R.id.yesterday_transfer_on_time_myProgressBar);
		yesterday_transfer_delay_myProgressBar=(ProgressBar)v.findViewById(R.id.yesterday_transfer_delay_myProgressBar);
		yesterday_performance_on_time_myProgressBar=(ProgressBar)v.findViewById(R.id.yesterday_performance_on_time_myProgressBar);
		yesterday_performance_delay_myProgressBar=(ProgressBar)v.findViewById(R.id.yesterday_performance_delay_myProgressBar);
		yesterday_pass_on_time_myProgressBar=(ProgressBar)v.findViewById(R.id.yesterday_pass_on_time_myProgressBar);
		tv_data_yesterday_pass_delay_myProgressBar=(ProgressBar)v.findViewById(R.id.tv_data_yesterday_pass_delay_myProgressBar);
		scroll_view =  (ScrollView)v.findViewById(R.id.scroll_view);
	}
	/**
	 * Both sets are requested on every resume, not only on first display.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getDataYesterday();
		getDataCurrent();
	}
	/*
	 * 加载昨日数据
	 */
	public void getDataYesterday() {
		// 上传参数
		Map<String, Object> params = new HashMap<String, Object>();
		// The request body carries stationCode, lineType and userId, taken from the application's
		// current user and the stored user info.
		params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
		params.put("lineType", mLineType);
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		// onFailed is empty, so on a failed request the fields and views keep their previous
		// values and no message is sent.
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_DATA_DISPLAY_YESTERDAY), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				JsonParser parser = new JsonParser();
				JsonElement rootEl = parser.parse(result);
				JsonObject rootObj = rootEl.getAsJsonObject();
				// Without this object the callback returns quietly; no message is sent and the
				// displayed values stay as they were.
				if (!rootObj.has("dailyOperationData")) {
					return;
				}
				JsonObject dataObj = rootObj.get("dailyOperationData").getAsJsonObject();
				// 指定日期车次已发准点数
				startOntimeNum = dataObj.get("startOntimeNum").getAsString();
				// 指定日期车次已发延迟数
				startDelayNum = dataObj.get("startDelayNum").getAsString();
				// These keys are read without a null check, unlike the four optional ones below,
				// so the reply must contain them for the callback to reach the handler message.
				wayOntimeNum = dataObj.get("wayOntimeNum").getAsInt();
				wayDelayNum = dataObj.get("wayDelayNum").getAsInt();
				transferOnTimeNum = dataObj.get("transferOntimeNum").getAsInt();
				transferDelayNum = dataObj.get("transferDelayNum").getAsInt();
				// When an optional key is missing, its field keeps its previous value (0 before
				// any response) instead of being reset.
				if (dataObj.get("absoluteOntimeNum") != null) {
					performanceOnTimeNum = dataObj.get("absoluteOntimeNum").getAsInt();
				}
				if (dataObj.get("absoluteDelayNum") != null) {
					performanceDelayNum = dataObj.get("absoluteDelayNum").getAsInt();
				}
				if (dataObj.get("passOntimeNum") != null) {
					passOnTimeNum = dataObj.get("passOntimeNum").getAsInt();
				}
				if (dataObj.get("passDelayNum") != null) {
					passDelayNum = dataObj.get("passDelayNum").getAsInt();
				}
				// The views are updated by the handler on its own thread, not inside this
				// callback.
				mHandler.sendEmptyMessage(MESSAGE_ACTION_GET_YESTERDAY_DATA);
			}

			@Override
			public void onFailed(String result) {
			}
		});
	}
	
	/*
	 * 加载当前数据
	 */
	public void getDataCurrent() {
		// 上传参数
		Map<String, Object> params = new HashMap<String, Object>();
		// No lineType is sent here, so switching between the two buttons does not change the
		// current-data figures.
		params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_DATA_DISPLAY_CURRENT), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				JsonParser parser = new JsonParser();
				JsonElement rootEl = parser.parse(result);
				JsonObject rootObj = rootEl.getAsJsonObject();
				// Without this object no message is sent; only the refresh header is closed.
				if (!rootObj.has("currentOperationData")) {
					finishRefresh();
					return;
				}
				JsonObject dataObj = rootObj.get("currentOperationData").getAsJsonObject();
				// 到达班次数
				arrivedNum = dataObj.get("arrivedNum").getAsInt();
				// 到达中未验收班次数
				arrivingNotEndNum = dataObj.get("arrivingNotEndNum").getAsInt();
				// 已发未完全验收班次数
				startedNotEndNum = dataObj.get("startedNotEndNum").getAsInt();
				// 出库班次数
				startedNum = dataObj.get("startedNum").getAsInt();
				// The header is closed by the handler when it processes this message, not here.
				mHandler.sendEmptyMessage(MESSAGE_ACTION_GET_CURRENT_DATA);
			}

			@Override
			public void onFailed(String result) {
				// On failure only the header is closed; no message is sent, so the four current
				// counts keep their old values.
				finishRefresh();
			}
		});
	}

	/**
	 * refreshComplete is posted through mHandler so it runs on the handler's thread, whichever
	 * thread calls finishRefresh.
	 */
	private void finishRefresh() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ptrFrame.refreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both buttons set the line type, swap the two highlight colours and reload only the
		// previous-day set; any other id is ignored.
		switch (v.getId()) {
		case R.id.bt_data_display_transport:
			mLineType = "0";
			mTansportBtn.setBackgroundColor(getResources().getColor(R.color.background));
			mPartBtn.setBackgroundColor(getResources().getColor(R.color.white2));
			getDataYesterday();
			break;
		case R.id.bt_data_display_part:
			mLineType = "1";
			mTansportBtn.setBackgroundColor(getResources().getColor(R.color.white2));
			mPartBtn.setBackgroundColor(getResources().getColor(R.color.background));
			getDataYesterday();
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Non-static inner class, so it reads the fragment's count fields and views directly; the
	  * fields are written before the message is sent.
	  */
	 private class MyHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MESSAGE_ACTION_GET_YESTERDAY_DATA:
					// Any exception in this block, such as a failed Integer.valueOf, is printed
					// and skips the rest of the updates; views already set keep their new text.
					try {
						// 昨日已发班次数
						mYesterdayDepartOnTime.setText(startOntimeNum);
						mYesterdayDepartDelay.setText(startDelayNum);
						mYesterdayDepartRate.setText(CommonUtil.getPercent(Integer.valueOf(startOntimeNum).intValue(),Integer.valueOf(startOntimeNum).intValue()+Integer.valueOf(startDelayNum).intValue()));
						
						// 昨日已发班车图形分析（按百分比显示准点/延迟进度）
						double departAll = Integer.valueOf(startOntimeNum).intValue() + Integer.valueOf(startDelayNum).intValue();
						double departOnTime = Integer.valueOf(startOntimeNum).intValue() / departAll * 100.0;
						depart_on_time_myProgressBar.setProgress((int) departOnTime);
						// The two bars are truncated separately, so they can sum to less than 100:
						// 2 of 3 gives 66.67, shown as 66, and 33.33, shown as 33.
						yesterday_delay_myProgressBar.setProgress((int) (100.0 - departOnTime));
						
						// 昨日走货中班次数
						mYesterdayOnTheWayOnTime.setText(String.valueOf(wayOntimeNum));
						mYesterdayOnTheWayDelay.setText(String.valueOf(wayDelayNum));
						mYesterdayOnTheWayRate.setText(CommonUtil.getPercent(wayOntimeNum, wayOntimeNum + wayDelayNum));
						// The total is a double, so the division below is floating point; with int
						// division every on-time count below the total would give 0.
						double wayAll = wayOntimeNum + wayDelayNum;
						double wayOnTime = wayOntimeNum / wayAll * 100.0;
						tv_data_yesterday_on_the_way_on_time_myProgressBar.setProgress((int) wayOnTime);
						yesterday_on_the_way_delay_myProgressBar.setProgress((int) (100.0 - wayOnTime));
						// 昨日中转班次数
						mYesterdayTransferOnTime.setText(String.valueOf(transferOnTimeNum));
						mYesterdayTransferDelay.setText(String.valueOf(transferDelayNum));
						mYesterdayTransferRate.setText(CommonUtil.getPercent(transferOnTimeNum, transferOnTimeNum + transferDelayNum));
						double transferAll = transferOnTimeNum + transferDelayNum;
						double transferOnTime = transferOnTimeNum / transferAll * 100.0;
						yesterday_transfer_on_time_myProgressBar.setProgress((int) transferOnTime);
						yesterday_transfer_delay_myProgressBar.setProgress((int) (100.0 - transferOnTime));
						// 昨日绝对班次数
						mYesterdayPerformanceOnTime.setText(String.valueOf(performanceOnTimeNum));
						mYesterdayPerformanceDelay.setText(String.valueOf(performanceDelayNum));
						mYesterdayPerformanceRate.setText(String.valueOf(CommonUtil.getPercent(performanceOnTimeNum, performanceOnTimeNum + performanceDelayNum)));
						double performanceAll = performanceOnTimeNum + performanceDelayNum;
						double performanceOnTime = performanceOnTimeNum / performanceAll * 100.0;
						yesterday_performance_on_time_myProgressBar.setProgress((int) performanceOnTime);
						yesterday_performance_delay_myProgressBar.setProgress((int) (100.0 - performanceOnTime));
						// 昨日准点班次数
						mYesterdayPassOnTime.setText(String.valueOf(passOnTimeNum));
						mYesterdayPassDelay.setText(String.valueOf(passDelayNum));
						mYesterdayPassRate.setText(String.valueOf(CommonUtil.getPercent(passOnTimeNum, passOnTimeNum + passDelayNum)));
						double passAll = passOnTimeNum + passDelayNum;
						double passOnTime = passOnTimeNum / passAll * 100.0;
						yesterday_pass_on_time_myProgressBar.setProgress((int) passOnTime);
						tv_data_yesterday_pass_delay_myProgressBar.setProgress((int) (100.0 - passOnTime));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Unlike the previous-day case, this branch has no try block.
				case MESSAGE_ACTION_GET_CURRENT_DATA:
					// The pull-to-refresh header is closed here after a current-data response
					// has been parsed, and by finishRefresh otherwise.
					ptrFrame.refreshComplete();
					// 当前出库数据
					mCurrentCheckedOut.setText(String.valueOf(startedNum));
					// The on-the-way, arrived and checked-in views show startedNotEndNum,
					// arrivingNotEndNum and arrivedNum, in that order.
					mCurrentOnTheWay.setText(String.valueOf(startedNotEndNum));
					mCurrentArrived.setText(String.valueOf(arrivingNotEndNum));
					mCurrentCheckedIn.setText(String.valueOf(arrivedNum));
					break;
				default:
					break;
				}
			};
		};

	
}
