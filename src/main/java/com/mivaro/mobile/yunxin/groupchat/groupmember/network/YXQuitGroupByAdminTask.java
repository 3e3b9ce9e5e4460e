/*
 * Sends a request to remove a given member from a group and reduces the reply to success or
 * failure. setParams must be called before the task runs so that getRequestBody has the ids to
 * send. onNetResponse unwraps the nested body string and returns a CommonNetResult whose data is
 * the server message on failure and null on success. A null reply, a parse error and a network
 * error each return null.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember.network;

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
 * 功能描述：退出群组
 *
 */
public class YXQuitGroupByAdminTask extends SuningJsonTask {
    private static final String TAG = "YXQuitGroupByAdminTask";
    private Context context;
    private String sessionId;
    private String groupId;
    private String groupMemberId;

    public YXQuitGroupByAdminTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getQuitGroupByAdminUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        nvps.add(new BasicNameValuePair("groupId", groupId));
        nvps.add(new BasicNameValuePair("groupMemberId", groupMemberId));
        // The app code is read from the shared config each time the body is built, not passed
        // through setParams.
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null reply is logged under the appgroupquitbyadmin statistic code before returning
        // null.
        if (response == null) {
            //集客埋点
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信群聊群成员页面", this.getUrl(),
                    LogStatisticsUtils.getLogCode("appgroupquitbyadmin", "2102"),
                    "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            String body = response.optString("body");
            // A missing body key yields an empty string, which the JSONObject constructor rejects,
            // so that case falls to the catch block.
            JSONObject jsonObject = new JSONObject(body);
            String returnCode = jsonObject.optString("returnCode");
            // Only the exact code "Y" means success. Anything else, including an absent code,
            // returns failure with returnMsg, which may be an empty string.
            if (!"Y".equals(returnCode)) {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + returnCode);
                String returnMsg = jsonObject.optString("returnMsg");
                return new CommonNetResult<String>(false, returnMsg);
            }
            SuningLog.d(TAG, "_fun#onNetResponse:code = " + returnCode);
            // Success carries no data; the processor reads only the success flag.
            return new CommonNetResult<String>(true, null);
        } catch (Exception e) {
            //集客埋点
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信群聊群成员页面", this.getUrl(),
                    LogStatisticsUtils.getLogCode("appgroupquitbyadmin", "2102"),
                    "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
            return null;
        }

    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Network errors return null, like the null-reply and parse-failure paths above.
        return null;
    }

    public void setParams(String sessionId, String groupId, String groupMemberId) {
        // A null in any id leaves all three fields unassigned. When called from the processor,
        // nulls and empty strings never arrive, because post checks for them first.
        if (sessionId == null || groupId == null || groupMemberId == null) { //任一参数为空，返回。
            return;
        }
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        // Nulls are rejected above, so these ternaries only map an empty string to an empty
        // string, and each value is stored as given.
        this.groupMemberId = TextUtils.isEmpty(groupMemberId) ? "" : groupMemberId;
    }
}
