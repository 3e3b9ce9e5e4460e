/*
 * Binds a customer number to a staff id through a POST. setParams stores both values as non-null
 * strings, and getRequestBody sends them as custNo and staffId. onNetResponse returns the reply's
 * result object wrapped as a successful CommonNetResult. A null reply, a reply with no result
 * object, and a network error all give null.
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
 * 绑定客户经理的接口
 */
public class BindCustomerManagerTask extends SuningJsonTask {
    private static final String TAG = "BindCustomerManagerTask";
    /**
     * These stay null until setParams is called.
     */
    private String custNo;
    private String staffId;
    private Context context;

    public BindCustomerManagerTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinBindCustomerManagerUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("custNo", custNo));
        nvps.add(new BasicNameValuePair("staffId", staffId));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A result value that is missing or is not a JSON object gives null. Success therefore
        // only means a result object exists; its contents are not checked.
        if (jsonObject == null || jsonObject.optJSONObject("result") == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        JSONObject resultObj = jsonObject.optJSONObject("result");
        return new CommonNetResult<JSONObject>(true, resultObj);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String custNo, String staffId) {
        // Null or empty inputs become "", so the body never holds null once setParams has run.
        this.custNo = TextUtils.isEmpty(custNo)?"":custNo;
        this.staffId = TextUtils.isEmpty(staffId)?"":staffId;
    }

    @Override
    public String toString() {
        // Includes the context's own string form as well as both parameters.
        return "BindCustomerManagerTask [context=" + context + ", custNo="
                + custNo + ", staffId=" + staffId + "]";
    }
}
