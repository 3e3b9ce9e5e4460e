/*
 * Keeps the current login's group chat data in local SQLite tables: messages, group info, members,
 * conversation-list rows and message sections, plus a per-user version value in t_userInfo. Most
 * methods are static one-shot calls. Each fetches the database through DataBaseOpenHelper, binds
 * DataBaseManager.getLoginId as current_user_id and runs one statement, so rows of different
 * logins stay apart. Add-or-update methods query first and then choose an update or an insert, and
 * the batch member and message writers wrap their loops in a transaction. Errors are logged and
 * swallowed, so callers get defaults such as null, 0, "" or "0". Messages are soft deleted through
 * group_msg_delete, which most readers filter on "0".
 */
package com.mivaro.mobile.yunxin.groupchat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YXGroupChatDataBaseManager {


    /**
     * Log tag for the methods near the top. Later methods pass the same text as a literal, so all
     * of this class's log lines share one tag.
     */
    private static final String TAG = "YXGroupChatDataBaseManager";

    /**
     * Value written into group_msg_delete by deleteGroupMessageByMsgId. Readers such as
     * getGroupMsgCount, queryLastTenMsgList and queryGroupChatMessagesBySection keep only rows
     * whose flag is the literal "0", so a flagged row stays stored but drops out of them. The
     * field is public and not final. Any nonzero value keeps that effect, while 0 would make
     * deleted rows look undeleted to those readers.
     */
    public static int GROUP_MSG_IS_DELETED = 1;

    /**
     * Keeps one section row per login, group and anchor. It inserts when none exists and otherwise
     * rewrites group_msg_section. A null context does nothing, and any database error is logged
     * and swallowed.
     */
    public static void insertOrUpdateLocalSection(Context context, String groupId, long anchor,
                                                  String section) {
        if (null == context) {
            return;
        }

        Cursor c = null;
        // Existence is checked on the same three keys that the insert and the update use. The
        // anchor is bound as its decimal text, so anchor 1024 is looked up as "1024".
        String sql = "select * from "
                + "t_group_message_section" + " " + "where current_user_id = ? and group_id = ? and anchor = ?";
        try {
            // The readable database serves only this lookup. Both writes below go through the
            // helper's execSQL with bound arguments.
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            c = db.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), groupId, String.valueOf(anchor)});
            if (null != c) {
                // Zero rows means the anchor has no section yet, so a new row is added. The
                // insert's column order is login, section, anchor, group, and the argument array
                // follows that same order.
                if (c.getCount() == 0) {
                    String sql_conv = "insert into "
                            + "t_group_message_section"
                            + " (current_user_id, group_msg_section, anchor, group_id) values"
                            + "(?,?,?,?)";
                    DataBaseOpenHelper.getInstance(context).execSQL(
                            sql_conv,
                            new Object[]{DataBaseManager.getLoginId(context), section, anchor,
                                    groupId});
                } else if (c.getCount() > 0) {
                    // The update matches the same login, group and anchor as the check above.
                    String sql_up = "update "
                            + "t_group_message_section"
                            + " set group_msg_section=? where current_user_id=? and anchor=? and group_id = ?";
                    DataBaseOpenHelper.getInstance(context).execSQL(
                            sql_up,
                            new Object[]{section, DataBaseManager.getLoginId(context), anchor,
                                    groupId});
                }
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#insertOrUpdateLocalSection:occurred exception " + e);
        } finally {
            if (null != c) {
                // Closing in finally releases the cursor on every path, including when one of the
                // writes threw and the catch only logged it.
                c.close();
            }
        }
    }

    /**
     * Reports whether a row with this message id is stored for the current login. The delete flag
     * is not filtered, so a message marked by deleteGroupMessageByMsgId still counts as present. A
     * null context, an empty id, no matching row or a query error all give false.
     */
    public static boolean existGroupMsgByMsgId(Context context, String msgId) {
        if (context == null || TextUtils.isEmpty(msgId)) {
            return false;
        }
        SuningLog.i(TAG, "_fun#queryMsgVersionById:msgId = " + msgId);
        String sql = "select group_msg_id from t_new_groupMessage"
                + " where group_msg_id =? and current_user_id= ?";

        Cursor cursor = null;
        try {
            cursor = DataBaseOpenHelper.getInstance(context).getReadableDatabase()
                    .rawQuery(sql, new String[]{msgId, DataBaseManager.getLoginId(context)});
            // Only the row count matters here. No column is read, and a count above zero is enough
            // for true.
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#deleteGroupMsgByGroupId:occurred exception"
                    + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }


    /**
     * Copies one message into the conversation-list row and sets that row's unread count in a
     * single update. The row is found by contact_id equal to msg.getGroupId() and the current
     * login, so the message must carry its group id to match anything. A null msg throws inside
     * the try and is only logged.
     */
    public static void updateGroupConversationLastMsgAndMsgCount(Context context, MsgEntity msg,
                                                                 int newMsgCount) {
        SuningLog.i(
                TAG,
                "_fun#updatePointConversationLastMsgAndMsgCount:entity = "
                        + msg + ",unreadCount = " + newMsgCount);
        try {
            // newMsgCount replaces the stored count rather than adding to it. A row holding 5
            // unread, updated with newMsgCount 2, ends up with 2.
            String sql = "update t_pointConversation"
                    + " set unread_msg_count=?,"
                    + "last_msg_id=?,"
                    + "last_msg_nickname=?,"
                    + "last_msg_content=?,"
                    + "last_msg_time=?,"
                    + "last_msg_state=?,"
                    + "last_msg_type=?,"
                    + "last_msg_direct=? where "
                    + "contact_id=? and "
                    + "current_user_id=?";
            // Null id, nickname, content and type are stored as "", so later readers see empty
            // text rather than NULL. Time, send state and direction are bound exactly as the
            // message returns them.
            DataBaseOpenHelper.getInstance(context).execSQL(
                    sql,
                    new Object[]{newMsgCount,
                            msg.getMsgId() != null ? msg.getMsgId() : "",
                            msg.getNickName() != null ? msg.getNickName() : "",
                            msg.getMsgContent() != null ? msg.getMsgContent() : "",
                            msg.getMsgTime(), msg.getMsgStatus(),
                            msg.getMsgType() != null ? msg.getMsgType() : "",
                            msg.getMsgDirect(), msg.getGroupId(),
                            DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e(
                    TAG,
                    "_fun#updatePointConversationLastMsgAndMsgCount:occurred exception"
                            + e);
        }
    }

    /**
     * Sets a group's conversation-list preview to one message, or clears the preview when msg is
     * null. With a message, the row is chosen by msg.getGroupId() and the groupId argument is not
     * used. Without one, groupId picks the row. Only a null context stops the call early.
     */
    public static void updateGroupConversationLastMsg(Context context, MsgEntity msg,
                                                      String groupId) {
        if (null == context) {
            return;
        }
        String sql;
        try {
            // A non-null message rewrites only the last_msg_* columns, so the unread count keeps
            // whatever value it had before.
            if (msg != null) {
                sql = "update t_pointConversation"
                        + " set last_msg_id=?,"
                        + "last_msg_nickname = ?,"
                        + "last_msg_content=?,"
                        + "last_msg_time=?,"
                        + "last_msg_state=?,"
                        + "last_msg_type=? ,"
                        + "last_msg_direct=? where "
                        + "contact_id=? and "
                        + "current_user_id=?";

                DataBaseOpenHelper.getInstance(context).execSQL(
                        sql,
                        new Object[]{msg.getMsgId() != null ? msg.getMsgId() : "",
                                msg.getNickName() != null ? msg.getNickName() : "",
                                msg.getMsgContent() != null ? msg.getMsgContent() : "",
                                msg.getMsgTime(), msg.getMsgStatus(),
                                msg.getMsgType() != null ? msg.getMsgType() : "",
                                msg.getMsgDirect(), msg.getGroupId(),
                                DataBaseManager.getLoginId(context)});
            } else {
                // Clearing writes unread 0, empty id, nickname and content, time 0, empty state
                // and type, and direction 0. Because last_msg_id becomes empty,
                // queryGroupConversationList and queryGroupConversationByGroupId attach no
                // last-message entity to this row afterwards.
                sql = "update t_pointConversation"
                        + " set unread_msg_count=?,"
                        + "last_msg_id=?,"
                        + "last_msg_nickname = ?,"
                        + "last_msg_content=?,"
                        + "last_msg_time=?,"
                        + "last_msg_state=?,"
                        + "last_msg_type=?, "
                        + "last_msg_direct=? where "
                        + "contact_id=? and "
                        + "current_user_id=?";
                DataBaseOpenHelper.getInstance(context).execSQL(
                        sql,
                        new Object[]{0, "", "", "", 0, "",
                                "", 0, groupId,
                                DataBaseManager.getLoginId(context)});
            }
        } catch (Exception e) {
            SuningLog.e(TAG,
                    "_fun#updateGroupConversationLastMsg:occurred exception" + e);
        }

    }

    /**
     * Soft deletes one message: the row stays and only group_msg_delete is set to
     * GROUP_MSG_IS_DELETED. Readers that filter on "0" then skip it, while existGroupMsgByMsgId,
     * queryMsgVersionById and getGroupMsgLastContainDeleteVersion still see it.
     * deleteGroupMsgByGroupId is the variant that removes rows outright.
     */
    public static void deleteGroupMessageByMsgId(Context context, String msgId) {
        if (context == null || TextUtils.isEmpty(msgId)) {
            return;
        }
        SuningLog.i(TAG, "_fun#deleteGroupMessageByMsgId:msgId = " + msgId);

        String sql = "update t_new_groupMessage set group_msg_delete"
                + " = ? where group_msg_id = ? and "
                + "current_user_id= ?";

        try {
            DataBaseOpenHelper.getInstance(context).execSQL(
                    sql,
                    new Object[]{GROUP_MSG_IS_DELETED, msgId,
                            DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#deleteGroupMsgByGroupId:occurred exception"
                    + e);
        }
    }


    /**
     * Returns the group_msg_version stored for this message id and login, soft-deleted rows
     * included. A null context, an empty id, no row or an error all give 0. A caller therefore
     * cannot tell a missing message from one stored with version 0.
     */
    public static long queryMsgVersionById(Context context, String msgId) {
        if (context == null || TextUtils.isEmpty(msgId)) {
            return 0;
        }
        SuningLog.i(TAG, "_fun#queryMsgVersionById:msgId = " + msgId);
        String sql = "select group_msg_version from t_new_groupMessage"
                + " where group_msg_id =? and current_user_id= ?";

        long version = 0;
        Cursor cursor = null;
        try {
            cursor = DataBaseOpenHelper.getInstance(context).getReadableDatabase()
                    .rawQuery(sql, new String[]{msgId, DataBaseManager.getLoginId(context)});
            if (cursor != null && cursor.getCount() > 0) {
                // If several rows share the id, only the first one the cursor returns is read.
                cursor.moveToFirst();
                version = cursor.getLong(cursor
                        .getColumnIndex("group_msg_version"));
                return version;
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#deleteGroupMsgByGroupId:occurred exception"
                    + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return version;
    }


    /**
     * Writes any delete state for one message. Passing GROUP_MSG_IS_DELETED does the same as
     * deleteGroupMessageByMsgId. Passing 0 makes the row visible again to the readers that filter
     * on "0".
     */
    public static void updateGroupMessageDelteStateByMsgId(Context context, String msgId, int deleteState) {
        if (context == null || TextUtils.isEmpty(msgId)) {
            return;
        }
        SuningLog.i(TAG, "_fun#deleteGroupMessageByMsgId:msgId = " + msgId);

        String sql = "update t_new_groupMessage set group_msg_delete"
                + " = ? where group_msg_id = ? and "
                + "current_user_id= ?";

        try {
            DataBaseOpenHelper.getInstance(context).execSQL(
                    sql,
                    new Object[]{deleteState, msgId,
                            DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#deleteGroupMsgByGroupId:occurred exception"
                    + e);
        }
    }

    /**
     * Replaces group_msg_type of one message for the current login. A null context or an empty id
     * does nothing. The type matters to queryConversationLastMsgNotDeleteMsgEntity, which leaves
     * out two type values when it picks the preview message.
     */
    public static void updateMsgType(Context context,
                                     String msgID, String msgType) {
        if (context == null || TextUtils.isEmpty(msgID)) {
            return;
        }
        SuningLog.i(TAG, "_fun#deleteGroupMessageByMsgId:msgId = " + msgID);

        String sql = "update t_new_groupMessage set "
                + "group_msg_type = ? where group_msg_id = ? and "
                + "current_user_id= ?";

        try {
            DataBaseOpenHelper.getInstance(context).execSQL(
                    sql,
                    new Object[]{msgType, msgID,
                            DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#deleteGroupMsgByGroupId:occurred exception"
                    + e);
        }
    }


    /**
     * Replaces group_msg_content for one message id of the current login. Every other column,
     * including the delete flag, stays as it is. updateGroupMessageContent does the same job from
     * a MsgEntity.
     */
    public static void updateGroupMsgContent(Context context,
                                             String msgID, String msgContent) {
        if (context == null || TextUtils.isEmpty(msgID)) {
            return;
        }
        SuningLog.i(TAG, "_fun#deleteGroupMessageByMsgId:msgId = " + msgID);

        String sql = "update t_new_groupMessage set "
                + "group_msg_content = ? where group_msg_id = ? and " +
                "current_user_id= ?";

        try {
            DataBaseOpenHelper.getInstance(context).execSQL(
                    sql,
                    new Object[]{msgContent, msgID,
                            DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#updateGroupMsgContent:occurred exception"
                    + e);
        }
    }

    /**
     * Returns the highest group_msg_version among this group's messages that are not flagged
     * deleted. Example: with stored versions 5, 6 and 7, where 7 is flagged, the result is 6,
     * while getGroupMsgLastContainDeleteVersion gives 7.
     */
    public static long getGroupMsgLastVersion(Context context, String groupId) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            return 0;
        }
        long version = 0;
        // max() over no matching rows still yields one row holding NULL. moveToNext therefore
        // succeeds for an empty group, and Android's SQLite cursor reads that NULL through getLong
        // as 0.
        String sql = "select max(group_msg_version) as max_version from "
                + "t_new_groupMessage where "
                + "current_user_id=? and group_id = ? and group_msg_delete = ?";
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context)
                    .getReadableDatabase();
            cursor = db.rawQuery(sql,
                    new String[]{DataBaseManager.getLoginId(context), groupId, "0"});
            if (null != cursor && cursor.moveToNext()) {
                version = cursor.getLong(cursor.getColumnIndex("max_version"));
                return version;
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getGroupMsgLastVersion:occurred exception " + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return version;
    }

    /**
     * Same as getGroupMsgLastVersion but without the delete filter, so soft-deleted messages count
     * toward the maximum. An empty group gives 0 through the same NULL-row path.
     */
    public static long getGroupMsgLastContainDeleteVersion(Context context, String groupId) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            return 0;
        }
        long version = 0;
        String sql = "select max(group_msg_version) as max_version from "
                + "t_new_groupMessage where "
                + "current_user_id=? and group_id = ? ";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context)
                    .getReadableDatabase();
            cursor = db.rawQuery(sql,
                    new String[]{DataBaseManager.getLoginId(context), groupId});
            if (null != cursor && cursor.moveToNext()) {
                version = cursor.getLong(cursor.getColumnIndex("max_version"));
                return version;
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getGroupMsgLastVersion:occurred exception " + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return version;
    }

    /**
     * Loads the first message of this group and login whose group_msg_version equals version,
     * whether it is flagged deleted or not. Returns null for a null context, an empty group id, no
     * match or any read error.
     */
    public static MsgEntity getGroupMaxVersionMsg(Context context, String groupId, long version) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            return null;
        }
        MsgEntity entity = null;
        String sql = "select * from "
                + "t_new_groupMessage where "
                + "current_user_id=? and group_id = ? and group_msg_version = ?";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context)
                    .getReadableDatabase();
            cursor = db.rawQuery(sql,
                    new String[]{DataBaseManager.getLoginId(context), groupId, String.valueOf(version)});
            if (null != cursor && cursor.getCount() > 0) {
                // Column indexes are looked up once before the cursor moves. A missing column
                // yields -1, the getter then throws, and the catch turns that into a null result.
                int groupIdIndex = cursor.getColumnIndex("group_id");
                int msgIdIndex = cursor.getColumnIndex("group_msg_id");
                int userIdIndex = cursor.getColumnIndex("friend_id");
                int sourceIndex = cursor.getColumnIndex("group_msg_direction");
                int contentIndex = cursor.getColumnIndex("group_msg_content");
                int msgTypeIndex = cursor.getColumnIndex("group_msg_type");
                int msgStatuIndex = cursor.getColumnIndex("group_msg_send_state");
                int timeIndex = cursor.getColumnIndex("group_msg_time");
                int msgStateIndex = cursor.getColumnIndex("group_msg_read_state");
                int fileUrlIndex = cursor.getColumnIndex("group_file_url");
                cursor.getColumnIndex("group_ims_height");
                cursor.getColumnIndex("group_ims_width");
                int versionIndex = cursor.getColumnIndex("group_msg_version");
                cursor.getColumnIndex("group_msg_delete");
                int appCodeIndex = cursor.getColumnIndex("group_app_code");
                int atIndex = cursor.getColumnIndex("group_atusers");
                int isShowTipIndex = cursor.getColumnIndex("is_show_tip");
                int showTipIndex = cursor.getColumnIndex("show_tip");
                // A fresh cursor sits before its first row. Since the count is above zero,
                // moveToFirst lands on a real row before the reads below.
                cursor.moveToFirst();
                entity = new MsgEntity();
                entity.setMsgId(cursor.getString(msgIdIndex));
                entity.setFrom(cursor.getString(userIdIndex));
                entity.setMsgDirect(cursor.getInt(sourceIndex));
                entity.setGroupId(cursor.getString(groupIdIndex));
                entity.setMsgContent(cursor.getString(contentIndex));
                entity.setMsgType(cursor.getString(msgTypeIndex));
                entity.setMsgStatus(cursor.getInt(msgStatuIndex));
                entity.setMsgTime(cursor.getLong(timeIndex));
                entity.setReadState(cursor.getInt(msgStateIndex));
                entity.setMsgContent1(cursor.getString(fileUrlIndex));
                entity.setMsgVersion(cursor.getLong(versionIndex));
                entity.setAppCode(cursor.getString(appCodeIndex));
                entity.setAtTo(cursor.getString(atIndex));
                entity.setIsShowTip(cursor.getInt(isShowTipIndex));
                entity.setShowTip(cursor.getString(showTipIndex));
                return entity;
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getGroupMsgLastVersion:occurred exception " + e);
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return entity;
    }

    /**
     * 获取指定群组的聊天消息总数
     */
    public static long getGroupMsgCount(Context context, String groupId) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            return 0;
        }
        long count = 0;
        // Only rows with group_msg_delete "0" are counted, so the result is lower than
        // queryGroupMsgCounts whenever the group has soft-deleted messages. count(*) always
        // returns one row, so moveToNext succeeds even when the count is 0, and the int read is
        // widened to long.
        String sql = "select count(*) from "
                + "t_new_groupMessage where "
                + "current_user_id=? and group_id = ? and group_msg_delete = ?";
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context)
                    .getReadableDatabase();
            cursor = db.rawQuery(sql,
                    new String[]{DataBaseManager.getLoginId(context), groupId, "0"});
            if (null != cursor && cursor.moveToNext()) {
                count = cursor.getInt(0);
                return count;
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getGroupMsgCount:occurred exception " + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Returns, as decimal text, the largest contact_lastupdate_time among conversation rows with
     * chat_type 2 stored under the current login or under "-1". A null context, an error, or no
     * matching row gives "0", since max() then yields NULL, which reads as 0.
     */
    public static String getGroupChatMaxConversationUpdateTime(Context context) {
        if (context == null) {
            return "0";
        }
        String timeStr = "0";
        long maxUpdateTime = 0;
        // "-1" is the login id that queryGroupConversationList treats as not logged in. Rows
        // stored under that id are included here together with the current login's rows.
        String sql = "select max(contact_lastupdate_time) as max_time from "
                + "t_pointConversation where ("
                + "current_user_id=? or current_user_id"
                + "=?" + ") and chat_type=?";
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context)
                    .getReadableDatabase();
            cursor = db.rawQuery(sql,
                    new String[]{DataBaseManager.getLoginId(context), "-1", "2"});
            if (null != cursor && cursor.moveToNext()) {
                maxUpdateTime = cursor.getLong(cursor.getColumnIndex("max_time"));
                // String.valueOf turns the long into plain decimal text, for example 1690000000000
                // becomes "1690000000000".
                timeStr = String.valueOf(maxUpdateTime);
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getGroupChatMaxConversationUpdateTime:occurred exception " + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return timeStr;
    }

    /**
     * Returns, as decimal text, the largest group_update_time over info rows of the current login
     * or of "-1", with no chat-type filter. "0" comes back for a null context, an error, or when
     * no info row exists.
     */
    public static String getGroupChatMaxUpdateTime(Context context) {
        if (context == null) {
            return "0";
        }
        String timeStr = "0";
        long maxUpdateTime = 0;
        String sql = "select max(group_update_time) as max_time from "
                + "t_new_groupInfo where ("
                + "current_user_id=? or current_user_id"
                + "=?" + ")";
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context)
                    .getReadableDatabase();
            cursor = db.rawQuery(sql,
                    new String[]{DataBaseManager.getLoginId(context), "-1"});
            if (null != cursor && cursor.moveToNext()) {
                maxUpdateTime = cursor.getLong(cursor.getColumnIndex("max_time"));
                timeStr = String.valueOf(maxUpdateTime);
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getGroupChatMaxUpdateTime:occurred exception " + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return timeStr;
    }




    /**
     * 更新会话最大更新时间
     *
     * @param context
     * @param updateTime
     * @param keyId
     */
    public static void updateGroupChatMaxConversationUpdateTime(Context context, long updateTime, String keyId) {
        if (context == null || TextUtils.isEmpty(keyId)) {
            return;
        }
        Cursor cursor = null;
        // The time is bound as text, so 1700 is written as "1700". The filter matches the keyId
        // conversation with chat_type 2 under the login or under "-1", which are the same rows
        // getGroupChatMaxConversationUpdateTime reads.
        String sql = "update t_pointConversation set contact_lastupdate_time =?  where (current_user_id=? or current_user_id=?) and chat_type=? and contact_id = ?";
        try {
            DataBaseOpenHelper dataBaseOpenHelper = DataBaseOpenHelper.getInstance(context);
            // This write is issued directly on the database returned by getReadableDatabase, not
            // through the helper's execSQL used elsewhere in the class.
            SQLiteDatabase db = dataBaseOpenHelper.getReadableDatabase();
            db.execSQL(sql, new Object[]{String.valueOf(updateTime), DataBaseManager.getLoginId(context), "-1", String.valueOf(2), keyId});

        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupChatMaxConversationUpdateTime:occurred exception " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * 更新群组最大更新时间
     *
     * @param context
     * @param updateTime
     * @param keyId
     */
    public static void updateGroupUpdateTime(Context context, long updateTime, String keyId) {
        if (context == null || TextUtils.isEmpty(keyId)) {
            return;
        }
        Cursor cursor = null;
        // Sets group_update_time for keyId under the login or under "-1", the rows
        // getGroupChatMaxUpdateTime reads. queryGroupUpdateTime reads only the login's own row, so
        // a value kept only under "-1" is not returned there.
        String sql = "update t_new_groupInfo set group_update_time =?  where (current_user_id=? or current_user_id=?) and group_id = ?";
        try {
            DataBaseOpenHelper dataBaseOpenHelper = DataBaseOpenHelper.getInstance(context);
            SQLiteDatabase db = dataBaseOpenHelper.getReadableDatabase();
            db.execSQL(sql, new Object[]{String.valueOf(updateTime), DataBaseManager.getLoginId(context), "-1", keyId});

        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupMaxUpdateTime:occurred exception " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获得群组的update time
     *
     * @param context
     * @param groupId
     * @return
     */
    public static long queryGroupUpdateTime(Context context, String groupId) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            return 0;
        }
        long updateTime = 0;
        // Reads only the current login's info row for the group. The result is 0 when no such row
        // exists, since moveToFirst is then false, and also on any error.
        String sql = "select group_update_time from t_new_groupInfo where group_id = ? and current_user_id = ?";
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{groupId, DataBaseManager.getLoginId(context)});
            if (cursor.moveToFirst()) {
                updateTime = cursor.getLong(cursor.getColumnIndex("group_update_time"));
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupMaxUpdateTime:occurred exception " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return updateTime;
    }


    /**
     * 群组信息添加或更新入库
     *
     * @param context
     * @param groupInfo 群聊信息Entity
     */
    public static void addOrUpdateGroupInfo(Context context, GroupInfoEntity groupInfo) {
        if (context == null || groupInfo == null) {
            return;
        }
        Cursor cursor = null;
        // count(*) always returns exactly one row, so the loop below runs once. hasLocal becomes
        // true whenever at least one info row exists for this group and login.
        String selectSql = "select count(*) from t_new_groupInfo where group_id = ? and current_user_id = ?";
        try {
            SQLiteDatabase sqlite = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = sqlite.rawQuery(selectSql, new String[]{groupInfo.getGroupId(), DataBaseManager.getLoginId(context)});
            boolean hasLocal = false;
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    hasLocal = cursor.getInt(0) > 0;
                }
            }
            // An existing row goes through updateGroupInfo and a new one through
            // insertGroupInfoNoGroupNotice. Both leave group_notice out when the entity's notice
            // is empty, so a notice stored earlier survives a refresh that lacks one. Neither
            // writes group_welcome or group_intro.
            if (hasLocal) {
                SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateGroupInfo: update ");
                updateGroupInfo(context, groupInfo);
            } else {
                SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateGroupInfo: insert ");
                insertGroupInfoNoGroupNotice(context, groupInfo);
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#addOrUpdateGroupInfo:occurred exception " + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /***
     * 查询最后一条群消息
     * @param mContext
     * @param groupId
     * @return
     */
    public static MsgEntity queryConversationLastMsgEntity(Context mContext, String groupId) {
        if (null == mContext || TextUtils.isEmpty(groupId)) {
            return null;
        }
        Cursor c = null;
        try {
            SQLiteDatabase msgDb = DataBaseOpenHelper.getInstance(mContext).getReadableDatabase();
            // Picks the newest non-deleted message by group_msg_time, and limit 1 keeps a single
            // row. When two messages share the newest time, the query does not fix which of them
            // comes first.
            String sql = "select * from t_new_groupMessage where current_user_id = ?" +
                    " and group_id = ? and group_msg_delete = ? order by group_msg_time desc limit 1";
            c = msgDb.rawQuery(sql, new String[]{DataBaseManager.getLoginId(mContext),
                    groupId, "0"});
            if (null != c && c.getCount() > 0) {
                int grpIdIndex = c.getColumnIndex("group_id");
                int msgIdIndex = c.getColumnIndex("group_msg_id");
                int friendIdIndex = c.getColumnIndex("friend_id");
                int msgDirectIndex = c.getColumnIndex("group_msg_direction");
                int msgContentIndex = c.getColumnIndex("group_msg_content");
                int msgTypeIndex = c.getColumnIndex("group_msg_type");
                int sendStateIndex = c.getColumnIndex("group_msg_send_state");
                int msgTimeIndex = c.getColumnIndex("group_msg_time");
                int readStateIndex = c.getColumnIndex("group_msg_read_state");
                int imsUrlIndex = c.getColumnIndex("group_file_url");
                int imsHeightIndex = c.getColumnIndex("group_ims_height");
                int imsWidthIndex = c.getColumnIndex("group_ims_width");
                int msgVersionIndex = c.getColumnIndex("group_msg_version");
                int messageState = c.getColumnIndex("group_msg_delete");
                int appCodeIndex = c.getColumnIndex("group_app_code");
                int atIndex = c.getColumnIndex("group_atusers");
                int showTipIndex = c.getColumnIndex("is_show_tip");
                int tipIndex = c.getColumnIndex("show_tip");
                if (c.moveToNext()) {
                    if (c.getInt(messageState) != 0) {
                        return null;
                    }
                    MsgEntity msgEntity = new MsgEntity();
                    // Column to field mapping shared by the message readers in this class:
                    // friend_id to from, group_msg_direction to direct, group_msg_send_state to
                    // status, group_msg_read_state to read state, group_file_url to msgContent1,
                    // group_atusers to atTo. Image height and width are not copied.
                    msgEntity.setMsgId(c.getString(msgIdIndex));
                    msgEntity.setFrom(c.getString(friendIdIndex));
                    msgEntity.setMsgDirect(c.getInt(msgDirectIndex));
                    msgEntity.setGroupId(c.getString(grpIdIndex));
                    msgEntity.setMsgContent(c.getString(msgContentIndex));
                    msgEntity.setMsgType(c.getString(msgTypeIndex));
                    msgEntity.setMsgStatus(c.getInt(sendStateIndex));
                    msgEntity.setMsgTime(c.getLong(msgTimeIndex));
                    msgEntity.setReadState(c.getInt(readStateIndex));
                    msgEntity.setMsgContent1(c.getString(imsUrlIndex));
                    msgEntity.setMsgVersion(c.getLong(msgVersionIndex));
                    msgEntity.setAppCode(c.getString(appCodeIndex));
                    msgEntity.setAtTo(c.getString(atIndex));
                    msgEntity.setIsShowTip(c.getInt(showTipIndex));
                    msgEntity.setShowTip(c.getString(tipIndex));
                    SuningLog.i("YXGroupChatDataBaseManager", "_fun#queryConversationLastMsgEntity: " + msgEntity);
                    return msgEntity;
                }
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryConversationLastMsgEntity:occurred exception" + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /***
     * 查询最后一条未删除的群消息（排除类型403和10008）
     * @param mContext
     * @param groupId
     * @return
     */
    public static MsgEntity queryConversationLastMsgNotDeleteMsgEntity(Context mContext, String groupId) {
        if (null == mContext || TextUtils.isEmpty(groupId)) {
            return null;
        }

        Cursor c = null;
        try {
            SQLiteDatabase msgDb = DataBaseOpenHelper.getInstance(mContext).getReadableDatabase();
            // Ordering here is by group_msg_version, not by time as in
            // queryConversationLastMsgEntity, so a higher version wins even with an older
            // timestamp. Example: version 9 at time 100 is chosen over version 8 at time 200. The
            // two excluded types are bound as the strings "403" and "10008".
            String sql = "select * from t_new_groupMessage where current_user_id = ?" +
                " and group_id = ? and group_msg_delete = ? and group_msg_type != ? and group_msg_type != ? order by group_msg_version desc limit 1";
            c = msgDb.rawQuery(sql, new String[]{DataBaseManager.getLoginId(mContext),
                groupId, "0","403","10008"});
            if (null != c && c.getCount() >= 1) {
                int grpIdIndex = c.getColumnIndex("group_id");
                int msgIdIndex = c.getColumnIndex("group_msg_id");
                int friendIdIndex = c.getColumnIndex("friend_id");
                int msgDirectIndex = c.getColumnIndex("group_msg_direction");
                int msgContentIndex = c.getColumnIndex("group_msg_content");
                int msgTypeIndex = c.getColumnIndex("group_msg_type");
                int sendStateIndex = c.getColumnIndex("group_msg_send_state");
                int msgTimeIndex = c.getColumnIndex("group_msg_time");
                int readStateIndex = c.getColumnIndex("group_msg_read_state");
                int imsUrlIndex = c.getColumnIndex("group_file_url");
                int imsHeightIndex = c.getColumnIndex("group_ims_height");
                int imsWidthIndex = c.getColumnIndex("group_ims_width");
                int msgVersionIndex = c.getColumnIndex("group_msg_version");
                int messageState = c.getColumnIndex("group_msg_delete");
                int appCodeIndex = c.getColumnIndex("group_app_code");
                int atIndex = c.getColumnIndex("group_atusers");
                int showTipIndex = c.getColumnIndex("is_show_tip");
                int tipIndex = c.getColumnIndex("show_tip");
                // The count check above makes moveToFirst land on the single row allowed by limit
                // 1.
                if (c.moveToFirst()) {
                    if (c.getInt(messageState) != 0) {
                        return null;
                    }
                    MsgEntity msgEntity = new MsgEntity();
                    msgEntity.setMsgId(c.getString(msgIdIndex));
                    msgEntity.setFrom(c.getString(friendIdIndex));
                    msgEntity.setMsgDirect(c.getInt(msgDirectIndex));
                    msgEntity.setGroupId(c.getString(grpIdIndex));
                    msgEntity.setMsgContent(c.getString(msgContentIndex));
                    msgEntity.setMsgType(c.getString(msgTypeIndex));
                    msgEntity.setMsgStatus(c.getInt(sendStateIndex));
                    msgEntity.setMsgTime(c.getLong(msgTimeIndex));
                    msgEntity.setReadState(c.getInt(readStateIndex));
                    msgEntity.setMsgContent1(c.getString(imsUrlIndex));
                    msgEntity.setMsgVersion(c.getLong(msgVersionIndex));
                    msgEntity.setAppCode(c.getString(appCodeIndex));
                    msgEntity.setAtTo(c.getString(atIndex));
                    msgEntity.setIsShowTip(c.getInt(showTipIndex));
                    msgEntity.setShowTip(c.getString(tipIndex));
                    SuningLog.i("YXGroupChatDataBaseManager", "_fun#queryConversationLastMsgEntity: " + msgEntity);
                    return msgEntity;
                }
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryConversationLastMsgEntity:occurred exception" + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }


    /***
     * 从群消息数据库里面取群消息
     * @param mContext
     * @param msgId
     * @return
     */
    public static MsgEntity queryGroupMessageByMsgId(
            Context mContext, String msgId) {
        if (null == mContext || TextUtils.isEmpty(msgId)) {
            return null;
        }
        Cursor c = null;
        try {
            SQLiteDatabase msgDb = DataBaseOpenHelper.getInstance(mContext).getReadableDatabase();
            // The SQL does not filter the delete flag. Instead the loop below returns null when
            // the first matching row is flagged, so a soft-deleted message reads as absent. The
            // loop body always returns, so only the first matching row is ever examined.
            String sql = "select * from t_new_groupMessage where current_user_id = ?" +
                    " and group_msg_id = ? ";
            c = msgDb.rawQuery(sql, new String[]{DataBaseManager.getLoginId(mContext), msgId});
            if (null != c && c.getCount() > 0) {
                int grpIdIndex = c.getColumnIndex("group_id");
                int msgIdIndex = c.getColumnIndex("group_msg_id");
                int friendIdIndex = c.getColumnIndex("friend_id");
                int msgDirectIndex = c.getColumnIndex("group_msg_direction");
                int msgContentIndex = c.getColumnIndex("group_msg_content");
                int msgTypeIndex = c.getColumnIndex("group_msg_type");
                int sendStateIndex = c.getColumnIndex("group_msg_send_state");
                int msgTimeIndex = c.getColumnIndex("group_msg_time");
                int readStateIndex = c.getColumnIndex("group_msg_read_state");
                int imsUrlIndex = c.getColumnIndex("group_file_url");
                int imsHeightIndex = c.getColumnIndex("group_ims_height");
                int imsWidthIndex = c.getColumnIndex("group_ims_width");
                int msgVersionIndex = c.getColumnIndex("group_msg_version");
                int messageState = c.getColumnIndex("group_msg_delete");
                int appCodeIndex = c.getColumnIndex("group_app_code");
                int atIndex = c.getColumnIndex("group_atusers");
                int showTipIndex = c.getColumnIndex("is_show_tip");
                int tipIndex = c.getColumnIndex("show_tip");
                while (c.moveToNext()) {
                    if (c.getInt(messageState) != 0) {
                        return null;
                    }
                    MsgEntity msgEntity = new MsgEntity();
                    msgEntity.setMsgId(c.getString(msgIdIndex));
                    msgEntity.setFrom(c.getString(friendIdIndex));
                    msgEntity.setMsgDirect(c.getInt(msgDirectIndex));
                    msgEntity.setGroupId(c.getString(grpIdIndex));
                    msgEntity.setMsgContent(c.getString(msgContentIndex));
                    msgEntity.setMsgType(c.getString(msgTypeIndex));
                    msgEntity.setMsgStatus(c.getInt(sendStateIndex));
                    msgEntity.setMsgTime(c.getLong(msgTimeIndex));
                    msgEntity.setReadState(c.getInt(readStateIndex));
                    msgEntity.setMsgContent1(c.getString(imsUrlIndex));
                    msgEntity.setMsgVersion(c.getLong(msgVersionIndex));
                    msgEntity.setAppCode(c.getString(appCodeIndex));
                    msgEntity.setAtTo(c.getString(atIndex));
                    msgEntity.setIsShowTip(c.getInt(showTipIndex));
                    msgEntity.setShowTip(c.getString(tipIndex));
                    SuningLog.i("YXGroupChatDataBaseManager", "_fun#queryConversationLastMsgEntity: " + msgEntity);
                    return msgEntity;
                }
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryConversationLastMsgEntity:occurred exception" + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }


    /**
     * 群组信息添加或更新入库
     *
     * @param context
     * @param groupInfo 群聊信息Entity
     */
    public static void addOrUpdateGroupInfoInGroupManager(Context context, GroupInfoEntity groupInfo) {
        if (context == null || groupInfo == null) {
            return;
        }
        Cursor cursor = null;
        // Same single-row count lookup as addOrUpdateGroupInfo. count(*) yields one row, so
        // hasLocal reflects whether any info row exists for this group and login.
        String selectSql = "select count(*) from t_new_groupInfo where group_id = ? and current_user_id = ?";
        try {
            SQLiteDatabase sqlite = DataBaseOpenHelper.getInstance(context).getReadableDatabase(); // 获取用户数据库对象
            cursor = sqlite.rawQuery(selectSql, new String[]{groupInfo.getGroupId(), DataBaseManager.getLoginId(context)});
            boolean hasLocal = false;
            while (cursor.moveToNext()) {
                hasLocal = cursor.getInt(0) > 0;
            }
            // Unlike addOrUpdateGroupInfo, an existing row is updated by
            // updateGroupInfoInGroupManager, which writes notice, welcome and intro as given even
            // when empty. A missing row is inserted by insertGroupInfo with all 27 columns.
            if (hasLocal) {
                SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateGroupInfoInGroupManager: update ");
                updateGroupInfoInGroupManager(context, groupInfo);
            } else {
                SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateGroupInfoInGroupManager: insert ");
                insertGroupInfo(context, groupInfo);
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#addOrUpdateGroupInfoInGroupManager:occurred exception " + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }


    /*
     * 多人会话管理类
     *
     */


    /**
     * 插入群信息
     * <p>
     * _fun#insertGroupInfo:conversation
     */
    private static void insertGroupInfo(Context context, GroupInfoEntity entity) {
        String tag = "YXGroupChatDataBaseManager";
        if (context == null || entity == null) {
            return;
        }
        SuningLog.i(tag, "_fun#insertGroupInfo: conversation = " + entity);
        try {
            // Columns and arguments are paired by position, 27 of each, from current_user_id to
            // group_intro. Adding a column means adding a placeholder and an argument at the same
            // spot. In this class the method is reached from addOrUpdateGroupInfoInGroupManager.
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
            // An empty or null notice selects the 24-column insert, which leaves group_notice
            // unset. Otherwise a 25-column insert adds group_notice right after
            // group_my_nick_name. Neither branch writes group_welcome or group_intro;
            // updateGroupWelcome and updateGroupIntroduce set them separately.
            if (TextUtils.isEmpty(entity.getGroupNotice())){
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
                // Arguments follow the column list one to one. Moving a column in the SQL without
                // moving its argument would shift every later value into the wrong column.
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
            // With an empty notice the stored group_notice is kept; otherwise it is overwritten.
            // Both statements also set current_user_id and group_id to the same values as the
            // where clause, so those do not change. Neither touches group_create_time,
            // group_member_version, group_welcome or group_intro.
            if(TextUtils.isEmpty(entity.getGroupNotice())){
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
                // The first 22 values follow the set list in order, and the last two fill the
                // where clause. The notice branch below has 23 set values, with the notice sixth.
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

                // Only nickname, portrait, my nickname, mute, forbidden-talk flag, member count,
                // notice, welcome and intro are set. Notice, welcome and intro are bound as given,
                // so an entity with an empty notice clears the stored one, unlike updateGroupInfo.
                sql = "update t_new_groupInfo" +
                        " set current_user_id=?,group_id=?,group_nick_name=?,group_portrait_url=?," +
                        "group_my_nick_name=?,group_mute=?,group_is_forbidden_talk=?," +
                        "group_user_num=?," +
                        "group_notice=? ," +
                        "group_welcome=? ," +
                        "group_intro=? " +
                        "where group_id = ? and current_user_id = ?";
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
            // Matches on contact_id and login only, with no chat_type filter, so any conversation
            // row of this login whose contact id equals groupId changes. hasAt is stored as given
            // and read back as c_group_has_at by the conversation queries.
            String sql = "update t_pointConversation set group_has_at"
                    +"=? where contact_id = ? and "+
                    "current_user_id = ?";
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
        // Both an empty group id and an empty name stop the call, so this method never blanks a
        // stored conversation name. The info table's group name is changed separately by
        // updateGroupName.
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
        // An empty url stops the call, so a stored portrait url cannot be cleared here. The info
        // table's portrait is changed separately by updateGroupIcon.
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
            // Removes the group's message rows for this login outright, flagged or not. Afterwards
            // getGroupMsgLastContainDeleteVersion and queryGroupMsgCounts give 0 for the group.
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
            // Removes every member row of the group for this login, including the thin role rows
            // that insertGroupMemberRoles adds. existGroupMemberByUserId then answers false for
            // any user of that group.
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
            // value is bound as is. queryGroupNoticeState reads it back with getInt and returns 0
            // when no info row exists, so 0 also serves as the default.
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
            // Reads column 0, which is group_notice, of the first matching info row. The caller
            // gets null both when no row exists and when the column holds NULL.
            String sql = "select group_notice from t_new_groupInfo where current_user_id = ? and group_id = ?";
            cursor = sd.rawQuery(sql, new String[] { DataBaseManager.getLoginId(context), groupId });
            String groupNotice;
            if (cursor != null && cursor.moveToNext()) {
                groupNotice = cursor.getString(0);
                return groupNotice;
            }
        } catch (Exception e) {
            SuningLog.e(tag, "_fun#queryGroupNotice:occurred exception" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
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
            // Column 0 is group_notice_state. A missing row and a read error both fall through to
            // the 0 at the end.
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
        return 0;
    }
    /**
     * 修改群公告
     * @param context
     * @param groupId
     * @param content
     */
    public static void updateGroupNotice(Context context, String groupId, String content) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        String tag = "YXGroupChatDataBaseManager";
        try {
            // Unlike the insert and update behind addOrUpdateGroupInfo, this writes content even
            // when it is empty. That makes it the way to clear a stored notice.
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
            // Removes only the group's info row for this login. Message, member, section and
            // conversation rows are removed by deleteGroupMsgByGroupId,
            // deleteGroupMembersByGroupId, deleteGroupMsgSectionByGroupId and
            // deleteGroupConversitionByGroupId.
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
            // Matches contact_id and login only, with no chat_type filter, so any conversation row
            // of this login with that contact id is removed.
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
            // Removes every section row of the group for this login. That covers the anchor rows
            // from insertOrUpdateLocalSection and the rows created by addOrUpdateMinViewSeq and
            // addOrUpdateMaxViewSeq, since all of them share this table and are keyed by group and
            // login.
            String sql = "delete from t_group_message_section where "
                    + "group_id = ? and current_user_id= ?";
            DataBaseOpenHelper.getInstance(context).execSQL(sql,
                    new Object[]{groupId , DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e(tag, "_fun#deleteGroupMsgSectionByGroupId:occurred exception" + e);
        }
    }



    /**
     * Builds the group conversation list for the current login, newest last message first. Returns
     * null when the login id is "-1", when no row matches and on any error, and otherwise a list
     * with at least one entry.
     */
    public static List<ConversationEntity> queryGroupConversationList(Context context) {
        ArrayList<ConversationEntity> converList = null;
        if(("-1").equals(DataBaseManager.getLoginId(context))){//未登录
            return null;
        }
        Cursor cursor = null;
        int index1 = 0;
        int index2 = 0;
        int index3 = 0;
        int index4 = 0;
        int index5 = 0;
        int index6 = 0;
        int index7 = 0;
        int index8 = 0;
        int index9 = 0;
        int index10 = 0;
        int index11 = 0;
        int index12 = 0;
        // The left join keeps a conversation even without an info row; its m_group_dismiss and
        // m_group_quit then read as null. The inner select limits info rows to this login, so info
        // stored under another login cannot join in. Three arguments: the login for the subquery,
        // the login for the outer filter, and chat type "2".
        String sql = "select c.contact_id as c_contact_id,c.current_user_id as c_current_user_id,c.contact_type as c_contact_type,c.contact_nickname as c_contact_nickname,c.contact_remarks_name as c_contact_remarks_name," +
                "c.contact_portrait_url as c_contact_portrait_url,c.contact_appcode as c_contact_appcode,c.last_msg_id as c_last_msg_id,c.draft_content as c_draft_content,c.unread_msg_count as c_unread_msg_count," +
                "c.chat_state as c_chat_state,c.chat_type as c_chat_type,c.contact_lastupdate_time as c_contact_lastupdate_time," +
                "c.last_msg_nickname as c_last_msg_nickname,c.last_msg_content as c_last_msg_content,c.last_msg_time as c_last_msg_time,c.last_msg_state as c_last_msg_state,c.last_msg_type as c_last_msg_type,c.last_msg_direct as c_last_msg_direct,"+
                "c.is_disable as c_is_disable,c.os_shop_id as c_os_shop_id,c.queue_num as c_queue_num,c.is_top as c_is_top,c.is_mute as c_is_mute,"+
                "c.group_user_read_seq as c_group_user_read_seq,c.group_has_at as c_group_has_at,c.group_user_num as c_group_user_num,c.group_role as c_group_role,"+
                "m.group_id as m_group_id,m.group_dismiss as m_group_dismiss,m.group_quit as m_group_quit from t_pointConversation c left join"+
                " (select * from t_new_groupInfo where current_user_id = ?) m on c.contact_id = m.group_id where c.current_user_id = ? and c.chat_type = ? order by c.last_msg_time desc";
        try {
            SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            String userId = DataBaseManager.getLoginId(context);
            cursor = sd.rawQuery(sql, new String[]{userId, userId, "2"});
            if(cursor != null && cursor.getCount() > 0) {
                converList = new ArrayList<>();
                // Indexes are resolved once from the aliased names, such as c_contact_id, because
                // the joined columns are renamed in the select list.
                index1 = cursor.getColumnIndex("c_contact_id");
                index2 = cursor.getColumnIndex("c_contact_type");
                index3 = cursor.getColumnIndex("c_contact_nickname");
                index4 = cursor.getColumnIndex("c_contact_remarks_name");
                index5 = cursor.getColumnIndex("c_contact_portrait_url");
                index6 = cursor.getColumnIndex("c_contact_appcode");
                index7 = cursor.getColumnIndex("c_last_msg_id");
                index8 = cursor.getColumnIndex("c_draft_content");
                index9 = cursor.getColumnIndex("c_unread_msg_count");
                index10 = cursor.getColumnIndex("c_chat_state");
                index11 = cursor.getColumnIndex("c_chat_type");
                index12 = cursor.getColumnIndex("c_contact_lastupdate_time");
                //最近一条消息
                int index13 = cursor.getColumnIndex("c_last_msg_nickname");
                int index14 = cursor.getColumnIndex("c_last_msg_content");
                int index15 = cursor.getColumnIndex("c_last_msg_time");
                int index16 = cursor.getColumnIndex("c_last_msg_state");
                int index17 = cursor.getColumnIndex("c_last_msg_type");
                int index18 = cursor.getColumnIndex("c_last_msg_direct");
                int index19 = cursor.getColumnIndex("c_is_disable");
                int index20 = cursor.getColumnIndex("c_os_shop_id");
                int index21 = cursor.getColumnIndex("c_queue_num");
                int index22 = cursor.getColumnIndex("c_is_top");
                int index23 = cursor.getColumnIndex("c_is_mute");
                int index24 = cursor.getColumnIndex("c_group_user_read_seq");
                int index25 = cursor.getColumnIndex("c_group_has_at");
                int index26 = cursor.getColumnIndex("c_group_user_num");
                int index27 = cursor.getColumnIndex("c_group_role");
                int index28 = cursor.getColumnIndex("m_group_dismiss");
                int index29 = cursor.getColumnIndex("m_group_quit");
                // One ConversationEntity is built per joined row, in the last_msg_time order of
                // the query.
                while (cursor.moveToNext()) {
                    ConversationEntity conversation = new ConversationEntity();
                    conversation.setContactId(cursor.getString(index1));
                    conversation.setContactType(cursor.getString(index2));
                    conversation.setContactName(cursor.getString(index3));
                    conversation.setContactNikeName(cursor.getString(index4));
                    conversation.setContactUrl(cursor.getString(index5));
                    conversation.setAppcode(cursor.getString(index6));
                    conversation.setDraftContent(cursor.getString(index8));
                    conversation.setUnreadMsgCount(cursor.getInt(index9));
                    conversation.setChatState(cursor.getInt(index10));
                    conversation.setChartType(cursor.getString(index11));
                    // Last update time here comes from the conversation's own
                    // contact_lastupdate_time. queryGroupConversationByGroupId takes it from the
                    // info row's group_update_time instead.
                    conversation.setLastUpdateTime(cursor.getLong(index12));
                    conversation.setIsDisable(cursor.getInt(index19));
                    conversation.setShopCode(cursor.getString(index20));
                    conversation.setQueueNum(cursor.getInt(index21));
                    conversation.setIsTop(cursor.getInt(index22));
                    conversation.setIsMute(cursor.getInt(index23));
                    conversation.setUserReadSeq(cursor.getString(index24));
                    conversation.setHasAt(cursor.getString(index25));
                    conversation.setGroupUserNum(cursor.getInt(index26));
                    conversation.setGroupRole(cursor.getInt(index27));
                    conversation.setGroupDismissState(cursor.getString(index28));
                    conversation.setGroupQuitState(cursor.getString(index29));
                    //最近一条聊天记录
                    conversation.setLastMsgTime(cursor.getLong(index15));
                    String lastMsgId = cursor.getString(index7);
                    // A last-message entity is attached only when last_msg_id is non-empty. A row
                    // cleared by updateGroupConversationLastMsg with a null message has an empty
                    // id and gets none, though its last message time is still set above.
                    if (!TextUtils.isEmpty(lastMsgId)){
                        MsgEntity lastMsg = new MsgEntity();
                        lastMsg.setMsgId(lastMsgId);
                        lastMsg.setMsgContent(cursor.getString(index14));
                        lastMsg.setMsgStatus(cursor.getInt(index16));
                        lastMsg.setMsgType(cursor.getString(index17));
                        lastMsg.setMsgTime(cursor.getLong(index15));
                        lastMsg.setMsgDirect(cursor.getInt(index18));
                        lastMsg.setNickName(cursor.getString(index13));
                        conversation.setLastMsgEntity(lastMsg);
                    }
                    converList.add(conversation);
                    SuningLog.i("YXGroupChatDataBaseManager","_fun#queryGroupConversationList:conversation = "+conversation);
                }
            }
        }catch (Exception e){
            SuningLog.e("YXGroupChatDataBaseManager","_fun#queryGroupConversationList:occurred exception"+e);
            // Any failure discards the rows already read and returns null, not a partial list.
            return null;
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return converList;
    }
    
    /**
     * Loads the one conversation row of a group for the current login, joined with its info row in
     * the same way as queryGroupConversationList. No row gives null, as does any error. Neither
     * context nor groupId is checked before the query.
     */
    public static ConversationEntity queryGroupConversationByGroupId(Context context,String groupId){
        ConversationEntity conversation = null;;
        Cursor cursor = null;
        int index1 = 0;
        int index2 = 0;
        int index3 = 0;
        int index4 = 0;
        int index5 = 0;
        int index6 = 0;
        int index7 = 0;
        int index8 = 0;
        int index9 = 0;
        int index10 = 0;
        int index11 = 0;
        int index12 = 0;
        int index13 = 0;
        int index14 = 0;
        int index15 = 0;
        int index16 = 0;
        String sql = "select c.contact_id as c_contact_id,c.current_user_id as c_current_user_id,c.contact_type as c_contact_type,c.contact_nickname as c_contact_nickname,c.contact_remarks_name as c_contact_remarks_name," +
                "c.contact_portrait_url as c_contact_portrait_url,c.contact_appcode as c_contact_appcode,c.last_msg_id as c_last_msg_id,c.draft_content as c_draft_content,c.unread_msg_count as c_unread_msg_count," +
                "c.chat_state as c_chat_state,c.chat_type as c_chat_type,c.contact_lastupdate_time as c_contact_lastupdate_time," +
                "c.last_msg_nickname as c_last_msg_nickname,c.last_msg_content as c_last_msg_content,c.last_msg_time as c_last_msg_time,c.last_msg_state as c_last_msg_state,c.last_msg_type as c_last_msg_type,c.last_msg_direct as c_last_msg_direct,"+
                "c.is_disable as c_is_disable,c.os_shop_id as c_os_shop_id,c.queue_num as c_queue_num,c.is_top as c_is_top,c.is_mute as c_is_mute,"+
                "c.group_user_read_seq as c_group_user_read_seq,c.group_has_at as c_group_has_at,c.group_user_num as c_group_user_num,c.group_role as c_group_role,"+
                "m.group_id as m_group_id,m.group_dismiss as m_group_dismiss,m.group_quit as m_group_quit,m.group_update_time as m_group_update_time from t_pointConversation c left join"+
                " (select * from t_new_groupInfo where current_user_id = ?) m on c.contact_id = m.group_id where c.current_user_id = ? and c.chat_type = ? and c.contact_id = ?";
        try {
            SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = sd.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context),DataBaseManager.getLoginId(context), "2",groupId});
            if(cursor != null && cursor.getCount() > 0) {
                index1 = cursor.getColumnIndex("c_contact_id");
                index2 = cursor.getColumnIndex("c_contact_type");
                index3 = cursor.getColumnIndex("c_contact_nickname");
                index4 = cursor.getColumnIndex("c_contact_remarks_name");
                index5 = cursor.getColumnIndex("c_contact_portrait_url");
                index6 = cursor.getColumnIndex("c_contact_appcode");
                index7 = cursor.getColumnIndex("c_last_msg_id");
                index8 = cursor.getColumnIndex("c_draft_content");
                index9 = cursor.getColumnIndex("c_unread_msg_count");
                index10 = cursor.getColumnIndex("c_chat_state");
                index11 = cursor.getColumnIndex("c_chat_type");
                index12 = cursor.getColumnIndex("c_contact_lastupdate_time");
                //最近一条消息
                index13 = cursor.getColumnIndex("c_last_msg_nickname");
                index14 = cursor.getColumnIndex("c_last_msg_content");
                index15 = cursor.getColumnIndex("c_last_msg_time");
                index16 = cursor.getColumnIndex("c_last_msg_state");
                int index17 = cursor.getColumnIndex("c_last_msg_type");
                int index18 = cursor.getColumnIndex("c_last_msg_direct");
                int index19 = cursor.getColumnIndex("c_is_disable");
                int index20 = cursor.getColumnIndex("c_os_shop_id");
                int index21 = cursor.getColumnIndex("c_queue_num");
                int index22 = cursor.getColumnIndex("c_is_top");
                int index23 = cursor.getColumnIndex("c_is_mute");
                int index24 = cursor.getColumnIndex("c_group_user_read_seq");
                int index25 = cursor.getColumnIndex("c_group_has_at");
                int index26 = cursor.getColumnIndex("c_group_user_num");
                int index27 = cursor.getColumnIndex("c_group_role");
                int index28 = cursor.getColumnIndex("m_group_dismiss");
                int index29 = cursor.getColumnIndex("m_group_quit");
                int index30 = cursor.getColumnIndex("m_group_update_time");
                // moveToNext is safe here because the count is above zero. If several rows
                // matched, only the first is used.
                cursor.moveToNext();
                conversation = new ConversationEntity();
                conversation.setContactId(cursor.getString(index1));
                conversation.setContactType(cursor.getString(index2));
                conversation.setContactName(cursor.getString(index3));
                conversation.setContactNikeName(cursor.getString(index4));
                conversation.setContactUrl(cursor.getString(index5));
                conversation.setAppcode(cursor.getString(index6));
                conversation.setDraftContent(cursor.getString(index8));
                conversation.setUnreadMsgCount(cursor.getInt(index9));
                conversation.setChatState(cursor.getInt(index10));
                conversation.setChartType(cursor.getString(index11));
                // The last update time is m_group_update_time, the info row's group_update_time,
                // not the conversation's contact_lastupdate_time. Without an info row it reads as
                // 0.
                conversation.setLastUpdateTime(cursor.getLong(index30));
                conversation.setIsDisable(cursor.getInt(index19));
                conversation.setShopCode(cursor.getString(index20));
                conversation.setQueueNum(cursor.getInt(index21));
                conversation.setIsTop(cursor.getInt(index22));
                conversation.setIsMute(cursor.getInt(index23));
                conversation.setUserReadSeq(cursor.getString(index24));
                conversation.setHasAt(cursor.getString(index25));
                conversation.setGroupUserNum(cursor.getInt(index26));
                conversation.setGroupRole(cursor.getInt(index27));
                conversation.setGroupDismissState(cursor.getString(index28));
                conversation.setGroupQuitState(cursor.getString(index29));
                //最近一条聊天记录
                conversation.setLastMsgTime(cursor.getLong(index15));
                String lastMsgId = cursor.getString(index7);
                if (!TextUtils.isEmpty(lastMsgId)){
                    MsgEntity lastMsg = new MsgEntity();
                    lastMsg.setMsgId(lastMsgId);
                    lastMsg.setMsgContent(cursor.getString(index14));
                    lastMsg.setMsgStatus(cursor.getInt(index16));
                    lastMsg.setMsgType(cursor.getString(index17));
                    lastMsg.setMsgTime(cursor.getLong(index15));
                    lastMsg.setMsgDirect(cursor.getInt(index18));
                    lastMsg.setNickName(cursor.getString(index13));
                    conversation.setLastMsgEntity(lastMsg);
                }
            }
        }catch (Exception e){
            SuningLog.e("YXGroupChatDataBaseManager","_fun#queryGroupConversationByGroupId:occurred exception"+e);
            return null;
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return conversation;
    }
    
    /**
     * Stores a draft and moves last_msg_time to DataUtils.getStepMessageTime() in the same update.
     * Because queryGroupConversationList sorts by last_msg_time, saving a draft also changes where
     * the conversation appears in that list. No chat_type filter is applied.
     */
    public static void updateGroupConversationDraftMsg(Context context, String contactId, String drafMsg){
        SuningLog.i("YXGroupChatDataBaseManager","_fun#updateConversationDraftMsg:contactId ="+ contactId+",drafMsg = "+drafMsg);
        try {
            DataBaseOpenHelper.getInstance(context).execSQL("update t_pointConversation set draft_content=?,last_msg_time=? where contact_id = ? and current_user_id = ?",
                    new Object[]{drafMsg,DataUtils.getStepMessageTime(), contactId, DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager","_fun#updateConversationDraftMsg:occurred exception"+e);
        }
    }

    /**
     * Adds each non-null message of the list as a new row for the current login, inside one
     * transaction. A null or empty list does nothing. Rows are appended without checking for an
     * existing message id; existGroupMsgByMsgId can tell whether an id is already stored.
     */
    public static void insertGroupMessageList(Context context, List<MsgEntity> messageList) {
        if (context == null || messageList == null || messageList.size() == 0) {
            return;
        }
        SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
        try {
            sd.beginTransaction();
            // 18 columns and 18 placeholders. Image height and width are always written as 0. Null
            // group id, message id, sender, content, type and file url become "", while app code,
            // @-users and tip values are bound as given.
            String sql = "insert into t_new_groupMessage("
                    + "current_user_id,"
                    + "group_id,"
                    + "group_msg_id,"
                    + "friend_id,"
                    + "group_msg_direction,"
                    + "group_msg_content,"
                    + "group_msg_type,"
                    + "group_msg_send_state,"
                    + "group_msg_time,"
                    + "group_msg_read_state,"
                    + "group_file_url,"
                    + "group_ims_height,"
                    + "group_ims_width,"
                    + "group_msg_version,"
                    + "group_app_code,"
                    + "group_atusers,"
                    + "is_show_tip,"
                    + " show_tip)"
                    + " values "
                    + "(" + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            for (int i = 0; i < messageList.size(); i++) {
                MsgEntity msg = messageList.get(i);
                if (msg != null) {
                    DataBaseOpenHelper.getInstance(context).execSQL(sql, new Object[]{DataBaseManager.getLoginId(context),
                            msg.getGroupId() == null ? "" : msg.getGroupId(), msg.getMsgId() == null ? "" : msg.getMsgId(),
                            msg.getFrom() == null ? "" : msg.getFrom(), msg.getMsgDirect(), msg.getMsgContent() == null ? "" : msg.getMsgContent(),
                            msg.getMsgType() == null ? "" : msg.getMsgType(), msg.getMsgStatus(), msg.getMsgTime(), msg.getReadState(),
                            msg.getMsgContent1() == null ? "" : msg.getMsgContent1(), 0, 0, msg.getMsgVersion(), msg.getAppCode(), msg.getAtTo(),
                            msg.getIsShowTip(), msg.getShowTip()});
                }
            }
            // Reached only when the loop finished without throwing. An exception jumps to the
            // catch, and endTransaction in finally then rolls the transaction back instead of
            // committing it.
            sd.setTransactionSuccessful();
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager","_fun#insertGroupMessageList:occurred exception "+e );
        } finally {
            sd.endTransaction();
        }
    }




    /**
     * Inserts a group message row.
     *
     * @param context current context
     * @param msgBean group message entity
     */
    public static void insertGroupMessage(final Context context, final MsgEntity msgBean) {
        SuningLog.d("YXGroupChatDataBaseManager", "_fun#insertGroupMessage : " + msgBean);
        if (context == null || msgBean == null) {
            return;
        }
        try {
            // Same 18-column list and the same null-to-"" rules as insertGroupMessageList, for a
            // single row and without a transaction. A null context or message returns before any
            // write.
            String ddl = "insert into t_new_groupMessage(current_user_id,group_id,group_msg_id,friend_id,group_msg_direction,group_msg_content,group_msg_type,group_msg_send_state,group_msg_time,group_msg_read_state,group_file_url,group_ims_height,group_ims_width,group_msg_version,group_app_code,group_atusers,is_show_tip, show_tip) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            DataBaseOpenHelper.getInstance(context).execSQL(ddl, new Object[]{
                    DataBaseManager.getLoginId(context),
                    msgBean.getGroupId() == null ? "" : msgBean.getGroupId(),
                    msgBean.getMsgId() == null ? "" : msgBean.getMsgId(),
                    msgBean.getFrom() == null ? "" : msgBean.getFrom(),
                    msgBean.getMsgDirect(),
                    msgBean.getMsgContent() == null ? "" : msgBean.getMsgContent(),
                    msgBean.getMsgType() == null ? "" : msgBean.getMsgType(),
                    msgBean.getMsgStatus(),
                    msgBean.getMsgTime(),
                    msgBean.getReadState(),
                    msgBean.getMsgContent1() == null ? "" : msgBean.getMsgContent1(),
                    0,
                    0,
                    msgBean.getMsgVersion(),
                    msgBean.getAppCode(),
                    msgBean.getAtTo(),
                    msgBean.getIsShowTip(),
                    msgBean.getShowTip()
            });

        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#insertGroupMessageList:occurred exception " + e);
        }
    }
    /**
     * Rewrites a stored message from a MsgEntity with the same null-to-"" rules as the inserts,
     * and resets image height and width to 0. A null context or message does nothing, and errors
     * are only logged.
     */
    public static void updateGroupMessage(final Context context, final MsgEntity msgBean) {
        if (context == null || msgBean == null) {
            return;
        }
        try {
            // This matches on group_msg_id and the current login, so only that login's row is
            // rewritten. The app code, @-users and tip columns are left as they were.
            String ddl = "update t_new_groupMessage set current_user_id =? ,group_id=?, group_msg_id=?,friend_id=?,group_msg_direction=? ,group_msg_content=? ,group_msg_type=? ,group_msg_send_state=? ,group_msg_time=?,group_msg_read_state=? ,group_file_url=? ,group_ims_height=? ,group_ims_width=? ,group_msg_version=? where group_msg_id=? and current_user_id=?";

            // The last two values fill the where clause. The same message id is also written back
            // into group_msg_id, so the row keeps its id.
            DataBaseOpenHelper.getInstance(context).execSQL(ddl, new Object[]{
                    DataBaseManager.getLoginId(context),
                    msgBean.getGroupId() == null ? "" : msgBean.getGroupId(),
                    msgBean.getMsgId() == null ? "" : msgBean.getMsgId(),
                    msgBean.getFrom() == null ? "" : msgBean.getFrom(),
                    msgBean.getMsgDirect(),
                    msgBean.getMsgContent() == null ? "" : msgBean.getMsgContent(),
                    msgBean.getMsgType() == null ? "" : msgBean.getMsgType(),
                    msgBean.getMsgStatus(),
                    msgBean.getMsgTime(),
                    msgBean.getReadState(),
                    msgBean.getMsgContent1() == null ? "" : msgBean.getMsgContent1(),
                    0,
                    0,
                    msgBean.getMsgVersion(),
                    msgBean.getMsgId(),
                    DataBaseManager.getLoginId(context),
            });

        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#insertGroupMessageList:occurred exception " + e);
        }
    }

    /**
     *更新消息内容
     *@param msgBean  消息数据源
     *@param msgContent 具体内容
     */
    public static void updateGroupMessageContent(final Context context, final MsgEntity msgBean,final String msgContent) {
        if (context == null || msgBean == null) {
            return;
        }
        try {
            // Only the content column changes, and msgContent is written as given, including null.
            // Rows are matched by group_msg_id and the current login.
            String ddl = "update t_new_groupMessage set group_msg_content=? where group_msg_id=? and current_user_id=?";

            DataBaseOpenHelper.getInstance(context).execSQL(ddl, new Object[]{
                    msgContent,
                    msgBean.getMsgId(),
                    DataBaseManager.getLoginId(context)
            });

        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#insertGroupMessageList:occurred exception " + e);
        }
    }

    /**
     * check if the user is exist in groupChat
     *
     * @param userId  appuserId
     * @param groupId groupId
     * @return if exist,return true
     */
    public static boolean existGroupMemberByUserId(Context context, String userId, String groupId) {
        boolean isExist = false;
        if (context == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#existMessageByMsgId:params is empty");
            return false;
        }
        // count(*) always returns one row. The answer is true when at least one member row exists
        // for this login, group and user, whatever its group_member_state.
        String querySql = "select count(*) from t_new_groupMember where current_user_id = ? and group_id =? and friend_id = ?";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = db.rawQuery(querySql, new String[]{DataBaseManager.getLoginId(context), groupId, userId});
            if (cursor != null && cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#existMessageByMsgId:occurred exception" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * 根据用户ID查询群成员在当前会话中个人昵称
     *
     * @param userId  appuserId
     * @param groupId groupId
     */
    public static String queryMsgNickName(Context context, String userId, String groupId, String appCode) {
        // Returns "" when inputs are empty, when no member row exists, or when the read fails. A
        // row whose nickname column is NULL yields null instead of "".
        String userName = "";
        if (context == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#existMessageByMsgId:params is empty");
            return userName;
        }
        String querySql = "select group_member_nickname from t_new_groupMember where current_user_id = ? and group_id =? and friend_id = ?";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = db.rawQuery(querySql, new String[]{DataBaseManager.getLoginId(context), groupId, userId});
            // Only the first matching member row is read. Its group_member_nickname is the value
            // updateGroupMemberNickname writes.
            if (cursor != null && cursor.moveToNext()) {
                userName = cursor.getString(0);
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryMsgNickName:occurred exception" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userName;
    }

    /**
     * Adds each non-null member as a new row in one transaction. Nothing checks for an existing
     * row here; addOrUpdateGroupMember does that check per member.
     */
    public static void insertGroupMemberList(final Context context, final List<GroupMemberEntity> groupMemberEntityList) {
        if (context == null || groupMemberEntityList == null || groupMemberEntityList.size() == 0) {
            return;
        }
        SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
        try {
            db.beginTransaction();
            // Role and state pass through StringUtils.parseIntValue before binding, while
            // insertGroupMember binds them as text. The portrait url is the only text field not
            // replaced by "" when it is null.
            String ddl = "insert into t_new_groupMember(current_user_id,group_id,friend_id,group_member_nickname,group_member_username,group_member_portrait_url,group_member_role,group_member_appcode,group_member_state,group_member_pinyin_letters,group_member_isForbidden_talk) values (?,?,?,?,?,?,?,?,?,?,?)";
            for (int i = 0; i < groupMemberEntityList.size(); i++) {
                GroupMemberEntity groupMemberEntity = groupMemberEntityList.get(i);
                if (groupMemberEntity != null) {
                    DataBaseOpenHelper.getInstance(context).execSQL(ddl, new Object[]{
                            DataBaseManager.getLoginId(context),
                            groupMemberEntity.getGroupId() == null ? "" : groupMemberEntity.getGroupId(),
                            groupMemberEntity.getFriendId() == null ? "" : groupMemberEntity.getFriendId(),
                            groupMemberEntity.getName() == null ? "" : groupMemberEntity.getName(),
                            groupMemberEntity.getUserName() == null ? "" : groupMemberEntity.getUserName(),
                            groupMemberEntity.getGroupMemberPortraitUrl(),
                            StringUtils.parseIntValue(groupMemberEntity.getGroupMemberRole()),
                            groupMemberEntity.getAppCode() == null ? "" : groupMemberEntity.getAppCode(),
                            StringUtils.parseIntValue(groupMemberEntity.getMemberState()),
                            groupMemberEntity.getHumpPinyin() == null ? "" : groupMemberEntity.getHumpPinyin(),
                            groupMemberEntity.getIsMemberForbidden() == null ? "" : groupMemberEntity.getIsMemberForbidden()
                    });
                }
            }
            // Marks the transaction successful only after every entry was handled; an exception
            // skips this, so endTransaction rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#insertGroupMemberList:occurred exception " + e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 根据会话id查询用户在该会话中的个人角色
     *
     * @param groupId groupId
     * @return String 个人角色
     */
    public static String queryGroupMemberRole(Context context, String groupId) {
        String userRole = null;
        if (TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryGroupMemberRole:groupId or friendId is empty");
            return userRole;
        }
        // The login id fills both current_user_id and friend_id, so this reads the current user's
        // own role in the group. The int role is turned into text, so 0 becomes "0". null means no
        // member row for the user, or an error.
        String querySql = "select group_member_role from t_new_groupMember where current_user_id = ? and group_id = ? and friend_id = ? ";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = db.rawQuery(querySql, new String[]{DataBaseManager.getLoginId(context), groupId, DataBaseManager.getLoginId(context)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                userRole = cursor.getInt(cursor.getColumnIndex("group_member_role")) + "";
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupMemberRole:occurred exception" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userRole;
    }

    /**
     * 根据会话id查询本地群会话管理员和群主
     *
     * @param groupId groupId
     * @return userId 群主和管理员的集合
     */
    public static List<GroupConversationInfoEntity.UserRole> queryGroupMemberSpecialUsers(Context context, String groupId) {
        List<GroupConversationInfoEntity.UserRole> userRoleList = null;
        // Keeps members whose group_member_role is nonzero; 0 is the value
        // updateGroupMemberSpecialUsers resets roles to. Returns null when none match or on error,
        // so a returned list always has at least one entry.
        String querySql = "select friend_id,group_member_role,group_member_appcode from t_new_groupMember where current_user_id = ? and group_id = ? and group_member_role <> 0 ";
        Cursor cursor = null;
        try {
            String userId = DataBaseManager.getLoginId(context);
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = db.rawQuery(querySql, new String[]{userId, groupId});
            if (cursor != null && cursor.getCount() > 0) {
                userRoleList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    GroupConversationInfoEntity.UserRole userRole = new GroupConversationInfoEntity.UserRole();
                    userRole.setUserId(cursor.getString(cursor.getColumnIndex("friend_id")));
                    // Role is read as an int and turned into text, so a stored 2 becomes "2" in
                    // the UserRole.
                    userRole.setUserRole(cursor.getInt(cursor.getColumnIndex("group_member_role")) + "");
                    userRole.setAppCode(cursor.getString(cursor.getColumnIndex("group_member_appcode")));
                    userRoleList.add(userRole);
                }
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupMemberSpecialUsers:occurred exception " + e);
            userRoleList = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userRoleList;
    }
    /**
     * 查询群会话最近十条未删除的消息，按时间正序返回
     *
     * @param section        非0时才查询
     * @param conversationId 群会话Id
     * @return 消息列表
     */
    public static List<MsgEntity> queryLastTenMsgList(Context context, long section, String conversationId) {
        // section is only tested against 0. Its value plays no other part in the query below.
        if (context == null || section == 0 || TextUtils.isEmpty(conversationId)) {
            return null;
        }
        Cursor cursor = null;
        List<MsgEntity> msgEntities;
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            // Takes the ten newest non-deleted messages by time, newest first, and the reverse
            // below puts them oldest first. Example: 15 messages at times 1 to 15 come back from
            // the query as 15 down to 6, and as 6 to 15 after reversing. A group with 4 messages
            // returns all 4.
            String queryAll = "select * from t_new_groupMessage where current_user_id = ? and group_id = ? and group_msg_delete = ? order by group_msg_time desc limit 0,10";
            cursor = db.rawQuery(queryAll, new String[]{DataBaseManager.getLoginId(context), conversationId, "0"});
            if (cursor != null && cursor.getCount() > 0) {

                int groupId = cursor.getColumnIndex("group_id");
                int groupMsgId = cursor.getColumnIndex("group_msg_id");
                int friendId = cursor.getColumnIndex("friend_id");
                int msgDirection = cursor.getColumnIndex("group_msg_direction");
                int groupMsgContent = cursor.getColumnIndex("group_msg_content");
                int groupMsgtype = cursor.getColumnIndex("group_msg_type");
                int groupMsgSendState = cursor.getColumnIndex("group_msg_send_state");
                int groupMsgTime = cursor.getColumnIndex("group_msg_time");
                int groupMsgReadState = cursor.getColumnIndex("group_msg_read_state");
                int groupMsgFileUrl = cursor.getColumnIndex("group_file_url");
                cursor.getColumnIndex("group_ims_height");
                cursor.getColumnIndex("group_ims_width");
                int groupMsgVersion = cursor.getColumnIndex("group_msg_version");
                cursor.getColumnIndex("group_msg_delete");
                int groupAppcode = cursor.getColumnIndex("group_app_code");
                int groupatUsers = cursor.getColumnIndex("group_atusers");
                int isShowTip = cursor.getColumnIndex("is_show_tip");
                int showTip = cursor.getColumnIndex("show_tip");
                msgEntities = new ArrayList<>();
                while (cursor.moveToNext()) {
                    MsgEntity msgEntity = new MsgEntity();
                    msgEntity.setMsgId(cursor.getString(groupMsgId));
                    msgEntity.setFrom(cursor.getString(friendId));
                    msgEntity.setMsgDirect(cursor.getInt(msgDirection));
                    msgEntity.setGroupId(cursor.getString(groupId));
                    msgEntity.setMsgContent(cursor.getString(groupMsgContent));
                    msgEntity.setMsgType(cursor.getString(groupMsgtype));
                    msgEntity.setMsgStatus(cursor.getInt(groupMsgSendState));
                    msgEntity.setMsgTime(cursor.getLong(groupMsgTime));
                    msgEntity.setReadState(cursor.getInt(groupMsgReadState));
                    msgEntity.setMsgContent1(cursor.getString(groupMsgFileUrl));
                    msgEntity.setMsgVersion(cursor.getLong(groupMsgVersion));
                    msgEntity.setAppCode(cursor.getString(groupAppcode));
                    msgEntity.setAtTo(cursor.getString(groupatUsers));
                    msgEntity.setIsShowTip(cursor.getInt(isShowTip));
                    msgEntity.setShowTip(cursor.getString(showTip));
                    msgEntities.add(msgEntity);
                }
                // Reversal turns the descending query order into ascending time order for the
                // caller.
                Collections.reverse(msgEntities);
            } else {
                // No matching rows give null rather than an empty list.
                msgEntities = null;
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupChatMessagesBySection:occurred exception" + e);
            msgEntities = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgEntities;
    }

    /**
     * 查询本地所有发送中的群会话消息
     */
    public static List<MsgEntity> queryGroupMessageAllSending(Context context) {
        // Returns every message of the current login, across all groups, whose
        // group_msg_send_state is 1, in no set order. The delete flag is not filtered. The result
        // is null when nothing matches or on error.
        String querySql = "select * from t_new_groupMessage where current_user_id=? and group_msg_send_state =?";
        Cursor cursor = null;
        List<MsgEntity> msgEntities = null;
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = db.rawQuery(querySql, new String[]{DataBaseManager.getLoginId(context), String.valueOf(1)});
            if (cursor != null && cursor.getCount() > 0) {
                int groupId = cursor.getColumnIndex("group_id");
                int groupMsgId = cursor.getColumnIndex("group_msg_id");
                int friendId = cursor.getColumnIndex("friend_id");
                int msgDirection = cursor.getColumnIndex("group_msg_direction");
                int groupMsgContent = cursor.getColumnIndex("group_msg_content");
                int groupMsgtype = cursor.getColumnIndex("group_msg_type");
                int groupMsgSendState = cursor.getColumnIndex("group_msg_send_state");
                int groupMsgTime = cursor.getColumnIndex("group_msg_time");
                int groupMsgReadState = cursor.getColumnIndex("group_msg_read_state");
                int groupMsgFileUrl = cursor.getColumnIndex("group_file_url");
                cursor.getColumnIndex("group_ims_height");
                cursor.getColumnIndex("group_ims_width");
                int groupMsgVersion = cursor.getColumnIndex("group_msg_version");
                cursor.getColumnIndex("group_msg_delete");
                int groupAppcode = cursor.getColumnIndex("group_app_code");
                int groupatUsers = cursor.getColumnIndex("group_atusers");
                int isShowTip = cursor.getColumnIndex("is_show_tip");
                int showTip = cursor.getColumnIndex("show_tip");

                msgEntities = new ArrayList<>();
                while (cursor.moveToNext()) {
                    MsgEntity msgEntity = new MsgEntity();
                    msgEntity.setMsgId(cursor.getString(groupMsgId));
                    msgEntity.setFrom(cursor.getString(friendId));
                    msgEntity.setMsgDirect(cursor.getInt(msgDirection));
                    msgEntity.setGroupId(cursor.getString(groupId));
                    msgEntity.setMsgContent(cursor.getString(groupMsgContent));
                    msgEntity.setMsgType(cursor.getString(groupMsgtype));
                    msgEntity.setMsgStatus(cursor.getInt(groupMsgSendState));
                    msgEntity.setMsgTime(cursor.getLong(groupMsgTime));
                    msgEntity.setReadState(cursor.getInt(groupMsgReadState));
                    msgEntity.setMsgContent1(cursor.getString(groupMsgFileUrl));
                    msgEntity.setMsgVersion(cursor.getLong(groupMsgVersion));
                    msgEntity.setAppCode(cursor.getString(groupAppcode));
                    msgEntity.setAtTo(cursor.getString(groupatUsers));
                    msgEntity.setIsShowTip(cursor.getInt(isShowTip));
                    msgEntity.setShowTip(cursor.getString(showTip));
                    msgEntities.add(msgEntity);
                }
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupMessageAllSending:occurred exception" + e);
            msgEntities = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgEntities;
    }



    /**
     * Decides whether the current user is marked forbidden to talk in the group. Only a user whose
     * own role reads "0" can be blocked; any other role, or no member row (a null role), gives
     * false at once. Then the group-wide flag "1" blocks, and otherwise the user's own member flag
     * "1" does.
     */
    public static boolean querySelfIsForbidden(Context context, String groupId) {
        if(context == null || TextUtils.isEmpty(groupId)){
            return false;
        }
        String isManager = queryGroupMemberRole(context, groupId);
        if (!"0".equals(isManager)) {
            return false;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            String sql1 = "select group_is_forbidden_talk from t_new_groupInfo where current_user_id = ? and group_id = ?";
            cursor = sd.rawQuery(sql1, new String[]{DataBaseManager.getLoginId(context), groupId});
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String isForbiddenTalk = cursor.getString(cursor
                        .getColumnIndex("group_is_forbidden_talk"));
                // Only the exact text "1" blocks; any other stored value, NULL or a missing info
                // row falls through to the member check.
                if ("1".equals(isForbiddenTalk)) {
                    return true;
                }
            }
            // The first cursor is closed before the variable is reused, so the finally block only
            // has the second cursor left to close.
            if (null != cursor) {
                cursor.close();
            }
            String sql2 = "select group_member_isForbidden_talk from t_new_groupMember where current_user_id = ? and group_id = ? and friend_id = ? ";
            cursor = sd.rawQuery(sql2, new String[]{DataBaseManager.getLoginId(context), groupId,
                    DataBaseManager.getLoginId(context)});
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String isMemberForbidden = cursor.getString(cursor
                        .getColumnIndex("group_member_isForbidden_talk"));
                // As with the group flag, only "1" blocks. Missing rows and read errors end in
                // false.
                if ("1".equals(isMemberForbidden)) {
                    return true;
                }
            }
        } catch (Exception e) {
            SuningLog.w("querySelfIsForbidden-->" + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 查询组聊消息，入群时间之前的消息
     *
     * @param context
     * @param time
     * @param groupId
     * @return
     */
    public static List<MsgEntity> queryBeforeJoinGroupMsg(Context context, long time, String groupId) {
        Cursor cursor = null;
        // time must be positive; 0 or less returns null, as do an empty group id and a null
        // context.
        if (TextUtils.isEmpty(groupId) || null == context || time <= 0) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryGroupChatMessage:groupId is empty");
            return null;
        }
        try {
            SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            // Selects the ten newest non-deleted messages strictly older than time, then reverses
            // them to oldest first. Example: with time 100 and messages at 40, 60, 90, 100 and
            // 120, the result is 40, 60, 90, and 100 is left out by the strict less-than.
            String sql = "select * from t_new_groupMessage where current_user_id = ? and group_msg_time < ? and group_msg_delete = ? and group_id = ?order by group_msg_time desc limit 10";
            cursor = sd.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), String.valueOf(time), "0", groupId});
            if (null != cursor && cursor.getCount() > 0) {
                int groupIdIndex = cursor.getColumnIndex("group_id");
                int msgIdIndex = cursor.getColumnIndex("group_msg_id");
                int friendIdIndex = cursor.getColumnIndex("friend_id");
                int msgDirectionIndex = cursor.getColumnIndex("group_msg_direction");
                int msgContentIndex = cursor.getColumnIndex("group_msg_content");
                int msgTypeIndex = cursor.getColumnIndex("group_msg_type");
                int msgSendStateIndex = cursor.getColumnIndex("group_msg_send_state");
                int msgTimeIndex = cursor.getColumnIndex("group_msg_time");
                int msgReadStateIndex = cursor.getColumnIndex("group_msg_read_state");
                int msgContent1Index = cursor.getColumnIndex("group_file_url");
                int msgImsHeightIndex = cursor.getColumnIndex("group_ims_height");
                int msgImsWidthIndex = cursor.getColumnIndex("group_ims_width");
                int msgVersionIndex = cursor.getColumnIndex("group_msg_version");
                int msgDeleteIndex = cursor.getColumnIndex("group_msg_delete");
                int appCodeIndex = cursor.getColumnIndex("group_app_code");
                int atusersIndex = cursor.getColumnIndex("group_atusers");
                int isShowTipIndex = cursor.getColumnIndex("is_show_tip");
                int showTipIndex = cursor.getColumnIndex("show_tip");
                MsgEntity msg;
                List<MsgEntity> groupMsg = new ArrayList<MsgEntity>();
                while (cursor.moveToNext()) {
                    msg = new MsgEntity();
                    msg.setMsgId(cursor.getString(msgIdIndex));
                    msg.setFrom(cursor.getString(friendIdIndex));
                    msg.setMsgDirect(cursor.getInt(msgDirectionIndex));
                    msg.setGroupId(cursor.getString(groupIdIndex));
                    msg.setMsgContent(cursor.getString(msgContentIndex));
                    msg.setMsgType(cursor.getString(msgTypeIndex));
                    msg.setMsgStatus(cursor.getInt(msgSendStateIndex));
                    msg.setMsgTime(cursor.getLong(msgTimeIndex));
                    msg.setReadState(cursor.getInt(msgReadStateIndex));
                    msg.setMsgContent1(cursor.getString(msgContent1Index));
                    msg.setMsgVersion(cursor.getLong(msgVersionIndex));
                    msg.setAppCode(cursor.getString(appCodeIndex));
                    msg.setAtTo(cursor.getString(atusersIndex));
                    msg.setIsShowTip(cursor.getInt(isShowTipIndex));
                    msg.setShowTip(cursor.getString(showTipIndex));
                    groupMsg.add(msg);
                }
                // Reversal gives ascending time order. No matching row ends in the null at the
                // bottom, not an empty list.
                Collections.reverse(groupMsg);
                return groupMsg;
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryBeforeJoinGroupMsg:occurred exception" + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 查询某个区间的组聊消息
     *
     * @param context
     * @param msgVersionStart 开始号
     * @param msgVersionEnd   截止号
     * @param groupId
     * @return
     */
    public static List<MsgEntity> queryGroupChatMessagesBySection(Context context, long msgVersionStart, long msgVersionEnd, String groupId) {
        Cursor cursor = null;
        // An empty range is rejected up front, so start 50 with end 50 returns null. A reversed
        // range such as 60 to 50 passes this test but matches no row, which also ends in null.
        if (TextUtils.isEmpty(groupId) || null == context || msgVersionEnd - msgVersionStart == 0) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryGroupChatMessage:groupId is empty");
            return null;
        }
        try {
            SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            // Versions form a half-open range, start included and end excluded, and results are
            // sorted by time, not by version. Example: start 100 and end 103 return the unflagged
            // messages with versions 100, 101 and 102.
            String sql = "select * from t_new_groupMessage where current_user_id = ? and group_msg_version >= ? and group_msg_version < ? and group_msg_delete = ? and group_id = ?order by group_msg_time asc";
            cursor = sd.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), String.valueOf(msgVersionStart),
                    String.valueOf(msgVersionEnd), "0", groupId});
            if (null != cursor && cursor.getCount() > 0) {
                int groupIdIndex = cursor.getColumnIndex("group_id");
                int msgIdIndex = cursor.getColumnIndex("group_msg_id");
                int friendIdIndex = cursor.getColumnIndex("friend_id");
                int msgDirectionIndex = cursor.getColumnIndex("group_msg_direction");
                int msgContentIndex = cursor.getColumnIndex("group_msg_content");
                int msgTypeIndex = cursor.getColumnIndex("group_msg_type");
                int msgSendStateIndex = cursor.getColumnIndex("group_msg_send_state");
                int msgTimeIndex = cursor.getColumnIndex("group_msg_time");
                int msgReadStateIndex = cursor.getColumnIndex("group_msg_read_state");
                int msgContent1Index = cursor.getColumnIndex("group_file_url");
                int msgImsHeightIndex = cursor.getColumnIndex("group_ims_height");
                int msgImsWidthIndex = cursor.getColumnIndex("group_ims_width");
                int msgVersionIndex = cursor.getColumnIndex("group_msg_version");
                int msgDeleteIndex = cursor.getColumnIndex("group_msg_delete");
                int appCodeIndex = cursor.getColumnIndex("group_app_code");
                int atusersIndex = cursor.getColumnIndex("group_atusers");
                int isShowTipIndex = cursor.getColumnIndex("is_show_tip");
                int showTipIndex = cursor.getColumnIndex("show_tip");
                MsgEntity msg;
                List<MsgEntity> groupMsg = new ArrayList<MsgEntity>();
                while (cursor.moveToNext()) {
                    msg = new MsgEntity();
                    msg.setMsgId(cursor.getString(msgIdIndex));
                    msg.setFrom(cursor.getString(friendIdIndex));
                    msg.setMsgDirect(cursor.getInt(msgDirectionIndex));
                    msg.setGroupId(cursor.getString(groupIdIndex));
                    msg.setMsgContent(cursor.getString(msgContentIndex));
                    msg.setMsgType(cursor.getString(msgTypeIndex));
                    msg.setMsgStatus(cursor.getInt(msgSendStateIndex));
                    msg.setMsgTime(cursor.getLong(msgTimeIndex));
                    msg.setReadState(cursor.getInt(msgReadStateIndex));
                    msg.setMsgContent1(cursor.getString(msgContent1Index));
                    msg.setMsgVersion(cursor.getLong(msgVersionIndex));
                    msg.setAppCode(cursor.getString(appCodeIndex));
                    msg.setAtTo(cursor.getString(atusersIndex));
                    msg.setIsShowTip(cursor.getInt(isShowTipIndex));
                    msg.setShowTip(cursor.getString(showTipIndex));
                    groupMsg.add(msg);
                }

                // A list is returned only when at least one row matched; otherwise the method ends
                // in null.
                return groupMsg;
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupChatMessagesBySection:occurred exception" + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 根据消息版本号返回消息的时间
     *
     * @param context
     * @param msgVersionStart
     * @param groupId
     * @return
     */
    public static long queryMsgTimeByMsgVersion(Context context, long msgVersionStart, String groupId) {
        // Returns the time of the first message of this group and login whose version equals
        // msgVersionStart, flagged or not. No match or an error gives 0. The database is fetched
        // before the try, so an exception while getting it reaches the caller.
        long timeLong = 0;
        Cursor cursor = null;
        String sql = "select group_msg_time from t_new_groupMessage where current_user_id = ? and group_msg_version = ? and group_id = ?";
        SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
        try {
            cursor = sd.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), String.valueOf(msgVersionStart), groupId});
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int msgTimeIndex = cursor.getColumnIndex("group_msg_time");
                timeLong = cursor.getLong(msgTimeIndex);
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupChatMessagesBySection:occurred exception" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return timeLong;
    }

    /**
     * 查询数据库数据
     *
     * @return
     */
    public static String queryGroupNum(Context context, String groupID) {
        if (TextUtils.isEmpty(groupID)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryGroupNum:groupId is empty");
            return null;
        }
        Cursor cursor = null;
        // group_user_num is read as text. The result is null for an empty group id, no info row,
        // or a read error.
        String sql = "select group_user_num from t_new_groupInfo where current_user_id = ? and group_id = ?";
        try {
            SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = sd.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), groupID});
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String membernum = cursor.getString(cursor
                        .getColumnIndex("group_user_num"));
                return membernum;
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupInfoForGroupManager:occurred exception" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 查询数据库数据
     *
     * @return
     */
    public static GroupInfoEntity queryGroupInfoForGroupManager(Context context, String groupID) {
        if (TextUtils.isEmpty(groupID)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryGroupInfoForGroupManager:groupId is empty");
            return null;
        }
        Cursor cursor = null;
        // Only the fields set below are copied into the entity, and the group id is not among
        // them. The caller gets null when no info row exists or a read fails.
        String sql = "select * from t_new_groupInfo where current_user_id = ? and group_id = ?";
        try {
            SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = sd.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), groupID});
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                GroupInfoEntity grouInfo = new GroupInfoEntity();
                grouInfo.setGroupNickName(cursor.getString(cursor.getColumnIndex("group_nick_name")));
                grouInfo.setGroupPortraitUrl(cursor.getString(cursor.getColumnIndex("group_portrait_url")));
                grouInfo.setGroupMyNickName(cursor.getString(cursor.getColumnIndex("group_my_nick_name")));
                // group_mute is read as an int, while the forbidden-talk flag, member count and
                // the other values are read as text.
                grouInfo.setGroupMute(cursor.getInt(cursor.getColumnIndex("group_mute")));
                grouInfo.setIsForbiddenTalk(cursor.getString(cursor.getColumnIndex("group_is_forbidden_talk")));
                grouInfo.setGroupUserNum(cursor.getString(cursor.getColumnIndex("group_user_num")));
                grouInfo.setGroupMemberVersion(cursor.getString(cursor.getColumnIndex("group_member_version")));
                grouInfo.setGroupNotice(cursor.getString(cursor.getColumnIndex("group_notice")));
                grouInfo.setGroupIntro(cursor.getString(cursor.getColumnIndex("group_intro")));
                grouInfo.setGroupWelcome(cursor.getString(cursor.getColumnIndex("group_welcome")));
                grouInfo.setGroupNoticeState(cursor.getString(cursor.getColumnIndex("group_notice_state")));
                return grouInfo;
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupInfoForGroupManager:occurred exception" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 查询数据库数据
     *
     * @return
     */
    public static List<GroupMemberEntity> queryGroupMemberNumForGroupManager(Context context, String groupID, String groupMemberRole, boolean isGroupManagerview, boolean isAt) {
        if (TextUtils.isEmpty(groupID)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryGroupManagerRole:groupId is empty");
            return null;
        }
        Cursor cursor = null;
        String sql;
        String[] selectionArgs;
        // Three query shapes share one column list and differ only in their tail. The manager view
        // caps the result at six rows, the @ view leaves out the current user, and the default
        // returns every match. Each keeps group_member_state 0 and the given role, compared with
        // the bound text.
        if (isGroupManagerview) {
            // limit 6 comes without an order by, so which six members come back is left to SQLite.
            sql = "Select distinct friend_id, group_member_nickname, group_member_username, group_member_portrait_url, group_member_role, group_member_isForbidden_talk, group_member_state, current_user_id, group_id, group_member_pinyin_letters, group_member_appcode from t_new_groupMember where current_user_id = ? and group_id = ? and group_member_role = ? and group_member_state = 0 limit 6";
            selectionArgs = new String[]{DataBaseManager.getLoginId(context), groupID, groupMemberRole};
        } else if (isAt) {
            // the current user is bound as a parameter and left out of the @ list
            sql = "Select distinct friend_id, group_member_nickname, group_member_username, group_member_portrait_url, group_member_role, group_member_isForbidden_talk, group_member_state, current_user_id, group_id, group_member_pinyin_letters, group_member_appcode  from t_new_groupMember where current_user_id = ? and group_id = ? and group_member_role = ? and group_member_state = 0 and friend_id != ?";
            selectionArgs = new String[]{DataBaseManager.getLoginId(context), groupID, groupMemberRole,
                    DataBaseManager.getLoginId(context)};
        } else {
            sql = "Select distinct friend_id, group_member_nickname, group_member_username, group_member_portrait_url, group_member_role, group_member_isForbidden_talk, group_member_state, current_user_id, group_id, group_member_pinyin_letters, group_member_appcode  from t_new_groupMember where current_user_id = ? and group_id = ? and group_member_role = ? and group_member_state = 0";
            selectionArgs = new String[]{DataBaseManager.getLoginId(context), groupID, groupMemberRole};
        }
        // An empty list, not null, comes back when no member matches. null comes only from an
        // empty group id or an exception.
        List<GroupMemberEntity> list = new ArrayList<GroupMemberEntity>();
        try {
            SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = sd.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                GroupMemberEntity entity = new GroupMemberEntity();
                entity.setName(cursor.getString(cursor.getColumnIndex("group_member_nickname")));
                entity.setUserName(cursor.getString(cursor.getColumnIndex("group_member_username")));
                entity.setGroupMemberPortraitUrl(cursor.getString(cursor.getColumnIndex("group_member_portrait_url")));
                // Role and state are read as ints and turned into text, so a stored 1 becomes "1".
                entity.setGroupMemberRole(cursor.getInt(cursor.getColumnIndex("group_member_role")) + "");
                entity.setIsMemberForbidden(cursor.getString(cursor.getColumnIndex("group_member_isForbidden_talk")));
                entity.setFriendId(cursor.getString(cursor.getColumnIndex("friend_id")));
                entity.setMemberState(cursor.getInt(cursor.getColumnIndex("group_member_state")) + "");
                entity.setCurrentUserId(cursor.getString(cursor.getColumnIndex("current_user_id")));
                entity.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
                entity.setHumpPinYin(cursor.getString(cursor.getColumnIndex("group_member_pinyin_letters")));
                entity.setAppCode(cursor.getString(cursor.getColumnIndex("group_member_appcode")));
                list.add(entity);
            }
            return list;
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupManagerRole:occurred exception" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }




    /**
     * 通过群Id、群成员Id查询出群成员
     *
     * @param context
     * @param groupId
     * @param friendId 群成员Id
     * @param appCode
     * @return
     */
    public static GroupMemberEntity queryGroupMemberByIdAndAppCode(Context context, String groupId, String friendId, String appCode) {
        GroupMemberEntity groupMemberEntity = null;
        Cursor cursor = null;
        if (TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryGroupManagerRole:groupId is empty");
            return groupMemberEntity;
        }
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            // Rows are matched by login, group and friend id only. No row, an empty group id and a
            // read error all give null.
            String sql = "Select * from t_new_groupMember where current_user_id = ? and group_id = ? and friend_id = ? ";
            cursor = db.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), groupId, friendId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                groupMemberEntity = new GroupMemberEntity();
                groupMemberEntity.setName(cursor.getString(cursor.getColumnIndex("group_member_nickname")));
                groupMemberEntity.setUserName(cursor.getString(cursor.getColumnIndex("group_member_username")));
                groupMemberEntity.setGroupMemberPortraitUrl(cursor.getString(cursor.getColumnIndex("group_member_portrait_url")));
                // Role is read with getString here, while queryGroupMemberNumForGroupManager reads
                // it with getInt and converts it. A stored 1 appears as "1" either way.
                groupMemberEntity.setGroupMemberRole(cursor.getString(cursor.getColumnIndex("group_member_role")));
                groupMemberEntity.setIsMemberForbidden(cursor.getString(cursor.getColumnIndex("group_member_isForbidden_talk")));
                groupMemberEntity.setFriendId(cursor.getString(cursor.getColumnIndex("friend_id")));
                groupMemberEntity.setMemberState(cursor.getInt(cursor.getColumnIndex("group_member_state")) + "");
                groupMemberEntity.setCurrentUserId(cursor.getString(cursor.getColumnIndex("current_user_id")));
                groupMemberEntity.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
                groupMemberEntity.setHumpPinYin(cursor.getString(cursor.getColumnIndex("group_member_pinyin_letters")));
                groupMemberEntity.setAppCode(cursor.getString(cursor.getColumnIndex("group_member_appcode")));
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupManagerRole:occurred exception" + e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupMemberEntity;
    }

    /**
     * 通过群Id查询出群里所有成员,同时查询出已退出的成员
     *
     * @param context
     * @param groupId
     * @return
     */
    public static List<GroupMemberEntity> queryAllGroupMembersContainQuit(Context context, String groupId) {
        List<GroupMemberEntity> resultList = null;
        Cursor cursor = null;
        if (TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryGroupManagerRole:groupId is empty");
            return resultList;
        }
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            // No member-state filter, so members whose state is not 0 are included too. The
            // forbidden-talk flag is not copied into the entities.
            String sql = "Select * from t_new_groupMember where current_user_id = ? and group_id = ? ";
            cursor = db.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), groupId});
            GroupMemberEntity groupMemberEntity = null;
            resultList = new ArrayList<GroupMemberEntity>();
            // An empty group yields an empty list. null comes only from an empty group id or an
            // error.
            while (cursor.moveToNext()) {
                groupMemberEntity = new GroupMemberEntity();
                groupMemberEntity.setName(cursor.getString(cursor.getColumnIndex("group_member_nickname")));
                groupMemberEntity.setUserName(cursor.getString(cursor.getColumnIndex("group_member_username")));
                groupMemberEntity.setGroupMemberPortraitUrl(cursor.getString(cursor.getColumnIndex("group_member_portrait_url")));
                groupMemberEntity.setGroupMemberRole(cursor.getString(cursor.getColumnIndex("group_member_role")));
                groupMemberEntity.setFriendId(cursor.getString(cursor.getColumnIndex("friend_id")));
                groupMemberEntity.setMemberState(cursor.getInt(cursor.getColumnIndex("group_member_state")) + "");
                groupMemberEntity.setCurrentUserId(cursor.getString(cursor.getColumnIndex("current_user_id")));
                groupMemberEntity.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
                groupMemberEntity.setHumpPinYin(cursor.getString(cursor.getColumnIndex("group_member_pinyin_letters")));
                groupMemberEntity.setAppCode(cursor.getString(cursor.getColumnIndex("group_member_appcode")));
                resultList.add(groupMemberEntity);
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupManagerRole:occurred exception" + e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultList;
    }

    /**
     * 更新群是否静音的状态
     *
     * @param context
     * @param groupMut
     * @param groupId
     */
    public static void updateGroupMuteState(Context context, int groupMut, String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateGroupMuteState:groupId is empty");
            return;
        }
        try {
            // Writes group_mute in the info table only. The conversation row's is_mute is a
            // separate column, changed by updateGroupMuteStateInPointConversation.
            String updateGroupMuteSql = "update t_new_groupInfo set group_mute=? where current_user_id = ? and group_id = ? ";
            DataBaseOpenHelper.getInstance(context).execSQL(updateGroupMuteSql, new Object[]{groupMut, DataBaseManager.getLoginId(context), groupId});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupMuteState:occurred exception" + e.toString());
        }
    }

    /**
     * 更新是否解散的状态
     *
     * @param context
     * @param groupDismissState
     * @param groupId
     */
    public static void updateGroupDismassState(Context context, String groupDismissState, String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateGroupDismassState:groupId is empty");
            return;
        }
        try {
            String updateGroupDismassSql = "update t_new_groupInfo set group_dismiss = ? where current_user_id = ? and group_id = ? ";
            // The state is bound as text. queryGroupConversationList reads group_dismiss back as
            // m_group_dismiss.
            DataBaseOpenHelper.getInstance(context).execSQL(updateGroupDismassSql, new String[]{groupDismissState, DataBaseManager.getLoginId(context), groupId});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupDismassState:occurred exception" + e.toString());
        }
    }

    /**
     * 通过groupId查询群消息免打扰状态
     *
     * @param context
     * @param groupId
     * @return
     */
    public static int queryGroupMuteState(Context context, String groupId) {
        int muteState = 0;
        if (TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryGroupMuteState:groupId is empty");
            return muteState;
        }
        // The database is fetched outside the try. A missing info row and a read error both leave
        // muteState at 0.
        SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        String sql = "select group_mute from t_new_groupInfo where current_user_id = ? and group_id = ? ";
        try {
            cursor = db.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), groupId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                muteState = cursor.getInt(cursor.getColumnIndex("group_mute"));
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupMuteState:occurred exception" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return muteState;
    }

    /**
     * 修改会话免打扰的状态
     *
     * @param context
     * @param groupMut
     * @param groupId
     */
    public static void updateGroupMuteStateInPointConversation(Context context, int groupMut, String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateGroupMuteState:groupId is empty");
            return;
        }
        try {
            // Matches any conversation row of this login with this contact id, with no chat_type
            // filter. The info table's group_mute is left as it is.
            String updateGroupMuteSql = "update t_pointConversation set is_mute=? where current_user_id = ? and contact_id = ? ";
            DataBaseOpenHelper.getInstance(context).execSQL(updateGroupMuteSql, new Object[]{groupMut, DataBaseManager.getLoginId(context), groupId});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupMuteState:occurred exception" + e.toString());
        }
    }


    /**
     * 更新我在群里的昵称
     *
     * @param context
     * @param groupId
     * @param nickName
     */
    public static void updateGroupMyNickname(Context context, String groupId, String nickName) {
        if (TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateGroupMyNickname:groupId is empty");
            return;
        }
        try {
            // The nickname is written as given, even when empty, unlike
            // updateGroupConversationName, which refuses an empty name.
            String updateGroupNameSql = "update t_new_groupInfo set group_my_nick_name=? where current_user_id = ? and group_id = ?  ";
            DataBaseOpenHelper.getInstance(context).execSQL(updateGroupNameSql, new Object[]{nickName, DataBaseManager.getLoginId(context), groupId});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupMyNickname:occurred exception" + e.toString());
        }
    }

    /**
     * 更新群欢迎语
     *
     * @param context
     * @param groupId
     * @param groupWelcome
     */
    public static void updateGroupWelcome(Context context, String groupId, String groupWelcome) {
        if (TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateGroupWelcome:groupId is empty");
            return;
        }
        try {
            // The welcome text is written as given, even when empty. queryGroupWelcome reads the
            // same column back.
            String updategroupWelcomeSql = "update t_new_groupInfo set group_welcome =? where current_user_id = ? and group_id = ?  ";
            DataBaseOpenHelper.getInstance(context).execSQL(updategroupWelcomeSql, new Object[]{groupWelcome, DataBaseManager.getLoginId(context), groupId});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupWelcome:occurred exception" + e.toString());
        }
    }

    /**
     * 查询群欢迎语
     *
     * @param context
     * @param groupId
     * @return
     */
    public static String queryGroupWelcome(Context context, String groupId) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            return null;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            // Column 0 is group_welcome. null comes back both for a missing row and for a NULL
            // column.
            String sql = "select group_welcome from t_new_groupInfo where current_user_id = ? and group_id = ?";
            cursor = db.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), groupId});
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupNotice:occurred exception" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 更新群宣言
     *
     * @param context
     * @param groupId
     * @param groupIntroduce
     */
    public static void updateGroupIntroduce(Context context, String groupId, String groupIntroduce) {
        if (TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateGroupMyNickname:groupId is empty");
            return;
        }
        try {
            // The intro text is written as given, even when empty. queryGroupIntroduce reads the
            // same column back.
            String updateGroupNAmeSql = "update t_new_groupInfo set group_intro=? where current_user_id = ? and group_id = ?  ";
            DataBaseOpenHelper.getInstance(context).execSQL(updateGroupNAmeSql, new Object[]{groupIntroduce, DataBaseManager.getLoginId(context), groupId});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupMyNickname:occurred exception" + e.toString());
        }
    }

    /**
     * 查询群宣言
     *
     * @param context
     * @param groupId
     * @return
     */
    public static String queryGroupIntroduce(Context context, String groupId) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            return null;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            // Column 0 is group_intro. null comes back both for a missing row and for a NULL
            // column.
            String sql = "select group_intro from t_new_groupInfo where current_user_id = ? and group_id = ?";
            cursor = db.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), groupId});
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupNotice:occurred exception" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 更新群成员的禁言状态
     *
     * @param context
     * @param groupId
     * @param friendId
     * @param isBanned
     */
    public static void updateGroupMemberBannedState(Context context, String isBanned, String groupId, String friendId, String appCode) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(friendId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateGroupMemberBannedState:groupId or friendId or appCode is empty");
            return;
        }
        try {
            // Rows are matched by login, group and friend id. querySelfIsForbidden later treats
            // only the text "1" in this column as banned.
            String updateGroupMemberBannedStateSql = "update t_new_groupMember set group_member_isForbidden_talk=? where current_user_id = ? and group_id = ? and friend_id = ? ";
            DataBaseOpenHelper.getInstance(context).execSQL(updateGroupMemberBannedStateSql, new Object[]{isBanned, DataBaseManager.getLoginId(context), groupId, friendId});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupMemberBannedState:occurred exception" + e.toString());
        }
    }

    /**
     * 更新群成员是否在群里(群成员在群里的状态)
     *
     * @param context
     * @param groupId
     * @param friendId
     * @param groupState
     */
    public static void updateGroupMemberIsInGroupState(Context context, String groupState, String groupId, String friendId, String appCode) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(friendId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateGroupMemberOutGroupState:groupId or friendId is empty");
            return;
        }
        try {
            // The state is bound as text. Member listings such as
            // queryGroupMemberNumForGroupManager keep only rows whose state is 0, while
            // queryAllGroupMembersContainQuit ignores it.
            String updateGroupStateSql = "update t_new_groupMember set group_member_state=? where current_user_id = ? and group_id = ? and friend_id = ?";
            DataBaseOpenHelper.getInstance(context).execSQL(updateGroupStateSql, new String[]{groupState, DataBaseManager.getLoginId(context), groupId, friendId});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupMemberOutGroupState:occurred exception" + e.toString());
        }
    }

    /**
     * 更新群成员的群昵称
     *
     * @param context
     * @param groupName
     * @param groupId
     * @param friendId
     */
    public static void updateGroupMemberNickname(Context context, String groupName, String groupId, String friendId, String appCode) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(friendId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateGroupMemberOutGroupState:groupId or friendId is empty");
            return;
        }
        try {
            // queryMsgNickName reads this column back for the same login, group and friend id.
            String updateGroupMemberNameSql = "update t_new_groupMember set group_member_nickname=? where current_user_id = ? and group_id = ? and friend_id = ? ";
            DataBaseOpenHelper.getInstance(context).execSQL(updateGroupMemberNameSql, new Object[]{groupName,DataBaseManager.getLoginId(context), groupId, friendId});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupMemberOutGroupState:occurred exception" + e.toString());
        }
    }

    /**
     * 更新汉字的首字母
     *
     * @param context
     * @param groupId
     * @param friendId
     * @param humpNickname
     */
    public static void updateGroupMemberHumpNickname(Context context, String humpNickname, String groupId, String friendId, String appCode) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(friendId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateGroupMemberOutGroupState:groupId or friendId is empty");
            return;
        }
        try {
            // group_member_pinyin_letters is read back into humpPinYin by the member queries.
            String updateHumpNicknameSql = "update t_new_groupMember set group_member_pinyin_letters=? where current_user_id = ? and group_id = ? and friend_id = ? ";
            DataBaseOpenHelper.getInstance(context).execSQL(updateHumpNicknameSql, new Object[]{humpNickname,  DataBaseManager.getLoginId(context), groupId, friendId});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupMemberOutGroupState:occurred exception" + e.toString());
        }
    }

    /**
     * 查询群成员数量，目前总是返回0
     *
     * @param context
     * @param groupId
     * @return
     */
    public static int queryGroupMemberNumbers(Context context, String groupId) {
        if (context != null && !TextUtils.isEmpty(groupId)) {
            return 0;
        }
        return 0;
    }

    /**
     * 批量保存群成员：已存在则更新，否则插入
     *
     * @param context
     * @param memberEntityList
     * @return
     */
    public static boolean addOrUpdateGroupMember(Context context, List<GroupMemberEntity> memberEntityList) {
        if (context == null || memberEntityList == null || memberEntityList.size() == 0) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateGroupMemberOutGroupState:memberEntity is empty");
            return false;
        }
        String sql = "select * from t_new_groupMember where current_user_id = ? and group_id = ? and friend_id = ? ";
        Cursor cursor = null;
        // One transaction wraps the loop. For each member, a lookup decides between
        // updateGroupMember and insertGroupMember.
        SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
        try {
            db.beginTransaction();
            for (int i = 0; i < memberEntityList.size(); i++) {
                GroupMemberEntity memberEntity = memberEntityList.get(i);
                if (memberEntity != null) {
                    // The previous member's cursor is closed before the next lookup, so at most
                    // one stays open during the loop.
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                    cursor = db.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), memberEntity.getGroupId(), memberEntity.getFriendId()});
                    // Any matching row leads to the update, and that update rewrites every row
                    // with the same login, group and friend id.
                    if (cursor != null && cursor.getCount() > 0) {
                        SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateGroupMember: update ");
                        updateGroupMember(context, memberEntity);
                    } else {
                        SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateGroupMember: insert ");
                        insertGroupMember(context, memberEntity);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#addOrUpdateGroupMember:occurred exception " + e.toString());
            // Returning from the catch still runs finally, which closes the cursor and ends the
            // transaction unmarked so it rolls back. Failures inside updateGroupMember or
            // insertGroupMember are caught there, so true can come back even when a row was not
            // written.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
        return true;
    }

    /**
     * 更新群成员信息
     *
     * @param context
     * @param memberEntity
     */
    public static void updateGroupMember(Context context, GroupMemberEntity memberEntity) {
        try {
            // All eleven values are bound as strings, role and state included. Unlike
            // insertGroupMember, nulls are not replaced by "" here. A null entity throws inside
            // the try and is only logged.
            String updateGroupMemberSql = "update t_new_groupMember set group_member_nickname = ?,group_member_username = ?,group_member_portrait_url = ?,group_member_state = ?,group_member_isForbidden_talk = ? ,group_member_role = ?,group_member_pinyin_letters = ?,group_member_appcode = ?where current_user_id = ? and group_id = ? and friend_id = ? ";
            DataBaseOpenHelper.getInstance(context).execSQL(updateGroupMemberSql, new String[]{memberEntity.getName(), memberEntity.getUserName(),
                    memberEntity.getGroupMemberPortraitUrl(), memberEntity.getMemberState(),
                    memberEntity.getIsMemberForbidden(), memberEntity.getGroupMemberRole(),
                    memberEntity.getHumpPinyin(), memberEntity.getAppCode(), DataBaseManager.getLoginId(context),
                    memberEntity.getGroupId(), memberEntity.getFriendId()});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupMember:occurred exception" + e.toString());
        }
    }

    /**
     * 更新群成员角色
     *
     * @param context
     * @param role
     * @param groupId
     * @param friendId
     * @param appCode
     */
    public static void updateGroupMemberRole(Context context, String role, String groupId, String friendId, String appCode) {

        try {
            // The role is bound as text, such as "1". updateGroupMemberSpecialUsers later resets
            // any nonzero role of the group back to 0.
            String updateHumpNicknameSql = "update t_new_groupMember set group_member_role = ?where current_user_id = ? and group_id = ? and friend_id = ? ";
            DataBaseOpenHelper.getInstance(context).execSQL(updateHumpNicknameSql, new String[]{role, DataBaseManager.getLoginId(context), groupId, friendId});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupMember:occurred exception" + e.toString());
        }
    }


    /*
     * Describe：  云信群聊数据存储类
     */



    /**  ****************** BEGIN 群聊公用相关方法**********************  */

    public static void insertGroupMemberRoles(Context context,List<GroupConversationInfoEntity.UserRole> userRoleList, String groupId){
        if (context==null||userRoleList==null||userRoleList.size()==0||TextUtils.isEmpty(groupId)){
            return;
        }
        SQLiteDatabase database = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
        String currentUserId = DataBaseManager.getLoginId(context);
        Cursor cursor = null;
        try {
            // 开启事物
            database.beginTransaction();
            // For each entry with a user id, an existing member row gets only its role changed.
            // Otherwise a new row is added carrying just login, group, user id, role and app code,
            // with nickname and the other member columns left out.
            String sql = "select * from t_new_groupMember where current_user_id = ? and group_id = ? and friend_id = ? ";
            String insertSql = "insert into t_new_groupMember(current_user_id,group_id,friend_id,group_member_role,group_member_appcode) values (?,?,?,?,?)";
            String updateSql = "update t_new_groupMember set group_member_role = ? where current_user_id = ? and group_id = ? and friend_id = ? ";
            for (GroupConversationInfoEntity.UserRole userRole : userRoleList) {
                if (userRole!=null&&!TextUtils.isEmpty(userRole.getUserId())){
                    // 关闭上一次查询的游标
                    if (cursor!=null){
                        cursor.close();
                    }
                    cursor = database.rawQuery(sql,new String[]{currentUserId,groupId,userRole.getUserId()});
                    if (cursor!=null && cursor.getCount()>0){
                        SuningLog.i("YXGroupChatDataBaseManager", "_fun#insertGroupMemberRoles: update ");
                        DataBaseOpenHelper.getInstance(context).execSQL(updateSql,new String[]{
                                userRole.getUserRole(),currentUserId,groupId,userRole.getUserId()
                        });
                    }else{
                        SuningLog.i("YXGroupChatDataBaseManager", "_fun#insertGroupMemberRoles: insert ");
                        DataBaseOpenHelper.getInstance(context).execSQL(insertSql,new String[]{
                                currentUserId,groupId,userRole.getUserId(),userRole.getUserRole(),userRole.getAppCode()
                        });
                    }
                }
            }

            // Marks the loop's writes successful; an exception skips this line, and endTransaction
            // then rolls them back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#insertGroupMemberRoles:occurred exception "+e);
        }finally {
            //endtransactions方法该调用之前是否调用了settransactionsuccessful方法。如果调用了，则事物发生改变，待更新的数据将会被更新。如果没有调用，
            // 则不论之前是否有过数据更改操作，本次事物都会失败，并对之前的数据操作进行回滚。使用此机制来完成事物处理。
            database.endTransaction();
            if (cursor!=null){
                cursor.close();
            }
        }

    }

    /**
     * Resets every nonzero group_member_role of the group to 0 for this login. Run after
     * insertGroupMemberRoles for the same group, it would wipe the roles just written. To replace
     * the set of special users with both methods, the reset must come first.
     */
    public static void updateGroupMemberSpecialUsers(Context context, String groupId){
        // 重置其他群成员角色为群成员角色
        try {
            String currentUserId = DataBaseManager.getLoginId(context);
            String updateSql = "update t_new_groupMember set group_member_role = 0 where current_user_id = ? and group_id = ? and group_member_role <> 0 ";

            DataBaseOpenHelper.getInstance(context).execSQL(updateSql,new String[]{
                    currentUserId,groupId
            });

        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupMemberSpecialUsers:occurred exception "+e);
        }

    }

    /**
     * 插入群成员信息
     * @param context
     * @param memberEntity
     */
    public static void insertGroupMember(Context context,GroupMemberEntity memberEntity){
        try {
            // All 11 values are strings. Nulls become "" except the portrait url, and role and
            // state are stored as the entity's text, such as "1", whereas insertGroupMemberList
            // converts them to ints first.
            String insertSql = "insert into t_new_groupMember(current_user_id,group_id,friend_id,group_member_nickname,group_member_username,group_member_portrait_url," +
                    "group_member_role,group_member_appcode," +
                    "group_member_state,group_member_pinyin_letters,group_member_isForbidden_talk) values (?,?,?,?,?,?,?,?,?,?,?)";
            String currentUserId = DataBaseManager.getLoginId(context);
            DataBaseOpenHelper.getInstance(context).execSQL(insertSql,new String[]{
                    currentUserId,
                    memberEntity.getGroupId()==null?"":memberEntity.getGroupId(),
                    memberEntity.getFriendId()==null?"":memberEntity.getFriendId(),
                    memberEntity.getName()==null?"":memberEntity.getName(),
                    memberEntity.getUserName()==null?"":memberEntity.getUserName(),
                    memberEntity.getGroupMemberPortraitUrl(),
                    memberEntity.getGroupMemberRole()==null?"":memberEntity.getGroupMemberRole(),
                    memberEntity.getAppCode()==null?"":memberEntity.getAppCode(),
                    memberEntity.getMemberState()==null?"":memberEntity.getMemberState(),
                    memberEntity.getHumpPinyin()==null?"":memberEntity.getHumpPinyin(),
                    memberEntity.getIsMemberForbidden()==null?"":memberEntity.getIsMemberForbidden()
                    });

        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#insertGroupMember:occurred exception"+e);
        }
    }


    /**
     * Sets min_view_seq on the group's section rows for this login, adding a row when there is
     * none. The lookup and the update match on login and group only, so every anchor row written
     * by insertOrUpdateLocalSection for the group gets the same value.
     */
    public static void addOrUpdateMinViewSeq(Context context, String groupId, String minViewSeq){

        if (context==null||TextUtils.isEmpty(groupId)||TextUtils.isEmpty(minViewSeq)){
            return;
        } else {
            SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateMinViewSeq:groupId = " + groupId);
            SQLiteDatabase database = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            String currentUserId = DataBaseManager.getLoginId(context);
            String sql = "select * from t_group_message_section where current_user_id = ? and group_id = ?";
            String updateSql = "update t_group_message_section set min_view_seq=? where current_user_id=? and group_id = ?";
            // A new row carries only login, group and min_view_seq. querySection also returns it,
            // although this insert sets no anchor or section on it.
            String insertSql = "insert into t_group_message_section(current_user_id,group_id,min_view_seq) values (?,?,?)";
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(sql, new String[]{currentUserId, groupId});
                // addOrUpdateMaxViewSeq follows the same rule, so whichever of the two runs first
                // creates the row and the other updates it.
                if (cursor != null && cursor.getCount() > 0) {
                    SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateMinViewSeq: update ");
                    DataBaseOpenHelper.getInstance(context).execSQL(updateSql, new String[]{
                            minViewSeq, currentUserId, groupId});
                } else {
                    SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateMinViewSeq: insert ");
                    DataBaseOpenHelper.getInstance(context).execSQL(insertSql, new String[]{
                            currentUserId, groupId, minViewSeq});
                }

            } catch (Exception e) {
                SuningLog.e("YXGroupChatDataBaseManager", "_fun#addOrUpdateMinViewSeq:occurred exception" + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

    }

    /**
     * Mirror of addOrUpdateMinViewSeq for max_view_seq. The lookup and the update match on login
     * and group only, so all section rows of the group share the value.
     */
    public static void addOrUpdateMaxViewSeq(Context context, String groupId, String maxViewSeq){

        if (context==null||TextUtils.isEmpty(groupId)||TextUtils.isEmpty(maxViewSeq)){
            return;
        } else {
            SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateMaxViewSeq:groupId = " + groupId);
            SQLiteDatabase database = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            String currentUserId = DataBaseManager.getLoginId(context);
            String sql = "select * from t_group_message_section where current_user_id = ? and group_id = ?";
            // A new row carries only login, group and max_view_seq. Its anchor and section are
            // left unset by this insert.
            String insertSql = "insert into t_group_message_section(current_user_id,group_id,max_view_seq) values (?,?,?)";
            String updateSql = "update t_group_message_section set max_view_seq=? where current_user_id=? and group_id = ?";
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(sql, new String[]{currentUserId, groupId});
                if (cursor != null && cursor.getCount() > 0) {
                    SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateMaxViewSeq: update ");
                    DataBaseOpenHelper.getInstance(context).execSQL(updateSql, new String[]{
                            maxViewSeq, currentUserId, groupId});
                } else {
                    SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateMaxViewSeq: insert ");
                    DataBaseOpenHelper.getInstance(context).execSQL(insertSql, new String[]{
                            currentUserId, groupId, maxViewSeq});
                }

            } catch (Exception e) {
                SuningLog.e("YXGroupChatDataBaseManager", "_fun#addOrUpdateMaxViewSeq:occurred exception" + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

    }



    /**
     * 查询群版本号
     * @param context
     * @param groupId
     */
    public static String queryGroupVersion(Context context,String groupId){
        // Only a null group id is refused here. An empty one is queried and finds no row, which
        // also gives null.
        if (context==null||groupId==null){
            SuningLog.w("YXGroupChatDataBaseManager","_fun#queryGroupVersion:groupId is empty");
            return null;
        }
        // Reads group_member_version, the column updateGroupVersion writes and updateGroupInfo
        // leaves alone. No info row gives null.
        String sql = "select group_member_version from t_new_groupInfo where current_user_id = ? and group_id = ?";

        Cursor cursor = null;
        try {
            SQLiteDatabase database = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = database.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context),groupId});
            if (cursor!=null&&cursor.getCount()>0){
                cursor.moveToFirst();
                String version = cursor.getString(cursor.getColumnIndex("group_member_version"));
                return version;
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupVersion:occurred exception"+e);
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 修改群版本号
     * @param context
     * @param groupId
     * @param groupVersion
     */
    public static void updateGroupVersion(Context context,String groupId,String groupVersion){
        if (TextUtils.isEmpty(groupId)||TextUtils.isEmpty(groupVersion)){
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateGroupVersion:groupId or version is empty");
            return;
        }else{
            try {
                // An empty group id or version stops the call, so a stored member version cannot
                // be blanked here.
                String updateGroupVersion = "update t_new_groupInfo set group_member_version=? where current_user_id = ? and group_id = ? ";
                DataBaseOpenHelper.getInstance(context).execSQL(updateGroupVersion,new Object[]{
                        groupVersion,DataBaseManager.getLoginId(context),groupId
                });
            } catch (Exception e) {
                SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupVersion:occurred exception"+e);
            }
        }
    }

    /**
     * Sets group_user_num in the info table, skipping empty inputs.
     * updateGroupMemberNumberInGroupInfo writes the same column without those checks, and
     * updateGroupMemberNumber writes the conversation row's copy.
     */
    public static void updateGroupMemberNum(Context context,String groupId,String groupMemberNum){
        if (TextUtils.isEmpty(groupId)||TextUtils.isEmpty(groupMemberNum)){
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateGroupMemberNum:groupId or version is empty");
            return;
        }else{
            try {
                String updateGroupVersion = "update t_new_groupInfo set group_user_num=? where current_user_id = ? and group_id = ? ";
                DataBaseOpenHelper.getInstance(context).execSQL(updateGroupVersion,new Object[]{
                        groupMemberNum,DataBaseManager.getLoginId(context),groupId
                });
            } catch (Exception e) {
                SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupMemberNum:occurred exception"+e);
            }
        }
    }

    /**
     * Returns a map from anchor to section text for every section row of the group and login. No
     * rows or an error give null, never an empty map.
     */
    public static Map<Long,String> querySection(Context context,String groupId){
        if (context==null||TextUtils.isEmpty(groupId)){
            SuningLog.w("YXGroupChatDataBaseManager","_fun#querySection:groupId or context is empty");
            return null;
        }
        String sql = "select * from t_group_message_section where current_user_id = ? and group_id = ?";

        Cursor cursor = null;
        try {
            SQLiteDatabase database = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = database.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context),groupId});
            if (cursor!=null&&cursor.getCount()>0){
                cursor.moveToFirst();
                // The loop is a do/while because moveToFirst already placed the cursor on the
                // first row. If two rows share an anchor, the later one read replaces the earlier
                // in the HashMap.
                Map<Long,String> sectionMap = new HashMap<>();
                do{
                    long anchor = cursor.getLong(cursor.getColumnIndex("anchor"));
                    String groupMsgSection = cursor.getString(cursor.getColumnIndex("group_msg_section"));
                    sectionMap.put(anchor,groupMsgSection);
                }while (cursor.moveToNext());
                return sectionMap;
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#insertGroupMember:occurred exception"+e);
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Sets the group-wide flag. querySelfIsForbidden treats "1" here as blocking members whose own
     * role is "0".
     */
    public static void updateGroupForbiddenTalk(Context context,String groupId,String isForbiddenTalk){
        if (TextUtils.isEmpty(groupId)||TextUtils.isEmpty(groupId)||TextUtils.isEmpty(isForbiddenTalk)){
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#upateGroupForbiddenTalk:groupId or isForbiddenTalk is empty");
            return;
        } else {
            try {
                String updateGroupVersion = "update t_new_groupInfo set group_is_forbidden_talk = ? where current_user_id = ? and group_id = ? ";
                DataBaseOpenHelper.getInstance(context).execSQL(updateGroupVersion,new Object[]{
                        isForbiddenTalk,DataBaseManager.getLoginId(context),groupId
                });
            } catch (Exception e) {
                SuningLog.e("YXGroupChatDataBaseManager", "_fun#upateGroupForbiddenTalk:occurred exception"+e);
            }
        }

    }


    /**
     * Stores a per-user value in t_userInfo, keyed by user_id rather than current_user_id. A null
     * version is stored as "". queryUserMsgVersion reads it back.
     */
    public static void updateUserGroupMsgVersion(Context context,String msgVersion){
        SuningLog.i("YXGroupChatDataBaseManager", "_fun#updateUserInfoMsgVersion:updateUserInfoMsgVersion = " + msgVersion);
        if (msgVersion==null){
            msgVersion = "";
        }
        try {
            String updateMsgVersion = "update t_userInfo set group_version=? where user_id=?";
            DataBaseOpenHelper.getInstance(context).execSQL(updateMsgVersion,new Object[]{
                    msgVersion,DataBaseManager.getLoginId(context)
            });
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateUserInfoMsgVersion:occurred exception"+e);
        }
    }


    /**
     * Stores the value as text, with null turned into "". queryGroupMsgReadVersion reads the same
     * column back with getLong. No context or group id checks are made.
     */
    public static void updateGroupMsgReadVersion(Context context,String groupId,String msgVersion){
        SuningLog.i("YXGroupChatDataBaseManager", "_fun#updateGroupMsgReadVersion:updateUserInfoMsgVersion = " + msgVersion);
        if (msgVersion==null){
            msgVersion = "";
        }
        try {
            String updateMsgVersion = "update t_new_groupInfo set group_read_msg_version=? where current_user_id=? and group_id = ?";
            DataBaseOpenHelper.getInstance(context).execSQL(updateMsgVersion,new Object[]{
                    msgVersion,DataBaseManager.getLoginId(context),groupId
            });
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupMsgReadVersion:occurred exception"+e);
        }
    }

    /**
     * Sets one message's version by id for this login. That feeds getGroupMsgLastVersion,
     * getGroupMaxVersionMsg and the half-open range of queryGroupChatMessagesBySection.
     */
    public static void updateGroupMsgVersion(Context context,String msgId,String msgVersion){
        if (TextUtils.isEmpty(msgId)||TextUtils.isEmpty(msgVersion)){
            return;
        }else {
            SuningLog.i("YXGroupChatDataBaseManager", "_fun#updateGroupMsgVersion:updateGroupMsgVersion = " + msgVersion);

            try {
                String updateMsgVersion = "update t_new_groupMessage set group_msg_version = ? where current_user_id= ? and group_msg_id = ?";
                DataBaseOpenHelper.getInstance(context).execSQL(updateMsgVersion,new Object[]{
                        msgVersion,DataBaseManager.getLoginId(context),msgId
                });
            } catch (Exception e) {
                SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateUserInfoMsgVersion:occurred exception"+e);
            }
        }
    }

    /**
     * Returns group_read_msg_version of the group's info row for this login. No row or an error
     * gives 0, and select * is read only for that one column.
     */
    public static long queryGroupMsgReadVersion(Context context,String groupId){
        Cursor cursor = null;
        try {
            SQLiteDatabase database = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            String sql = "select * from t_new_groupInfo where current_user_id = ? and group_id = ?";
            cursor = database.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context),groupId});
            if (cursor!=null&&cursor.getCount()>0){
                cursor.moveToFirst();
                long msgVersion = cursor.getLong(cursor.getColumnIndex("group_read_msg_version"));
                SuningLog.i("YXGroupChatDataBaseManager", "_fun#queryGroupMsgReadVersion:msgVersion = " + msgVersion);
                return msgVersion;
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupMsgReadVersion:occurred exception"+e);
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Returns group_version of the t_userInfo row for the current login. No row or an error gives
     * "", while a NULL column gives null.
     */
    public static String queryUserMsgVersion(Context context){
        String sql = "select group_version from t_userInfo where user_id = ?";
        Cursor cursor = null;
        try {
            String userId = DataBaseManager.getLoginId(context);
            SQLiteDatabase database = DataBaseOpenHelper.getInstance(context).getReadableDatabase();

            cursor = database.rawQuery(sql, new String[]{userId});
            if (cursor!=null&&cursor.getCount()>0){
                cursor.moveToFirst();
                String msgVersion = cursor.getString(cursor.getColumnIndex("group_version"));
                SuningLog.i("YXGroupChatDataBaseManager", "_fun#queryUserMsgVersion:msgVersion = " + msgVersion);
                return msgVersion;
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryUserMsgVersion:occurred exception"+e);
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return "";
    }

    /**
     * 群回话未读消息修改为0
     * @param context
     * @param groupId
     */
    public static void updateGroupConversationUnreadMsgCount(Context context, String groupId){
        try {
            // Rows already at 0 are skipped by the where clause. Rows under the login and under
            // "-1" are both reset, and chat_type is not checked.
            String updateMsgVersion = "update t_pointConversation set unread_msg_count = 0 where (current_user_id=? or current_user_id=?) and unread_msg_count <> 0 and contact_id = ?";
            DataBaseOpenHelper.getInstance(context).execSQL(updateMsgVersion,new Object[]{
                    DataBaseManager.getLoginId(context), "-1", groupId
            });
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupConversationUnreadMsgCount:occurred exception"+e);
        }
    }



    /**
     * 查询最新的可见节点
     * @return
     */
    public static String queryMaxGroupSectionVisiableMsgVersion(Context context,String groupId){
        // 当前用户没有记录时返回""
        String sql = "select max_view_seq from t_group_message_section where current_user_id = ? and group_id = ?";
        Cursor cursor = null;
        try {
            String userId = DataBaseManager.getLoginId(context);
            SQLiteDatabase database = DataBaseOpenHelper.getInstance(context).getReadableDatabase();

            // With several section rows for the group, the first row the cursor gives is used. A
            // row added by insertOrUpdateLocalSection after the last addOrUpdateMaxViewSeq has no
            // max_view_seq of its own and reads as null.
            cursor = database.rawQuery(sql, new String[]{userId,groupId});
            if (cursor!=null&&cursor.getCount()>0){
                cursor.moveToFirst();
                String msgVersion = cursor.getString(cursor.getColumnIndex("max_view_seq"));
                SuningLog.i("YXGroupChatDataBaseManager", "_fun#queryMaxGroupSectionVisiableMsgVersion:msgVersion = " + msgVersion);
                return msgVersion;
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryMaxGroupSectionVisiableMsgVersion:occurred exception"+e);
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return "";
    }
    /**  ****************** END 群聊公用相关方法**********************  */

    /*
     * 群聊相关数据库操作管理类
     */


    /**
     * 查询首次会话点，可见消息的最小版本
     *
     * @param context
     * @param groupId 群圈Id
     * @return
     */
    public static String queryMinGroupSectionVisiableMsgVersion(Context context, String groupId) {
        String msgVersion = null;
        Cursor cursor = null;
        // Column 0 is min_view_seq of the first section row for this group and login. No row and
        // an error both give "", while a NULL column gives null.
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
        // Only the group id is checked. A null context fails inside the try, where the catch turns
        // it into a null result.
        if (TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryLocalLastEntity:groupId is null");
            return null;
        }
        MsgEntity entity = null;
        Cursor cursor = null;
        // Joins conversation rows of t_conversation for this login with a subquery over
        // t_new_groupMember. Rows whose group_id equals groupId and whose conversationType is not
        // 1 are kept, and the first row found becomes the entity.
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
        // Four arguments in order: the login for the subquery, the login for c.loginId, the group
        // id, and "1" for conversationType.
        sql += " from t_conversation c left join " +
                "(select * from (select * from t_new_groupMember where current_user_id=? "
                + " order by group_create_time asc) group by contactNo )" +
                " m on c.contactNo = m.group_id where c.loginId=? and m.group_id=? and c.conversationType <> ? ";
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context),
                    DataBaseManager.getLoginId(context), groupId, String.valueOf(1)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                entity = new MsgEntity();
                entity.setContactNo(cursor.getString(cursor.getColumnIndex("m_contactNo")));
                // The group id comes from the argument, not from a column, so the entity always
                // carries the id the caller asked for.
                entity.setGroupId(groupId);
                entity.setMsgContent(cursor.getString(cursor.getColumnIndex("m_content")));
                entity.setMsgContent1(cursor.getString(cursor.getColumnIndex("m_contentOther")));
                entity.setMsgId(cursor.getString(cursor.getColumnIndex("m_msgId")));
                entity.setChannelId(cursor.getString(cursor.getColumnIndex("m_channelId")));
                entity.setDeviceType(cursor.getString(cursor.getColumnIndex("m_deviceType")));
                entity.setChatType(cursor.getString(cursor.getColumnIndex("m_chatType")));
                entity.setMsgType(cursor.getString(cursor.getColumnIndex("m_msgType")));
                // Read state, direction and status are parsed from text with Integer.parseInt. A
                // NULL or non-numeric value throws, and the catch then returns null for the whole
                // entity.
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

    public static String queryGroupForbiddenTalk(Context context, String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryGroupInfoForGroupManager:groupId is empty");
            return null;
        }
        String isForbiddenTalk = null;
        Cursor cursor = null;
        // Reads group_is_forbidden_talk of the group's info row for this login. No row or an error
        // gives null.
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
        SuningLog.i("YXGroupChatDataBaseManager", "_fun#updatePointConversationLastMsgStatusByMsgId:msgId = " + msgId);
        try {
            DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(context);
            // Rows are found by last_msg_id, not by group, so whichever conversation of this login
            // currently shows msgId as its last message is changed. Once a newer message has
            // replaced it, the call matches nothing.
            String sql = "update t_pointConversation set last_msg_content=?,"
                    + "last_msg_nickname = ?, last_msg_type = ? where last_msg_id=?" +
                    " and current_user_id=?";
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
            // Writes the conversation row's copy of the member count, with no input checks. The
            // info table's group_user_num is changed by updateGroupMemberNumberInGroupInfo.
            String sql = "update t_pointConversation set group_user_num=?"
                    + " where contact_id=? and current_user_id=?";
            helper.execSQL(sql, new Object[]{memberNum, groupId, DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updatePointConversationLastMsgStatusByMsgId:occurred exception" + e);
        }
    }

    public static void updateGroupMemberNumberInGroupInfo(Context context, String groupId, String memberNum) {
        SuningLog.i("YXGroupChatDataBaseManager", "_fun#updateGroupMemberNumber:groupId = " + groupId + ",memberNum = " + memberNum);
        try {
            DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(context);
            // Writes the info table's group_user_num with no input checks. updateGroupMemberNum
            // does the same after refusing empty inputs.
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
        if (TextUtils.isEmpty(groupIconUrl) || TextUtils.isEmpty(groupId)) {
            return;
        }
        try {
            DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(context);
            // Changes only the info row's portrait. The conversation row's portrait is changed by
            // updateGroupConversationIcon.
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
        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(groupId)) {
            return;
        }
        try {
            DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(context);
            // Changes only the info row's name. The conversation row's name is changed by
            // updateGroupConversationName.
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
        try {
            DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(context);
            // The state is bound as given, with no input checks. queryGroupConversationList reads
            // it back as m_group_quit.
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

        if(null == context || TextUtils.isEmpty(groupId)){
            return 0;
        }

        Cursor cursor = null;
        long count = 0;
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            // Counts every stored message of the group, flagged or not, by loading the rows and
            // taking getCount. getGroupMsgCount counts only unflagged rows with count(*).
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
        if (null == context || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(currentMessageSeq)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateCurrentMessageSeq:params is empty");
            return;
        }
        try {
            DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(context);
            // Stores the sequence as text in yx_group_current_maxMsgSeq. queryCurrentMessageSeq
            // reads it back.
            String sql = "update t_new_groupInfo set yx_group_current_maxMsgSeq=? " +
                    "where current_user_id=? and group_id = ?";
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
        if (null == context || TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryCurrentMessageSeq:params is empty");
            return "";
        }
        Cursor cursor = null;
        String currentMessageSeq = "";
        // Column 0 is yx_group_current_maxMsgSeq. No row or an error leaves the default "", while
        // a NULL column gives null.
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
        // A login id of "-1" returns before any query, so nothing is saved while no user is logged
        // in.
        String userId = DataBaseManager.getLoginId(context);
        if ("-1".equals(userId)) {
            return;
        }
        SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateGroupConversation: userId = " + userId + ",conversation = " + conversation);
        // count(*) with a bare draft_content always returns one row. When nothing matches, the
        // count is 0 and draft_content is NULL; when a row exists, SQLite takes draft_content from
        // one of the matching rows.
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
            // The cursor is closed before the write, so no read stays open during the update or
            // insert.
            if (cursor != null) {
                cursor.close();
            }
            if (isExist) {
                SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateGroupConversation: update ");
                // The stored draft replaces whatever draft the incoming entity carries, so a list
                // refresh does not wipe a draft saved by updateGroupConversationDraftMsg. A NULL
                // draft reads as null here and becomes "" in updatePointConversation.
                conversation.setDraftContent(draftContent);
                updatePointConversation(context, conversation);
            } else {
                SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateGroupConversation: insert ");
                // New rows are added by DataBaseManager.insertPointConversation, not by a
                // statement in this class.
                DataBaseManager.insertPointConversation(context, conversation);
            }
        } catch (Exception e) {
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
            // Rewrites 26 columns of the conversation row, selected by contact_id and login. The
            // 26 set values come first and the two keys last. chat_type is taken from the entity,
            // so the row's type follows it.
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
            // Nulls become "" for type, names, portrait url, app code, draft and shop code. The
            // other values are bound as the entity returns them.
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
        if (null == context || TextUtils.isEmpty(friendId) || TextUtils.isEmpty(userName)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateMemberUserName:userName or friendId is empty");
            return;
        }
        try {
            DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(context);
            // There is no group filter, so the user name changes in every group where this friend
            // has a member row for the login.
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
        if (null == context || TextUtils.isEmpty(friendId) || TextUtils.isEmpty(avatar)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateMemberUserName:avatar or friendId is empty");
            return;
        }
        try {
            DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(context);
            // There is no group filter, so the portrait url changes in every group where this
            // friend has a member row for the login.
            String sql = "update t_new_groupMember set group_member_portrait_url=? " +
                    "where current_user_id = ? and friend_id = ? ";
            helper.execSQL(sql, new Object[]{avatar, DataBaseManager.getLoginId(context), friendId});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateMemberUserName:occurred exception" + e);
        }
    }

}
