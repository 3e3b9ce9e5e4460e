package com.mivaro.mobile.yunxin.groupchat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;

/**
 * Static helpers over the group chat tables. Every read and write is scoped to current_user_id
 * from DataBaseManager.getLoginId, so rows of another login are never touched. Exceptions are
 * caught and logged or dropped, never thrown, and callers get the default return value instead.
 */
public class YXGroupChatDataBaseManager {


    private static final String TAG = "YXGroupChatDataBaseManager";

    /**
     * Value written to group_msg_delete to flag a message as deleted. The row itself is kept, and
     * the count and version queries below treat only the value "0" as live.
     */
    public static int GROUP_MSG_IS_DELETED = 1;

    /**
     * Keeps one section row per login and group. It inserts when none exists and otherwise
     * rewrites group_msg_section. A null context does nothing, and any database error is swallowed
     * without logging.
     */
    public static void insertOrUpdateLocalSection(Context context, String groupId, long anchor,
                                                  String section) {
        if (null == context) {
            return;
        }

        Cursor c = null;
        String sql = "select * from "
                + "t_group_message_section" + " " + "where current_user_id = ? and group_id = ?";
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            c = db.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), groupId});
            if (null != c) {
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
                    // The update also matches on anchor and never writes it, so an existing row
                    // whose anchor differs from the given one is left unchanged.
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

        } finally {
            if (null != c) {
                c.close();
            }
        }
    }

    /**
     * Returns true only when a row with this id exists for the current login, and rows flagged
     * deleted still count. A null context, an empty id or a query error gives false.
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
     * Overwrites the unread count and the last-message columns of the conversation row whose
     * contact_id equals the message's group id. Null string fields are stored as empty strings.
     * With no matching row nothing changes. A null msg fails inside the try and is only logged.
     */
    public static void updateGroupConversationLastMsgAndMsgCount(Context context, MsgEntity msg,
                                                                 int newMsgCount) {
        SuningLog.i(
                TAG,
                "_fun#updatePointConversationLastMsgAndMsgCount:entity = "
                        + msg + ",unreadCount = " + newMsgCount);
        try {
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
     * With a message, its fields are copied into the group's conversation row and unread_msg_count
     * is left as it is; that row is found by msg.getGroupId(), not by groupId. With a null msg,
     * the row for groupId is reset: count 0, empty strings, and zero time, state and direction.
     */
    public static void updateGroupConversationLastMsg(Context context, MsgEntity msg,
                                                      String groupId) {
        if (null == context) {
            return;
        }
        String sql;
        try {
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
     * Soft delete: the row is only flagged, so existGroupMsgByMsgId and
     * getGroupMsgLastContainDeleteVersion still see it.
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
     * Reads the version of the first matching row. 0 is returned for a null context, an empty id,
     * no row or an error, so it cannot be told apart from a stored version of 0.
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
     * Writes any flag value. Passing 0 makes the message count again in the "0"-filtered queries
     * below, while GROUP_MSG_IS_DELETED hides it from them.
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
     * Only group_msg_type of the one message changes; a null context or empty id leaves the table
     * untouched.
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
     * Only group_msg_content of the one message changes; a null context or empty id leaves the
     * table untouched.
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
     * Highest version among the group's messages not flagged deleted. The max aggregate returns a
     * single row even when nothing matches, so moveToNext succeeds and the NULL max reads as 0
     * through getLong.
     */
    public static long getGroupMsgLastVersion(Context context, String groupId) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            return 0;
        }
        long version = 0;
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
     * Same as getGroupMsgLastVersion but including deleted rows, so for the same data its result
     * is never smaller.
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
     * Builds an entity from the first row with exactly this version for the login and group,
     * binding the version as its decimal string, for example 1024 as "1024". Returns null for a
     * null context, an empty group id, no match or an error.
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
                cursor.moveToFirst();
                entity = new MsgEntity();
                // friend_id fills the sender and group_file_url fills msgContent1; the delete
                // flag, height and width are not copied into the entity.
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
        // Counts only rows whose delete flag is "0". count(*) always yields one row, read as an
        // int and widened to long; 0 also comes back for a null context, an empty group id or an
        // error.
        if (context == null || TextUtils.isEmpty(groupId)) {
            return 0;
        }
        long count = 0;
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
     * Latest contact_lastupdate_time over conversation rows of chat_type 2 owned by the current
     * login or by "-1". Returned as a decimal string, for example 1500 gives "1500"; "0" comes
     * back for a null context, an error, or no matching row, since the NULL max reads as 0.
     */
    public static String getGroupChatMaxConversationUpdateTime(Context context) {
        if (context == null) {
            return "0";
        }
        String timeStr = "0";
        long maxUpdateTime = 0;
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
     * Same as getGroupChatMaxConversationUpdateTime but over t_new_groupInfo by group_update_time,
     * without a chat type filter.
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

}
