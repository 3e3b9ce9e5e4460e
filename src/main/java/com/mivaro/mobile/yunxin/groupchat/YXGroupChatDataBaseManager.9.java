package com.mivaro.mobile.yunxin.groupchat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;

/**
 * 群聊相关数据库操作管理类
 */
public class YXGroupChatDataBaseManager {

    /**
     * 查询首次会话点，可见消息的最小版本
     *
     * @param context
     * @param groupId 群圈Id
     * @return
     */
    public static String queryMinGroupSectionVisiableMsgVersion(Context context, String groupId) {
        // Returns "" when there is no row or the query fails. It may still return null when the
        // stored min_view_seq is NULL. Only the first matching row is read.
        String msgVersion = null;
        // groupId is not checked here. A null groupId reaches rawQuery as a bind value and ends in
        // the catch block with "".
        Cursor cursor = null;
        String sql = "select min_view_seq from t_group_message_section where current_user_id = ? and group_id = ?";
        try {
            String userId = DataBaseManager.getLoginId(context);
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{userId, groupId});
            if (cursor != null && cursor.moveToFirst()) {
                msgVersion = cursor.getString(0);
                SuningLog.i("YXGroupChatDataBaseManager", "_fun#queryMinGroupSectionVisiableMsgVersion:msgVersion = " + msgVersion);
            } else {
                msgVersion = "";
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryMinGroupSectionVisiableMsgVersion:occurred exception" + e);
            msgVersion = "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgVersion;
    }


    /**
     * 查询本地后一个消息实体（历史会话）
     *
     * @param context
     * @param groupId
     * @return
     */
    public static MsgEntity queryLocalLastEntity(Context context, String groupId) {
        // Returns null for an empty groupId, no matching row, or any failure while reading.
        // Callers cannot tell these cases apart.
        if (TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryLocalLastEntity:groupId is null");
            return null;
        }
        MsgEntity entity = null;
        Cursor cursor = null;
        String sql = "select c.conversationType as c_conversationType," + "c.contactId as c_contactId"
                + ",c.contactNo as c_contactNo,c.channelId as c_channelId"
                + ",c.channelState as c_channelState,c.chartType as c_chartType"
                + ",c.chatId as c_chatId,c.contactName as c_contactName"
                + ",c.contactUrl as c_contactUrl,c.contactType as c_contactType"
                + ",c.companyId as c_companyId,c.shopCode as c_shopCode"
                + ",c.detailUrl as c_detailUrl,c.isTop as c_isTop"
                + ",c.show_up as c_show_up"
                + ",c.show_parent_id as c_show_parent_id"
                + ",c.show_description as c_show_description"
                + ",c.is_leaf as c_is_leaf"
                + ",c.show_num as c_show_num"
                + ",c.show_unread as c_show_unread"
                + ",c.show_unread_count as c_show_unread_count"
                + ",c.is_mute as c_is_mute"
                + ",c.channel_type as c_channel_type"
                + ",c.channel_child_type as c_channel_child_type"
                + ",c.channel_smart_associate as c_channel_smart_associate"
                + ",c.channel_title_anim as c_channel_title_anim"
                + ",c.business_nav_switch as c_business_nav_switch";
        sql += ",m.contactNo as m_contactNo"
                + ",m.content as m_content"
                + ",m.contentOther as m_contentOther"
                + ",m.msgId as m_msgId"
                + ",m.channelId as m_channelId"
                + ",m.deviceType as m_deviceType"
                + ",m.chatType as m_chatType"
                + ",m.readType as m_readType"
                + ",m.msgType as m_msgType"
                + ",m.contentFlat as m_contentFlat"
                + ",m.contentType as m_contentType"
                + ",m.fromWhere as m_fromWhere"
                + ",m.toWhere as m_toWhere"
                + ",m.chatId as m_chatId"
                + ",m.companyId as m_companyId"
                + ",m.headerUrl as m_headerUrl"
                + ",m.create_time as m_create_time"
                + ",m.is_show_tip as m_is_show_tip"
                + ",m.show_tip as m_show_tip";
        // The WHERE filter on m.group_id means a conversation with no matching member row gives no
        // result, so the method returns null. The subquery binds the login id for current_user_id
        // and the outer query binds it again for c.loginId, so the argument array must keep that
        // order: login id, login id, groupId, then "1".
        sql += " from t_conversation c left join " +
                "(select * from (select * from t_new_groupMember where current_user_id=? "
                + " order by group_create_time asc) group by contactNo )" +
                " m on c.contactNo = m.group_id where c.loginId=? and m.group_id=? and c.conversationType <> ? ";
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            // Conversations whose conversationType equals 1 are left out. The value is passed as a
            // string because rawQuery only binds strings.
            cursor = db.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context),
                    DataBaseManager.getLoginId(context), groupId, String.valueOf(1)});
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first row is read, even if the join matches several conversations.
                cursor.moveToFirst();
                entity = new MsgEntity();
                // Each alias looked up here must match an alias in the SELECT above. A missing
                // alias makes getColumnIndex return -1, the getter throws, and the method returns
                // null.
                entity.setContactNo(cursor.getString(cursor.getColumnIndex("m_contactNo")));
                entity.setGroupId(groupId);
                entity.setMsgContent(cursor.getString(cursor.getColumnIndex("m_content")));
                entity.setMsgContent1(cursor.getString(cursor.getColumnIndex("m_contentOther")));
                entity.setMsgId(cursor.getString(cursor.getColumnIndex("m_msgId")));
                entity.setChannelId(cursor.getString(cursor.getColumnIndex("m_channelId")));
                entity.setDeviceType(cursor.getString(cursor.getColumnIndex("m_deviceType")));
                entity.setChatType(cursor.getString(cursor.getColumnIndex("m_chatType")));
                entity.setMsgType(cursor.getString(cursor.getColumnIndex("m_msgType")));
                // parseInt throws on a null or non-numeric value in these three columns. The catch
                // block then turns that into a null entity rather than a partly filled one.
                entity.setReadState(Integer.parseInt(cursor.getString(cursor.getColumnIndex("m_readType"))));
                entity.setMsgDirect(Integer.parseInt(cursor.getString(cursor.getColumnIndex("m_contentFlat"))));
                entity.setMsgStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("m_contentType"))));
                entity.setFrom(cursor.getString(cursor.getColumnIndex("m_fromWhere")));
                entity.setTo(cursor.getString(cursor.getColumnIndex("m_toWhere")));
                entity.setChatId(cursor.getString(cursor.getColumnIndex("m_chatId")));
                entity.setCompanyId(cursor.getString(cursor.getColumnIndex("m_companyId")));
                entity.setMsgHeaderUrl(cursor.getString(cursor.getColumnIndex("m_headerUrl")));
                entity.setMsgTime(cursor.getLong(cursor.getColumnIndex("m_create_time")));
                entity.setIsShowTip(cursor.getInt(cursor.getColumnIndex("m_is_show_tip")));
                entity.setShowTip(cursor.getString(cursor.getColumnIndex("m_show_tip")));
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryLocalLastEntity:occurred exception" + e);
            entity = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entity;
    }

    /**
     * Returns null for an empty groupId, a missing row, or a failed query. Callers cannot tell
     * these cases apart from a stored NULL.
     */
    public static String queryGroupForbiddenTalk(Context context, String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryGroupInfoForGroupManager:groupId is empty");
            return null;
        }
        String isForbiddenTalk = null;
        Cursor cursor = null;
        String sql = "select group_is_forbidden_talk from t_new_groupInfo where current_user_id = ? and group_id = ?";
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), groupId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                isForbiddenTalk = cursor.getString(cursor.getColumnIndex("group_is_forbidden_talk"));
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupForbiddenTalk:occurred exception" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isForbiddenTalk;
    }

    /**
     * 更新对应msg_id的会话最后一条消息内容、昵称及类型
     *
     * @param context
     * @param msgId
     */
    public static void updateGroupConversationLastMsgContentAndNameByMsgId(Context context, String msgContent, String msgId, String nickName, String msgType) {
        // Rows are matched by last_msg_id, so only conversations whose last message is still msgId
        // change. If a newer message has replaced it, no row is updated.
        SuningLog.i("YXGroupChatDataBaseManager", "_fun#updatePointConversationLastMsgStatusByMsgId:msgId = " + msgId);
        try {
            DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(context);
            String sql = "update t_pointConversation set last_msg_content=?,"
                    + "last_msg_nickname = ?, last_msg_type = ? where last_msg_id=?" +
                    " and current_user_id=?";
            // Failures are only logged, and the caller gets no signal that the update did not
            // happen.
            helper.execSQL(sql, new Object[]{msgContent, nickName, msgType, msgId, DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updatePointConversationLastMsgStatusByMsgId:occurred exception" + e);
        }
    }

    /**
     * 更改群人数
     *
     * @param context
     * @param groupId
     * @param memberNum
     */
    public static void updateGroupMemberNumber(Context context, String groupId, String memberNum) {
        SuningLog.i("YXGroupChatDataBaseManager", "_fun#updateGroupMemberNumber:groupId = " + groupId + ",memberNum = " + memberNum);
        try {
            DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(context);
            // The member count is stored in both t_pointConversation and t_new_groupInfo. This
            // method writes only the conversation table, matching the group through contact_id.
            String sql = "update t_pointConversation set group_user_num=?"
                    + " where contact_id=? and current_user_id=?";
            helper.execSQL(sql, new Object[]{memberNum, groupId, DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updatePointConversationLastMsgStatusByMsgId:occurred exception" + e);
        }
    }

    /**
     * This is the t_new_groupInfo counterpart of updateGroupMemberNumber. Here the group is
     * matched by group_id instead of contact_id.
     */
    public static void updateGroupMemberNumberInGroupInfo(Context context, String groupId, String memberNum) {
        SuningLog.i("YXGroupChatDataBaseManager", "_fun#updateGroupMemberNumber:groupId = " + groupId + ",memberNum = " + memberNum);
        try {
            DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(context);
            String sql = "update t_new_groupInfo set group_user_num=?"
                    + " where group_id=? and current_user_id=?";
            helper.execSQL(sql, new Object[]{memberNum, groupId, DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updatePointConversationLastMsgStatusByMsgId:occurred exception" + e);
        }
    }

    /**
     * 更新群icon
     *
     * @param context
     * @param groupId
     * @param groupIconUrl
     */
    public static void updateGroupIcon(Context context, String groupId, String groupIconUrl) {
        SuningLog.i("YXGroupChatDataBaseManager", "_fun#updateGroupMemberNumber:groupId = " + groupId + ",iconUrl = " + groupIconUrl);
        // An empty url is skipped, so this method never clears an existing group icon.
        if (TextUtils.isEmpty(groupIconUrl) || TextUtils.isEmpty(groupId)) {
            return;
        }
        try {
            DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(context);
            String sql = "update t_new_groupInfo set group_portrait_url=?"
                    + " where group_id=? and current_user_id=?";
            helper.execSQL(sql, new Object[]{groupIconUrl, groupId, DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updatePointConversationLastMsgStatusByMsgId:occurred exception" + e);
        }
    }

    /**
     * 更新群名
     *
     * @param context
     * @param groupId
     * @param groupName
     */
    public static void updateGroupName(Context context, String groupId, String groupName) {
        SuningLog.i("YXGroupChatDataBaseManager", "_fun#updateGroupMemberNumber:groupId = " + groupId + ",groupName = " + groupName);
        // An empty name is skipped, so this method never clears an existing group name.
        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(groupId)) {
            return;
        }
        try {
            DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(context);
            String sql = "update t_new_groupInfo set group_nick_name=?"
                    + " where group_id=? and current_user_id=?";
            helper.execSQL(sql, new Object[]{groupName, groupId, DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updatePointConversationLastMsgStatusByMsgId:occurred exception" + e);
        }
    }

    /**
     * 修改群状态（是否退出)
     *
     * @param context
     * @param groupId
     * @param state
     */
    public static void updateGroupQuitState(Context context, String groupId, String state) {
        SuningLog.i("YXGroupChatDataBaseManager", "_fun#updateGroupQuitState:groupId = " + groupId + ",state = " + state);
        // There is no empty check here. A null state is written as NULL into group_quit.
        try {
            DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(context);
            String sql = "update t_new_groupInfo set group_quit=?"
                    + " where group_id=? and current_user_id=?";
            helper.execSQL(sql, new Object[]{state, groupId, DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updatePointConversationLastMsgStatusByMsgId:occurred exception" + e);
        }
    }

    /**
     * 获取已有群聊消息的条数
     *
     * @param context 上下文
     * @param groupId 群id
     * @return 群消息条数
     */
    public static long queryGroupMsgCounts(Context context, String groupId) {

        // Returns 0 for a null context, an empty groupId, or a failed query. The same value also
        // comes back for a group with no stored messages.
        if(null == context || TextUtils.isEmpty(groupId)){
            return 0;
        }

        Cursor cursor = null;
        long count = 0;
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            // The count comes from fetching every matching row and reading getCount. Its cost
            // grows with the number of stored messages in the group.
            String sql = "select * from t_new_groupMessage where current_user_id = ? and group_id = ?";
            cursor = db.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), groupId});
            if (null == cursor) {
                return count;
            }

            count = cursor.getCount();
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupChatMessagesBySection:occurred exception" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 修改群的当前最大消息version
     *
     * @param context
     * @param groupId
     */
    public static void updateCurrentMessageSeq(Context context, String groupId, String currentMessageSeq) {
        // An empty sequence is ignored, so a stored maximum is never reset to empty through this
        // method.
        if (null == context || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(currentMessageSeq)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateCurrentMessageSeq:params is empty");
            return;
        }
        try {
            DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(context);
            String sql = "update t_new_groupInfo set yx_group_current_maxMsgSeq=? " +
                    "where current_user_id=? and group_id = ?";
            // The sequence is written as given, without comparing it to the stored value. A
            // smaller value passed later replaces a larger one.
            helper.execSQL(sql, new Object[]{currentMessageSeq, DataBaseManager.getLoginId(context), groupId});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateCurrentMessageSeq:occurred exception" + e);
        }
    }

    /**
     * 查询群的当前最大消息version
     *
     * @param context
     * @param groupId
     */
    public static String queryCurrentMessageSeq(Context context, String groupId) {
        // Returns "" for bad input, a missing row, or a failed query. It can return null when the
        // column holds NULL.
        if (null == context || TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryCurrentMessageSeq:params is empty");
            return "";
        }
        Cursor cursor = null;
        String currentMessageSeq = "";
        String sql = "select yx_group_current_maxMsgSeq from t_new_groupInfo where current_user_id = ? and group_id =?";
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), groupId});
            if (cursor != null && cursor.moveToNext()) {
                currentMessageSeq = cursor.getString(0);
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryCurrentMessageSeq:occurred exception" + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return currentMessageSeq;
    }

    /**
     * 将群会话保存到本地会话表中
     *
     * @param context
     * @param conversation
     */
    public static void addOrUpdateGroupConversation(Context context, ConversationEntity conversation) {
        String userId = DataBaseManager.getLoginId(context);
        // While the login id is "-1", nothing is read or written.
        if ("-1".equals(userId)) {
            return;
        }
        SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateGroupConversation: userId = " + userId + ",conversation = " + conversation);
        // count(*) always yields exactly one row, even with no match, so moveToNext succeeds
        // either way. isExist comes only from the count, and draft_content is null when nothing
        // matched.
        String sql = "select count(*),draft_content from t_pointConversation where contact_id = ? and current_user_id = ?";
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, new String[]{conversation.getContactId(), userId});
            boolean isExist = false;
            String draftContent = "";
            if (cursor != null && cursor.moveToNext()) {
                isExist = cursor.getInt(0) > 0 ? true : false;
                draftContent = cursor.getString(1);
            }
            // The cursor is closed before the update or insert opens its own statement on the
            // database.
            if (cursor != null) {
                cursor.close();
            }
            if (isExist) {
                SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateGroupConversation: update ");
                // updatePointConversation overwrites draft_content, so the stored draft is copied
                // onto the entity first. Otherwise an incoming group conversation would wipe the
                // draft.
                conversation.setDraftContent(draftContent);
                updatePointConversation(context, conversation);
            } else {
                SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateGroupConversation: insert ");
                DataBaseManager.insertPointConversation(context, conversation);
            }
        } catch (Exception e) {
            // A null conversation also ends here, as the NullPointerException from getContactId is
            // caught.
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#addOrUpdateGroupConversation:occurred exception " + e);
        }
    }

    /**
     * 更新会话点列表
     *
     * @param context
     * @param entity
     */
    private static void updatePointConversation(Context context, ConversationEntity entity) {
        SuningLog.i("YXGroupChatDataBaseManager", "_fun#updatePointConversation:entity =" + entity);
        try {
            DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(context);
            // There are 26 SET placeholders and 2 WHERE placeholders, 28 in total. They are bound
            // by position, so adding or moving a column means changing objs at the same index.
            String sql = "update t_pointConversation set contact_type=?,"
                    + "contact_nickname=?,contact_remarks_name=?,"
                    + "contact_portrait_url=?,"
                    + "contact_appcode=?,"
                    + "last_msg_id=?,draft_content=?,"
                    + "unread_msg_count=?,chat_state=?,"
                    + "chat_type=?,contact_lastupdate_time=?,"
                    + "last_msg_nickname = ? ,last_msg_content = ? ,"
                    + "last_msg_time=?,last_msg_state=?,"
                    + "last_msg_type=?,last_msg_direct=?,"
                    + "is_disable=?,os_shop_id=?,"
                    + "queue_num=?,"
                    + "is_top=?,"
                    + "is_mute=?,"
                    + "group_user_read_seq=?,group_has_at=?,"
                    + "group_user_num=?,"
                    + "group_role=?"
                    + " where contact_id = ? and current_user_id = ?";
            // Text fields that are null are written as "". The remaining values, including last
            // message fields, are bound as they are, and a null among them writes NULL.
            // contact_nickname takes getContactName and contact_remarks_name takes
            // getContactNikeName.
            Object[] objs = {
                    entity.getContactType() == null ? "" : entity.getContactType(),
                    entity.getContactName() == null ? "" : entity.getContactName(),
                    entity.getContactNikeName() == null ? "" : entity.getContactNikeName(),
                    entity.getContactUrl() == null ? "" : entity.getContactUrl(),
                    entity.getAppcode() == null ? "" : entity.getAppcode(),
                    entity.getLastMsgId(),
                    entity.getDraftContent() == null ? "" : entity.getDraftContent(),
                    entity.getUnreadMsgCount(), entity.getChatState(), entity.getChartType(), entity.getLastUpdateTime(),
                    entity.getLastMsgNickName(), entity.getLastMsgContent(), entity.getLastMsgTime(), entity.getLastMsgStatus(), entity.getLastMsgType(),
                    entity.getLastMsgDirect(), entity.getIsDisable(),
                    entity.getShopCode() == null ? "" : entity.getShopCode(),
                    entity.getQueueNum(), entity.getIsTop(), entity.getIsMute(), entity.getUserReadSeq(),
                    entity.getHasAt(),
                    entity.getGroupUserNum(),
                    entity.getGroupRole(),
                    entity.getContactId(), DataBaseManager.getLoginId(context)
            };

            helper.execSQL(sql, objs);
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updatePointConversation:occurred exception" + e);
        }
    }

    /**
     * 修改群成员表中群成员用户名
     *
     * @param context
     * @param userName 用户名
     * @param friendId 好友id
     */
    public static void updateMemberUserName(Context context, String userName, String friendId) {
        // Both userName and friendId must be non-empty, so a name cannot be cleared through this
        // method.
        if (null == context || TextUtils.isEmpty(friendId) || TextUtils.isEmpty(userName)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateMemberUserName:userName or friendId is empty");
            return;
        }
        try {
            DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(context);
            // Rows are matched only by current user and friend_id, so the name changes in every
            // group that friend belongs to.
            String sql = "update t_new_groupMember set group_member_username=? " +
                    "where current_user_id = ? and friend_id = ? ";
            helper.execSQL(sql, new Object[]{userName, DataBaseManager.getLoginId(context), friendId});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateMemberUserName:occurred exception" + e);
        }
    }

    /**
     * 修改群成员表中群成员头像url
     *
     * @param context
     * @param avatar   头像url
     * @param friendId 好友id
     */
    public static void updateMemberAvatar(Context context, String avatar, String friendId) {
        // An empty avatar is skipped, so an existing portrait url is never cleared here.
        if (null == context || TextUtils.isEmpty(friendId) || TextUtils.isEmpty(avatar)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateMemberUserName:avatar or friendId is empty");
            return;
        }
        try {
            DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(context);
            // As with the user name, the url changes for this friend across all of the current
            // user's groups at once.
            String sql = "update t_new_groupMember set group_member_portrait_url=? " +
                    "where current_user_id = ? and friend_id = ? ";
            helper.execSQL(sql, new Object[]{avatar, DataBaseManager.getLoginId(context), friendId});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateMemberUserName:occurred exception" + e);
        }
    }

}
