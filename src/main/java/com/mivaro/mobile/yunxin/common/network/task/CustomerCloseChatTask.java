/*
 * Tells the server that the customer closed a chat, sending only the chat id under request method
 * code 0. The response body is ignored and null is returned, both on success and on error.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 客户关闭云信会话上报
 */
public class CustomerCloseChatTask extends SuningJsonTask {

    private static final String TAG = "CustomerCloseChatTask";
    /**
     * Stays null until setParams runs; setParams replaces null or empty with an empty string.
     */
    private String chatId;
    private Context context;


    public CustomerCloseChatTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        YunxinChatConfig chatConfig = YunxinChatConfig.getInstance(context.getApplicationContext());

        String requestUrl = chatConfig.getChatTimelyYunXinCustomerCloseChatQueryUrl();
        return requestUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("chatId", chatId));
        // Logs the parameter list each time the body is built.
        SuningLog.i(TAG, "_fun#onNetResponse" + nvps);

        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // The server's answer is not read; null is returned whatever the body contains.
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String chatId) {
        // A null or empty id is stored as an empty string, so the body never holds null.
        chatId = TextUtils.isEmpty(chatId) ? "" : chatId;
        this.chatId = chatId;
    }

    @Override
    public String toString() {
        // The text includes the context's own string form as well as the chat id.
        return "CustomerCloseChatTask{" +
                "chatId='" + chatId + '\'' +
                ", context=" + context +
                '}';
    }
}
