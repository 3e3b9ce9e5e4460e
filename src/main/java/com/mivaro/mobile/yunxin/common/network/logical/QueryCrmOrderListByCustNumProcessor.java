/*
 * Queries a page of orders for a net id and vendor code, and delivers the OrderListDTO through a
 * Handler, a listener, or both, depending on which constructor was used. get builds a new task per
 * call and attaches the shared onResultListener. The listener maps the outcome to notifyResult,
 * which sends a Message and calls the listener.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.OrderListDTO;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.QueryCrmOrderListByCustNumTask;

public class QueryCrmOrderListByCustNumProcessor {

	private static final String TAG = "QueryCrmOrderListByCustNumProcessor";

	private Context context;
	private Handler handler;
	private OnCrmOrderListQueryListener listener;

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @SuppressWarnings({ "unchecked" })
        @Override
        public <T> void onResult(SuningNetTask<T> task,
                SuningNetResult suningNetResult) {

            OrderListDTO orderList = null;
            if (suningNetResult == null || !suningNetResult.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:suningNetResult is null");
                // Failure sends 458792 with a null object; success below sends 458791 with the
                // data, which may still be null.
                notifyResult(
                        458792, orderList);
                return;
            }
            CommonNetResult<OrderListDTO> result = (CommonNetResult<OrderListDTO>) suningNetResult;
            if (result != null) {
                orderList = result.getData();
            }
            SuningLog.i(TAG, "_fun#onResult:result success , orderList : "
                    + orderList);
            notifyResult(458791,
                    orderList);

        }
    };

	/**
	 * Each constructor sets only one route, so notifyResult uses the handler or the listener but
	 * not both.
	 */
	public QueryCrmOrderListByCustNumProcessor(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public QueryCrmOrderListByCustNumProcessor(Context context,
			OnCrmOrderListQueryListener l) {
		this.context = context;
		listener = l;
	}

	public void get(String netId, String vendorCode, String pageNum) {
		QueryCrmOrderListByCustNumTask task = new QueryCrmOrderListByCustNumTask(
				context);
		task.setOnResultListener(onResultListener);
		task.setParams(netId, vendorCode, pageNum);
		SuningLog.i(TAG, "_fun#post:task = " + task);
		task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
		task.execute();
	}

	private void notifyResult(int what, OrderListDTO orderListDTO) {
		// A new Message is built for each result, and the DTO rides in obj for the handler to cast
		// back.
		if (handler != null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = orderListDTO;
			handler.sendMessage(msg);
		}

		if (listener != null) {
			listener.onResult(orderListDTO);
		}
	}

	public interface OnCrmOrderListQueryListener {
		void onResult(OrderListDTO orderListDTO);
	}
}
