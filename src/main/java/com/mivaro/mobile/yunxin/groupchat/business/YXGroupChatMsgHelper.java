/*
 * Tracks group-chat message versions. It works out which version ranges to request from the server
 * and builds and sends the pull and read packets. It also turns server conversation records into
 * local conversation and group entities, and posts UI refresh events. History loading uses a
 * section index: versions are grouped into sections of MESSAGE_SECTION and sections into anchors
 * of SECTION_ANCHOR, and each anchor's completed sections are kept as a string in mAllGroupSection
 * and the database. Per-group floors (minimum visible version, delete version) and the maximum
 * visible version live in SharedPreferences, and each range calculation raises its start to the
 * larger floor.
 */
package com.mivaro.mobile.yunxin.groupchat.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.body.PullGroupMsgListBody;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.business.bizhelper.YXGroupChatMsgReadBody;
import com.mivaro.mobile.yunxin.groupchat.event.ConversationUpdateEvent;
import com.mivaro.mobile.yunxin.groupchat.event.GroupChatUpdateEvent;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupChatHistoryMsgEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * @title  YXGroupChatMsgHelper
 * @describe 群聊存储操作封装的工具类
 */
public class YXGroupChatMsgHelper {

    private static final String TAG = "YXGroupChatMsgHelper";
    /**
     * Number of consecutive versions in one section. A version's section is version / 20, so 57
     * falls in section 2, which covers 40..59, and its offset inside the section is version % 20.
     */
    private int MESSAGE_SECTION = 20;
    /**
     * Versions per anchor, so an anchor is version / 1000 and one anchor string can list up to 50
     * sections, for example sections 0..49 for versions 0..999.
     */
    public int SECTION_ANCHOR = 1000;
    /**
     * Cache of the section index: groupId maps to anchor, and each anchor maps to a string like
     * ",'0','2'" listing the sections counted as complete. Entries are loaded from
     * YXGroupChatDataBaseManager.querySection and written back whenever a section is completed.
     */
    private Map<String, Map<Long, String>> mAllGroupSection = new HashMap<>();
    /**
     * Buffer of the group being counted; updateSection counts seen offsets in it, one character per offset.
     */
    private StringBuilder mTempSection = new StringBuilder(MESSAGE_SECTION);
    /**
     * Maps groupId to its own offset buffer, so counts of different groups stay apart.
     */
    private Map<String, StringBuilder> mGroupTempSection = new HashMap<>();
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile YXGroupChatMsgHelper mInstance;
    /**
     * SharedPreferences file for the per-group floors, maximum visible versions and entry times.
     * Every key ends with the login id, so different accounts keep separate values.
     */
    private static String SP_NAME = "group_sp";

    private YXGroupChatMsgHelper() {
    }

    public static YXGroupChatMsgHelper getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (mInstance == null) {
            synchronized (YXGroupChatMsgHelper.class) {
                if (mInstance == null) {
                    mInstance = new YXGroupChatMsgHelper();
                }
            }
        }
        return mInstance;
    }

    public void handleNewestMsg(Context context, String groupId, long sessionMsgVersion) {
        // Nothing is requested for a non-positive version; otherwise the range runs from one
        // section back up to sessionMsgVersion, never starting below the group's floor.
        if (sessionMsgVersion > 0) {
            long minLocationMsgVersion = getMinVisualMsgVersion(context, groupId);
            long minDeleteGroupVersion = getGroupDeleteVersion(context, groupId);
            // The floor is the larger of the minimum visible version and the delete version. Both
            // read -1 when unset, so with neither set the floor is -1 and has no effect.
            minLocationMsgVersion = (minLocationMsgVersion >= minDeleteGroupVersion) ? minLocationMsgVersion : minDeleteGroupVersion;
            // With floor 60 and session version 57, everything up to 57 is hidden, so no request
            // is made.
            if (minLocationMsgVersion >= sessionMsgVersion) {
                return;
            }
            // The window starts one full section before the one holding sessionMsgVersion. 57 / 20
            // = 2, minus 1 = 1, times 20 = 20, so 20..57 is requested. Any version below 40 gives
            // start 0, which is raised to 1 below so the request is still sent.
            long startMsgVersion = sessionMsgVersion / MESSAGE_SECTION;
            startMsgVersion = (startMsgVersion - 1) >= 0 ? (startMsgVersion - 1) : 0;
            startMsgVersion = startMsgVersion * MESSAGE_SECTION;
            // With session 57 and floor 30, the computed start 20 is raised to 30, giving 30..57.
            // The floor is also passed on, so the body's minimum view sequence is at least 30.
            if (startMsgVersion < minLocationMsgVersion) {
                startMsgVersion = minLocationMsgVersion;
            }
            if (startMsgVersion <= 0) {
                startMsgVersion = 1;
            }
            getGroupMsg(context, groupId, startMsgVersion, sessionMsgVersion, minLocationMsgVersion);
        }
    }

    /**
     * 计算进入群聊界面时的起始消息版本号
     * @param context
     * @param groupId
     * @param sessionMsgVersion
     * @return
     */
    public long handleMsgIntoGroupChatUI(Context context, String groupId, long sessionMsgVersion) {
        // Same one-section-back start as handleNewestMsg, but returned instead of sent. The result
        // is 0 when sessionMsgVersion is not positive, and sessionMsgVersion itself when the floor
        // reaches it. Unlike handleNewestMsg, a zero start is not raised to 1: session 30 with no
        // floor returns 0.
        long startMsgVersion = 0;
        if (sessionMsgVersion > 0) {
            long localMinMsgVersion = getMinVisualMsgVersion(context, groupId);
            long minDeleteGroupVersion = getGroupDeleteVersion(context, groupId);
            localMinMsgVersion = (localMinMsgVersion >= minDeleteGroupVersion) ? localMinMsgVersion : minDeleteGroupVersion;
            if (localMinMsgVersion >= sessionMsgVersion) {
                return sessionMsgVersion;
            }
            startMsgVersion = sessionMsgVersion / MESSAGE_SECTION;
            startMsgVersion = (startMsgVersion - 1) >= 0 ? (startMsgVersion - 1) : 0;
            startMsgVersion = startMsgVersion * MESSAGE_SECTION;
            if (startMsgVersion < localMinMsgVersion) {
                startMsgVersion = localMinMsgVersion;
            }
        }
        return startMsgVersion;
    }

    /**
     * 根据版本号，拉取批次消息
     * @param context
     * @param groupId
     * @param startMsgVersion
     * @param endMsgVersion
     */
    public void getGroupMsg(Context context, String groupId, long startMsgVersion, long endMsgVersion, long minVersion) {
        SuningLog.d(TAG, "_fun#getGroupMsg: groupId " + groupId + ", startMsgVersion " + startMsgVersion + ", endMsgVersion "+ endMsgVersion + ", minVersion "+ minVersion);
        // Nothing is sent for an empty groupId, for a non-positive bound, or when no logged-in
        // user number is found.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        if (startMsgVersion > 0 && endMsgVersion > 0) {
            // Reversed bounds are swapped, so (57, 20) requests 20..57.
            if (startMsgVersion > endMsgVersion) {
                long temp = startMsgVersion;
                startMsgVersion = endMsgVersion;
                endMsgVersion = temp;
            }
            String userId = "";
            // The sender is the chat service's current user number. Without a running service or
            // user info the id stays empty and the method returns before building the packet.
            if (YXBaseChatService.getInstance() != null) {
                YXUserInfo userInfo = YXBaseChatService.getInstance().getUserInfo();
                userId = userInfo == null ? "" : userInfo.custNum;
            }
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            // The header and the body each get their own random id. The header's to field is the
            // group, and both parts carry the same app code.
            Header header = new Header();
            header.setId(UUID.randomUUID().toString());
            header.setType("1");//消息请求
            header.setBiz("0406");
            header.setFrom(userId);
            header.setTo(groupId);
            header.setTappCode(YunXinConfig.getInstance().getAppCode());
            header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
            header.setAppVer(RuntimeUtils.getAppVersion());

            PullGroupMsgListBody body = new PullGroupMsgListBody();
            body.setMsgID(UUID.randomUUID().toString());
            body.setGroupId(groupId);
            body.setUserId(userId);
            body.setUserAppCode(YunXinConfig.getInstance().getAppCode());
            body.setTime(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
            body.setStartMsgSeq(startMsgVersion + "");
            body.setEndMsgSeq(endMsgVersion + "");
            // The minimum view sequence sent is the larger of the stored maximum visible version
            // and minVersion. An unset stored value reads as -1, so with minVersion 30 the body
            // carries "30".
            long getOutVersion = getGroupMaxVersion(context, groupId);
            if (getOutVersion < minVersion) {
                body.setMinViewSeq(minVersion + "");
            } else {
                body.setMinViewSeq(getOutVersion + "");
            }
            Packet<PullGroupMsgListBody> packet = new Packet<>(header, body);
            ChatManager.getInstance().sendGroupPacket(packet, null);
        }
    }

    /**
     * 发送消息读取命令
     * @param userId
     * @param sessionMsgVersion
     * @param groupId
     */
    public void sendMsgReadPacket(String userId, long sessionMsgVersion, String groupId) {
        // Reports that the user has read group messages up to sessionMsgVersion. One random id
        // serves as both the header id and the body message id. The packet goes through
        // sendPacket, not sendGroupPacket, and no argument is checked, so empty values are sent as
        // given.
        String uuId = UUID.randomUUID().toString();
        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        header.setBiz("0403");
        header.setId(uuId);
        header.setType("1");
        header.setFrom(userId);
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        header.setFappCode(YunXinConfig.getInstance().getAppCode());
        header.setTappCode(YunXinConfig.getInstance().getAppCode());
        YXGroupChatMsgReadBody body = new YXGroupChatMsgReadBody();
        body.setMsgID(uuId);
        body.setChatType("2");
        body.setUserId(userId);
        body.setUserAppCode(YunXinConfig.getInstance().getAppCode());
        body.setMsgSeq(sessionMsgVersion + "");
        body.setGroupId(groupId);
        body.setTime(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        Packet<YXGroupChatMsgReadBody> packet = new Packet<>(header, body);
        ChatManager.getInstance().sendPacket(packet,null);
    }

    /***********************************************消息UI刷新与通知********************************************/
    public static void notifyNewsListRefresh() {
        // The conversation-update event carries type "2" and no group id.
        ConversationUpdateEvent event = new ConversationUpdateEvent(GroupMsgAction.ACTION_GROUP_CONVERSATION_UPDATE);
        event.setType("2");
        YXGroupEventNotifier.getInstance().notifyEvent(event);
    }

    public static void notifyNewsListRefresh(String groupId, String tType) {
        // Group-specific variant that does nothing when groupId or tType is empty.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(tType)) {
            return;
        }
        ConversationUpdateEvent event = new ConversationUpdateEvent(GroupMsgAction.ACTION_GROUP_CONVERSATION_UPDATE);
        event.setType(tType);
        event.setGroupId(groupId);
        YXGroupEventNotifier.getInstance().notifyEvent(event);
    }

    public static void notifyGroupChatRefresh(ConversationEntity conversationEntity, String tType) {
        if (conversationEntity == null || TextUtils.isEmpty(tType)) {
            return;
        }
        ConversationUpdateEvent event = new ConversationUpdateEvent(GroupMsgAction.ACTION_GROUP_CONVERSATION_UPDATE);
        event.setType(tType);
        // For conversations built in this class, the contact id is the group id without its
        // leading G.
        event.setGroupId(conversationEntity.getContactId());
        YXGroupEventNotifier.getInstance().notifyEvent(event);
    }

    public static void notifyGroupChatNewMsgList(String groupId, long startVersion, long endVersion) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        GroupChatUpdateEvent event = new GroupChatUpdateEvent(GroupMsgAction.ACTION_GROUP_CHAT_NEW_MSG);
        // This new-message event carries only the range startVersion..endVersion, not a message.
        event.setType("7");
        event.setStartMsgVersion(startVersion);
        event.setEndMsgVersion(endVersion);
        event.setGroupId(groupId);
        YXGroupEventNotifier.getInstance().notifyEvent(event);
    }

    public static void notifyGroupChatNewMsg(MsgEntity msgEntity) {
        // A message without a group id is dropped, because the event is keyed by that id.
        if (msgEntity == null || TextUtils.isEmpty(msgEntity.getGroupId())) {
            return;
        }
        GroupChatUpdateEvent event = new GroupChatUpdateEvent(GroupMsgAction.ACTION_GROUP_CHAT_NEW_MSG);
        event.setType("6");
        event.setMessage(msgEntity);
        event.setGroupId(msgEntity.getGroupId());
        YXGroupEventNotifier.getInstance().notifyEvent(event);
    }

    /****************************************群会话表的操作********************************************/
    public static void deleteGroupConversationByGroupId(Context context, String groupId) {
        // Removes only the conversation row; the group's messages are deleted separately, as
        // deleteGroupConversation does.
        if (context != null && !TextUtils.isEmpty(groupId)) {
            DataBaseManager.deletePointConversation(context, groupId);
        }
    }

    /**
     * 更新最后一条消息的原有的值
     * @param context
     * @param groupConversationEntity
     */
    public static void addOrUpdateGroupConversation(Context context, ConversationEntity groupConversationEntity) {
        if (context != null && groupConversationEntity != null) {
            YXGroupChatDataBaseManager.addOrUpdateGroupConversation(context, groupConversationEntity);
        }
    }

    /**
     * GroupConversationEntity --> ConversationEntity
     * @param groupConversationEntity entity
     * @return entity
     */
    public static ConversationEntity getConversationFromGroupConversation(Context context,GroupConversationInfoEntity groupConversationEntity) {
        // Maps a server conversation record to a local ConversationEntity. It picks the last
        // message from either the local database or the server summary, and then fills
        // placeholders in that message's text. Returns null for a null record or an empty
        // conversation id.
        if (groupConversationEntity == null || TextUtils.isEmpty(groupConversationEntity.getConversationId())) {
            return null;
        }

        //转换会话数据
        ConversationEntity dbConversationEntity = new ConversationEntity();
        String groupId = groupConversationEntity.getConversationId();
        dbConversationEntity.setChatId(groupId);
        // The chat id keeps the raw id while the contact id drops one leading G, so "G123" gives
        // chat id "G123" and contact id "123". This stripped id is reused for the member lookup
        // below.
        groupId = groupId.startsWith("G") ? groupId.replaceFirst("G","") : groupId;
        dbConversationEntity.setContactId(groupId);
        dbConversationEntity.setChartType("2");
        dbConversationEntity.setLastUpdateTime(DataUtils.parseTimeToLong(groupConversationEntity.getLastModifyTime()));
        dbConversationEntity.setContactName(groupConversationEntity.getSessionName());
        dbConversationEntity.setContactUrl(groupConversationEntity.getSessionImage());
        dbConversationEntity.setGroupUserNum(StringUtils.parseIntValue(groupConversationEntity.getSessionUserNum()));
        dbConversationEntity.setUserReadSeq(groupConversationEntity.getUserReadSeq());
        int unReadNum = StringUtils.parseIntValue(groupConversationEntity.getUnReadNum());
        // A negative unread count is clamped to 0.
        unReadNum = unReadNum < 0 ? 0 : unReadNum;
        dbConversationEntity.setUnreadMsgCount(unReadNum);

        /*******************群会话的属性****************************/
        GroupConversationInfoEntity.SessionProperty property = groupConversationEntity.getSessionProperty();
        if (property != null) {
            // Any hasAt value other than "0", including null, sets chatState to 1.
            int chatState = (!"0".equals(property.getHasAt())) ? 1 : 0;
            dbConversationEntity.setChatState(chatState);
            dbConversationEntity.setGroupDismissState(property.getIsDismiss());
            dbConversationEntity.setGroupQuitState(property.getIsQuit());
            // Only the exact string "1" marks the conversation as muted.
            dbConversationEntity.setIsMute("1".equals(property.getDisturb()) ? 1 : 0);//是否为免打扰
            dbConversationEntity.setGroupRole(property.getRole());
        }
        MsgEntity lastMsg = YXGroupChatDataBaseManager.queryConversationLastMsgEntity(context,dbConversationEntity.getContactId());
        GroupConversationInfoEntity.MessageInfo messageInfo = groupConversationEntity.getLastMessageInfo();
        // Case one: there is no server summary, so the stored message is kept as is. With neither
        // present, the conversation gets no last message.
        if(messageInfo == null && lastMsg != null){
            dbConversationEntity.setLastMsgEntity(lastMsg);
        }else if(messageInfo != null && lastMsg != null && !TextUtils.isEmpty(messageInfo.getMessageSeq()) && messageInfo.getMessageSeq().equals(lastMsg.getMsgVersion() + "") && !"10009".equals(lastMsg.getMsgType())){
            if(!TextUtils.isEmpty(messageInfo.getNickName()) && TextUtils.isEmpty(lastMsg.getNickName())){
                lastMsg.setNickName(messageInfo.getNickName());
            }
            dbConversationEntity.setLastMsgEntity(lastMsg);
        } else if (messageInfo != null) {
            long timeInLong = DataUtils.getMessageTime(messageInfo.getSendTime());
            dbConversationEntity.setLastMsgTime(timeInLong);
            if (lastMsg == null || timeInLong >= lastMsg.getMsgTime()) {//更新最后一条消息
                lastMsg = new MsgEntity();
                lastMsg.setMsgDirect(0);
                lastMsg.setMsgContent(messageInfo.getContent());
                lastMsg.setMsgType(messageInfo.getMsgType());
                lastMsg.setMsgVersion(DataUtils.parseTimeToLong(messageInfo.getMessageSeq()));
                lastMsg.setNickName(messageInfo.getNickName());
                lastMsg.setFrom(messageInfo.getUserId());
                YXUserInfo userInfo = YunxinChatConfig.getInstance(context).getUserInfo();
                String userId = "";
                if (userInfo != null) {
                    userId = userInfo.custNum;
                }
                // Direction is 1 when the sender is someone other than the current user and 0 for
                // the user's own messages. With no user info the id is empty, so any sender other
                // than an empty string gives 1.
                lastMsg.setMsgDirect(!userId.equals(messageInfo.getUserId()) ? 1 : 0);
                lastMsg.setMsgStatus(3);
                lastMsg.setMsgTime(timeInLong);
            }
            dbConversationEntity.setLastMsgEntity(lastMsg);
        }
        //最后一条消息不为空,需要替换特殊字符串
        if (lastMsg != null) {
            String lastMsgContent = lastMsg.getMsgContent();
            if(!TextUtils.isEmpty(lastMsgContent)){
                // Only text containing "{nickName}" or "{admin}" triggers the member lookup and
                // replacement, so ordinary messages skip the database.
                boolean isNeedParse = (lastMsgContent.contains("{nickName}")||lastMsgContent.contains("{admin}"));
                if(isNeedParse){//包含特殊关键字,去数据库查找
                    String nickName = "";
                    String userId = lastMsg.getFrom();
                    // The sender's member record supplies the display name. A missing member or an
                    // empty name passes an empty string to GroupMessageUtils.
                    GroupMemberEntity member = YXGroupChatDataBaseManager.queryGroupMemberByIdAndAppCode(context, groupId,lastMsg.getFrom(),"");
                    if(member != null){
                        nickName = member.getName();
                    }
                    nickName = TextUtils.isEmpty(nickName) ? "" : nickName;
                    lastMsgContent = GroupMessageUtils.replaceContentHasSpecialStr(context,lastMsgContent,userId,nickName);
                    lastMsg.setMsgContent(lastMsgContent);
                }
            }
        }
        return dbConversationEntity;
    }

    /**
     * Conversation To GroupInfo Entity
     * @param conversationEntity conversation entity
     * @return groupInfo entity
     */
    public static GroupInfoEntity getGroupInfoFromGroupConversation(Context context,GroupConversationInfoEntity conversationEntity) {
        // Returns null on the same inputs that make getConversationFromGroupConversation return
        // null.
        if(conversationEntity == null ||TextUtils.isEmpty(conversationEntity.getConversationId())){
            return null;
        }

        GroupInfoEntity groupInfoEntity = new GroupInfoEntity();
        YXUserInfo userInfo = YunxinChatConfig.getInstance(context).getUserInfo();
        String userId = userInfo == null ? "" : userInfo.custNum;
        groupInfoEntity.setCurrentUserId(userId);
        groupInfoEntity.setGroupAppcode(YunXinConfig.getInstance().getAppCode());
        // replace removes every "G" in the id, so "G123" becomes "123".
        groupInfoEntity.setGroupId(conversationEntity.getConversationId().replace("G",""));
        groupInfoEntity.setGroupUpdateTime(DataUtils.parseTimeToLong(conversationEntity.getLastModifyTime()));
        groupInfoEntity.setGroupNickName(conversationEntity.getSessionName());
        groupInfoEntity.setGroupPortraitUrl(conversationEntity.getSessionImage());
        groupInfoEntity.setGroupNotice(conversationEntity.getGroupNote());
        GroupConversationInfoEntity.SessionProperty property = conversationEntity.getSessionProperty();
        if (property != null) {
            groupInfoEntity.setDismiss(property.getIsDismiss());
            // The disturb and top flags are parsed to ints here, whereas the conversation entity
            // stores mute as 1 only for "1".
            groupInfoEntity.setGroupMute(StringUtils.parseIntValue(property.getDisturb()));
            groupInfoEntity.setIsForbiddenTalk(property.getIsForbiddenTalk());
            groupInfoEntity.setQuit(property.getIsQuit());
            groupInfoEntity.setGroupIsTop(StringUtils.parseIntValue(property.getIsTop()));
        }
        return groupInfoEntity;
    }

    /****************************************拉取历史信息********************************************/
    public long getSectionByMsg(long groupMsgVersion) {
        // Integer division, so 57 / 20 = 2. The result is the index written inside the section
        // strings.
        return groupMsgVersion / MESSAGE_SECTION;
    }

    /**
     * 拉取历史消息的处理
     * @param groupId
     * @param curViewOriginalVersion
     * @param tryCount
     */
    public void handleHistoryMsg(Context context, String groupId, long curViewOriginalVersion, int tryCount) {
        long curSection;
        Map<Long, String> pointSection;
        long anchor;
        String section;
        long preSection, startMsgVersion;

        // The anchor selects which section string is searched; 1057 / 1000 = 1.
        anchor = curViewOriginalVersion / SECTION_ANCHOR;

        pointSection = mAllGroupSection.get(groupId);
        // The cached map is used only if it already has this anchor. Otherwise the index is
        // reloaded from the database for this call, and an empty map is used when the query
        // returns null.
        if (pointSection == null || pointSection.get(anchor) == null) {
            pointSection = YXGroupChatDataBaseManager.querySection(context,groupId);
            if (pointSection == null) {
                pointSection = new HashMap<>();
            }
        }

        section = pointSection.get(anchor);

        curSection = getSectionByMsg(curViewOriginalVersion);
        long minLocationMsgVersion = getMinVisualMsgVersion(context, groupId);
        long minDeleteGroupVersion = getGroupDeleteVersion(context, groupId);
        minLocationMsgVersion = (minLocationMsgVersion >= minDeleteGroupVersion) ? minLocationMsgVersion : minDeleteGroupVersion;
        SuningLog.i(TAG,"#fun_handleHistoryMsg:minVersion = "+minLocationMsgVersion+",deleteVersion = "+minDeleteGroupVersion+
        ",curViewOriginalVersion = "+curViewOriginalVersion);

        // At or below the floor nothing older may be shown. Listeners get a type 2 event with the
        // current version, and no request is made.
        if(curViewOriginalVersion <= minLocationMsgVersion){//已获取到最久的消息
            YXGroupChatHistoryMsgEvent forbiddenEvent = new YXGroupChatHistoryMsgEvent(GroupMsgAction.ACTION_GROUP_HISTOURY_MSG);
            forbiddenEvent.setGroupId(groupId);
            forbiddenEvent.setType(2);
            forbiddenEvent.setStartMsgVersion(curViewOriginalVersion);
            YXGroupEventNotifier.getInstance().notifyEvent(forbiddenEvent);
            return;
        }
        preSection = curSection - 1;
        // The quotes around the index make the match exact, so ",'1'" does not match inside
        // ",'12'". For example, 57 gives current section 2 and previous section 1; if ",'1'" is
        // present, the history event carries 20..57.
        if (section != null && section.contains(",'" + preSection + "'")) {
            YXGroupChatHistoryMsgEvent event = new YXGroupChatHistoryMsgEvent(GroupMsgAction.ACTION_GROUP_HISTOURY_MSG);
            event.setGroupId(groupId);
            // A previous section of -1, from a current version below 20, is clamped to 0 so the
            // start is not negative.
            preSection = (preSection >= 0) ? preSection : 0;
            startMsgVersion = preSection * MESSAGE_SECTION;
            // The start is raised to the floor, so floor 30 turns 20..57 into 30..57.
            startMsgVersion = (startMsgVersion < minLocationMsgVersion) ? minLocationMsgVersion : startMsgVersion;
            event.setStartMsgVersion(startMsgVersion);
            event.setEndMsgVersion(curViewOriginalVersion);
            YXGroupEventNotifier.getInstance().notifyEvent(event);
        } else {
            preSection = (preSection >= 0) ? preSection : 0;
            // This is the same range as the local branch, but fetched from the server. For
            // curViewOriginalVersion below 20 the start becomes 0 (unless the floor is higher),
            // which is raised to 1 so the request is still sent.
            startMsgVersion = preSection * MESSAGE_SECTION;
            startMsgVersion = (startMsgVersion < minLocationMsgVersion) ? minLocationMsgVersion : startMsgVersion;
            if (startMsgVersion <= 0) {
                startMsgVersion = 1;
            }
            // The floor is passed as minVersion, so the body's minimum view sequence is at least
            // the floor.
            getGroupMsg(context,groupId, startMsgVersion, curViewOriginalVersion, minLocationMsgVersion);
        }

        return;
    }

    public void updateSection(Context context, long groupMsgVersion, String groupId) {
        // Counts one arrived version. Once 20 arrivals for its section are counted for this group,
        // the section is added to its anchor string in memory and in the database. A section
        // already listed is skipped.
        long curSection, anchor;
        String sectionList;
        Map<Long, String> pointSection;
        curSection = getSectionByMsg(groupMsgVersion);
        anchor = groupMsgVersion / SECTION_ANCHOR;

        pointSection = mAllGroupSection.get(groupId);
        // As in handleHistoryMsg, the index is reloaded when the anchor is not cached. Here, a
        // non-null result is also stored in mAllGroupSection.
        if (pointSection == null || pointSection.get(anchor) == null) {
            pointSection = YXGroupChatDataBaseManager.querySection(context,groupId);
            if (pointSection == null) {
                pointSection = new HashMap<>();
            } else {
                mAllGroupSection.put(groupId, pointSection);
            }
        }

        sectionList = pointSection.get(anchor);
        if (sectionList == null) {
            sectionList = "";
        }
        SuningLog.d(TAG, "updateSection msgVersion:" + groupMsgVersion + " curSection:" + curSection + " anchor:" + anchor + " sectionList:" + sectionList);
        boolean isContain = sectionList.contains(",'" + curSection + "'") ? true : false;
        if (!isContain) {
            //存入缓存并在mtemp.length ＝ MESSAGE＿SECTION判断
            long sectionCount = groupMsgVersion % MESSAGE_SECTION;
            mTempSection = mGroupTempSection.get(groupId);
            // Offset 0 starts a fresh count for the group, and a group without a buffer gets a new
            // one. This keeps each section's count in its own buffer when versions arrive in
            // order.
            if (sectionCount == 0 || mTempSection == null) {
                mTempSection = new StringBuilder(MESSAGE_SECTION);
                mGroupTempSection.put(groupId, mTempSection);
            }
            // One character per arrival, 'a' plus the offset. Only the length is checked, so a
            // repeated version counts again.
            mTempSection.append((char) ('a' + sectionCount));
            // With versions 40 through 59 in order, 40 resets the buffer and 59 brings its length
            // to 20. At that point ",'2'" is appended under anchor 0 and saved.
            if (mTempSection.length() == MESSAGE_SECTION) {
                sectionList += ",'" + curSection + "'";
                pointSection.put(anchor, sectionList);
                YXGroupChatDataBaseManager.insertOrUpdateLocalSection(context, groupId, anchor, sectionList);
                mAllGroupSection.put(groupId, pointSection);
            }
        }
    }

    public void updateSectionWhenReceiveMsg(Context context, List<MsgEntity> msgList, String groupId) {
        // An empty list or a null first element does nothing. Only the first message's version
        // decides the section and the anchor.
        if (msgList != null && msgList.size() > 0) {
            int size = msgList.size();
            if (msgList.get(0) != null) {
                long curSection, anchor;
                MsgEntity msg;
                long groupMsgVersion = msgList.get(0).getMsgVersion();
                String sectionList;
                Map<Long, String> pointSection;
                curSection = getSectionByMsg(groupMsgVersion);
                msg = msgList.get(0);
                anchor = msg.getMsgVersion() / SECTION_ANCHOR;

                pointSection = mAllGroupSection.get(groupId);
                if (pointSection == null || pointSection.get(anchor) == null) {
                    pointSection = YXGroupChatDataBaseManager.querySection(context,groupId);
                    if (pointSection == null) {
                        pointSection = new HashMap<>();
                    } else {
                        mAllGroupSection.put(groupId, pointSection);
                    }
                }

                sectionList = pointSection.get(anchor);
                SuningLog.d(TAG, "sectionList:" + sectionList);
                if (sectionList == null) {
                    sectionList = "";
                }
                boolean isContain = sectionList.contains(",'" + curSection + "'") ? true : false;
                if (!isContain) {
                    // A batch of 20 starting at version 40 marks section 2 complete at once. A
                    // batch of 19 marks nothing and, unlike updateSection, leaves no partial
                    // count.
                    if (size >= MESSAGE_SECTION) {
                        sectionList += ",'" + curSection + "'";
                        pointSection.put(anchor, sectionList);
                        YXGroupChatDataBaseManager.insertOrUpdateLocalSection(context, groupId, anchor, sectionList);
                        mAllGroupSection.put(groupId, pointSection);
                    }
                }
            }
        }
    }

    /**
     *
     * @param mContext context
     * @param result   conversation info
     */
    public static ConversationEntity handleGroupConversation(Context mContext, GroupConversationInfoEntity result, boolean showNotification) {
        // Applies one server conversation record locally. It converts the record and updates the
        // minimum visible version. Then it either stores the conversation, group info, read
        // sequence and member roles and notifies listeners, or, for a dismissed or quit group,
        // records the maximum visible version. Without a session property nothing is stored, but
        // the converted conversation is still returned.
        if (mContext == null || result == null) {
            return null;
        }
        //第一步，转换SessionDTO为ConversationEntity与GroupInfoEntity
        ConversationEntity dbConversationEntity = getConversationFromGroupConversation(mContext,result);
        GroupInfoEntity groupInfoEntity = getGroupInfoFromGroupConversation(mContext,result);
        // Both converters return null on the same inputs, so groupInfoEntity is also non-null past
        // this check.
        if (dbConversationEntity == null) {
            return null;
        }
        /**处理群会话属性**/
        GroupConversationInfoEntity.SessionProperty property = result.getSessionProperty();
        if (property != null) {
            String groupId = dbConversationEntity.getContactId();
            String maxVisualVersion = property.getMaxViewSeq();
            long groupMinViewSeq = StringUtils.parseLongValue(property.getMinViewSeq());
            String dataBaseMinViewSeq = YXGroupChatDataBaseManager.queryMinGroupSectionVisiableMsgVersion(mContext,groupId);
            long dbMinViewSeq = StringUtils.parseLongValue(dataBaseMinViewSeq);
            //判断minviewseq是否有更新，有更新则更新可显示的最小版本号；
            //无更新且本地没有该群的消息时，清空最后一条消息
            if(groupMinViewSeq > dbMinViewSeq){
                YXGroupChatDataBaseManager.addOrUpdateMinViewSeq(mContext,groupId,groupMinViewSeq+"");
                YXGroupChatMsgHelper.setGroupMinVersion(mContext,groupId,groupMinViewSeq);
            } else {
                long count = YXGroupChatDataBaseManager.getGroupMsgCount(mContext, groupId);
                // With no new minimum and no stored messages, the last message is cleared, so the
                // saved conversation carries none.
                if (count == 0) {
                    dbConversationEntity.setLastMsgEntity(null);
                }
            }
            //判断群是否解散或者退出，未解散且未退出时更新会话与群信息
            if ("0".equals(property.getIsDismiss()) && "0".equals(property.getIsQuit())) {
                // The last message is captured before the conversation is saved and is passed to
                // notifyUpdate below.
                MsgEntity lastMsgEntity = dbConversationEntity.getLastMsgEntity();
                YXGroupChatMsgHelper.addOrUpdateGroupConversation(mContext, dbConversationEntity);
                YXGroupChatDataBaseManager.updateCurrentMessageSeq(mContext, groupId, result.getCurrentMessageSeq());
                YXGroupChatDataBaseManager.addOrUpdateGroupInfo(mContext, groupInfoEntity);
                YXGroupChatDataBaseManager.updateGroupMsgReadVersion(mContext, dbConversationEntity.getContactId(), dbConversationEntity.getUserReadSeq());

                List<GroupConversationInfoEntity.UserRole> specialUsers = result.getSpecialUsers();
                if (specialUsers != null && specialUsers.size() > 0) {
                    YXGroupChatDataBaseManager.insertGroupMemberRoles(mContext, specialUsers, dbConversationEntity.getContactId());
                }
                YXGroupChatMsgHelper.notifyNewsListRefresh(dbConversationEntity.getContactId(), "1");
                // A notification is sent only when the caller asked for one and a last message
                // exists.
                if (lastMsgEntity != null && showNotification) {
                    YXGroupChatMsgHelper.notifyUpdate(lastMsgEntity, mContext);
                }
            } else {
                //群已解散或已退出，记录可显示的最大版本号
                if (!TextUtils.isEmpty(maxVisualVersion)) {
                    // Long.parseLong throws NumberFormatException on a non-numeric value. An empty
                    // value skips the preference but is still passed to the database call below.
                    YXGroupChatMsgHelper.getInstance().setGroupMaxVersion(mContext,groupInfoEntity.getGroupId(),Long.parseLong(maxVisualVersion));
                }
                YXGroupChatDataBaseManager.addOrUpdateMaxViewSeq(mContext, dbConversationEntity.getContactId(), maxVisualVersion);
            }
        }
        return dbConversationEntity;
    }

    public static void notifyUpdate(MsgEntity msgEntity, final Context context) {
        if (msgEntity == null) {
            return;
        }
        // First posts the type "6" new-message event. Then, when the base chat service is running,
        // it pushes the recalculated unread count through MessageUtils.
        notifyGroupChatNewMsg(msgEntity);
        //通知公共子系统头象right有未读消息及总的未读消息数
        if (YXBaseChatService.getInstance() != null) {
            MessageUtils.notifyUpdateUnreadMsg(YXUserService.getInstance(), MessageUtils.getNotifyUnreadMsgEntity(context));
        }
        if (1 == msgEntity.getMsgDirect()) {
            msgEntity.getReadState();
        }
    }

    public long getMinVisualMsgVersion(Context context,String groupId) {
        // The preference is read first, and -1 means unset. In that case the database value is
        // used and cached back into the preference. The result stays -1 when neither has a value,
        // and a non-numeric database value makes Long.parseLong throw.
        long minVersion = getGroupMinVersion(context, groupId);
        if (minVersion < 0) {
            String minV = YXGroupChatDataBaseManager.queryMinGroupSectionVisiableMsgVersion(context,groupId);
            if (!TextUtils.isEmpty(minV)) {
                minVersion = Long.parseLong(minV);
                setGroupMinVersion(context,groupId, minVersion);
            }
        }
        return minVersion;
    }

    /**
     * 保存群组最小可见消息版本号
     * @param context
     * @param groupId
     */
    public static void setGroupMinVersion(Context context,String groupId,long groupMinVersion) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_MULTI_PROCESS);
            if (sp != null) {
                // The key is groupId + "_min_visual_version" + login id, so group 123 with login
                // u1 gives "123_min_visual_versionu1". commit writes synchronously.
                sp.edit().putLong(groupId + "_min_visual_version" + DataBaseManager.getLoginId(context), groupMinVersion).commit();
            }
        }
    }

    public void setGroupMaxVersion(Context context, String groupId, long groupMaxVersion) {
        // Holds the maximum visible version of a dismissed or quit group. getGroupMsg reads it
        // back as a lower bound for the minimum view sequence.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
            if (sp != null) {
                sp.edit().putLong(groupId + "_max_visual_version" + DataBaseManager.getLoginId(context), groupMaxVersion).commit();
            }
        }
    }

    /**
     * 查询群组最小可见消息版本号
     * @param context
     * @param groupId
     * @return
     */
    public long getGroupMinVersion(Context context, String groupId) {
        // Returns -1 for a null context, an unset key or any exception while reading, and callers
        // treat -1 as no floor.
        if (context == null) {
            return -1;
        }
        long groupVersion = -1;
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            groupVersion = sp.getLong(groupId + "_min_visual_version" + DataBaseManager.getLoginId(context), -1);
        } catch (Exception e) {
        }
        return groupVersion;
    }

    public long getGroupMaxVersion(Context context, String groupId) {
        // Returns -1 when unset, which always loses in getGroupMsg against a non-negative
        // minVersion.
        if (context == null) {
            return -1;
        }
        long maxVersion = -1;
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            maxVersion = sp.getLong(groupId + "_max_visual_version" + DataBaseManager.getLoginId(context), -1);
        } catch (Exception e) {
        }
        return maxVersion;
    }

    public long getEntryGroupChatTime(Context context, String groupId) {
        // Defaults to 0, not -1. The key joins "entry_group" with no underscore, for example
        // "123entry_groupu1".
        if (context == null) {
            return 0;
        }
        long groupVersion = 0;
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            groupVersion = sp.getLong(groupId + "entry_group" + DataBaseManager.getLoginId(context), 0);
        } catch (Exception e) {
        }
        return groupVersion;
    }

    public void setEntryGroupChatTime(Context context, String groupId, long time) {
        if (context == null) {
            return;
        }
        // Exceptions during the write are swallowed, so a failed save is silent.
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            sp.edit().putLong(groupId + "entry_group" + DataBaseManager.getLoginId(context), time).commit();
        } catch (Exception e) {
        }
    }

    /**
     * 获取群聊天题页面可拉取最小的数据
     * @param context
     * @param groupId
     * @return
     */
    public long getGroupDeleteVersion(Context context, String groupId) {
        // The delete version defaults to -1. Each range calculation takes the larger of it and the
        // minimum visible version as the floor.
        if (context == null) {
            return -1;
        }
        long groupVersion = -1;
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            groupVersion = sp.getLong(groupId + "_min_delete_version" + DataBaseManager.getLoginId(context), -1);
        } catch (Exception e) {
        }
        return groupVersion;
    }

    public static void setGroupDeleteMsgVersion(Context context, String groupId, long minDeleteGroupVersion) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_MULTI_PROCESS);
            if (sp != null) {
                // Stored under groupId + "_min_delete_version" + login id, the same key that
                // getGroupDeleteVersion reads.
                sp.edit().putLong(groupId + "_min_delete_version" + DataBaseManager.getLoginId(context), minDeleteGroupVersion).commit();
            }
        }
    }

    /**
     * 删除所有的我所属于当前会话的群会话
     */
    public static void  deleteGroupConversation(Context context, String groupId) {
        // The read position is computed and sent to the server before the conversation row and its
        // messages are deleted. The read packet's sender is the login id from DataBaseManager.
        if(context != null && !TextUtils.isEmpty(groupId)){
            GroupMessageUtils.updateGroupMinVersion(context, groupId);
            long sessionMsgVersion = GroupMessageUtils.calculateMaxMsgVersion(context,null, groupId);
            String userId = DataBaseManager.getLoginId(context);
            YXGroupChatMsgHelper.getInstance().sendMsgReadPacket(userId, sessionMsgVersion, groupId);
            YXGroupChatMsgHelper.deleteGroupConversationByGroupId(context,groupId);
            YXGroupChatDataBaseManager.deleteGroupMsgByGroupId(context,groupId);
        }else {
            SuningLog.e(TAG,"_fun#deleteGroupConversation : params is empty");
        }
    }
}
