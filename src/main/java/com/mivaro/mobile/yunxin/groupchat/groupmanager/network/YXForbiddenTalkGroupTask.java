/*
 * Sends the request that turns muting on or off for a group chat, then turns the JSON reply into a
 * pass/fail result. A caller sets the values with setParams before the task runs, and
 * getRequestBody reads those fields together with the app code from config. onNetResponse parses
 * the JSON string held under "body" and treats returnCode "Y" as success. On failure the result
 * carries returnMsg. A null reply or a parse error is logged to statistics and yields null, and a
 * network error also yields null.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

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
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description : 禁言和解禁云信群聊
 */
public class YXForbiddenTalkGroupTask extends SuningJsonTask {

    private final static  String TAG = "YXForbiddenTalkGroupTask";

    /**
     * Used both to look up the endpoint URL and to write failure statistics.
     */
    private Context context;

    private String sessionId;
    private String groupId;
    private String isForbiddenTalk;//是否禁言

    public YXForbiddenTalkGroupTask(Context context){
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getForbiddenTalkGroupUrl();
	}

	@Override
    public List<NameValuePair> getRequestBody() {
        // The four form fields are built when the request is made. If setParams was never called,
        // or returned early, sessionId, groupId and isForbiddenTalk still hold null here.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        nvps.add(new BasicNameValuePair("groupId", groupId));
        nvps.add(new BasicNameValuePair("isForbiddenTalk", isForbiddenTalk));
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null reply is recorded as a statistics failure, and the method returns null rather
        // than a failed result.
        if (response == null) {
            LogStatisticsUtils.getInstance(context)
                    .doLogStatisticsFail(context,"云信群聊群管理页面",getUrl(),
                            LogStatisticsUtils.getLogCode("appgroupforbiddentalk", "2102"),"接口成功数据为空",getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // The payload sits inside "body" as a JSON string. If the key is missing, optString
            // gives "", new JSONObject("") throws, and control ends in the catch block.
            String resultJson = response.optString("body");
            JSONObject jsonObject = new JSONObject(resultJson);
            String code = jsonObject.optString("returnCode");
            // Only the exact string "Y" counts as success. For example, "N" or a missing
            // returnCode (empty string) gives a failed result whose data is returnMsg.
            if(!("Y".equals(code))){
                SuningLog.d(TAG,"_fun#onNetResponse:code = " + code);
                String msg = jsonObject.optString("returnMsg");
                CommonNetResult<String> result = new CommonNetResult<>(false,msg);
                return result;
            }else {
                SuningLog.d(TAG,"_fun#onNetResponse:code = " + code);
                CommonNetResult<String> result = new CommonNetResult<>(true,null);
                return result;
            }
        } catch (Exception e) {
            LogStatisticsUtils.getInstance(context)
                    .doLogStatisticsFail(context,"云信群聊群管理页面",getUrl(),
                            LogStatisticsUtils.getLogCode("appgroupforbiddentalk", "2102"),"接口成功数据为空",getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: "+ e);
        }
        return null;
	}

	@Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
	}

    /**
     * A null in any argument makes the call do nothing, so values from an earlier call stay in
     * place. Because nulls are rejected first, each ternary below stores its argument unchanged,
     * with "" staying "".
     */
    public void setParams(String sessionId, String groupId, String isForbiddenTalk){
        if(sessionId == null || groupId == null || isForbiddenTalk == null){
            return;
        }
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        this.isForbiddenTalk = TextUtils.isEmpty(isForbiddenTalk) ? "" : isForbiddenTalk;
    }
}
