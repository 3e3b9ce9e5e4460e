/*
 * Posts a customer number and staff id to the URL taken from YunxinChatConfig and returns the
 * nested result.data object of the JSON reply inside a CommonNetResult. A reply without a result
 * object gives null. Transport errors also give null with no details passed on, so a null return
 * does not tell the two cases apart.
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

/**
 * 场景名           : 是否存在客户经理
 */
public class ExistsCustomerManagerTask extends SuningJsonTask {
    private static final String TAG = "ExistsCustomerManagerTask";
    private String custNo;
    private String staffId;
    private Context context;

    public ExistsCustomerManagerTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinExistCustomerManagerUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("custNo", custNo));
        nvps.add(new BasicNameValuePair("staffId", staffId));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // optJSONObject returns null both when "result" is missing and when it is not a JSON
        // object, so either case ends here.
        if (null == response || null == response.optJSONObject("result")) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        // Only "result" is checked. If it lacks a "data" object, this is null and the method still
        // returns CommonNetResult(true, null).
        JSONObject resultStatus = response.optJSONObject("result").optJSONObject("data");
        SuningLog.d(TAG, "_fun#onNetResponse:code = " + resultStatus);
        return new CommonNetResult<>(true, resultStatus);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * The second argument is stored as staffId and sent under that key. Null or empty inputs
     * become "", so after this call neither field is null.
     */
    public void setParams(String custNo, String storeCode) {
        this.custNo = TextUtils.isEmpty(custNo) ? "" : custNo;
        this.staffId = TextUtils.isEmpty(storeCode) ? "" : storeCode;
    }

    @Override
    public String toString() {
        return "ExistsCustomerManagerTask [context=" + context + ", custNo=" + custNo + ", storeCode=" + staffId + "]";
    }


}
