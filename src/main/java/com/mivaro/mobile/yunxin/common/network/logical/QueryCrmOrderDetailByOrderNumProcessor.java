/*
 * Fetches order details for a customer number and order number and returns them as a list to a
 * listener fixed at construction. get builds a new task per call and attaches the shared
 * onResultListener, which passes either the data list or null.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.QueryCrmOrderDetailByOrderNumTask;

import java.util.List;

public class QueryCrmOrderDetailByOrderNumProcessor {

	private static final String TAG = "QueryCrmOrderDetailByOrderNumProcessor";

	private Context context;
	private OnCrmOrderDetailQueryByOrderNumListener listener;

	private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
		@SuppressWarnings({ "unchecked" })
		@Override
		public <T> void onResult(SuningNetTask<T> task,
				SuningNetResult suningNetResult) {

			// Failure hands the listener null, and a successful result with no data also gives
			// null, so null does not by itself mean the request failed.
			List<OrderInfoEntity> orderList = null;
			if (suningNetResult == null || !suningNetResult.isSuccess()) {
				SuningLog.w(TAG, "_fun#onResult:suningNetResult is null");
				if (null != listener) {
					listener.onResult(orderList);
				}
				return;
			}
			CommonNetResult<List<OrderInfoEntity>> result = (CommonNetResult<List<OrderInfoEntity>>) suningNetResult;
			if (result != null) {
				// getData may itself be null or empty; the list goes to the listener as is.
				orderList = result.getData();
			}
			SuningLog.i(TAG, "_fun#onResult:result success , orderList : "
					+ orderList);
			if (listener != null) {
				listener.onResult(orderList);
			}
		}
	};



	public QueryCrmOrderDetailByOrderNumProcessor(Context context,
			OnCrmOrderDetailQueryByOrderNumListener l) {
		this.context = context;
		listener = l;
	}


	public void get(String custNum,String orderNo) {
		QueryCrmOrderDetailByOrderNumTask task = new QueryCrmOrderDetailByOrderNumTask(
				context);
		// The order is customer number, then order number.
		task.setParams( custNum,orderNo);
		task.setOnResultListener(onResultListener);
		SuningLog.i(TAG, "_fun#get task = " + task);
		task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
		task.execute();
	}

	public interface OnCrmOrderDetailQueryByOrderNumListener {
		void onResult(List<OrderInfoEntity> orderInfoEntityList);
	}

}
