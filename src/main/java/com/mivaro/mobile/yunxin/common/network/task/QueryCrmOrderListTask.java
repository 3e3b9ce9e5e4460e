/*
 * Fetches one page of a customer's order list from the config's older order-list URL. It maps the
 * reply to OrderInfoEntity objects, each carrying its own item list. The caller sets the page
 * through setParams before the task runs, and getRequestBody sends it together with the app code.
 * onNetResponse accepts only replies whose resultCode is "0" and returns a successful
 * CommonNetResult holding the orders. A null reply, any other code, a missing orderList or a parse
 * error all give null. Null replies and parse errors are also recorded as statistics failures with
 * the page number.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 请求客户crm订单列表接口
 */
public class QueryCrmOrderListTask extends SuningJsonTask {

    private static final String TAG = "QueryCrmOrderListTask";
    /**
     * Page as text; it stays empty until setParams receives a non-empty value.
     */
    String pageNumber = "";

    /**
     * Used for the config lookup in getUrl and for the statistics logger.
     */
    private Context context;

    public QueryCrmOrderListTask(Context context) {
        this.context = context;
    }

    public void setParams(String pageNumber) {
        // A null or empty page becomes "", so the request pair never carries null.
        this.pageNumber = TextUtils.isEmpty(pageNumber) ? "" : pageNumber;
    }


    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // Uses the older order-list URL, not the one the dialog task reads.
        return YunxinChatConfig.getInstance(context).getChatTimelyOnlineQueryCrmOrderListUrlOld();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("pageNumber", pageNumber));
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:result is null!");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(
                    context, "云信会话页面",
                    getUrl(), LogStatisticsUtils.getLogCode("apporderlist", "2102"),
                    "接口成功数据为空,No Data pageNumber = " + pageNumber, getClass());
            return null;
        }
        // resultCode and resultMsg serve only the success test and the log line; the message is
        // not passed on to the result.
        String resultCode = jsonObject.optString("resultCode");
        String resultMsg = jsonObject.optString("resultMsg");
        SuningLog.i(TAG, "_fun#onNetResponse:resultCode = " + resultCode + ",resultMsg = " + resultMsg);
        // Any code other than "0" skips parsing and falls through to the final null, with no
        // statistics entry.
        if ("0".equals(resultCode)) {
            try {
                JSONArray orderListJsonArray = jsonObject.optJSONArray("orderList");
                // A missing orderList also falls through to null, while an empty array gives a
                // successful result with an empty list.
                if (orderListJsonArray != null) {
                    List<OrderInfoEntity> orderList = new ArrayList<>();
                    int orderListLen = orderListJsonArray.length();
                    for (int i = 0; i < orderListLen; i++) {
                        // getJSONObject throws on a non-object entry, which sends the whole page
                        // to the catch block, so no partial list is returned.
                        JSONObject orderJsonObject = orderListJsonArray.getJSONObject(i);
                        OrderInfoEntity orderInfoEntity = new OrderInfoEntity();
                        orderInfoEntity.setOrderId(orderJsonObject.optString("orderId"));
                        orderInfoEntity.setOrderTime(orderJsonObject.optString("orderTime"));
                        orderInfoEntity.setTotalAmount(orderJsonObject.optString("totalAmount"));
                        orderInfoEntity.setOrderStatus(orderJsonObject.optString("orderStatus"));
                        orderInfoEntity.setCommodityCategory(orderJsonObject.optString("cmmdtyCtgry"));
                        orderInfoEntity.setDeliveryType(orderJsonObject.optString("deliveryType"));
                        orderInfoEntity.setOmsOrderId(orderJsonObject.optString("omsOrderId"));

                        // 没商品信息的订单不显示
                        JSONArray orderItemJsonArray = orderJsonObject.optJSONArray("itemList");
                        // An empty itemList array still keeps the order with an empty item list;
                        // only a missing one drops it.
                        if (orderItemJsonArray != null) {
                            List<OrderItemInfoEntity> orderItemList = new ArrayList<>();
                            int orderItemListLen = orderItemJsonArray.length();
                            for (int k = 0; k < orderItemListLen; k++) {
                                JSONObject orderItemJsonObject = orderItemJsonArray.getJSONObject(k);
                                OrderItemInfoEntity orderItemInfoEntity = new OrderItemInfoEntity();
                                orderItemInfoEntity.setItemId(orderItemJsonObject.optString("itemId"));
                                orderItemInfoEntity.setVendorCode(orderItemJsonObject.optString("vendorCode"));
                                orderItemInfoEntity.setPartNumber(orderItemJsonObject.optString("partNumber"));
                                orderItemInfoEntity.setProdName(orderItemJsonObject.optString("prodName"));
                                orderItemInfoEntity.setPrice(orderItemJsonObject.optString("price"));
                                // Price, quantity and total are kept as the raw strings from the
                                // reply, without formatting.
                                orderItemInfoEntity.setQuantity(orderItemJsonObject.optString("quantity"));
                                orderItemInfoEntity.setTotalPrice(orderItemJsonObject.optString("totalPrice"));
                                SuningLog.i(TAG, "_fun#onNetResponse: k = " + k + ",orderItem = " + orderItemInfoEntity);
                                orderItemList.add(orderItemInfoEntity);
                            }
                            orderInfoEntity.setOrderItemList(orderItemList);
                            orderList.add(orderInfoEntity);
                            SuningLog.i(TAG, "_fun#onNetResponse: i = " + i + ",order = " + orderInfoEntity);
                        }
                    }
                    // The list holds only orders that had an itemList, so its size can be smaller
                    // than the array's length.
                    return new CommonNetResult<List<OrderInfoEntity>>(true, orderList);
                }
            } catch (Exception e) {
                // Parse failures are logged with code 2102 and the page number, then end in the
                // final null.
                SuningLog.e(TAG, "_fun#onNetResponse:parse json object occurred exception");
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(
                        context, "云信会话页面",
                        getUrl(), LogStatisticsUtils.getLogCode("apporderlist", "2102"),
                        "接口成功数据为空,Exception pageNumber = " + pageNumber, getClass());
            }
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors give no result; only a warning is logged.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public String toString() {
        return "QueryCrmOrderListTask{" +
                "pageNumber='" + pageNumber + '\'' +
                '}';
    }
}
