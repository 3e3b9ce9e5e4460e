/*
 * Fetches the channel navigation list for entry-channel selection and converts it into a
 * ChannelNavEntity. setParams normalizes the order and customer numbers, and getRequestBody sends
 * them with the app code read from YunXinConfig. onNetResponse copies the default channel fields
 * from the top level of the reply, then parses the channelNavInfo text as a JSON array of
 * ChannelItemEntity records. A null reply, an empty channelNavInfo and a parse exception each
 * record the same failure event through LogStatisticsUtils. Of those three cases, only the empty
 * one still returns a successful result.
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
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelNavEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取进线导航列表
 */
public class GetNewNavChannelTask extends SuningJsonTask {

    private final static String TAG = "GetNewNavChannelTask";

    private Context context = null;

    private String orderNo = "";
    private String custNo = "";

    public GetNewNavChannelTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        // Calls getApplicationContext on the stored context, so a null context passed to the
        // constructor fails here; onNetResponse also calls this method whenever it logs a failure.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinGetNewChannelNavUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("custNo", custNo));
        postParams.add(new BasicNameValuePair("orderNo", orderNo));
        postParams.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return postParams;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        if (null == jsonObject) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通道选择", getUrl(), LogStatisticsUtils.getLogCode("appchannellist", "2102"), "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            // channelNavInfo is read as text and parsed later, so an absent key yields an empty
            // string and takes the empty branch below instead of throwing.
            String resultStr = jsonObject.optString("channelNavInfo");
            String defChannelId = jsonObject.optString("channelId");
            String channelName = jsonObject.optString("channelName");
            String companyId = jsonObject.optString("companyId");
            boolean isSuper = jsonObject.optBoolean("isSuper");
            boolean isOrdinary = jsonObject.optBoolean("isOrdinary");
            ChannelNavEntity channelNavEntity = new ChannelNavEntity();
            channelNavEntity.setDefChannelId(defChannelId);
            channelNavEntity.setChannelName(channelName);
            channelNavEntity.setCompanyId(companyId);
            channelNavEntity.setSuper(isSuper);
            channelNavEntity.setOrdinary(isOrdinary);
            SuningLog.w(TAG, "_fun#onNetResponse:response is resultStr = " + resultStr);
            // An empty list still produces a successful result: the entity keeps the default
            // channel fields read above and a null item list, and the failure is only recorded for
            // statistics.
            if (TextUtils.isEmpty(resultStr)) {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通道选择", getUrl(), LogStatisticsUtils.getLogCode("appchannellist", "2102"), "接口成功数据为空", getClass());
                channelNavEntity.setChannelItemList(null);
            } else {
                // Text that is not a JSON array makes this constructor throw, and the catch turns
                // that into a null result.
                JSONArray result = new JSONArray(resultStr);
                ChannelItemEntity channelNaviResult;
                JSONObject resultObject;
                // For "[]" the length check skips setChannelItemList entirely, so the item list
                // keeps whatever default ChannelNavEntity gives it, unlike the explicit null set
                // in the empty-text case.
                if (result.length() > 0) {
                    List<ChannelItemEntity> results = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        // An element that is not an object gives null here, and the optString call
                        // below then throws, so one malformed entry makes the whole response fail.
                        resultObject = result.optJSONObject(i);
                        channelNaviResult = new ChannelItemEntity();
                        // Item keys map b to channel id, c to channel name and d to statistics;
                        // for example [{"b":"7","c":"Shop"}] yields one item with id "7", name
                        // "Shop" and empty strings in every other field.
                        channelNaviResult.setChannelId(resultObject.optString("b"));
                        channelNaviResult.setChannelName(resultObject.optString("c"));
                        channelNaviResult.setChannelStatistics(resultObject.optString("d"));
                        channelNaviResult.setPageCode(resultObject.optString("pageCode"));
                        channelNaviResult.setBlockCode(resultObject.optString("blockCode"));
                        channelNaviResult.setElementCode(resultObject.optString("elementCode"));
                        channelNaviResult.setNavModel(resultObject.optString("navModel"));
                        channelNaviResult.setNavOpenSelect(resultObject.optString("navOpenSelect"));
                        channelNaviResult.setNavServiceCode(resultObject.optString("navServerCode"));
                        channelNaviResult.setNavLogo(resultObject.optString("logo"));
                        results.add(channelNaviResult);
                    }
                    channelNavEntity.setChannelItemList(results);
                }
            }
            return new CommonNetResult<>(true, channelNavEntity);
        } catch (Exception e) {
            // Unlike the empty-list case, a parse failure returns null, so the caller gets no
            // default channel either.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通道选择", getUrl(), LogStatisticsUtils.getLogCode("appchannellist", "2102"), "接口成功数据为空", getClass());
            SuningLog.e(TAG, "_fun#onNetResponse:response parse occurred exception");
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * 设置请求参数
     */
    public void setParams(String orderNo, String custNo) {
        // TextUtils.isEmpty treats null and "" alike, so getRequestBody never sends a null value
        // for these two keys.
        this.orderNo = TextUtils.isEmpty(orderNo) ? "" : orderNo;
        this.custNo = TextUtils.isEmpty(custNo) ? "" : custNo;
    }

    @Override
    public String toString() {
        return "GetNewNavChannelTask{" +
                "context=" + context +
                ", orderNo='" + orderNo + '\'' +
                ", custNo='" + custNo + '\'' +
                '}';
    }
}
