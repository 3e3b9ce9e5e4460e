/*
 * Fetches the orders that match one customer number and order number, then parses the JSON reply
 * into a list of order entities, each holding its own item list. Callers construct it with a
 * Context and call setParams. The base JSON task then reads getMethod, getUrl and getRequestBody,
 * and hands the reply to onNetResponse or onNetErrorResponse. Every failure path returns null
 * instead of a result, and most of them also send a failure record to the statistics logger tagged
 * with the order number.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据客户号、订单号获取订单详情数据的http请求类
 */
public class QueryCrmOrderDetailByOrderNumTask extends SuningJsonTask {
    private static final String TAG = "QueryCrmOrderDetailByOrderNumTask";
    /**
     * 订单号
     */
    private String orderNum = "";
    /**
     * 客户号
     */
    private String custNum = "";

    /**
     * Needed by getUrl and by every statistics call; it is stored as passed in, so the task holds
     * it until the task itself is discarded.
     */
    private Context context;

    public QueryCrmOrderDetailByOrderNumTask(Context context) {
        this.context = context;
    }

    /**
     * Call before the request runs, because getRequestBody reads both fields; null or empty input
     * is stored as an empty string, so these two parameters never go out as null.
     */
    public void setParams(String custNum, String orderNum) {
        this.custNum = TextUtils.isEmpty(custNum) ? "" : custNum;
        this.orderNum = TextUtils.isEmpty(orderNum) ? "" : orderNum;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // Looked up on each call, so the same config source also supplies the URL reported in most
        // of the failure logs below.
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinOrderDetailInfoQueryByOrderNumUr();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The app code comes from the global config singleton rather than from setParams, so it is
        // the same for every task instance.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("orderNum", orderNum));
        nvps.add(new BasicNameValuePair("custNum", custNum));
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    /**
     * Returns a CommonNetResult carrying a true flag and the parsed order list only when
     * meta.result is "success" and data.appOrderInfoDTO.appOrderInfoList exists; every other
     * outcome returns null.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:result is null!");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面",
                    getUrl(), LogStatisticsUtils.getLogCode("apporderinfo", "2102"), "接口成功数据为空" + ",No Data orderNum = " + orderNum,
                    getClass());
            return null;
        }
        // A missing meta object leaves result empty, so it is handled the same way as a
        // non-success reply.
        JSONObject channelResult = jsonObject.optJSONObject("meta");
        String result = "";
        if (channelResult != null) {
            result = channelResult.optString("result");
        }
        if (!"success".equals(result)) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面",
                    getUrl(), LogStatisticsUtils.getLogCode("apporderinfo", "2102"), "接口成功数据为空" + ",No Data orderNum = " + orderNum,
                    getClass());
            return null;
        }
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            try {
                JSONObject appOrderInfoDTO = data.optJSONObject("appOrderInfoDTO");
                // These two early returns give null without writing a failure record, unlike the
                // branches above and the catch below.
                if (appOrderInfoDTO == null) return null;
                JSONArray appOrderInfoList = appOrderInfoDTO.optJSONArray("appOrderInfoList");
                if (appOrderInfoList == null) return null;
                List<OrderInfoEntity> orderList = new ArrayList<>();
                JSONObject orderJsonObject;
                JSONObject orderItemJsonObject;
                JSONArray orderItemJsonArray;
                // getJSONObject throws when an element is not an object; that exception reaches
                // the outer catch, so one bad order discards the whole list.
                for (int i = 0, orderListLen = appOrderInfoList.length(); i < orderListLen; i++) {
                    orderJsonObject = appOrderInfoList.getJSONObject(i);
                    OrderInfoEntity orderInfoEntity = new OrderInfoEntity();
                    orderInfoEntity.setOrderId(orderJsonObject.optString("orderId"));
                    orderInfoEntity.setOrderTime(orderJsonObject.optString("orderTime"));
                    String totalAmount = orderJsonObject.optString("totalAmount");
                    // An empty amount is logged under a separate code and against a different
                    // config URL than getUrl, and is then stored as the empty string.
                    if (TextUtils.isEmpty(totalAmount)) {
                        LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面",
                                YunxinChatConfig.getInstance(context).getChatTimelyOnlineQueryCrmOrderDetailUrl(),
                                LogStatisticsUtils.getLogCode("appyxordershadowprice", "2102"),
                                "订单投影-商品价格为空" + "_" + orderInfoEntity.getOrderId());
                    } else {
                        try {
                            // Normalises to two decimals via float parsing, e.g. "12.5" becomes
                            // "12.50" and "3.456" becomes "3.46"; a string that does not parse is
                            // kept as received.
                            DecimalFormat decimalFormat = new DecimalFormat("0.00");
                            totalAmount = decimalFormat.format(Float.parseFloat(totalAmount));
                        } catch (Exception e) {
                            SuningLog.e(TAG, "string format occur exception:" + e);
                        }
                    }
                    orderInfoEntity.setTotalAmount(totalAmount);
                    orderInfoEntity.setOrderStatus(orderJsonObject.optString("orderStatus"));
                    orderInfoEntity.setOmsOrderId(orderJsonObject.optString("omsOrderId"));
                    orderItemJsonArray = orderJsonObject.optJSONArray("itemList");
                    // An order without an itemList array is skipped entirely and never added to
                    // orderList.
                    if (orderItemJsonArray == null) continue;
                    List<OrderItemInfoEntity> orderItemList = new ArrayList<>();
                    OrderItemInfoEntity orderItemInfoEntity;
                    for (int k = 0, orderItemListLen = orderItemJsonArray.length(); k < orderItemListLen; k++) {
                        orderItemJsonObject = orderItemJsonArray.getJSONObject(k);
                        orderItemInfoEntity = new OrderItemInfoEntity();
                        orderItemInfoEntity.setItemId(orderItemJsonObject.optString("itemId"));
                        orderItemInfoEntity.setVendorCode(orderItemJsonObject.optString("vendorCode"));
                        orderItemInfoEntity.setPartNumber(orderItemJsonObject.optString("partNumber"));
                        orderItemInfoEntity.setProdName(orderItemJsonObject.optString("prodName"));
                        orderItemInfoEntity.setPrice(orderItemJsonObject.optString("price"));
                        orderItemInfoEntity.setQuantity(orderItemJsonObject.optString("quantity"));
                        orderItemInfoEntity.setTotalPrice(orderItemJsonObject.optString("totalPrice"));
                        orderItemInfoEntity.setOrderType(orderItemJsonObject.optString("orderType"));
                        orderItemInfoEntity.setProductCode(orderItemJsonObject.optString("productCode"));
                        orderItemInfoEntity.setImgUrl(orderItemJsonObject.optString("imgUrl"));
                        SuningLog.i(TAG, "_fun#onNetResponse: k = " + k + ",orderItem = " + orderItemInfoEntity);
                        orderItemList.add(orderItemInfoEntity);
                    }
                    orderInfoEntity.setOrderItemList(orderItemList);
                    orderList.add(orderInfoEntity);
                    SuningLog.i(TAG, "_fun#onNetResponse: i = " + i + ",order = " + orderInfoEntity);
                }
                // An empty appOrderInfoList still counts as success and yields an empty list.
                return new CommonNetResult<>(true, orderList);
            } catch (Exception e) {
                SuningLog.e(TAG, "_fun#onNetResponse:parse json object occurred exception");
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面",
                        getUrl(), LogStatisticsUtils.getLogCode("apporderinfo", "2102"), "接口成功数据为空" + ",Exception orderNum = " + orderNum,
                        getClass());
            }
        }
        return null;
    }

    /**
     * Network errors produce no result and no statistics record, only a warning log.
     */
    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Shows the two request parameters for logging.
     */
    @Override
    public String toString() {
        return "QueryCrmOrderDetailByOrderNumTask{" +
                "custNum='" + custNum + "'" +
                "orderNum='" + orderNum + "'" +
                '}';
    }
}
