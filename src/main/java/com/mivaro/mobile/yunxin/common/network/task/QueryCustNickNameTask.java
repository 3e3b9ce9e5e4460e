/*
 * Looks up a customer's nickname for a chat session. setParams stores the session id, which
 * getRequestBody sends with the app code to the nickname URL from the chat config. onNetResponse
 * reads the body object and returns a successful CommonNetResult carrying either the nickname, or
 * an empty string when errorCode is "3". In every other case it returns null.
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
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryCustNickNameTask extends SuningJsonTask {
    private static final String TAG = "QueryCustNickNameTask";
    /**
     * Sent as the sessionId pair; it stays empty until setParams is called.
     */
    private String sessionId = "";

    private Context context;

    public QueryCustNickNameTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinQueryCustNickNameUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        SuningLog.i(TAG, "onNetResponse jsonObject = " + jsonObject);
        try {
            JSONObject bodyJsonObject = jsonObject.optJSONObject("body");
            if (bodyJsonObject != null) {
                String returnFlag = bodyJsonObject.optString("returnFlag");
                String errorCode = bodyJsonObject.optString("errorCode");
                // errorCode "3" is checked before returnFlag, so it yields a successful empty
                // nickname whatever the flag says.
                if ("3".equals(errorCode)) {
                    return new CommonNetResult<String>(true, "");
                }
                // Any flag other than "Y", including a missing one, gives null.
                if (TextUtils.isEmpty(returnFlag) || !"Y".equals(returnFlag)) {
                    return null;
                }
                // A "Y" reply without a nickName field still succeeds, because optString returns
                // "".
                String nickName = bodyJsonObject.optString("nickName");
                return new CommonNetResult<String>(true, nickName);
            }
        } catch (Exception e) {
            //do nothing.
        }
        // Reached when the body object is missing or when an exception was swallowed above.
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String sessionId) {
        // The argument is stored unchanged, with no empty check.
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "QueryCustNickNameTask{" +
                "sessionId='" + sessionId + '\'' +
                '}';
    }
}
