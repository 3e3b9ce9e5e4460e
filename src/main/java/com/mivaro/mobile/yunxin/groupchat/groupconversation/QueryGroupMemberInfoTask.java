/*
 * Requests member details for a group from the server and converts the returned members array into
 * a list of GroupMemberEntity wrapped in a successful CommonNetResult.
 * QueryGroupMemberInfoProcessor creates it, calls setParams with the session, group and member
 * ids, and registers a listener before executing it. The base JSON task then uses getUrl and
 * getRequestBody and passes the reply to onNetResponse. A null reply, an empty body, a return code
 * other than Y, empty or missing members, or a parse error all return null, which the processor
 * reports as failure.
 */
package com.mivaro.mobile.yunxin.groupchat.groupconversation;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryGroupMemberInfoTask extends SuningJsonTask {
    private static final String TAG = "QueryGroupMemberInfoTask";
    /**
     * Needed for the URL lookup, statistics logging and the logged-in user id stored on each
     * member.
     */
    private Context context;
    private String sessionId = "";
    /**
     * groupId is sent in the request and also copied onto every parsed member, because the member
     * JSON is not read for it.
     */
    private String groupId = "";
    private String groupMemberId = "";
    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // The endpoint is looked up from the chat config on each call.
        String url = YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinGetGroupMemberInfoUrl();
        return url;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sessionId", sessionId));
        params.add(new BasicNameValuePair("groupId", groupId));
        params.add(new BasicNameValuePair("groupMemberId", groupMemberId));
        params.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        if (null == jsonObject) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通道选择", getUrl(), LogStatisticsUtils.getLogCode("appchannellist", "2102"), "接口成功数据为空", this.getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            String body = jsonObject.optString("body");
            // An empty body returns null without a statistics log, unlike a null reply.
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            final JSONObject jsonBody = new JSONObject(body);
            String returnCode = jsonBody.optString("returnCode");
            String members = jsonBody.optString("members");
            // Y is matched in any letter case; other codes fall through to return null.
            if ("Y".equalsIgnoreCase(returnCode)) {
                if (!TextUtils.isEmpty(members)) {
                    JSONArray jsonArray = new JSONArray(members);
                    // An empty array yields null rather than an empty list, so a successful result
                    // always holds at least one member.
                    if (jsonArray.length() > 0) {
                        List<GroupMemberEntity> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A non-object element gives null here, and the optString calls below
                            // then throw into the catch block, dropping the whole list.
                            final JSONObject memberJson = jsonArray.optJSONObject(i);
                            GroupMemberEntity userMessage = new GroupMemberEntity();
                            userMessage.setFriendId(memberJson.optString("userId"));
                            userMessage.setGroupId(groupId);
                            userMessage.setAppCode(memberJson.optString("appCode"));
                            userMessage.setName(memberJson.optString("nickName"));
                            // The pinyin form is derived from the nickname set just above, so the
                            // name must be assigned first.
                            userMessage.setHumpPinYin(PinYinUtils.getHumpPinyin(userMessage.getName()));
                            userMessage.setUserName(memberJson.optString("userName"));
                            userMessage.setGroupMemberPortraitUrl(memberJson.optString("userImage"));
                            userMessage.setGroupMemberRole(memberJson.optString("userRole"));
                            userMessage.setIsMemberForbidden(memberJson.optString("isForbiddenTalk"));
                            userMessage.setMemberState(memberJson.optString("userState"));
                            // The logged-in user id is looked up once per member and stored on
                            // each entity.
                            userMessage.setCurrentUserId(DataBaseManager.getLoginId(context));
                            userMessage.setIsRobot(memberJson.optString("isRobot"));
                            list.add(userMessage);
                        }
                        return new CommonNetResult<List<GroupMemberEntity>>(true, list);
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors are logged with the same message as a null reply and return null.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通道选择", getUrl(), LogStatisticsUtils.getLogCode("appchannellist", "2102"), "接口成功数据为空", this.getClass());
            SuningLog.e(TAG, "_fun#onNetResponse:response parse occurred exception");
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public QueryGroupMemberInfoTask(Context context) {
        this.context = context;
    }

    public void setParams(String sessionId, String groupId, String groupMemberId) {
        // Null or empty values become empty strings, so the request never carries null.
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        this.groupMemberId = TextUtils.isEmpty(groupMemberId) ? "" : groupMemberId;
    }

    @Override
    public String toString() {
        return "QueryGroupMemberInfoTask{" + "context=" + context + ", sessionId='" + sessionId +
                "', groupId='" + groupId + "', groupMemberId='" + groupMemberId + "'}";
    }
}
