/*
 * Sends a nickname for a chat session to the configured insert-nickname URL and, once the server
 * confirms it, saves the name locally. The caller sets the session id and nickname through
 * setParams before the request is built. getRequestBody sends those two values plus the app code.
 * onNetResponse looks for a returnFlag of "Y" in the body object. On success it writes the
 * nickname to YunxinChatConfig and the database and returns CommonNetResult(true, nickName); every
 * other outcome returns null.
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
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddCustNickNameTask extends SuningJsonTask {

    private static final String TAG = "AddCustNickNameTask";

    /**
     * Used to resolve the request URL and to reach the config and database stores when the server
     * confirms.
     */
    private Context context;

    private String sessionId;

    private String nickName;

    /**
     * Both parameters start as empty strings, so the request never carries null values even if
     * setParams is never called.
     */
    public AddCustNickNameTask(Context context) {
        super();
        this.context = context;
        sessionId = "";
        nickName = "";
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinInsertCustNickNameUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The body is built from the fields as they are when the request is made, so setParams has
        // to run first.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        nvps.add(new BasicNameValuePair("nickName", nickName));
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // A null response yields a null result and leaves local state unchanged.
        if (response == null) {
            return null;
        }
        try {
            JSONObject object = response.optJSONObject("body");
            if (object != null) {
                String returnFlag = object.optString("returnFlag");
                // Only an exact "Y" counts as success. A body of {"returnFlag":"N"}, or one with
                // no returnFlag, returns null and stores nothing.
                if (!TextUtils.isEmpty(returnFlag) && "Y".equals(returnFlag)) {
                    YunxinChatConfig.getInstance(context).setYXUserNickName(nickName);
                    DataBaseManager.updateUserInfoNickName(context, nickName);
                    return new CommonNetResult<>(true, nickName);
                } else {
                    return null;
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A failed request is only logged. Local data is not touched.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * The values are stored as given, including null, and replace the empty defaults.
     */
    public void setParams(String sessionId, String nickName) {
        this.sessionId = sessionId;
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        return "QueryCustNickNameTask{" +
                "sessionId='" + sessionId +
                "'nickName='" + nickName +
                "'}";
    }
}
