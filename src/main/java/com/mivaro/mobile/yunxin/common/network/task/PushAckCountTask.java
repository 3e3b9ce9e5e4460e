/*
 * Sends a count for a click on an online push message, as name/value pairs, to the configured
 * endpoint. setParams supplies the user id and contents before the task runs. sys "2" and apc "1"
 * are fixed defaults. Replies and errors are only logged, and both handlers return null.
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
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *@描述 在线推送信息点击
 */

public class PushAckCountTask extends SuningJsonTask {

    /**
     * contents starts null, so a task sent without setParams posts the contents pair with a null
     * value.
     */
    private String contents;
    private String sys = "2";
    private String deviceToken = "";
    private String apc = "1";
    private String uid = "";
    private Context context;
    private static final String TAG = "PushAckCountTask";

    public PushAckCountTask(Context context){
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyOnlinePushActCountUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("contents", contents));
        nvps.add(new BasicNameValuePair("sys", sys));
        nvps.add(new BasicNameValuePair("apc",apc));
        nvps.add(new BasicNameValuePair("uid", uid));
        // The device token goes out under the short key tk.
        nvps.add(new BasicNameValuePair("tk", deviceToken));
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse,jsonObject = " + jsonObject);
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Also resets deviceToken to "", so tk is empty after every call to setParams.
     */
    public void setParams(String uid,String contents) {
        this.contents = contents;
        this.uid = uid;
        this.deviceToken = "";
    }

    @Override
    public String toString() {
        // Lists all five request fields, including the empty device token.
        return "PushAckCountTask{" +
                "contents='" + contents + '\'' +
                ", sys='" + sys + '\'' +
                ", deviceToken='" + deviceToken + '\'' +
                ", apc='" + apc + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
