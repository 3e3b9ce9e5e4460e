/*
 * Reports a push acknowledgement count for a user as a background task with no result listener.
 * post returns early when contents is null or empty, or when the downgrade check says to skip
 * reporting; otherwise it builds a fresh task with the uid and contents and executes it.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.task.PushAckCountTask;
import com.mivaro.mobile.yunxin.common.utils.biz.DownGradeUtils;

public class PushActCountProcessor {

	private static final String TAG = "PushActCountProcessor";

	private Context context;

	public PushActCountProcessor(Context context) {
		this.context = context;
	}

	public void post(String uid, String contents) {

		SuningLog.i(TAG, "_fun#post:uid = " + uid);
		if (TextUtils.isEmpty(contents)) {
			SuningLog.w(TAG, "_fun#post:contents is empty");
			return;
		}
		// 需要降级时不上报
		if (DownGradeUtils.isNeedDownGrade(context)){
			return;
		}

		PushAckCountTask task = new PushAckCountTask(context);
		task.setParams(uid, contents);
		SuningLog.i(TAG, "_fun#post:task = " + task);
		task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.SessiongsFragment");
		task.execute();

	}
}
