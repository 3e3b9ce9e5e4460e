/*
 * Turns the push switch on or off for this device's token on the server. setParams URL-encodes the
 * token and stores the switch value. getRequestBody adds the app code and a fixed deviceType of
 * "1". onNetResponse maps the top-level "result" field into a BasicNetResult, and failures are
 * logged through LogStatisticsUtils under the appmcpushs code group.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PushSwitchTask extends SuningJsonTask {

    private String deviceToken = "";
    /**
     * Defaults to "1" until setParams replaces it, even when the value passed is null.
     */
    private String pushSwitch = "1";//推送通道开关
    private Context context;
    private static String TAG = "PushSwitchTask";

    public PushSwitchTask(Context context){
        this.context = context;
    }

    public void setParams(String deviceToken, String pushSwitch) {
        // A null or empty token leaves the field at its previous value, which is "" on a fresh
        // task. An encoding failure leaves it unchanged in the same way. As an example, "a+b/c" is
        // stored as "a%2Bb%2Fc".
        if(!TextUtils.isEmpty(deviceToken)){
            try {
                this.deviceToken = URLEncoder.encode(deviceToken, "UTF-8");
            } catch (Throwable e) {
            }
        }
        this.pushSwitch = pushSwitch;
    }

    @Override
    public int getMethod() {
        // Returns 0, unlike the other tasks in this package, which return 1; the base task decides
        // what the code selects.
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinPushSwitchUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        nvps.add(new BasicNameValuePair("deviceType", "1"));
        nvps.add(new BasicNameValuePair("deviceToken", deviceToken));
        nvps.add(new BasicNameValuePair("pushSwitch", pushSwitch));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        try {
            // A null reply is logged under 2102 and reported as a false result.
            if(response == null){
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信消息中心",getUrl(),LogStatisticsUtils.getLogCode("appmcpushs","2102"), "接口成功数据为空", this.getClass());
                return new BasicNetResult(false);
            }
            String result = response.optString("result");
            // The comparison is case-insensitive, so "SUCCESS" also counts. result is read at the
            // top level of the reply, not under meta.
            if("success".equalsIgnoreCase(result)){
                return  new BasicNetResult(true);
            } else {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信消息中心",getUrl(),LogStatisticsUtils.getLogCode("appmcpushs","2101"), "接口成功返回异常", this.getClass());
            }
            return new BasicNetResult(false);
        } catch (Exception e){
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信消息中心",getUrl(),LogStatisticsUtils.getLogCode("appmcpushs","2102"), "接口成功数据为空", this.getClass());
            SuningLog.w(TAG,"_fun#onNetResponse error: " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error gives a false result without any logging, so callers see it the same way
        // as a non-success reply.
        return new BasicNetResult(false);
    }
}
