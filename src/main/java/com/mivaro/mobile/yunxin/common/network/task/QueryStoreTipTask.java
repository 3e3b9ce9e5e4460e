/*
 * Requests a chat template text for a store tip and returns its data string. The constructor fixes
 * type, store name and staff name, and getRequestBody sends them with full-width parentheses
 * turned into ASCII ones. onNetResponse accepts only a reply whose result object has code "Y". A
 * null reply is also reported through LogStatisticsUtils before null is returned.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryStoreTipTask extends SuningJsonTask {
    private static final String TAG = "QueryStoreTipTask";
    private Context context;
    private String type;
    private String storeName, staffName;

    public QueryStoreTipTask(Context context, String type, String storeName, String staffName) {
        this.context = context;
        this.type = type;
        this.storeName = storeName;
        this.staffName = staffName;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTemplateUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("type", type));
        // 不支持中文括号
        nvps.add(new BasicNameValuePair("storeName", replaceString(storeName)));
        nvps.add(new BasicNameValuePair("staffName", replaceString(staffName)));
        return nvps;
    }

    /**
     * Null becomes an empty string, and each full-width parenthesis is swapped for its ASCII form,
     * e.g. "A（1）" becomes "A(1)".
     */
    private String replaceString(String str){
        if (str == null){
            return "";
        }else{
            return str.replace("（", "(").replace("）", ")");
        }
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");

        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:result is null!");
            // Records the empty reply with the page name, the request URL, a log code built from
            // "apporderinfo" and "2102", the type and this class.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信会话页面", getUrl(),
                    LogStatisticsUtils.getLogCode("apporderinfo", "2102"), "接口成功数据为空,No Data type = " + type, getClass());
            return null;
        }

        // A missing result object, or any code other than "Y", falls through to null; this task
        // never returns a false result.
        JSONObject result = jsonObject.optJSONObject("result");
        if (result != null) {
            String code = result.optString("code");
            if ("Y".equals(code)) {
                // optString gives "" when data is absent, so a "Y" reply always yields a non-null
                // string.
                String data = result.optString("data");
                return new CommonNetResult<>(true, data);
            }
        }

        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Network errors give null, the same value as a rejected reply.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }
}
