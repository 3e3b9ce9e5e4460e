/*
 * Fetches the group conversations changed since a given time, drops those whose update time
 * matches the local group database, and turns the rest into GroupConversationInfoEntity objects.
 * setParams must be called before execute so the query carries the session ID and timestamp. The
 * network framework then calls getUrl, getRequestBody and, on a reply, onNetResponse. Parsing also
 * writes each kept conversation's personal mute state into the local group database as a side
 * effect. Success yields a CommonNetResult holding the list, and every other outcome returns null,
 * which the processor reports as failure.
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
 * description:获取群会话列表
 **/
public class QueryGroupConversationListTask extends SuningJsonTask {
    private Context context;
    private static final String TAG = "QueryGroupConversationListTask";
    /**
     * Defaults to empty strings so the request body never carries null, matching what setParams
     * stores.
     */
    private String sessionId = "";
    private String lastModifyTime = "";

    public QueryGroupConversationListTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinGetGroupConversationListUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Always sends three parameters. An empty lastModifyTime still goes out as an empty value,
        // and sessionAppCode comes from the global YunXinConfig.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sessionId", sessionId));
        params.add(new BasicNameValuePair("lastModifyTime", lastModifyTime));
        params.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        // A null reply is logged to statistics with the customer number, session ID and timestamp.
        // It then returns null so the processor reports failure.
        if (jsonObject == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context
                    , "云信消息中心", getUrl()
                    , LogStatisticsUtils.getLogCode("appgroupconversation", "2102")
                    , "接口成功数据为空(消息中心群聊数据为空或者没有更新)：" + LogStatisticsUtils.getCustNum(context) + "," + sessionId + "," + lastModifyTime, this.getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            // The payload is a JSON string nested in the body field, so it is read as text and
            // parsed a second time below.
            String body = jsonObject.optString("body");
            if (TextUtils.isEmpty(body)) {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context
                        , "云信消息中心", getUrl()
                        , LogStatisticsUtils.getLogCode("appgroupconversation", "2102")
                        , "接口成功数据中的BODY为空(消息中心群聊数据为空或者没有更新)：" + LogStatisticsUtils.getCustNum(context) + "," + sessionId + "," + lastModifyTime, this.getClass());
                return null;
            }
            JSONObject jsonBody = new JSONObject(body);
            String returnCode = jsonBody.optString("returnCode");
            String conversations = jsonBody.optString("conversations");
            // Only a returnCode of Y (in any case) with a non-empty conversations field counts as
            // data. Any other combination, and also an empty array, falls through to the final
            // return null without a statistics log.
            if ("Y".equalsIgnoreCase(returnCode) && !TextUtils.isEmpty(conversations)) {
                JSONArray resultArr = new JSONArray(conversations);
                if (resultArr.length() > 0) {
                    List<GroupConversationInfoEntity> list = new ArrayList<GroupConversationInfoEntity>();
                    for (int i = 0; i < resultArr.length(); i++) {
                        // Entries that are not JSON objects, or that lack a conversationId, are
                        // skipped silently.
                        JSONObject resultObject = resultArr.optJSONObject(i);
                        if (resultObject != null) {
                            GroupConversationInfoEntity groupConversation = new GroupConversationInfoEntity();
                            String conversationId = resultObject.optString("conversationId");
                            if (!TextUtils.isEmpty(conversationId)) {
                                // Conversation IDs may carry a leading G that the local database
                                // key omits, so G12345 gives groupId 12345. IDs without a G are
                                // used as they are.
                                String groupId = conversationId.startsWith("G") ? conversationId.replaceFirst("G", "") : conversationId;
                                // This local shadows the request field of the same name; the catch
                                // block below still logs the field.
                                String lastModifyTime = resultObject.optString("lastModifyTime");
                                //比对本地数据库中如果时间相同不去更新
                                long savedUpdateTime = YXGroupChatDataBaseManager.queryGroupUpdateTime(context, groupId);
                                // An entry is kept when the server time is empty or differs from
                                // the stored one: with a stored 1000, a server time of 1000 is
                                // skipped and 1001 is kept. A non-numeric time throws
                                // NumberFormatException, which the outer catch turns into a null
                                // result for the whole response.
                                if ((TextUtils.isEmpty(lastModifyTime))
                                        || (Long.parseLong(lastModifyTime) != savedUpdateTime)){
                                    groupConversation.setConversationId(conversationId);
                                    groupConversation.setLastModifyTime(resultObject.optString("lastModifyTime"));
                                    groupConversation.setSessionName(resultObject.optString("sessionName"));
                                    groupConversation.setSessionImage(resultObject.optString("sessionImage"));
                                    groupConversation.setSessionUserNum(resultObject.optString("sessionUserNum"));
                                    groupConversation.setUserReadSeq(resultObject.optString("userReadSeq"));
                                    groupConversation.setCurrentMessageSeq(resultObject.optString("currentMessageSeq"));
                                    groupConversation.setUnReadNum(resultObject.optString("unReadNum"));
                                    groupConversation.setGroupNote(resultObject.optString("groupNote"));
/**********************************************LastMessageInfo************************************************/
                                    String messageInfoJson = resultObject.optString("lastMessageInfo");
                                    // lastMessageInfo is optional. When present, its content is
                                    // passed through GroupMessageUtils together with the sender's
                                    // ID and nickname before it is stored.
                                    if (!TextUtils.isEmpty(messageInfoJson)) {
                                        JSONObject messageInfoJsonObject = new JSONObject(messageInfoJson);
                                        GroupConversationInfoEntity.MessageInfo messageInfo = new GroupConversationInfoEntity.MessageInfo();
                                        String userId = messageInfoJsonObject.optString("userId");
                                        messageInfo.setUserId(userId);
                                        messageInfo.setSendTime(messageInfoJsonObject.optString("sendTime"));
                                        String nickName = messageInfoJsonObject.optString("nickName");
                                        messageInfo.setNickName(nickName);
                                        messageInfo.setMessageSeq(messageInfoJsonObject.optString("messageSeq"));
                                        messageInfo.setMsgType(messageInfoJsonObject.optString("msgType"));
                                        String content = messageInfoJsonObject.optString("content");
                                        content = GroupMessageUtils.replaceContentHasSpecialStr(context,content,userId,nickName);
                                        messageInfo.setContent(content);
                                        groupConversation.setLastMessageInfo(messageInfo);
                                    }
/**********************************************SessionProperty************************************************/
                                    String sessionPropertyJson = resultObject.optString("sessionProperty");
                                    if (!TextUtils.isEmpty(sessionPropertyJson)) {
                                        JSONObject sessionPropertyJsonObject = new JSONObject(sessionPropertyJson);
                                        GroupConversationInfoEntity.SessionProperty sessionProperty = new GroupConversationInfoEntity.SessionProperty();
                                        sessionProperty.setIsDismiss(sessionPropertyJsonObject.optString("isDismiss"));

                                        // Two different keys are read here. isGroupForbiddenTalk
                                        // is the group-wide mute kept on the entity, while
                                        // isForbiddenTalk is the current user's own mute, written
                                        // straight to the local database for the logged-in user.
                                        sessionProperty.setIsForbiddenTalk(sessionPropertyJsonObject.optString("isGroupForbiddenTalk"));//群禁言
                                        // This write happens during parsing, so it persists even
                                        // if a later entry throws and the whole response is
                                        // discarded.
                                        YXGroupChatDataBaseManager.updateGroupMemberBannedState(context,
                                                sessionPropertyJsonObject.optString("isForbiddenTalk"),//个人的群禁言
                                                groupConversation.getConversationId().replace("G",""),
                                                DataBaseManager.getLoginId(context),null);

                                        sessionProperty.setDisturb(sessionPropertyJsonObject.optString("disturb"));
                                        sessionProperty.setIsTop(sessionPropertyJsonObject.optString("isTop"));
                                        sessionProperty.setHasAt(sessionPropertyJsonObject.optString("hasAt"));
                                        sessionProperty.setIsQuit(sessionPropertyJsonObject.optString("isQuit"));
                                        sessionProperty.setMaxViewSeq(sessionPropertyJsonObject.optString("maxViewSeq"));
                                        sessionProperty.setMinViewSeq(sessionPropertyJsonObject.optString("minViewSeq"));
                                        // role arrives as a string and is converted with
                                        // StringUtils.parseIntValue.
                                        sessionProperty.setRole(StringUtils.parseIntValue(sessionPropertyJsonObject.optString("role")));
                                        groupConversation.setSessionProperty(sessionProperty);
                                    }
/**********************************************SpecialUsers************************************************/
                                    String specialUsersJson = resultObject.optString("specialUsers");
                                    if (!TextUtils.isEmpty(specialUsersJson)) {
                                        JSONArray specialUsersJsonArray = new JSONArray(specialUsersJson);
                                        // An empty specialUsers array leaves the entity's
                                        // specialUsers unset rather than setting an empty list.
                                        if (specialUsersJsonArray.length() > 0) {
                                            List<GroupConversationInfoEntity.UserRole> specialUsers = new ArrayList<GroupConversationInfoEntity.UserRole>();
                                            for (int j = 0; j < specialUsersJsonArray.length(); j++) {
                                                JSONObject specialUsersObject = specialUsersJsonArray.optJSONObject(j);
                                                GroupConversationInfoEntity.UserRole userRole = new GroupConversationInfoEntity.UserRole();
                                                userRole.setUserId(specialUsersObject.optString("userId"));
                                                userRole.setUserRole(specialUsersObject.optString("userRole"));
                                                userRole.setAppCode(specialUsersObject.optString("appCode"));
                                                specialUsers.add(userRole);
                                            }
                                            groupConversation.setSpecialUsers(specialUsers);
                                        }
                                    }

                                    list.add(groupConversation);
                                }
                            }
                        }
                    }

                    // The list can be empty when every entry was skipped, and that still counts as
                    // success here.
                    return new CommonNetResult<List<GroupConversationInfoEntity>>(true, list);
                }
            }
        } catch (Exception e) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context
                    , "云信消息中心", getUrl()
                    , LogStatisticsUtils.getLogCode("appgroupconversation", "2102")
                    , "接口成功数据解析异常(消息中心群聊数据为空或者没有更新)：" + LogStatisticsUtils.getCustNum(context) + "," + sessionId + "," + lastModifyTime, this.getClass());
            SuningLog.e(TAG, "_fun#onNetResponse:response parse occurred exception");
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Null or empty inputs are stored as empty strings, so the request body always has both keys.
     */
    public void setParams(String sessionId, String lastModifyTime) {
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.lastModifyTime = TextUtils.isEmpty(lastModifyTime) ? "" : lastModifyTime;
    }

    @Override
    public String toString() {
        return "GetNewNavChannelTask{" +
                "context=" + context +
                ", sessionId='" + sessionId + '\'' +
                ", lastModifyTime='" + lastModifyTime + '\'' +
                '}';
    }
}
