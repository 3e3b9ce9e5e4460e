/*
 * Fetches one page of a customer's order list, filtered by a product-name keyword, and flattens it
 * into rows for a dialog. The caller sets the page and keyword through setParams before the task
 * runs. getRequestBody then sends them with the app code to the URL taken from the chat config.
 * onNetResponse reads the appOrderInfoDTO object and, for each order, emits a title row followed
 * by one detail row per item. It wraps those rows and the paging fields in an OrderListDTO inside
 * a successful CommonNetResult. Every failure path returns null, and most of them also record a
 * statistics failure that includes the page and keyword.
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
import com.mivaro.mobile.yunxin.common.bean.OrderInfoDialogEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoDetailEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoTitleEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderListDTO;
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
 * @description 请求客户crm订单列表对话框接口
 */
public class QueryCrmOrderListDialogTask extends SuningJsonTask {
    private static final String TAG = "QueryCrmOrderListDialogTask";
    /**
     * Defaults to empty so the fuzzyQuery pair and the log messages never hold null when setParams
     * was not called.
     */
    private String productName = "";
    /**
     * Page number kept as text for the request pair; setParams turns the int into its decimal
     * form, e.g. 3 becomes "3".
     */
    String pageNumber = "";

    /**
     * Used both for the config lookup in getUrl and for the statistics logger on each failure
     * path.
     */
    private Context context;

    public QueryCrmOrderListDialogTask(Context context) {
        this.context = context;
    }

    public void setParams(int pageNumber, String productName) {
        this.pageNumber = pageNumber + "";
        // A null or empty keyword becomes "", so fuzzyQuery is sent empty rather than null.
        this.productName = TextUtils.isEmpty(productName) ? "" : productName;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // The URL is read from the chat config on each call, and the failure logs below call this
        // method again to report the address.
        return YunxinChatConfig.getInstance(context).getChatTimelyOnlineQueryCrmOrderListUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Pairs are sent in this order: page, keyword as fuzzyQuery, then the app code from the
        // global config.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("pageNumber", pageNumber));
        nvps.add(new BasicNameValuePair("fuzzyQuery", productName));
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // Holds the log-code prefix that the catch block uses when it builds its code.
        String logCode = "apporderlist";
        SuningLog.i(TAG, "_fun#onNetResponse jsonObject=" + jsonObject);
        // A null reply is logged with code 2102 and a "No Data" note, and no result is produced.
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:result is null!");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(
                    context, "云信会话页面",
                    getUrl(), LogStatisticsUtils.getLogCode("apporderlist", "2102"),
                    "接口成功数据为空:No Data pageNumber = " + pageNumber + " and productName = " + productName, getClass());
            return null;
        }
        try {
            OrderListDTO mOrderListDTO = new OrderListDTO();
            // All paging and order data live under appOrderInfoDTO; any returnFlag other than "Y"
            // counts as a failed reply and is logged with code 2101.
            JSONObject appOrderInfoObject = jsonObject.optJSONObject("appOrderInfoDTO");
            String returnFlag = appOrderInfoObject.optString("returnFlag");
            if (!"Y".equals(returnFlag)) {
                logCode = "apporderlist";
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(
                        context, "云信会话页面",
                        getUrl(), LogStatisticsUtils.getLogCode("apporderlist", "2101"),
                        "接口成功返回异常:No Data pageNumber = " + pageNumber + " and productName = " + productName, getClass());
                return null;
            }
            String currentPageNumber;
            String totalPage;
            String totalRecord;
            // Paging fields stay as raw strings and are copied into the DTO unchanged after the
            // loop.
            currentPageNumber = appOrderInfoObject.optString("currentPageNumber");
            totalPage = appOrderInfoObject.optString("totalPage");
            totalRecord = appOrderInfoObject.optString("totalRecord");
            JSONArray orderListJsonArray = appOrderInfoObject.optJSONArray("appOrderInfoList");
            // A missing order array returns null without a statistics entry, unlike the two checks
            // above.
            if (orderListJsonArray == null) {
                return null;
            }
            List<OrderInfoDialogEntity> orderList = new ArrayList<>();
            OrderItemInfoTitleEntity orderItemInfoTitleEntity;
            // The output is one flat list: an order with two items adds title, detail, detail, and
            // the next order's title follows.
            int orderListLen = orderListJsonArray.length();
            String time, state, id, amount;
            for (int i = 0; i < orderListLen; i++) {
                JSONObject orderJsonObject = orderListJsonArray.getJSONObject(i);
                orderItemInfoTitleEntity = new OrderItemInfoTitleEntity();
                time = orderJsonObject.optString("orderTime");
                state = orderJsonObject.optString("orderStatus");
                id = orderJsonObject.optString("orderId");
                amount = orderJsonObject.optString("totalAmount");
                // The amount is reformatted to two decimals, e.g. "12.5" gives "12.50" and "3"
                // gives "3.00". Text that does not parse as a float keeps its raw value after the
                // error is logged.
                if (!TextUtils.isEmpty(amount)) {
                    try {
                        DecimalFormat formatter = new DecimalFormat("0.00");
                        amount = formatter.format(Float.parseFloat(amount));
                    } catch (Exception e) {
                        SuningLog.e(TAG, "string format occur exception:" + e);
                    }
                }

                orderItemInfoTitleEntity.setTime(time);
                orderItemInfoTitleEntity.setState(state);
                orderItemInfoTitleEntity.setId(id);
                orderItemInfoTitleEntity.setPriceAmount(amount);
                orderItemInfoTitleEntity.setOmsOrderId(orderJsonObject.optString("omsOrderId"));

                // The title row is added before its items are read, so the item loop fills in its
                // self flag and name later through the same object.
                OrderInfoDialogEntity titlePoint = new OrderInfoDialogEntity();
                titlePoint.setDetail(false);
                titlePoint.setTitleEntity(orderItemInfoTitleEntity);

                orderList.add(titlePoint);

                JSONArray orderItemJsonArray = orderJsonObject.optJSONArray("itemList");
                if (orderItemJsonArray != null) {
                    OrderItemInfoDetailEntity orderItemInfoEntity = null;
                    int orderItemListLen = orderItemJsonArray.length();
                    for (int k = 0; k < orderItemListLen; k++) {
                        JSONObject orderItemJsonObject = orderItemJsonArray.optJSONObject(k);
                        orderItemInfoEntity = new OrderItemInfoDetailEntity();
                        String quantity = "";
                        String type = "";
                        orderItemInfoEntity.setImgUrl(orderItemJsonObject.optString("imgUrl"));
                        orderItemInfoEntity.setProdName(orderItemJsonObject.optString("prodName"));
                        orderItemInfoEntity.setPrice(orderItemJsonObject.optString("price"));

                        // Quantity is cut at the first dot only when the dot is not the first
                        // character: "2.00" becomes "2", while ".5" and "3" stay as they are.
                        if (orderItemJsonObject.optString("quantity").indexOf(".") > 0) {
                            quantity = orderItemJsonObject.optString("quantity")
                                    .substring(0, orderItemJsonObject.optString("quantity").indexOf("."));
                        } else {
                            quantity = orderItemJsonObject.optString("quantity");
                        }

                        orderItemInfoEntity.setQuantity(quantity);
                        // Every detail row carries its order's item count, e.g. "3" on each row of
                        // a three-item order.
                        orderItemInfoEntity.setCount(orderItemListLen + "");
                        orderItemInfoEntity.setVendorCode(orderItemJsonObject.optString("vendorCode"));

                        // Order-level fields and the formatted amount are copied onto each item
                        // row, so a detail row can be used without its title row.
                        orderItemInfoEntity.setOrderId(orderJsonObject.optString("orderId"));
                        orderItemInfoEntity.setPriceAmount(amount);
                        orderItemInfoEntity.setOrderTime(orderJsonObject.optString("orderTime"));
                        orderItemInfoEntity.setOrderStatus(orderJsonObject.optString("orderStatus"));
                        orderItemInfoEntity.setItemId(orderItemJsonObject.optString("itemId"));
                        orderItemInfoEntity.setOmsOrderId(orderJsonObject.optString("omsOrderId"));

                        // The item's orderType sets the title's self flag and name. Because these
                        // are written again for each item, the last item of the order decides
                        // them. A match with the checked label also replaces this item's vendor
                        // code with the fixed code. An order with no itemList never has its flag
                        // or name set.
                        type = orderItemJsonObject.optString("orderType");
                        if ("苏宁自营".equals(type)) {
                            orderItemInfoTitleEntity.setSelf(true);
                            orderItemInfoTitleEntity.setName("苏宁自营");
                            orderItemInfoEntity.setVendorCode("0000000000");
                        } else {
                            orderItemInfoTitleEntity.setSelf(false);
                            orderItemInfoTitleEntity.setName("平台商户");
                        }

                        OrderInfoDialogEntity orderInfoDialogEntity = new OrderInfoDialogEntity();
                        orderInfoDialogEntity.setDetail(true);
                        orderInfoDialogEntity.setDetailEntity(orderItemInfoEntity);
                        orderList.add(orderInfoDialogEntity);
                    }
                }
            }

            mOrderListDTO.setTotalRecord(totalRecord);
            mOrderListDTO.setCurrentPageNumber(currentPageNumber);
            mOrderListDTO.setTotalPage(totalPage);
            mOrderListDTO.setOrderInfoDialogEntityList(orderList);
            return new CommonNetResult<>(true, mOrderListDTO);
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:parse json object occurred exception");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(
                    context, "云信会话页面",
                    getUrl(), LogStatisticsUtils.getLogCode(logCode, "2102"),
                    "接口成功数据为空:Exception pageNumber = " + pageNumber + " and productName = " + productName, getClass());
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public String toString() {
        return "QueryCrmOrderListDialogTask{" +
                "pageNumber='" + pageNumber + '\'' +
                "productName='" + productName + '\'' +
                '}';
    }
}
