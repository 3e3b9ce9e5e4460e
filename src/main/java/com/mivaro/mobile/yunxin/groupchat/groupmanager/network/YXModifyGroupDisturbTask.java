/*
 * Sends the request that changes a group's do-not-disturb setting and turns the JSON reply into a
 * pass/fail CommonNetResult. setParams stores the session id, group id and disturb value, and
 * getRequestBody sends them with the app code from config. onNetResponse reads the JSON string
 * under "body" and treats returnCode "Y" as success, with data null. Any other code gives a
 * failure carrying returnMsg. A null reply, a parse error or a network error yields null, and the
 * first two are also recorded in statistics.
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
 * @Description : 修改群组消息免打扰
 */
public class YXModifyGroupDisturbTask extends SuningJsonTask {

    private final static  String TAG = "YXModifyGroupDisturbTask";

    /**
     * Needed for the endpoint lookup and for failure statistics.
     */
    private Context context;

    private String sessionId;
    private String groupId;
    private String disturb;


    public YXModifyGroupDisturbTask(Context context){
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getModifyGroupDisturbUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The body is built at request time from the fields. If setParams was skipped or returned
        // early, those fields are null.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        nvps.add(new BasicNameValuePair("groupId", groupId));
        nvps.add(new BasicNameValuePair("disturb",disturb));
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG,"_fun#onNetResponse");
        // A null reply is logged to statistics and returns null, which
        // YXModifyGroupDisturbProcessor reports as failed(null).
        if (response == null) {
            LogStatisticsUtils.getInstance(context)
                    .doLogStatisticsFail(context,"云信群聊群管理页面",getUrl(),
                            LogStatisticsUtils.getLogCode("appgroupdisturb", "2102"),"接口成功数据为空",getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // The real payload is a JSON string nested under "body". If it is absent, "" is
            // parsed, which throws and moves control to the catch block.
            String resultJson = response.optString("body");
            JSONObject jsonObject = new JSONObject(resultJson);
            String code = jsonObject.optString("returnCode");
            // Only exactly "Y" is success. For example, "N" gives a failure whose data is
            // returnMsg, possibly "" if that key is absent.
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
                            LogStatisticsUtils.getLogCode("appgroupdisturb", "2102"),"接口成功数据为空",getClass());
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
     * Any null argument leaves the earlier field values untouched. For non-null input each ternary
     * keeps the argument as is, since an empty string maps to "".
     */
    public void setParams(String sessionId, String groupId,String disturb){
        if(sessionId == null || groupId == null || disturb == null){
            return;
        }
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        this.disturb = TextUtils.isEmpty(disturb) ? "" : disturb;
    }

}
