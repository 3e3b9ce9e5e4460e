package com.mivaro.mobile.yunxin.groupchat.grouputils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupNoticeEntity;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;

import java.util.Map;
import java.util.UUID;

/**
 * Group message rules shared by the businesses and screens: sequence numbers, local notices,
 * placeholders of notice texts and the group notice JSON.
 */
public class GroupMessageUtils {

    private static final String TAG = "GroupMessageUtils";

    /** Type of a group notice (tip) message. */
    public static final String MSG_TYPE_NOTICE = "400";

    /**
     * The highest sequence the client knows for the group: the newest stored message (deleted ones
     * included), the given message and the conversation's current sequence, whichever is largest.
     */
    public static long calculateMaxMsgVersion(Context context, MsgEntity msgEntity, String groupId) {
        long maxVersion = YXGroupChatDataBaseManager.getGroupMsgLastContainDeleteVersion(context, groupId);
        if (msgEntity != null && msgEntity.getMsgVersion() > maxVersion) {
            maxVersion = msgEntity.getMsgVersion();
        }
        long currentSeq = StringUtils.parseLongValue(YXGroupChatDataBaseManager.queryCurrentMessageSeq(context, groupId));
        return Math.max(maxVersion, currentSeq);
    }

    /**
     * After the records are cleared: messages up to the current maximum may no longer be pulled or
     * shown.
     */
    public static void updateGroupMinVersion(Context context, String groupId) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        long maxVersion = calculateMaxMsgVersion(context, null, groupId);
        YXGroupChatMsgHelper.setGroupDeleteMsgVersion(context, groupId, maxVersion);
    }

    /**
     * Stores the local notice that the user joined the group.
     */
    public static MsgEntity createJoinGroupMsg(Context context, GroupConversationInfoEntity conversation) {
        return insertLocalNotice(context, conversation, "你已加入群聊");
    }

    /**
     * Stores the group's welcome text as a local notice.
     */
    public static MsgEntity createGroupWelcomeMsg(Context context, GroupConversationInfoEntity conversation) {
        return insertLocalNotice(context, conversation, conversation == null ? null : conversation.getGroupWelcome());
    }

    private static MsgEntity insertLocalNotice(Context context, GroupConversationInfoEntity conversation, String content) {
        if (context == null || conversation == null || TextUtils.isEmpty(conversation.getConversationId())
                || TextUtils.isEmpty(content)) {
            return null;
        }
        String groupId = conversation.getConversationId();
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.setMsgId(UUID.randomUUID().toString());
        msgEntity.setMsgDirect(1);
        msgEntity.setMsgTime(DataUtils.getStepMessageTime());
        msgEntity.setMsgStatus(3);
        msgEntity.setReadState(1);
        msgEntity.setChatType("2");
        msgEntity.setFrom(DataBaseManager.getLoginId(context));
        msgEntity.setGroupId(groupId);
        msgEntity.setMsgType(MSG_TYPE_NOTICE);
        msgEntity.setMsgContent(content);
        msgEntity.setMsgVersion(calculateMaxMsgVersion(context, null, groupId));
        YXGroupChatDataBaseManager.insertGroupMessage(context, msgEntity);
        YXGroupChatDataBaseManager.updateGroupConversationLastMsg(context, msgEntity, groupId);
        return msgEntity;
    }

    /**
     * A received message as it is to be stored; a notice without text has nothing to show and is
     * dropped (null).
     */
    public static MsgEntity handleNoticeMessage(Context context, MsgEntity msgEntity, String userId, Map<String, ?> body,
                                                boolean isNewMsg) {
        if (msgEntity == null) {
            return null;
        }
        if (MSG_TYPE_NOTICE.equals(msgEntity.getMsgType()) && TextUtils.isEmpty(msgEntity.getMsgContent())) {
            SuningLog.w(TAG, "_fun#handleNoticeMessage:empty notice " + msgEntity.getMsgId());
            return null;
        }
        return msgEntity;
    }

    /**
     * Fills the placeholders of a notice text: {nickName} is the member it is about ("你" for the
     * logged-in user), {admin} the manager who acted.
     */
    public static String replaceContentHasSpecialStr(Context context, String content, String userId, String nickName) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        String name = nickName == null ? "" : nickName;
        if (context != null && !TextUtils.isEmpty(userId) && userId.equals(DataBaseManager.getLoginId(context))) {
            name = "你";
        }
        return content.replace("{nickName}", name).replace("{admin}", "管理员");
    }

    /**
     * After a recall the conversation's last message reads as recalled, by me or by its sender.
     */
    public static void updateCancelConversationLastMsg(Context context, MsgEntity entity, String cancelMsgType) {
        if (context == null || entity == null) {
            return;
        }
        String nickName = entity.getNickName();
        String content;
        if (entity.isReceiveMsg()) {
            content = (TextUtils.isEmpty(nickName) ? "" : nickName) + "撤回了一条消息";
        } else {
            content = "你撤回了一条消息";
        }
        YXGroupChatDataBaseManager.updateGroupConversationLastMsgContentAndNameByMsgId(context, content, entity.getMsgId(),
                nickName, cancelMsgType);
    }

    /**
     * The stored notice is JSON ({"noteContent": ...}); plain text counts as the content itself.
     */
    public static GroupNoticeEntity decodeGroupNotice(String notice) {
        if (TextUtils.isEmpty(notice)) {
            return null;
        }
        try {
            if (notice.trim().startsWith("{")) {
                return new Gson().fromJson(notice, GroupNoticeEntity.class);
            }
        } catch (Exception e) {
            SuningLog.w(TAG, "_fun#decodeGroupNotice:" + e);
        }
        GroupNoticeEntity entity = new GroupNoticeEntity();
        entity.setNoteContent(notice);
        return entity;
    }

    public static boolean isGroupNoticeEmpty(Context context, String groupId) {
        GroupNoticeEntity entity = decodeGroupNotice(YXGroupChatDataBaseManager.queryGroupNotice(context, groupId));
        return entity == null || TextUtils.isEmpty(entity.getNoteContent());
    }

    /**
     * The group id as the end of a statistics page title: "_" and the id, or nothing.
     */
    public static String handleGroupId(String groupId) {
        return TextUtils.isEmpty(groupId) ? "" : "_" + groupId;
    }
}
