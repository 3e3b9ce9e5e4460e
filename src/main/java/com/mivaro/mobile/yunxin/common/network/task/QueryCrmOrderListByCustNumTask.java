/*
 * Requests one page of a customer's orders, optionally filtered by a fuzzy query string, and
 * flattens the JSON reply into a single list in which each order becomes a title row followed by
 * one detail row per item. The caller constructs it with a Context and calls setParams. The base
 * JSON task then uses getUrl and getRequestBody and passes the reply to onNetResponse. Paging
 * counters from the reply are copied into an OrderListDTO alongside the flat list. Failures return
 * null, and each failure inside onNetResponse sends a record to the statistics logger with the
 * page number and the query.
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
 * 根据客户号分页获取订单列表数据的http请求类
 */
public class QueryCrmOrderListByCustNumTask extends SuningJsonTask {
    private static final String TAG = "QueryCrmOrderListByCustNumTask";

    private Context context;
    /**
     * 客户号
     */
    private String custNum = "";
    /** 模糊查询条件*/
    private String fuzzyQuery = "";
    /**
     * 分页码
     */
    private String pageNumber = "";


    public QueryCrmOrderListByCustNumTask(Context context) {
        this.context = context;
    }

    /**
     * Call before the request runs; null or empty values become empty strings, so all three
     * parameters are sent empty rather than null. pageNumber stays a string and is passed through
     * unchanged.
     */
    public void setParams(String custNum, String fuzzyQuery, String pageNumber) {
        this.custNum = TextUtils.isEmpty(custNum) ? "" : custNum;
        this.fuzzyQuery = TextUtils.isEmpty(fuzzyQuery) ? "": fuzzyQuery;
        this.pageNumber = TextUtils.isEmpty(pageNumber) ? "" : pageNumber;

    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinOrderInfoQueryByCustNumUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // fuzzyQuery is always sent, even when empty; the app code comes from the global config
        // rather than from setParams.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("custNum", custNum));//客户号
        nvps.add(new BasicNameValuePair("fuzzyQuery", fuzzyQuery));
        nvps.add(new BasicNameValuePair("pageNumber", pageNumber));
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    /**
     * Succeeds only when meta.result is "success", data is present, appOrderInfoDTO.returnFlag is
     * "Y" and appOrderInfoList exists. The result then wraps an OrderListDTO holding the flat row
     * list and the three paging values, which are copied as strings without checking.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:result is null!");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面",
                    getUrl(), LogStatisticsUtils.getLogCode("apporderlist", "2102"), "接口成功数据为空"
                            + ",No Data pageNumber = " + pageNumber, getClass());
            return null;
        }
        // A missing meta object leaves result empty and counts as failure.
        JSONObject channelResult = jsonObject.optJSONObject("meta");
        String result = "";
        if (channelResult != null) {
            result = channelResult.optString("result");
        }
        if (!"success".equals(result)) {//请求不成功，统计接口返回数据为空
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面",
                    getUrl(), LogStatisticsUtils.getLogCode("apporderlist", "2102"), "接口成功数据为空"
                            + ",No Data pageNumber = " + pageNumber, getClass());
            return null;
        }
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            try {
                OrderListDTO orderListDTO = new OrderListDTO();
                JSONObject appOrderInfoObject = data.optJSONObject("appOrderInfoDTO");
                // If appOrderInfoDTO is absent, the following call throws; the catch below then
                // falls through to the shared failure log at the end.
                String code = appOrderInfoObject.optString("returnFlag");//Y表示成功
                if (!"Y".equals(code)) {//返回失败，统计接口返回异常
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面",
                            getUrl(), LogStatisticsUtils.getLogCode("apporderlist", "2101"), "接口成功返回异常:"
                                    + "No Data pageNumber = " + pageNumber + " and productName = " + fuzzyQuery, getClass());
                    return null;
                }
                // These paging values are read before the list check but stored only after the
                // loop, so a parse failure anywhere leaves the DTO unused.
                String currentPageNumber = appOrderInfoObject.optString("currentPageNumber");
                String totalPage = appOrderInfoObject.optString("totalPage");
                String totalRecord = appOrderInfoObject.optString("totalRecord");

                JSONArray orderListJsonArray = appOrderInfoObject.optJSONArray("appOrderInfoList");
                if (orderListJsonArray == null) {//没有订单列表时，统计接口返回异常
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面",
                            getUrl(), LogStatisticsUtils.getLogCode("apporderlist", "2101"), "接口成功返回异常:"
                                    + "No Data pageNumber = " + pageNumber + " and productName = " + fuzzyQuery, getClass());
                    return null;
                }
                List<OrderInfoDialogEntity> orderList = new ArrayList<>();
                JSONObject orderJsonObject;
                JSONObject orderItemJsonObject;
                JSONArray orderItemJsonArray;
                // Rows are emitted title first, then that order's items: two orders with 3 and 1
                // items yield six rows, namely title, 3 details, title, 1 detail.
                for (int i = 0, orderListLen = orderListJsonArray.length(); i < orderListLen; i++) {
                    orderJsonObject = orderListJsonArray.getJSONObject(i);
                    OrderItemInfoTitleEntity itemInfoTitleEntity = new OrderItemInfoTitleEntity();
                    itemInfoTitleEntity.setId(orderJsonObject.optString("orderId"));
                    String totalAmount = orderJsonObject.optString("totalAmount");
                    // An empty amount is neither logged nor formatted and is stored as empty;
                    // otherwise "12.5" becomes "12.50", and an unparseable string is kept as
                    // received.
                    if (!TextUtils.isEmpty(totalAmount)) {
                        try {
                            DecimalFormat decimalFormat = new DecimalFormat("0.00");
                            totalAmount = decimalFormat.format(Float.parseFloat(totalAmount));
                        } catch (Exception e) {
                            SuningLog.e(TAG, "string format occur exception:" + e);
                        }
                    }
                    itemInfoTitleEntity.setPriceAmount(totalAmount);
                    itemInfoTitleEntity.setTime(orderJsonObject.optString("orderTime"));
                    itemInfoTitleEntity.setState(orderJsonObject.optString("orderStatus"));
                    itemInfoTitleEntity.setOmsOrderId(orderJsonObject.optString("omsOrderId"));
                    OrderInfoDialogEntity orderInfoDialogEntity = new OrderInfoDialogEntity();
                    // The title row is added before the items are read, so an order whose itemList
                    // is missing still appears as a title without a name taken from any item.
                    orderInfoDialogEntity.setDetail(false);//设置标题标志
                    orderInfoDialogEntity.setTitleEntity(itemInfoTitleEntity);//把标题信息加为数据源
                    orderList.add(orderInfoDialogEntity);

                    orderItemJsonArray = orderJsonObject.optJSONArray("itemList");//拿到商品列表信息
                    if (orderItemJsonArray == null) continue;
                    OrderItemInfoDetailEntity detailEntity;
                    int orderItemListLen = orderItemJsonArray.length();
                    for (int k = 0; k < orderItemListLen; k++) {
                        // optJSONObject gives null for a non-object element, and the next call
                        // then throws into the outer catch, dropping the whole page.
                        orderItemJsonObject = orderItemJsonArray.optJSONObject(k);
                        detailEntity = new OrderItemInfoDetailEntity();
                        String orderType = orderItemJsonObject.optString("orderType");
                        // The title takes the first non-empty orderType among its items; if the
                        // first item has none, a later one fills it. The self flag is set at the
                        // same moment by comparing that type with a fixed label.
                        if (TextUtils.isEmpty(itemInfoTitleEntity.getName())) {
                            itemInfoTitleEntity.setName(orderType);//用第一个商品的订单类型作为标题名称
                            itemInfoTitleEntity.setSelf("苏宁自营".equals(orderType));
                        }
                        detailEntity.setOrderType(orderType);
                        detailEntity.setItemId(orderItemJsonObject.optString("itemId"));
                        detailEntity.setPartNumber(orderItemJsonObject.optString("partNumber"));
                        detailEntity.setVendorName(orderItemJsonObject.optString("vendorName"));
                        detailEntity.setPrice(orderItemJsonObject.optString("price"));
                        detailEntity.setProdName(orderItemJsonObject.optString("prodName"));
                        // Cuts the quantity at the first dot when the dot is past position 0:
                        // "2.00" becomes "2", while ".5" and "3" are kept unchanged.
                        detailEntity.setQuantity(orderItemJsonObject.optString("quantity").indexOf(".") > 0 ? orderItemJsonObject.optString("quantity").substring(0, orderItemJsonObject.optString("quantity").indexOf(".")) : orderItemJsonObject.optString("quantity"));//返回结果带有小数点
                        detailEntity.setTotalPrice(orderItemJsonObject.optString("totalPrice"));
                        detailEntity.setVendorCode(orderItemJsonObject.optString("vendorCode"));
                        detailEntity.setProductCode(orderItemJsonObject.optString("productCode"));
                        detailEntity.setImgUrl(orderItemJsonObject.optString("imgUrl"));
                        // Each detail row repeats order-level fields and the item count, e.g.
                        // count "3" on every row of a three-item order, so each row carries its
                        // order's data on its own.
                        detailEntity.setCount(orderItemListLen + "");
                        detailEntity.setOrderId(orderJsonObject.optString("orderId"));
                        // Uses the amount already formatted above, so title and detail rows hold
                        // the same value.
                        detailEntity.setPriceAmount(totalAmount);
                        detailEntity.setOrderTime(orderJsonObject.optString("orderTime"));
                        detailEntity.setOrderStatus(orderJsonObject.optString("orderStatus"));
                        detailEntity.setOmsOrderId(orderJsonObject.optString("omsOrderId"));
                        OrderInfoDialogEntity orderInfoDialogEntityDetail = new OrderInfoDialogEntity();
                        orderInfoDialogEntityDetail.setDetail(true);
                        orderInfoDialogEntityDetail.setDetailEntity(detailEntity);
                        orderList.add(orderInfoDialogEntityDetail);//把详情信息加为数据源
                    }
                }

                orderListDTO.setTotalRecord(totalRecord);
                orderListDTO.setCurrentPageNumber(currentPageNumber);
                orderListDTO.setTotalPage(totalPage);
                orderListDTO.setOrderInfoDialogEntityList(orderList);

                // An empty appOrderInfoList still succeeds, with an empty row list.
                return new CommonNetResult<>(true, orderListDTO);
            } catch (Exception e) {
                // Unlike the failure branches above, the catch only logs locally; the statistics
                // record is written by the shared call after the block.
                SuningLog.e(TAG, "_fun#onNetResponse:parse json object occurred exception");
            }
        }
        //没有数据或解析异常时，统计接口返回异常
        LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面",
                getUrl(), LogStatisticsUtils.getLogCode("apporderlist", "2101"), "接口成功返回异常"
                        + ":No Data pageNumber = " + pageNumber + " and productName = " + fuzzyQuery, getClass());
        // Reached when data is missing or parsing threw; both cases share one statistics record
        // with code "2101" rather than "2102".
        return null;
    }

    /**
     * Network errors give no result and no statistics record, only a warning log.
     */
    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Lists all three request parameters for logging.
     */
    @Override
    public String toString() {
        return "QueryCrmOrderListByCustNumTask{" +
                "custNum='" + custNum + "'" +
                "fuzzyQuery='" + fuzzyQuery + "'" +
                "pageNumber='" + pageNumber + "'" +
                '}';
    }
}
