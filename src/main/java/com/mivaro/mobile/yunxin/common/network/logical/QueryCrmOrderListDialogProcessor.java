/*
 * Loads a page of orders for the order-picking dialog and hands the OrderListDTO to a listener
 * given at construction. get builds a new task per call with the shared onResultListener. On
 * success that listener checks each order's detail for an empty product name, image URL or price,
 * logs a failure statistic for each gap it finds, and then passes the whole list on unchanged. On
 * failure the listener gets null.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoDialogEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoDetailEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderListDTO;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.QueryCrmOrderListDialogTask;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import java.util.List;

public class QueryCrmOrderListDialogProcessor {

	private static final String TAG = "QueryCrmOrderListDialogProcessor";

	private Context context;
	private OnCrmOrderListQueryListener listener;

	// 加载结果监听
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @SuppressWarnings({ "unchecked" })
        @Override
        public <T> void onResult(SuningNetTask<T> task,
                SuningNetResult suningNetResult) {

            OrderListDTO orderList = null;
            // A null result and an unsuccessful one both give the listener null.
            if (suningNetResult == null || !suningNetResult.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:suningNetResult is null");
                if (listener != null) {
                    listener.onResult(orderList);
                }
                return;
            }
            CommonNetResult<OrderListDTO> result = (CommonNetResult<OrderListDTO>) suningNetResult;
            if (result != null) {
                orderList = result.getData();
            }
            SuningLog.i(TAG, "_fun#onResult:result success , orderList : "
                    + orderList);

            // The checks only log and never remove entries, e.g. one order with a name, an empty
            // image URL and an empty price logs two statistics, under appyxorderpic and
            // appyxorderprice, and is still delivered. Null entries and entries with no detail are
            // skipped.
            if (null != orderList){
                final List<OrderInfoDialogEntity> orderInfoEntityList= orderList.getOrderInfoDialogEntityList();
                if (null != orderInfoEntityList){
                    int size = orderInfoEntityList.size();
                    if (size > 0){
                        for (int i = 0; i < size; i++){
                            OrderInfoDialogEntity orderInfoEntity = orderInfoEntityList.get(i);
                            if (null != orderInfoEntity){
                                OrderItemInfoDetailEntity detailEntity = orderInfoEntity.getDetailEntity();
                                if (null != detailEntity){
                                    String orderId = detailEntity.getOrderId();
                                    String itemName = detailEntity.getProdName();
                                    // Each check appends the order id to its message; a null id is
                                    // concatenated as the text null.
                                    if (TextUtils.isEmpty(itemName)){
                                        // 商品名称为空打点
                                        LogStatisticsUtils.getInstance( context ).doLogStatisticsFail( context,"云信会话页面",
                                                YunxinChatConfig.getInstance(context).getChatTimelyOnlineQueryCrmOrderListUrl(),
                                                LogStatisticsUtils.getLogCode("appyxordertitle", "2102"),"订单选择-商品名称为空_"+orderId );
                                    }

                                    String imgUrl = detailEntity.getImgUrl();
                                    if (TextUtils.isEmpty(imgUrl)){
                                        // 商品图片为空打点
                                        LogStatisticsUtils.getInstance( context ).doLogStatisticsFail( context,"云信会话页面",
                                                YunxinChatConfig.getInstance(context).getChatTimelyOnlineQueryCrmOrderListUrl(),
                                                LogStatisticsUtils.getLogCode("appyxorderpic", "2102"),"订单选择-商品图片为空_"+orderId );
                                    }

                                    String price = detailEntity.getPrice();
                                    if (TextUtils.isEmpty(price)){
                                        // 商品价格为空打点
                                        LogStatisticsUtils.getInstance( context ).doLogStatisticsFail( context,"云信会话页面",
                                                YunxinChatConfig.getInstance(context).getChatTimelyOnlineQueryCrmOrderListUrl(),
                                                LogStatisticsUtils.getLogCode("appyxorderprice", "2102"),"订单选择-商品价格为空_"+orderId );
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reached after the checks, whether or not any of them logged, with the list exactly
            // as the result held it.
            if (listener != null) {
                listener.onResult(orderList);
            }

        }
    };

	public QueryCrmOrderListDialogProcessor(Context context, OnCrmOrderListQueryListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * pageInfo and desc are passed to the task unchanged.
	 */
	public void get(int pageInfo, String desc) {
		QueryCrmOrderListDialogTask task = new QueryCrmOrderListDialogTask(context);
		task.setParams(pageInfo, desc);
		task.setOnResultListener(onResultListener);
		SuningLog.i(TAG, "_fun#get task = " + task);
		task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
		task.execute();
	}

	public interface OnCrmOrderListQueryListener {
		void onResult(OrderListDTO orderListDTO);
	}
}
