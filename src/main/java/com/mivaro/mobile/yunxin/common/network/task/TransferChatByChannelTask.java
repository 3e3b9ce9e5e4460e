/*
 * Asks the server to transfer a chat session to another channel with a POST form that always
 * carries robot type "3". setParams normalises the five session and transfer values,
 * getRequestBody sends them, and onNetResponse turns the reply's body into a result flagged true
 * only for error code "1000". A null reply, an unreadable body or a network error gives null.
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

public class TransferChatByChannelTask extends SuningJsonTask {
    private static final String TAG = "TransferChatByChannelTask";
    /**
     * Null until setParams runs; afterwards none is null, because setParams replaces null or empty
     * input with "".
     */
    private String mSessionId, mChatId, mTransferChannelId, mTransferType, mTransferReason;
    private Context context;

    public TransferChatByChannelTask(Context context) {
        this.context = context;
    }
    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        // The config lookup uses the application context.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinTransferChatByChannelUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("sessionId", mSessionId));
        nvps.add(new BasicNameValuePair("chatId", mChatId));
        nvps.add(new BasicNameValuePair("transferChannelId", mTransferChannelId));
        nvps.add(new BasicNameValuePair("transferType", mTransferType));
        nvps.add(new BasicNameValuePair("transferReason", mTransferReason));
        // A fixed value added to every transfer request; setParams cannot change it.
        nvps.add(new BasicNameValuePair("robotType", "3"));
        SuningLog.i(TAG, "_fun#onNetResponse" + nvps);
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // A null reply is only logged and yields null.
        if (jsonObject == null) {
            SuningLog.w(TAG,  "_fun#onNetResponse:response is null");
            return null;
        }
        CommonNetResult<String> TransferChatByChannelIdResult;
        try {
            // If "body" is absent or not an object, optJSONObject returns null and the next line
            // throws, which the catch turns into a null result.
            JSONObject resultBody = jsonObject.optJSONObject("body");
            String errorCode = resultBody.optString("errorCode");
            String errorMessage = resultBody.optString("errorMessage");
            // optString converts a numeric 1000 to "1000", so the code matches whether the server
            // sends it as a number or a string.
            if ("1000".equals(errorCode)) {
                TransferChatByChannelIdResult = new CommonNetResult<>(true, errorMessage);
            } else {
                TransferChatByChannelIdResult = new CommonNetResult<>(false, errorMessage);
            }
            // Both outcomes carry the server message as data and the code as result code, e.g.
            // body {"errorCode":"2001","errorMessage":"busy"} gives success false, data "busy" and
            // code "2001".
            TransferChatByChannelIdResult.setResultCode(errorCode);
            return TransferChatByChannelIdResult;
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Network failures are logged and return null.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String sessionId, String chatIdStr, String transferChannelIdStr,
                          String transferTypeStr, String transferReasonStr) {
        // Each argument falls back to "" when null or empty, so the form never sends a null value.
        this.mSessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.mChatId = TextUtils.isEmpty(chatIdStr) ? "" : chatIdStr;
        this.mTransferChannelId = TextUtils.isEmpty(transferChannelIdStr) ? "" : transferChannelIdStr;
        this.mTransferType = TextUtils.isEmpty(transferTypeStr) ? "" : transferTypeStr;
        this.mTransferReason = TextUtils.isEmpty(transferReasonStr) ? "" : transferReasonStr;
    }

    @Override
    public String toString() {
        return "TransferChatByChannelTask{" +
                "mSessionId='" + mSessionId + '\'' +
                ", mChatId='" + mChatId + '\'' +
                ", mTransferChannelId='" + mTransferChannelId + '\'' +
                ", mTransferReason='" + mTransferReason + '\'' +
                ", context=" + context +
                '}';
    }
}
