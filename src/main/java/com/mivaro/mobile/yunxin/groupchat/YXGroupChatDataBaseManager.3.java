package com.mivaro.mobile.yunxin.groupchat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;

/**
 * 多人会话管理类
 *
 */
public class YXGroupChatDataBaseManager {

    /**
     * 插入群信息
     * <p>
     * _fun#insertGroupInfo:conversation
     */
    private static void insertGroupInfo(Context context, GroupInfoEntity entity) {
        String tag = "YXGroupChatDataBaseManager";
        // A null context or entity returns before anything is written.
        if (context == null || entity == null) {
            return;
        }
        SuningLog.i(tag, "_fun#insertGroupInfo: conversation = " + entity);
        try {
            // Columns and values are matched by position, so the array below must follow this
            // column order exactly. current_user_id takes the logged-in account's id, which every
            // statement in this class uses to keep each account's rows apart.
            String sql = "insert into t_new_groupInfo" +
                    "(current_user_id,group_id,group_nick_name," +
                    "group_portrait_url,group_my_nick_name,group_notice," +
                    "group_welcome,group_mute,group_isTop,group_create_time," +
                    "group_signal,group_level,group_label," +
                    "group_state,group_appcode,group_notice_changed_time," +
                    "group_msg_version," +
                    "group_member_version,group_server_versions," +
                    "group_update_time,group_in_address_book," +
                    "group_type," +
                    "group_dismiss," +
                    "group_is_forbidden_talk," +
                    "group_quit," +
                    "group_user_num," +
                    "group_intro" +
                    ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            DataBaseOpenHelper.getInstance(context).execSQL(sql,
                    new Object[] {DataBaseManager.getLoginId(context),
                                    entity.getGroupId(),entity.getGroupNickName(),
                                    entity.getGroupPortraitUrl(), entity.getGroupMyNickName(), entity.getGroupNotice(),
                                    entity.getGroupWelcome(), entity.getGroupMute(), entity.getGroupIsTop(), entity.getGroupCreateTime(),
                                     entity.getGroupSignal(),entity.getGroupLevel(),entity.getGroupLabel(),
                                    entity.getGroupState(), entity.getGroupAppcode(), entity.getGroupNoticeChangedTime(),
                                    entity.getGroupMsgVersion(), entity.getGroupMemberVersion(),entity.getGroupServerVersions(),
                                    entity.getGroupUpdateTime(),entity.getGroupInAddressBook(),
                                    entity.getGroupType(),entity.getDismiss(),entity.getIsForbiddenTalk(),
                                    entity.getQuit(),entity.getGroupUserNum(),entity.getGroupIntro()
                    });
        } catch (Exception e) {
            // Failures are only logged. The caller gets no return value or exception telling it
            // the row was not written, and every method in this class behaves the same way.
            SuningLog.e(tag, "_fun#insertGroupInfo:occurred exception " + e);
        }
    }

    /**
     * 插入群信息，群公告为空时不写入群公告字段
     * <p>
     * _fun#insertGroupInfoNoGroupNotice:conversation
     */
    private static void insertGroupInfoNoGroupNotice(Context context, GroupInfoEntity entity) {
        String tag = "YXGroupChatDataBaseManager";
        if (context == null || entity == null) {
            return;
        }
        SuningLog.i(tag, "_fun#insertGroupInfoNoGroupNotice: conversation = " + entity);
        try {

            String sql;
            // With an empty notice the group_notice column is left out of the insert, so no value
            // is supplied for it. Both branches leave out group_welcome and group_intro, which
            // insertGroupInfo does write.
            if (TextUtils.isEmpty(entity.getGroupNotice())){
                // 24 columns. The argument array below must list its values in exactly this column
                // order.
                sql = "insert into t_new_groupInfo" +
                        "(current_user_id,group_id,group_nick_name," +
                        "group_portrait_url,group_my_nick_name," +
                        "group_mute,group_isTop,group_create_time," +
                        "group_signal,group_level,group_label," +
                        "group_state,group_appcode,group_notice_changed_time," +
                        "group_msg_version," +
                        "group_member_version,group_server_versions," +
                        "group_update_time,group_in_address_book," +
                        "group_type," +
                        "group_dismiss," +
                        "group_is_forbidden_talk," +
                        "group_quit," +
                        "group_user_num" +
                        ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                DataBaseOpenHelper.getInstance(context).execSQL(sql,
                        new Object[] {DataBaseManager.getLoginId(context),
                                entity.getGroupId(),entity.getGroupNickName(),
                                entity.getGroupPortraitUrl(), entity.getGroupMyNickName(),
                                entity.getGroupMute(), entity.getGroupIsTop(), entity.getGroupCreateTime(),
                                entity.getGroupSignal(),entity.getGroupLevel(),entity.getGroupLabel(),
                                entity.getGroupState(), entity.getGroupAppcode(), entity.getGroupNoticeChangedTime(),
                                entity.getGroupMsgVersion(), entity.getGroupMemberVersion(),entity.getGroupServerVersions(),
                                entity.getGroupUpdateTime(),entity.getGroupInAddressBook(),
                                entity.getGroupType(),entity.getDismiss(),entity.getIsForbiddenTalk(),
                                entity.getQuit(),entity.getGroupUserNum()
                        });
            } else {
                // The same list with group_notice added after group_my_nick_name, 25 columns.
                sql = "insert into t_new_groupInfo" +
                        "(current_user_id,group_id,group_nick_name," +
                        "group_portrait_url,group_my_nick_name,group_notice," +
                        "group_mute,group_isTop,group_create_time," +
                        "group_signal,group_level,group_label," +
                        "group_state,group_appcode,group_notice_changed_time," +
                        "group_msg_version," +
                        "group_member_version,group_server_versions," +
                        "group_update_time,group_in_address_book," +
                        "group_type," +
                        "group_dismiss," +
                        "group_is_forbidden_talk," +
                        "group_quit," +
                        "group_user_num" +
                        ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                DataBaseOpenHelper.getInstance(context).execSQL(sql,
                        new Object[] {DataBaseManager.getLoginId(context),
                                entity.getGroupId(),entity.getGroupNickName(),
                                entity.getGroupPortraitUrl(), entity.getGroupMyNickName(), entity.getGroupNotice(),
                                entity.getGroupMute(), entity.getGroupIsTop(), entity.getGroupCreateTime(),
                                entity.getGroupSignal(),entity.getGroupLevel(),entity.getGroupLabel(),
                                entity.getGroupState(), entity.getGroupAppcode(), entity.getGroupNoticeChangedTime(),
                                entity.getGroupMsgVersion(), entity.getGroupMemberVersion(),entity.getGroupServerVersions(),
                                entity.getGroupUpdateTime(),entity.getGroupInAddressBook(),
                                entity.getGroupType(),entity.getDismiss(),entity.getIsForbiddenTalk(),
                                entity.getQuit(),entity.getGroupUserNum()
                        });
            }
        } catch (Exception e) {
            SuningLog.e(tag, "_fun#insertGroupInfoNoGroupNotice:occurred exception " + e);
        }
    }

    /**
     * 更新t_new_groupInfo表群信息，群公告为空时不更新群公告字段
     * <p>
     * _fun#updateGroupInfo
     */
    private static void updateGroupInfo(Context context, GroupInfoEntity entity) {
        if (context == null || entity == null) {
            return;
        }
        String tag = "YXGroupChatDataBaseManager";
        SuningLog.i(tag, "_fun#insertGroupInfo:entity =" + entity);
        try {
            String sql;
            // An empty notice leaves the stored group_notice untouched instead of overwriting it
            // with an empty value. In the code shown, only updateGroupNotice and
            // updateGroupInfoInGroupManager can write an empty notice.
            if(TextUtils.isEmpty(entity.getGroupNotice())){
                // Both branches set group_id and current_user_id to the same values the WHERE
                // clause matches, so those two assignments never change a row. Neither branch
                // touches group_create_time, group_member_version, group_welcome or group_intro,
                // so those keep their stored values. If no row matches, nothing is changed and
                // nothing is inserted.
                sql = "update t_new_groupInfo" +
                        " set current_user_id=?,group_id=?,group_nick_name=?,group_portrait_url=?,group_my_nick_name=?," +
                        "group_mute=?,group_isTop=?," +
                        "group_signal=?,group_level=?," +
                        "group_label = ? ,group_state=?," +
                        "group_appcode=?,group_notice_changed_time=?," +
                        "group_msg_version=?,group_server_versions=?," +
                        "group_update_time=?,group_in_address_book=?,group_type=?," +
                        "group_dismiss=?,group_is_forbidden_talk=?," +
                        "group_quit=?,group_user_num=? " +
                        "where group_id = ? and current_user_id = ?";
                // Bind values are positional: 22 for the SET list, then group_id and login id for
                // the WHERE clause, 24 in all. A new column needs its value added at the same
                // position.
                DataBaseOpenHelper.getInstance(context).execSQL(sql, new Object[]{
                        DataBaseManager.getLoginId(context), entity.getGroupId(),entity.getGroupNickName(),
                        entity.getGroupPortraitUrl(), entity.getGroupMyNickName(),
                        entity.getGroupMute(), entity.getGroupIsTop(),
                        entity.getGroupSignal(),entity.getGroupLevel(),
                        entity.getGroupLabel(), entity.getGroupState(),
                        entity.getGroupAppcode(), entity.getGroupNoticeChangedTime(),
                        entity.getGroupMsgVersion(), entity.getGroupServerVersions(),
                        entity.getGroupUpdateTime(), entity.getGroupInAddressBook(),entity.getGroupType(),
                        entity.getDismiss(),entity.getIsForbiddenTalk(),
                        entity.getQuit(),entity.getGroupUserNum(),
                        entity.getGroupId(), DataBaseManager.getLoginId(context) });
            }else {
                sql = "update t_new_groupInfo" +
                        " set current_user_id=?,group_id=?,group_nick_name=?,group_portrait_url=?,group_my_nick_name=?,group_notice=?," +
                        "group_mute=?,group_isTop=?," +
                        "group_signal=?,group_level=?," +
                        "group_label = ? ,group_state=?," +
                        "group_appcode=?,group_notice_changed_time=?," +
                        "group_msg_version=?,group_server_versions=?," +
                        "group_update_time=?,group_in_address_book=?,group_type=?," +
                        "group_dismiss=?,group_is_forbidden_talk=?," +
                        "group_quit=?,group_user_num=? " +
                        "where group_id = ? and current_user_id = ?";
                // 23 SET values, with group_notice sixth, then the two WHERE values, 25 in all.
                DataBaseOpenHelper.getInstance(context).execSQL(sql, new Object[]{
                        DataBaseManager.getLoginId(context), entity.getGroupId(),entity.getGroupNickName(),
                        entity.getGroupPortraitUrl(), entity.getGroupMyNickName(), entity.getGroupNotice(),
                        entity.getGroupMute(), entity.getGroupIsTop(),
                        entity.getGroupSignal(),entity.getGroupLevel(),
                        entity.getGroupLabel(), entity.getGroupState(),
                        entity.getGroupAppcode(), entity.getGroupNoticeChangedTime(),
                        entity.getGroupMsgVersion(), entity.getGroupServerVersions(),
                        entity.getGroupUpdateTime(), entity.getGroupInAddressBook(),entity.getGroupType(),
                        entity.getDismiss(),entity.getIsForbiddenTalk(),
                        entity.getQuit(),entity.getGroupUserNum(),
                        entity.getGroupId(), DataBaseManager.getLoginId(context) });
            }

        } catch (Exception e) {
            SuningLog.e(tag, "_fun#updateGroupInfo:occurred exception" + e);
        }
    }
    /**
     * 【我的云信】-群管理页，更新群信息
     * _fun#updateGroupInfoInGroupManager
     */
    private static void updateGroupInfoInGroupManager(Context context, GroupInfoEntity entity) {
        if (context == null || entity == null) {
            return;
        }
        String tag = "YXGroupChatDataBaseManager";
        SuningLog.i(tag, "_fun#updateGroupInfoInGroupManager:entity =" + entity);
        try {
            String sql;

                // Unlike updateGroupInfo, this writes group_notice, group_welcome and group_intro
                // unconditionally. An empty or null value from the entity replaces what is stored.
                sql = "update t_new_groupInfo" +
                        " set current_user_id=?,group_id=?,group_nick_name=?,group_portrait_url=?," +
                        "group_my_nick_name=?,group_mute=?,group_is_forbidden_talk=?," +
                        "group_user_num=?," +
                        "group_notice=? ," +
                        "group_welcome=? ," +
                        "group_intro=? " +
                        "where group_id = ? and current_user_id = ?";
                // 11 SET values, followed by group_id and login id for the WHERE clause.
                DataBaseOpenHelper.getInstance(context).execSQL(sql, new Object[]{
                        DataBaseManager.getLoginId(context), entity.getGroupId(),entity.getGroupNickName(),
                        entity.getGroupPortraitUrl(), entity.getGroupMyNickName(),
                        entity.getGroupMute(),entity.getIsForbiddenTalk(),
                        entity.getGroupUserNum(),
                        entity.getGroupNotice(),
                        entity.getGroupWelcome(),
                        entity.getGroupIntro(),
                        entity.getGroupId(), DataBaseManager.getLoginId(context) });

        } catch (Exception e) {
            SuningLog.e(tag, "_fun#updateGroupInfoInGroupManager:occurred exception" + e);
        }
    }



    /**
     * 更新t_pointConversation会话表群@情况
     * _fun#updateGroupHasAtState
     */
    public static void updateGroupHasAtState(Context context,String groupId,String hasAt){
        if (context == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        String tag = "YXGroupChatDataBaseManager";
        try {
            String sql = "update t_pointConversation set group_has_at"
                    +"=? where contact_id = ? and "+
                    "current_user_id = ?";
            // hasAt is not checked, so whatever the caller passes is bound as given. In
            // t_pointConversation a group's conversation row is keyed by the group id stored in
            // contact_id.
            DataBaseOpenHelper.getInstance(context).execSQL(sql,
                    new Object[]{hasAt,groupId,DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e(tag, "_fun#updateGroupHasAtState:occurred exception" + e);
        }
    }

    /**
     * 修改t_pointConversation会话表群名称
     * _fun#updateGroupConversationName
     */
    public static void updateGroupConversationName(Context context,String groupId,String name){
        // An empty name returns without writing, so this method cannot clear the conversation
        // name.
        if (context == null || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(name)) {
            return;
        }
        String tag = "YXGroupChatDataBaseManager";
        try {
            String sql = "update t_pointConversation set contact_nickname"
                    +" = ? where contact_id = ? and "+
                    "current_user_id = ?";
            DataBaseOpenHelper.getInstance(context).execSQL(sql,
                    new Object[]{name,groupId,DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e(tag, "_fun#updateGroupConversationName:occurred exception" + e);
        }
    }

    /**
     * 修改t_pointConversation会话表群头像
     */
    public static void updateGroupConversationIcon(Context context,String groupId,String url){
        // The same applies to an empty url: the stored portrait is never cleared here.
        if (context == null || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(url)) {
            return;
        }
        String tag = "YXGroupChatDataBaseManager";
        try {
            String sql = "update t_pointConversation set contact_portrait_url"
                    +" = ? where contact_id = ? and "+
                    "current_user_id = ?";
            DataBaseOpenHelper.getInstance(context).execSQL(sql,
                    new Object[]{url,groupId,DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e(tag, "_fun#updateGroupConversationIcon:occurred exception" + e);
        }
    }

    /**
     * 删除t_new_groupMessage表消息
     * _fun#deleteGroupMsgByGroupId
     */
    public static void deleteGroupMsgByGroupId(Context context,String groupId){
        if (context == null || TextUtils.isEmpty(groupId)) {
            return ;
        }
        String tag = "YXGroupChatDataBaseManager";
        SuningLog.i(tag, "_fun#deleteGroupMsgByGroupId:groupId = " + groupId);
        try {
            // Deletion is scoped by current_user_id, so messages for the same group under another
            // account on the device are kept.
            String sql = "delete from t_new_groupMessage where group_id = ? and " +
                    "current_user_id= ?";
            DataBaseOpenHelper.getInstance(context).execSQL(sql,
                    new Object[]{groupId , DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e(tag, "_fun#deleteGroupMsgByGroupId:occurred exception" + e);
        }
    }

    /**
     * 删除t_new_groupMember 成员
     * _fun#deleteGroupMembersByGroupId
     */
    public static void deleteGroupMembersByGroupId(Context context,String groupId){
        if (context == null || TextUtils.isEmpty(groupId)) {
            return ;
        }
        String tag = "YXGroupChatDataBaseManager";
        SuningLog.i(tag, "_fun#deleteGroupMembersByGroupId:groupId = " + groupId);
        try {
            String sql = "delete from t_new_groupMember where group_id = ? and " +
                    "current_user_id= ?";
            DataBaseOpenHelper.getInstance(context).execSQL(sql,
                    new Object[]{groupId , DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e(tag, "_fun#deleteGroupMembersByGroupId:occurred exception" + e);
        }
    }

    /**
     * 更新群公告状态，已打开或未打开
     * @param context
     * @param groupId
     * @param value
     */
    public static void updateGroupNoticeState(Context context,String groupId,int value) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        String tag = "YXGroupChatDataBaseManager";
        try {
            // The int is stored as given; nothing here limits its range.
            String sql = "update t_new_groupInfo set group_notice_state=? where group_id = ? and current_user_id= ?";
            DataBaseOpenHelper.getInstance(context).execSQL(sql, new Object[]{value, groupId,
                    DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e(tag, "_fun#updateGroupNoticeState:occurred exception" + e);
        }
    }

    /**
     * 根据groupId和userId查询群公告
     * @param context
     * @param groupId
     * @return
     */
    public static String queryGroupNotice(Context context, String groupId) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            return null;
        }
        Cursor cursor = null;
        String tag = "YXGroupChatDataBaseManager";
        try {
            SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context)
                    .getReadableDatabase();
            // The placeholder order here is login id, then group id, the reverse of the update and
            // delete statements in this class. The argument array must follow this SQL, not the
            // order used elsewhere.
            String sql = "select group_notice from t_new_groupInfo where current_user_id = ? and group_id = ?";
            cursor = sd.rawQuery(sql, new String[] { DataBaseManager.getLoginId(context), groupId });
            String groupNotice;
            // moveToNext on a new cursor moves to the first row. If more than one row matches,
            // only the first one returned is read.
            if (cursor != null && cursor.moveToNext()) {
                groupNotice = cursor.getString(0);
                // Returning inside try still runs the finally block, so the cursor is closed on
                // this path too.
                return groupNotice;
            }
        } catch (Exception e) {
            SuningLog.e(tag, "_fun#queryGroupNotice:occurred exception" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null means bad input, no matching row or a failed query. A stored NULL notice also comes
        // back as null, so callers cannot tell these cases apart.
        return null;
    }
    /**
     * 根据groupId和userId查询群公告状态，已打开或未打开
     * @param context
     * @param groupId
     * @return
     */
    public static int queryGroupNoticeState(Context context, String groupId) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            return 0;
        }
        Cursor cursor = null;
        String tag = "YXGroupChatDataBaseManager";
        try {
            SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context)
                    .getReadableDatabase();
            // The argument order is login id, then group id, to match the placeholders in this
            // SQL.
            String sql = "select group_notice_state from t_new_groupInfo where current_user_id = ? and group_id = ?";
            cursor = sd.rawQuery(sql, new String[] { DataBaseManager.getLoginId(context), groupId });
            int result;
            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getInt(0);
                return result;
            }
        } catch (Exception e) {
            SuningLog.e(tag, "_fun#queryGroupNoticeState:occurred exception" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // 0 covers bad input, no row and a failed query, and cannot be told apart from a stored
        // state of 0.
        return 0;
    }
    /**
     * 修改群公告
     * @param context
     * @param groupId
     * @param content
     */
    public static void updateGroupNotice(Context context, String groupId, String content) {
        // content is not checked, so null or empty content is written as given. Because
        // updateGroupInfo skips empty notices, this is one of the shown paths that can clear a
        // notice.
        if (context == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        String tag = "YXGroupChatDataBaseManager";
        try {
            String sql = "update t_new_groupInfo set group_notice=? where group_id = ? and current_user_id= ?";
            DataBaseOpenHelper.getInstance(context).execSQL(sql, new Object[]{content, groupId,
                    DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e(tag, "_fun#updateGroupNotice:occurred exception" + e);
        }
    }
    /**
     * 删除t_new_groupInfo表群信息，
     * _fun#deleteGroupInfoByGroupId
     */
    public static void deleteGroupInfoByGroupId(Context context,String groupId){
        if (context == null || TextUtils.isEmpty(groupId)) {
            return ;
        }
        String tag = "YXGroupChatDataBaseManager";
        SuningLog.i(tag, "_fun#deleteGroupInfoByGroupId:groupId = " + groupId);
        try {
            // This removes only the t_new_groupInfo row. Messages, members, message sections and
            // the conversation row are removed by their own methods, each running its own
            // statement.
            String sql = "delete from t_new_groupInfo where group_id = ? and " +
                    "current_user_id= ?";
            DataBaseOpenHelper.getInstance(context).execSQL(sql,
                    new Object[]{groupId , DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e(tag, "_fun#deleteGroupInfoByGroupId:occurred exception" + e);
        }
    }

    /**
     * 删除会话列表
     * @param context
     * @param groupId
     */
    public static void deleteGroupConversitionByGroupId(Context context, String groupId) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            return ;
        }
        String tag = "YXGroupChatDataBaseManager";
        SuningLog.i(tag, "_fun#deleteGroupConversitionByGroupId:groupId = " + groupId);
        try {
            // The conversation row is matched by contact_id, which holds the group id.
            String sql = "delete from t_pointConversation where contact_id = ? and "+
                    "current_user_id= ?";
            DataBaseOpenHelper.getInstance(context).execSQL(sql,
                    new Object[]{groupId , DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e(tag, "_fun#deleteGroupInfoByGroupId:occurred exception" + e);
        }
    }
    /**
     * 删除t_group_message_section表消息
     * _fun#deleteGroupMsgSectionByGroupId
     */
    public static void deleteGroupMsgSectionByGroupId(Context context,String groupId){
        if (context == null || TextUtils.isEmpty(groupId)) {
            return ;
        }
        String tag = "YXGroupChatDataBaseManager";
        SuningLog.i(tag, "_fun#deleteGroupMsgSectionByGroupId:groupId = " + groupId);
        try {
            String sql = "delete from t_group_message_section where "
                    + "group_id = ? and current_user_id= ?";
            DataBaseOpenHelper.getInstance(context).execSQL(sql,
                    new Object[]{groupId , DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e(tag, "_fun#deleteGroupMsgSectionByGroupId:occurred exception" + e);
        }
    }

}
