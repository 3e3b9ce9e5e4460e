/*
 * Requests one page of subscription accounts for a user as a GET query and turns a reply whose
 * code is 1000 into a successful result wrapping the parsed bean. setParams must run first: it
 * normalises the user code and page numbers that getRequestBody then sends. Every other reply, a
 * parse failure or a network error yields null.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionListJsonBean;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取订阅号列表接口
 */
public class SubscriptionListTask extends SuningJsonTask {
    private static final String TAG = "SubscriptionListTask";
    /**
     * Null until setParams runs; pageNo and pageSize then hold the already-normalised numbers as
     * strings.
     */
    private String customerCode, pageNo, pageSize;
    private Context context;

    public SubscriptionListTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        // The config lookup uses the application context.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinSubscriptionListQueryUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The three query pairs go out in this order; without a prior setParams each value is
        // null.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("userCode", customerCode));
        nvps.add(new BasicNameValuePair("pageNo", pageNo));
        nvps.add(new BasicNameValuePair("pageSize", pageSize));
        SuningLog.i(TAG, "_fun#onNetResponse" + nvps);
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // A null reply is recorded as a no-data failure under code 2102, with the user code in the
        // message.
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context)
                    .doLogStatisticsFail(
                            context,
                            "云信消息中心",
                            getUrl(),
                            LogStatisticsUtils.getLogCode("apppushall", "2102"),
                            "接口成功数据为空,No Data channelId = " + customerCode, this.getClass());
            return null;
        }
        SuningLog.i(TAG, "_fun#onNetResponse" + jsonObject);
        CommonNetResult<SubscriptionListJsonBean> subscriptionListResult;
        try {
            // Gson maps the whole reply onto the bean; malformed JSON or mismatched types throw
            // and end in the catch, giving null.
            SubscriptionListJsonBean subscriptionListBean = new Gson().fromJson(jsonObject.toString(), SubscriptionListJsonBean.class);
            // Only code 1000 counts as success; any other code falls through to return null
            // without recording anything.
            if (1000 == subscriptionListBean.getCode()) {
                subscriptionListResult = new CommonNetResult<>(true, subscriptionListBean);
                return subscriptionListResult;
            }
        } catch (Exception e) {
            SuningLog.w(TAG, "_fun#onNetResponse fromJson() exception");
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String userCode, int pageNo, int pageSize) {
        // A null or empty user code becomes "".
        this.customerCode = TextUtils.isEmpty(userCode) ? "" : userCode;
        int defaultSize = 10;
        // Only negative values are replaced: pageSize -5 becomes 10 and pageNo -1 becomes 1, while
        // 0 and any positive value pass through unchanged.
        int fixedSize = pageSize < 0 ? defaultSize : pageSize;
        int defaultNo = 1;
        int fixedNo =  pageNo < 0 ? defaultNo : pageNo;
        // Stored as strings because the query pairs take string values.
        this.pageNo = String.valueOf(fixedNo);
        this.pageSize = String.valueOf(fixedSize);
    }

    @Override
    public String toString() {
        return "SubscriptionListTask{" +
                "customerCode='" + customerCode + '\'' +
                ", pageNo='" + pageNo + '\'' +
                ", pageSize='" + pageSize + '\'' +
                '}';
    }
}
