/*
 * Builds and parses the request that checks a group member's profile. getRequestBody sends the
 * caller's groupId, userId and appCode together with the current session id and the configured
 * session app code. onNetResponse unwraps the "body" string of the reply into a second JSON object
 * and turns it into a CommonNetResult holding a three-string array, a failed result, or null.
 * setParams must be called before execution, because the body reads the fields it stores.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember.network;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 检查群成员信息更新，返回用户名、头像和昵称
 */
public class CheckGroupMemberUpdateTask extends SuningJsonTask {

    private static final String TAG = "CheckGroupMemberUpdateT";

    private String groupId;
    private String userId;
    private String appCode;
    private Context context;

    public CheckGroupMemberUpdateTask(Context context) {
        this.context = context;
    }
    
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getcheckGroupMemberUpdateUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        // The session id is fetched here each time the body is built rather than being stored by
        // setParams.
        nvps.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        nvps.add(new BasicNameValuePair("groupId", groupId));
        nvps.add(new BasicNameValuePair("userId", userId));
        nvps.add(new BasicNameValuePair("appCode", appCode));

        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:" + jsonObject);
        // A null reply is recorded as a failure with the statistics utility and yields null, which
        // CheckGroupMemberUpdateProcessor only logs.
        if (null == jsonObject) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群成员页面", getUrl(), LogStatisticsUtils.getLogCode("appgroupforbiddenmember", "2102"), "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            String body = jsonObject.optString("body");
            // The reply nests its payload as a JSON string under "body". A missing key gives an
            // empty string from optString, which makes this constructor throw and lands in the
            // catch below, so the method returns null.
            JSONObject jsonBody = new JSONObject(body);
            String code = jsonBody.optString("returnCode");
            SuningLog.i(TAG, "_fun#onNetResponse:code = " + code);
            if ("Y".equals(code)) {
                //查询成功
                String groupName = jsonBody.optString("userName");
                String groupImage = jsonBody.optString("userImage");
                String groupNickName = jsonBody.optString("nickName");
                // The array order is fixed as userName, userImage, nickName. Absent keys become
                // empty strings rather than null, because optString is used.
                String[] string = {groupName, groupImage, groupNickName};
                CommonNetResult<String[]> data = new CommonNetResult<String[]>(true, string);
                return data;
            } else {
                //查询失败
                CommonNetResult<String[]> data = new CommonNetResult<String[]>(false, null);
                return data;
            }
        } catch (Exception e) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群成员页面", getUrl(), LogStatisticsUtils.getLogCode("appgroupforbiddenmember", "2102"), "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String groupId,String userId,String appCode) {
        this.groupId = groupId;
        this.userId = userId;
        this.appCode = appCode;
    }
}
