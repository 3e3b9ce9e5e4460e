/*
 * Reports a push-message callback for one message id to the chat push endpoint. The constructor
 * takes a snapshot of the push token and its channel type from YunXinConfig. getPostBody combines
 * them with the message id into a JSON string. Both reply handlers only log and return null, so
 * the caller gets no result either way.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@描述 消息推送回调
 */

public class NoticePushInfoTask extends FormJsonBaseTask{
    private String msgId;//消息id
    private String token;//推送token
    private String cbType;
    private Context mContext;
    private int channel;//推送token对应渠道

    private static final String TAG = "NoticePushInfoTask";

    /**
     * cbType is fixed to "1". Because token and channel are read here, a token that changes after
     * construction is not sent by this task.
     */
    public NoticePushInfoTask(Context context, String msgId){
        this.cbType = "1";
        this.mContext = context;
        this.msgId = msgId;
        this.token = YunXinConfig.getInstance().getPushToken();
        this.channel = YunXinConfig.getInstance().getPushTokenType();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        String url = YunxinChatConfig.getInstance(mContext).getChatTimelyYunXinPushInfoUrl();
        SuningLog.i(TAG,"_fun#getUrl url = " + url);
        return url;
    }

    @Override
    public String getPostBody() {
        JSONObject data = new JSONObject();
        try {
            data.put("msgId", msgId);
            data.put("memberNo","");
            data.put("token", token);
            // channel is sent as a string, so type 2 becomes "2".
            data.put("channel", String.valueOf(channel));
            data.put("cityCode", "");
            data.put("cbType", cbType);
            data.put("num", "1");
            // time is the millisecond clock at the moment the body is built, not when the task was
            // created.
            data.put("time", String.valueOf(System.currentTimeMillis()));
            SuningLog.i(TAG,"_fun#getPostBody data = " + data);
        } catch (JSONException e) {
            SuningLog.e(TAG,"_fun#getPostBody:occurred exception e = " + e);
        }
        return data.toString();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.w(TAG,"_fun#onNetResponse jsonObject = " + jsonObject);
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG,"_fun#onNetResponse onNetErrorResponse = " + suningNetError);
        return null;
    }
}
