/*
 * Fetches a group's details with a POST request and builds a GroupManagerInfoEntity from three
 * parts of the reply: the group's settings, the current user's own settings in the group, and the
 * member list. The reply's "body" is a JSON string whose "groupInfo", "userProperty" and
 * "memberList" values are themselves JSON strings, each parsed in turn. A parse error, a missing
 * part or a non-"Y" returnCode yields null, so callers see either a full result or nothing. The
 * login id from DataBaseManager is stamped on the group and on every member.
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
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupManagerInfoEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群信息任务类
 */

public class YXQueryGroupInfoTask extends SuningJsonTask {
    private Context context;
    private static final String TAG ="YXQueryGroupInfoTask";
    private String sessionId;
    private String groupId;

    public YXQueryGroupInfoTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getGroupManagerInfoUrl();
    }

    /**
     * Unlike the modify tasks this sends no text field; sessionId and groupId are null if
     * setParams was skipped or returned early.
     */
    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        nvps.add(new BasicNameValuePair("groupId", groupId));
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    /**
     * Returns CommonNetResult(true, entity) only when returnCode is "Y" and every nested part
     * parses; every other outcome returns null.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (response == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "\u4e91\u4fe1\u7fa4\u804a\u7fa4\u7ba1\u7406\u9875\u9762", getUrl(), LogStatisticsUtils.getLogCode("appgroupqueryinfo", "2102"),"\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // A missing body gives "", which makes the JSONObject constructor throw and ends in
            // the catch.
            String body = response.optString("body");
            JSONObject jsonObject = new JSONObject(body);
            String code = jsonObject.optString("returnCode");
            if ("Y".equals(code)) {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);

                GroupManagerInfoEntity groupManagerInfoEntity = new GroupManagerInfoEntity();
                //groupInfo
                String groupInfo = jsonObject.optString("groupInfo");
                // optString returns "" for a missing key and new JSONObject("") throws, so a reply
                // without groupInfo fails as a whole.
                JSONObject groupInfoObject = new JSONObject(groupInfo);
                GroupInfoEntity groupInfoEntity = new GroupInfoEntity();
                groupInfoEntity.setGroupNickName(groupInfoObject.optString("groupName"));
                groupInfoEntity.setGroupPortraitUrl(groupInfoObject.optString("groupImage"));
                // optInt gives 0 when memberNum is missing or not numeric, so 12 is stored as "12"
                // and an absent count as "0".
                groupInfoEntity.setGroupUserNum(groupInfoObject.optInt("memberNum") + "");
                groupInfoEntity.setGroupNotice(groupInfoObject.optString("groupNote"));
                groupInfoEntity.setGroupIntro(groupInfoObject.optString("groupIntro"));
                groupInfoEntity.setGroupWelcome(groupInfoObject.optString("groupWelcome"));
                groupInfoEntity.setIsForbiddenTalk(groupInfoObject.optString("isForbiddenTalk"));
                // Ties the entity to the logged-in user rather than to a value in the reply.
                groupInfoEntity.setCurrentUserId(DataBaseManager.getLoginId(context));
                groupInfoEntity.setGroupId(groupInfoObject.optString("groupId"));

                groupInfoEntity.setGroupWelcome(groupInfoObject.optString("groupWelcome"));

               //mine
                String userProperty = jsonObject.optString("userProperty");
                JSONObject userPropertyObject = new JSONObject(userProperty);
                groupInfoEntity.setGroupMyNickName(userPropertyObject.optString("nickname"));
                // disturb arrives as a string and goes through StringUtils.parseIntValue before
                // being stored as the mute setting.
                groupInfoEntity.setGroupMute(StringUtils.parseIntValue(userPropertyObject.optString("disturb")));

                //memberList
                String memberList = jsonObject.optString("memberList");
                // memberList must be JSON array text; "[]" yields an empty list, and a missing key
                // throws like the other parts.
                JSONArray memberListArray = new JSONArray(memberList);
                List<GroupMemberEntity>  groupMemberEntities = new ArrayList<>();
                // With zero entries the list stays empty but is still attached to the result.
                if (memberListArray.length() > 0) {
                    for (int i = 0; i < memberListArray.length(); i++) {
                        // optJSONObject returns null for an entry that is not an object; the next
                        // setter call on it then throws, which sends the whole parse to the catch
                        // and returns null.
                        JSONObject memberlistObject = memberListArray.optJSONObject(i);
                        GroupMemberEntity groupMemberEntity = new GroupMemberEntity();
                        groupMemberEntity.setName(memberlistObject.optString("nickName"));
                        groupMemberEntity.setUserName(memberlistObject.optString("userName"));
                        // The member's userId is stored as its friend id.
                        groupMemberEntity.setFriendId(memberlistObject.optString("userId"));
                        groupMemberEntity.setGroupMemberPortraitUrl(memberlistObject.optString("userImage"));
                        groupMemberEntity.setGroupMemberRole(memberlistObject.optString("userRole"));
                        groupMemberEntity.setIsMemberForbidden(memberlistObject.optString("isForbiddenTalk"));
                        groupMemberEntity.setMemberState(memberlistObject.optString("userState"));
                        // Each member's groupId comes from its own entry, not from the request.
                        groupMemberEntity.setGroupId(memberlistObject.optString("groupId"));
                        groupMemberEntity.setCurrentUserId(DataBaseManager.getLoginId(context));
                        groupMemberEntity.setAppCode(memberlistObject.optString("appCode"));

                        groupMemberEntities.add(groupMemberEntity);
                    }
                }

                groupManagerInfoEntity.setGroupInfoEntity(groupInfoEntity);
                groupManagerInfoEntity.setGroupMemberEntities(groupMemberEntities);

                return new CommonNetResult<>(true,groupManagerInfoEntity);
            } else {
                // Non-"Y" codes fall through to the final return null, so no returnMsg reaches the
                // processor.
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
            }
        } catch (Exception e) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "\u4e91\u4fe1\u7fa4\u804a\u7fa4\u7ba1\u7406\u9875\u9762", getUrl(), LogStatisticsUtils.getLogCode("appgroupqueryinfo", "2102"),"\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }


    /**
     * Returns without assigning anything if either id is null; empty ids are kept as empty
     * strings.
     */
    public void setParams(String sessionId, String groupId) {
        if (sessionId == null || groupId == null) {
            return;
        }
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" :sessionId;
        this.groupId =  TextUtils.isEmpty(groupId) ? "" :groupId;
    }
}
