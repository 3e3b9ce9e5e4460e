/*
 * Asks the server for the version number of the read messages in one chat and returns it as a
 * long. setParams stores the sender, receiver, receiver app code, channel and chat fields, turning
 * each null or empty value into "". getRequestBody sends those fields with the sender app code
 * taken from YunXinConfig when the task is built. onNetResponse succeeds only when the
 * getReadMsgVer field parses as a long, and no status field is checked.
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

/**
 * 获取已读消息版本号
 */
public class GetReadMsgVerTask extends SuningJsonTask {

    private final static String TAG = "GetReadMsgVerTask";

    private Context context = null;
    private String from = "";
    /**
     * Captured when the task is built; setParams has no argument for it, so the sender app code
     * always comes from configuration.
     */
    private String fappCode = YunXinConfig.getInstance().getAppCode();
    private String to = "";
    private String tappCode = "";
    private String channelId = "";
    private String chatId = "";
    private String chatType = "";

    public GetReadMsgVerTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXingetReadMsgVerUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("from", from));
        postParams.add(new BasicNameValuePair("fappCode", fappCode));
        postParams.add(new BasicNameValuePair("to", to));
        postParams.add(new BasicNameValuePair("tappCode", tappCode));
        postParams.add(new BasicNameValuePair("channelId", channelId));
        postParams.add(new BasicNameValuePair("chatId", chatId));
        postParams.add(new BasicNameValuePair("chatType", chatType));
        return postParams;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (null == jsonObject) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            // The version is read as text, so both a string "12" and a number 12 in the reply
            // become "12" and then 12L.
            String readedMsgVersion = jsonObject.optString("getReadMsgVer");
            SuningLog.w(TAG, "_fun#onNetResponse:response readedMsgVersion = " + readedMsgVersion);
            // A missing field, or a value such as "abc" or "1.5", makes parseLong throw
            // NumberFormatException, which the catch turns into a null result rather than a
            // version of 0.
            long msgVersion = Long.parseLong(readedMsgVersion);
            // Any value parseLong accepts, zero or negative included, is returned as a successful
            // result.
            return new CommonNetResult<>(true, msgVersion);
        } catch (Exception e) {
            SuningLog.w(TAG, "_fun#onNetResponse:occurred exception = " + e);
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * 设置参数
     */
    public void setParams(String from, String to, String tappCode, String channelId, String chatId, String chatType) {
        // TextUtils.isEmpty covers null as well as "", so no request pair built from these six
        // fields carries a null value.
        this.from = TextUtils.isEmpty(from) ? "" : from;
        this.to = TextUtils.isEmpty(to) ? "" : to;
        this.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        this.tappCode = TextUtils.isEmpty(tappCode) ? "" : tappCode;
        this.chatId = TextUtils.isEmpty(chatId) ? "" : chatId;
        this.chatType = TextUtils.isEmpty(chatType) ? "" : chatType;
    }

    @Override
    public String toString() {
        return "GetReadMsgVerTask{" +
                "from='" + from + '\'' +
                ", fappCode='" + fappCode + '\'' +
                ", to='" + to + '\'' +
                ", tappCode='" + tappCode + '\'' +
                ", channelId='" + channelId + '\'' +
                ", chatId='" + chatId + '\'' +
                ", chatType='" + chatType + '\'' +
                '}';
    }
}
