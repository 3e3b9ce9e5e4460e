/*
 * Looks up channel details by channel id and returns them through an OnQueryChannelInfoListener.
 * Call setmChannelId first, then post(listener); post stores the listener and starts a task. The
 * shared onResultListener reports onFailed for a null or unsuccessful result and otherwise passes
 * the channel info from the typed result.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.ChannelAndCustomerNetInfoResult;
import com.mivaro.mobile.yunxin.common.network.task.ChannelInfoQueryByIDTask;

public class QueryChannelInfoByIdProcessor {

	private static final String TAG = "QueryChannelInfoByIdProcessor";

	private Context mContext;

	private String mChannelId;

	private OnQueryChannelInfoListener mListener;

	private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
		@SuppressWarnings({ "unchecked" })
		@Override
		public <T> void onResult(SuningNetTask<T> task,
				SuningNetResult suningNetResult) {
			if (suningNetResult == null || !suningNetResult.isSuccess()) {
				SuningLog.w(TAG, "_fun#onResult:result is empty");
				if(mListener != null) {
					mListener.onFailed();
				}
				return;
			}
			// The cast assumes the task yields a ChannelAndCustomerNetInfoResult on success.
			ChannelAndCustomerNetInfoResult result = (ChannelAndCustomerNetInfoResult) suningNetResult;
			SuningLog.i(TAG, "_fun#onResult:result success , channelInfo "
					+ result.getChannelInfo());
			if (mListener != null) {
				mListener.onSuccess(result.getChannelInfo());
			}
		}
	};

	public QueryChannelInfoByIdProcessor(Context context) {
		mContext = context;
	}

	/**
	 * Must come before post, or the task is given a null id.
	 */
	public void setmChannelId(String channelId) {
		mChannelId = channelId;
	}

	public void post(OnQueryChannelInfoListener listener) {
		// Replaces any earlier listener, and the callback reads this field when the response
		// arrives, so a reply to an earlier post goes to the newest listener.
		mListener = listener;
		ChannelInfoQueryByIDTask task = new ChannelInfoQueryByIDTask(mContext);
		task.setParams(mChannelId);
		task.setOnResultListener(onResultListener);
		task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
		task.execute();
	}

	public interface OnQueryChannelInfoListener {

		void onSuccess(ChannelInfoEntity channelInfoEntity);

		void onFailed();
	}
}
