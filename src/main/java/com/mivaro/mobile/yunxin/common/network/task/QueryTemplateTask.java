/*
 * Asks the busy-template manager endpoint for a customer's template data and hands back the raw
 * JSON. setParams stores the customer number, which getRequestBody sends as "customerNo" to the
 * URL from YunxinChatConfig. onNetResponse looks no further than the "result" object: it returns
 * its "data" object wrapped in a successful CommonNetResult without checking any status code.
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
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryTemplateTask extends SuningJsonTask {
    private static final String TAG = "QueryTemplateTask";
    private String custNo;
    private String staffId;
    private Context context;

    public QueryTemplateTask(Context context){
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinBusyTemplateManagerUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // custNo is null until setParams runs; after it, null or empty becomes "".
        nvps.add(new BasicNameValuePair("customerNo", custNo));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A reply without a "result" object, or with a non-object value there, yields null.
        if (null == jsonObject || null == jsonObject.optJSONObject("result")) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        // optJSONObject returns null for a missing "data", yet the result is still marked
        // successful, so callers must handle a null payload.
        JSONObject jsonBody = jsonObject.optJSONObject("result").optJSONObject("data");
        SuningLog.d(TAG, "_fun#onNetResponse:code = " + jsonBody);
        return new CommonNetResult<JSONObject>(true, jsonBody);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Network errors yield null, the same as a reply without "result".
        return null;
    }

    public void setParams(String custNo) {
        this.custNo = TextUtils.isEmpty(custNo) ? "" : custNo;
    }

    @Override
    public String toString() {
        return "ExistsCustomerManagerTask [context=" + context + ", custNo=" + custNo + "]";
    }
}
