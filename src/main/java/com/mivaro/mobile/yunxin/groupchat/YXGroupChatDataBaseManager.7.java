package com.mivaro.mobile.yunxin.groupchat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over t_new_groupMember, t_new_groupInfo and t_pointConversation. Every statement
 * is scoped by current_user_id from DataBaseManager.getLoginId, so rows belonging to different
 * logged-in accounts never mix. Errors are logged and swallowed; callers only see a default return
 * value.
 */
public class YXGroupChatDataBaseManager {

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
            String sql = "Select * from t_new_groupMember where current_user_id = ? and group_id = ? and friend_id = ? ";
            cursor = db.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), groupId, friendId});
            // Only the first matching row is read. If duplicates exist for the same login, group
            // and friend, the rest are ignored.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                groupMemberEntity = new GroupMemberEntity();
                groupMemberEntity.setName(cursor.getString(cursor.getColumnIndex("group_member_nickname")));
                groupMemberEntity.setUserName(cursor.getString(cursor.getColumnIndex("group_member_username")));
                groupMemberEntity.setGroupMemberPortraitUrl(cursor.getString(cursor.getColumnIndex("group_member_portrait_url")));
                groupMemberEntity.setGroupMemberRole(cursor.getString(cursor.getColumnIndex("group_member_role")));
                // The forbidden-talk flag is filled only here. The list query below does not read
                // it.
                groupMemberEntity.setIsMemberForbidden(cursor.getString(cursor.getColumnIndex("group_member_isForbidden_talk")));
                groupMemberEntity.setFriendId(cursor.getString(cursor.getColumnIndex("friend_id")));
                // The state is read as an int and stored on the entity as its decimal string, e.g.
                // 2 becomes "2".
                groupMemberEntity.setMemberState(cursor.getInt(cursor.getColumnIndex("group_member_state")) + "");
                groupMemberEntity.setCurrentUserId(cursor.getString(cursor.getColumnIndex("current_user_id")));
                groupMemberEntity.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
                groupMemberEntity.setHumpPinYin(cursor.getString(cursor.getColumnIndex("group_member_pinyin_letters")));
                groupMemberEntity.setAppCode(cursor.getString(cursor.getColumnIndex("group_member_appcode")));
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupManagerRole:occurred exception" + e.toString());
            // A failure returns null, the same value as "no such member" and "empty groupId", so
            // callers cannot tell them apart.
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
        // An empty groupId or an exception gives null. A valid group with no rows gives an empty
        // list.
        List<GroupMemberEntity> resultList = null;
        Cursor cursor = null;
        if (TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryGroupManagerRole:groupId is empty");
            return resultList;
        }
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            // There is no filter on group_member_state, which is why members who have quit are
            // returned along with current ones.
            String sql = "Select * from t_new_groupMember where current_user_id = ? and group_id = ? ";
            cursor = db.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), groupId});
            GroupMemberEntity groupMemberEntity = null;
            resultList = new ArrayList<GroupMemberEntity>();
            // The cursor is used without a null check. Any exception here, including one from the
            // cursor, ends in the catch and returns null rather than a partial list.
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
            String updateGroupMuteSql = "update t_new_groupInfo set group_mute=? where current_user_id = ? and group_id = ? ";
            // The mute value is bound as an Integer here. The dismiss state below is bound as a
            // String.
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
        // 0 is returned when groupId is empty, when no row matches and when the query fails, so 0
        // doubles as the default mute state.
        int muteState = 0;
        if (TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryGroupMuteState:groupId is empty");
            return muteState;
        }
        // Opening the database is outside the try, so an exception from getInstance or
        // getReadableDatabase propagates to the caller instead of being logged.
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
            // The conversation table keys groups by contact_id, so the group id is passed as the
            // contact id. Only the conversation row changes; group_mute in t_new_groupInfo is set
            // separately by updateGroupMuteState.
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
        // A null context is checked here before getInstance is reached, unlike the update methods.
        if (context == null || TextUtils.isEmpty(groupId)) {
            return null;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            String sql = "select group_welcome from t_new_groupInfo where current_user_id = ? and group_id = ?";
            cursor = db.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), groupId});
            // Column 0 is group_welcome, the only selected column. null comes back for no row, an
            // empty id, a failure or a stored NULL alike.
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
            String sql = "select group_intro from t_new_groupInfo where current_user_id = ? and group_id = ?";
            cursor = db.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), groupId});
            // Column 0 is group_intro, the only selected column. null covers no row, an empty id,
            // a failure and a stored NULL.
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
        // appCode is neither checked nor used. The update hits the member by login id, group id
        // and friend id only.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(friendId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateGroupMemberBannedState:groupId or friendId or appCode is empty");
            return;
        }
        try {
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
            String updateGroupStateSql = "update t_new_groupMember set group_member_state=? where current_user_id = ? and group_id = ? and friend_id = ?";
            // The state is bound as a String, while both queries read it back with getInt and
            // convert it to a string again.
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
        // Both branches return 0. No query is run, whatever the arguments.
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
        // A null context, a null list or an empty list writes nothing and returns false, the same
        // result as a failed batch.
        if (context == null || memberEntityList == null || memberEntityList.size() == 0) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#updateGroupMemberOutGroupState:memberEntity is empty");
            return false;
        }
        String sql = "select * from t_new_groupMember where current_user_id = ? and group_id = ? and friend_id = ? ";
        Cursor cursor = null;
        SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
        try {
            // One transaction wraps the whole batch. If an exception reaches the catch,
            // setTransactionSuccessful is skipped, so endTransaction rolls back what this
            // transaction holds and the method returns false. updateGroupMember logs and swallows
            // its own errors, so its failures never reach this catch and never cause a rollback.
            db.beginTransaction();
            for (int i = 0; i < memberEntityList.size(); i++) {
                GroupMemberEntity memberEntity = memberEntityList.get(i);
                if (memberEntity != null) {
                    // Close the previous member's cursor before the next lookup, so only one
                    // cursor is open at a time. The finally block closes whichever cursor is left
                    // after the last member.
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                    // A row counts as existing when it matches login id, group id and friend id;
                    // app code plays no part. A matching row is overwritten, otherwise a new row
                    // is inserted. Null entries in the list are skipped without affecting the
                    // result.
                    cursor = db.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), memberEntity.getGroupId(), memberEntity.getFriendId()});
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
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // endTransaction must run even on the early return false, or the transaction would
            // stay open on this database.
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
            // The eleven placeholders are bound by position from the array below. Eight set
            // columns come first, then the three key columns, so any column added or reordered
            // here must be moved in the array too. A null getter value reaches the bind as null.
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

        // Unlike the other member updates, there is no empty-id guard here, and appCode is not
        // used in the statement.
        try {
            String updateHumpNicknameSql = "update t_new_groupMember set group_member_role = ?where current_user_id = ? and group_id = ? and friend_id = ? ";
            DataBaseOpenHelper.getInstance(context).execSQL(updateHumpNicknameSql, new String[]{role, DataBaseManager.getLoginId(context), groupId, friendId});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupMember:occurred exception" + e.toString());
        }
    }

}
