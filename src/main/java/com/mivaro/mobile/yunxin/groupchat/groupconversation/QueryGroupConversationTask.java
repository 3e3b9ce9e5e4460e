/*
 * Fetches one group conversation's details from the server and turns the reply into a
 * GroupConversationInfoEntity wrapped in a successful CommonNetResult. Callers construct it with a
 * Context, call setParams with the session and conversation ids, and then run it through the base
 * JSON task, which reads getUrl and getRequestBody and hands the reply to onNetResponse. Parsing
 * walks nested JSON strings: first the outer body, then conversation, then the optional
 * lastMessageInfo, sessionProperty and specialUsers parts. Every failure path returns null instead
 * of a result. Parsing also writes the current user's banned state to the group database as a side
 * effect.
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
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询群会话信息的任务类
 */

public class QueryGroupConversationTask extends SuningJsonTask {
    private static final String TAG = "QueryGroupConversationTask";
    /**
     * Used for the config lookup, statistics logging, the database write and message text
     * rewriting, so it must be set by the constructor before getUrl or parsing run.
     */
    private Context context;
    /**
     * Both ids start empty and setParams keeps them non-null, so getRequestBody never sends a null
     * value.
     */
    private String sessionId = "";
    private String conversationId = "";

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // The endpoint comes from the chat config singleton, keyed by the application context, and
        // is read again on every call, including from the failure logs in onNetResponse.
        String url = YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinGetGroupConversationUrl();
        return url;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sessionId", sessionId));
        params.add(new BasicNameValuePair("conversationId", conversationId));
        // The app code is read from the global config each time the body is built rather than
        // stored on the task.
        params.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        // A null reply is logged to statistics with the customer number and both request ids, and
        // yields no result.
        if (null == jsonObject) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心", getUrl(), LogStatisticsUtils.getLogCode("appgroupconversation", "2102"), "接口成功数据为空(消息中心群聊数据为空或者没有更新)："
                    + LogStatisticsUtils.getCustNum(context) + "," + sessionId + "," + conversationId, this.getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // optString returns the value's text form, so body parses the same whether the server
            // sends an embedded JSON string or a nested object; a missing key gives an empty
            // string and takes the early return.
            String body = jsonObject.optString("body");
            if (TextUtils.isEmpty(body)) {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心", getUrl(), LogStatisticsUtils.getLogCode("appgroupconversation", "2102"), "接口成功数据中的BODY为空(消息中心群聊数据为空或者没有更新)："
                        + LogStatisticsUtils.getCustNum(context) + "," + sessionId + "," + conversationId, this.getClass());
                return null;
            }
            final JSONObject jsonBody = new JSONObject(body);
            final String returnCode = jsonBody.optString("returnCode");
            final String conversation = jsonBody.optString("conversation");
            // Only a returnCode of Y, in any letter case, together with a non-empty conversation
            // produces a result; any other code falls through to the final return null without a
            // statistics log.
            if ("Y".equalsIgnoreCase(returnCode)) {
                if (!TextUtils.isEmpty(conversation)) {
                    final JSONObject jb = new JSONObject(conversation);
                    GroupConversationInfoEntity messageInfo = new GroupConversationInfoEntity();
                    // This local shadows the field, and a conversation with no id is dropped; the
                    // catch block below is outside this scope, so it still logs the requested id
                    // from the field.
                    String conversationId = jb.optString("conversationId");
                    if (TextUtils.isEmpty(conversationId)) {
                        return null;
                    }
                    messageInfo.setConversationId(conversationId);
                    messageInfo.setLastModifyTime(jb.optString("lastModifyTime"));
                    messageInfo.setSessionName(jb.optString("sessionName"));
                    messageInfo.setSessionImage(jb.optString("sessionImage"));
                    messageInfo.setSessionUserNum(jb.optString("sessionUserNum"));
                    messageInfo.setUserReadSeq(jb.optString("userReadSeq"));
                    messageInfo.setCurrentMessageSeq(jb.optString("currentMessageSeq"));
                    messageInfo.setUnReadNum(jb.optString("unReadNum"));
                    messageInfo.setGroupNote(jb.optString("groupNote"));

                    // An absent or empty lastMessageInfo leaves the entity's last message unset
                    // rather than empty.
                    String lastMessageInfoString = jb.optString("lastMessageInfo");
                    if (!TextUtils.isEmpty(lastMessageInfoString)) {
                        JSONObject lastMessageInfoJSONObject = new JSONObject(lastMessageInfoString);
                        GroupConversationInfoEntity.MessageInfo lastMessageInfo = new GroupConversationInfoEntity.MessageInfo();
                        String userId = lastMessageInfoJSONObject.optString("userId");
                        lastMessageInfo.setUserId(userId);
                        lastMessageInfo.setSendTime(lastMessageInfoJSONObject.optString("sendTime"));

                        String nickName = lastMessageInfoJSONObject.optString("nickName");
                        lastMessageInfo.setNickName(nickName);
                        lastMessageInfo.setMessageSeq(lastMessageInfoJSONObject.optString("messageSeq"));
                        lastMessageInfo.setMsgType(lastMessageInfoJSONObject.optString("msgType"));
                        String content = lastMessageInfoJSONObject.optString("content");
                        // The raw content is rewritten by GroupMessageUtils, using the sender's id
                        // and nickname, before it is stored.
                        content = GroupMessageUtils.replaceContentHasSpecialStr(context, content, userId, nickName);
                        lastMessageInfo.setContent(content);
                        messageInfo.setLastMessageInfo(lastMessageInfo);
                    }
                    String sessionPropertyJSONString = jb.optString("sessionProperty");
                    if (!TextUtils.isEmpty(sessionPropertyJSONString)) {
                        JSONObject sessionPropertyJSONObject = new JSONObject(sessionPropertyJSONString);
                        GroupConversationInfoEntity.SessionProperty sessionProperty = new GroupConversationInfoEntity.SessionProperty();
                        sessionProperty.setIsDismiss(sessionPropertyJSONObject.optString("isDismiss"));
                        // The group-wide flag comes from isGroupForbiddenTalk, while the next call
                        // stores the separate isForbiddenTalk flag for the logged-in user in the
                        // group database.
                        sessionProperty.setIsForbiddenTalk(sessionPropertyJSONObject.optString("isGroupForbiddenTalk"));
                        // The group id passed is the conversation id with every G removed, for
                        // example G10086 becomes 10086. This write runs before specialUsers is
                        // parsed, so it stays done even if a later step throws and null is
                        // returned.
                        YXGroupChatDataBaseManager.updateGroupMemberBannedState(context, sessionPropertyJSONObject.optString("isForbiddenTalk")
                                , messageInfo.getConversationId().replace("G", ""), DataBaseManager.getLoginId(context), null);
                        sessionProperty.setDisturb(sessionPropertyJSONObject.optString("disturb"));
                        sessionProperty.setIsTop(sessionPropertyJSONObject.optString("isTop"));
                        sessionProperty.setHasAt(sessionPropertyJSONObject.optString("hasAt"));
                        sessionProperty.setIsQuit(sessionPropertyJSONObject.optString("isQuit"));
                        sessionProperty.setMaxViewSeq(sessionPropertyJSONObject.optString("maxViewSeq"));
                        sessionProperty.setMinViewSeq(sessionPropertyJSONObject.optString("minViewSeq"));
                        // role is the only property converted to an int, via
                        // StringUtils.parseIntValue.
                        sessionProperty.setRole(StringUtils.parseIntValue(sessionPropertyJSONObject.optString("role")));
                        messageInfo.setSessionProperty(sessionProperty);
                    }
                    String specialUsersJSONString = jb.optString("specialUsers");
                    if (!TextUtils.isEmpty(specialUsersJSONString)) {
                        JSONArray specialUserJSONArray = new JSONArray(specialUsersJSONString);
                        // An empty array leaves specialUsers unset instead of setting an empty
                        // list.
                        if (specialUserJSONArray.length() > 0) {
                            List<GroupConversationInfoEntity.UserRole> specialUsers = new ArrayList<>();
                            for (int i = 0; i < specialUserJSONArray.length(); i++) {
                                // optJSONObject gives null for an element that is not an object,
                                // and the following optString calls then throw, sending the whole
                                // reply to the catch block and a null result.
                                JSONObject json = specialUserJSONArray.optJSONObject(i);
                                GroupConversationInfoEntity.UserRole userRole = new GroupConversationInfoEntity.UserRole();
                                userRole.setUserId(json.optString("userId"));
                                userRole.setUserRole(json.optString("userRole"));
                                userRole.setAppCode(json.optString("appCode"));
                                specialUsers.add(userRole);
                            }
                            messageInfo.setSpecialUsers(specialUsers);
                        }
                    }
                    // On success the entity is wrapped in a CommonNetResult with its success flag
                    // set to true.
                    return new CommonNetResult<GroupConversationInfoEntity>(true, messageInfo);
                }
            }
        } catch (Exception e) {
            // Any JSON parse error or runtime exception while parsing is logged with the same log
            // code as the empty cases and turned into a null result.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心", getUrl(), LogStatisticsUtils.getLogCode("appgroupconversation", "2102"), "接口成功数据解析异常(消息中心群聊数据为空或者没有更新)："
                    + LogStatisticsUtils.getCustNum(context) + "," + sessionId + "," + conversationId, this.getClass());
            SuningLog.e(TAG, "_fun#onNetResponse:response parse occurred exception");
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Network errors produce no result object, the same outcome as an unusable reply.
        return null;
    }

    public QueryGroupConversationTask(Context context) {
        this.context = context;
    }

    public void setParams(String sessionId, String conversationId) {
        // Null or empty ids are normalized to empty strings.
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.conversationId = TextUtils.isEmpty(conversationId) ? "" : conversationId;
    }

    @Override
    public String toString() {
        return "GetNewNavChannelTask{" + "context=" + context + ", sessionId='" + sessionId +
                "', conversationId='" + conversationId + "'}";
    }
}
