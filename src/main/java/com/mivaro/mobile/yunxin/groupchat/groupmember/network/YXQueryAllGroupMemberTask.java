/*
 * Builds a request for a group's full member list and turns the server's reply into a
 * GroupManagerInfoEntity. A caller sets the session, group and version through setParams before
 * the task runs, and getRequestBody then reads those fields. onNetResponse parses the nested body
 * string into the entity and wraps it in a successful CommonNetResult. A reply whose returnCode is
 * not "Y" becomes a failed CommonNetResult carrying the server message, while a null reply, a
 * parse error or a network error each yield null.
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
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupManagerInfoEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：查询成员列表网络请求
 *
 */
public class YXQueryAllGroupMemberTask extends SuningJsonTask {
    private static final String TAG = "YXQueryAllGroupMemberTask";
    private Context context;
    private String sessionId;
    private String groupId;
    /**
     * The version the caller already holds, sent as-is in the request; it is separate from the
     * version parsed out of the reply.
     */
    private String version;

    public YXQueryAllGroupMemberTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getQueryGroupMembersUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Fields left null, because setParams was skipped or returned early, go into the body
        // unchanged.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        nvps.add(new BasicNameValuePair("groupId", groupId));
        nvps.add(new BasicNameValuePair("version", version));
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null reply is recorded as a failure statistic before returning null, so the caller
        // gets no result object at all.
        if (response == null) {
            //集客埋点
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信群聊群成员页面", this.getUrl(),
                    LogStatisticsUtils.getLogCode("appgroupqueryallmember", "2102"),
                    "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            // The payload is a JSON string nested under "body". If that key is missing, optString
            // gives an empty string and the JSONObject constructor throws, which lands in the
            // catch below.
            String body = response.optString("body");
            JSONObject jsonObject = new JSONObject(body);
            String returnCode = jsonObject.optString("returnCode");
            // Any code other than exactly "Y", including a missing one, counts as failure, and the
            // server message travels as the result's data.
            if (!"Y".equals(returnCode)) {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + returnCode);
                String returnMsg = jsonObject.optString("returnMsg");
                return new CommonNetResult<String>(false, returnMsg);
            }

            SuningLog.d(TAG, "_fun#onNetResponse:code = " + returnCode);

            GroupManagerInfoEntity groupManagerInfoEntity = new GroupManagerInfoEntity();

            //版本号
            String version = jsonObject.optString("version");

            //群成员数
            String groupMemberNum = jsonObject.optString("groupMemberNum");

            groupManagerInfoEntity.setGroupVersion(version);
            groupManagerInfoEntity.setGroupMemberNum(groupMemberNum);

            String memberList = jsonObject.optString("memberList"); //群成员列表
            // As with body, a missing memberList becomes an empty string that cannot be parsed,
            // which sends the whole reply to the catch block.
            JSONArray webMemberList = new JSONArray(memberList);

            List<GroupMemberEntity> groupMemberEntities = new ArrayList<>();
            // An empty array skips the loop and leaves an empty list, never null, on the entity.
            if (webMemberList.length() > 0) {
                for (int i = 0; i < webMemberList.length(); i++) {
                    // optJSONObject returns null for a non-object element, and the optString calls
                    // below would then throw. The catch then turns the whole reply into null
                    // instead of skipping that one member.
                    JSONObject memberlistJsonObject = webMemberList.optJSONObject(i);
                    GroupMemberEntity groupMemberEntity = new GroupMemberEntity();
                    groupMemberEntity.setName(memberlistJsonObject.optString("nickName")); //昵称
                    groupMemberEntity.setUserName(memberlistJsonObject.optString("userName")); //用户名
                    groupMemberEntity.setFriendId(memberlistJsonObject.optString("userId")); //用户id
                    groupMemberEntity.setGroupMemberPortraitUrl(memberlistJsonObject.optString("userImage")); //群成员头像（url）
                    groupMemberEntity.setGroupMemberRole(memberlistJsonObject.optString("userRole")); //群成员角色
                    groupMemberEntity.setIsMemberForbidden(memberlistJsonObject.optString("isForbiddenTalk")); //是否禁言
                    groupMemberEntity.setMemberState(memberlistJsonObject.optString("userState")); //群成员状态
                    groupMemberEntity.setAppCode(memberlistJsonObject.optString("appCode")); //appCode
                    groupMemberEntity.setGroupId(memberlistJsonObject.optString("groupId")); //群id
                    // Each member entity is stamped with the logged-in user's id from local
                    // storage, looked up once per element.
                    groupMemberEntity.setCurrentUserId(DataBaseManager.getLoginId(context));
                    groupMemberEntities.add(groupMemberEntity);
                }
            }

            groupManagerInfoEntity.setGroupMemberEntities(groupMemberEntities);

            return new CommonNetResult<>(true, groupManagerInfoEntity);

        } catch (Exception e) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信群聊群成员页面", this.getUrl(),
                    LogStatisticsUtils.getLogCode("appgroupqueryallmember", "2102"),
                    "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Network errors also return null, the same as the null-reply and parse-failure paths.
        return null;
    }


    public void setParams(String sessionId, String groupId, String version) {
        // If either id is null, nothing is assigned, so a fresh task keeps all three fields null;
        // only version is allowed to be null here.
        if (sessionId == null || groupId == null) { //sessionId为空或者群ID为空，返回。
            return;
        }
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        // Only version can reach its empty branch with a null value. For example, setParams("s1",
        // "g1", null) stores version as an empty string, while sessionId and groupId are stored as
        // given.
        this.version = TextUtils.isEmpty(version) ? "" : version;
    }
}
