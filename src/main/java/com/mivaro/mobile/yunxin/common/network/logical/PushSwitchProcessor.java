/*
 * Sends a device's push subscription setting and turns the outcome into a Handler message. post
 * builds a new task per call, and all calls share one result listener. That listener sends 589840
 * when the result is null or unsuccessful and 589833 otherwise.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.task.PushSwitchTask;

public class PushSwitchProcessor {

	private static final String TAG = "PushSwitchProcessor";

	private Context context;
	private Handler handler;
	private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
		@SuppressWarnings({ "unchecked" })
		@Override
		public <T> void onResult(SuningNetTask<T> task,
				SuningNetResult suningNetResult) {
			// A null result and an unsuccessful one are treated alike.
			if (suningNetResult == null || !suningNetResult.isSuccess()) {
				SuningLog.w(TAG, "_fun#onResult:result is empty");
				notifyResult(589840);
				return;
			}
			notifyResult(589833);
		}
	};

	public PushSwitchProcessor(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void post(String deviceToken, String subscribe) {
		PushSwitchTask task = new PushSwitchTask(context);
		task.setParams(deviceToken, subscribe);
		SuningLog.i(TAG, "_fun#post:task = " + task);
		task.setOnResultListener(listener);
		task.setPageName("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
		task.execute();
	}

	private void notifyResult(int what){
		// With no handler the outcome is dropped; when one is set, the empty message carries only
		// the what code and no data.
		if(handler != null){
			handler.sendEmptyMessage(what);
		}
	}

}
