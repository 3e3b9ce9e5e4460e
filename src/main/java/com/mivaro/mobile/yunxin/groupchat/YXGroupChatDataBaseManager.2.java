package com.mivaro.mobile.yunxin.groupchat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;

/**
 * Static helpers over t_pointConversation, t_new_groupInfo and t_new_groupMessage. Each method
 * scopes its rows with DataBaseManager.getLoginId, and each logs exceptions instead of throwing.
 * Callers therefore get no failure signal: writes silently do nothing, and reads return 0 or null.
 */
public class YXGroupChatDataBaseManager {

    /**
     * 更新会话最大更新时间
     *
     * @param context
     * @param updateTime
     * @param keyId
     */
    public static void updateGroupChatMaxConversationUpdateTime(Context context, long updateTime, String keyId) {
        // A null context or empty keyId returns before any database access.
        if (context == null || TextUtils.isEmpty(keyId)) {
            return;
        }
        Cursor cursor = null;
        // Matches rows owned by the logged-in user or by the literal owner "-1", limited to
        // chat_type 2. A missing row updates nothing and raises no error.
        String sql = "update t_pointConversation set contact_lastupdate_time =?  where (current_user_id=? or current_user_id=?) and chat_type=? and contact_id = ?";
        try {
            DataBaseOpenHelper dataBaseOpenHelper = DataBaseOpenHelper.getInstance(context);
            SQLiteDatabase db = dataBaseOpenHelper.getReadableDatabase();
            // All values are bound as strings. For example, updateTime 1500 is sent as "1500" and
            // chat_type as "2", so SQLite's column affinity decides how they compare and store.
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
        // Uses the same owner rule as the conversation update ("-1" or the login id) but has no
        // chat_type filter. keyId is matched against group_id.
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
        // Matches only the login id, not "-1". A row stored under "-1" reads as 0 here even though
        // the update methods write it.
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
        // 0 means any of these: no context, empty groupId, no matching row, or a failed query.
        // Callers cannot tell them apart.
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
        // count(*) always yields exactly one row, so the loop below runs once. hasLocal is true
        // when one or more rows exist for this group and user.
        String selectSql = "select count(*) from t_new_groupInfo where group_id = ? and current_user_id = ?";
        try {
            SQLiteDatabase sqlite = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            // A null group id or login id makes the bind fail. The exception is caught below, so
            // nothing is inserted or updated.
            cursor = sqlite.rawQuery(selectSql, new String[]{groupInfo.getGroupId(), DataBaseManager.getLoginId(context)});
            boolean hasLocal = false;
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    hasLocal = cursor.getInt(0) > 0;
                }
            }
            // This pair uses updateGroupInfo and insertGroupInfoNoGroupNotice.
            // addOrUpdateGroupInfoInGroupManager runs the same check but calls
            // updateGroupInfoInGroupManager and insertGroupInfo, so the two entry points are not
            // interchangeable.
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
        // Missing input returns null, the same result as "no message found".
        if (null == mContext || TextUtils.isEmpty(groupId)) {
            return null;
        }
        Cursor c = null;
        try {
            SQLiteDatabase msgDb = DataBaseOpenHelper.getInstance(mContext).getReadableDatabase();
            // Newest non-deleted message of the group by group_msg_time. The limit of 1 means at
            // most one row comes back.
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
                // The cursor starts before the first row, so this moves to the single result row.
                if (c.moveToNext()) {
                    // The query already requires group_msg_delete 0. A row that passes the SQL
                    // filter also passes this check.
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
                    // The file URL column is carried in msgContent1, not in a dedicated field.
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
            // Picks the newest row by group_msg_version, not by group_msg_time as
            // queryConversationLastMsgEntity does. It also skips message types "403" and "10008",
            // which are bound as text.
            String sql = "select * from t_new_groupMessage where current_user_id = ?" +
                " and group_id = ? and group_msg_delete = ? and group_msg_type != ? and group_msg_type != ? order by group_msg_version desc limit 1";
            c = msgDb.rawQuery(sql, new String[]{DataBaseManager.getLoginId(mContext),
                groupId, "0","403","10008"});
            // count >= 1 here is equivalent to the > 0 check in queryConversationLastMsgEntity.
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
                // moveToFirst lands on the single ordered row; with limit 1 there is never a
                // second one.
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
            // There is no group filter: only the login id and the message id select the row. If
            // several rows match, only the first is examined.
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
                        // A deleted first match returns null right away. Later matching rows are
                        // never checked, because the loop returns on its first pass either way.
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
        String selectSql = "select count(*) from t_new_groupInfo where group_id = ? and current_user_id = ?";
        try {
            // Unlike addOrUpdateGroupInfo, this method does not null-check the cursor before
            // iterating. Any exception while reading ends in the catch block, and nothing is
            // written.
            SQLiteDatabase sqlite = DataBaseOpenHelper.getInstance(context).getReadableDatabase(); // 获取用户数据库对象
            cursor = sqlite.rawQuery(selectSql, new String[]{groupInfo.getGroupId(), DataBaseManager.getLoginId(context)});
            boolean hasLocal = false;
            // The single count row sets hasLocal.
            while (cursor.moveToNext()) {
                hasLocal = cursor.getInt(0) > 0;
            }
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

}
