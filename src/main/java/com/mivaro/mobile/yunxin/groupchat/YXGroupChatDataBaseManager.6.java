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
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YXGroupChatDataBaseManager {

    /**
     * Returns true only when the current user's role in the group is "0" and either the group-wide
     * mute flag or the user's own member mute flag is "1". An empty group id, a null context, any
     * other role, a missing row or an exception all yield false.
     */
    public static boolean querySelfIsForbidden(Context context, String groupId) {
        if(context == null || TextUtils.isEmpty(groupId)){
            return false;
        }
        // Any role other than "0" skips both database checks, so those roles are never reported as
        // muted here.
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
                // The group-wide flag is checked first; if it is "1", the member row is never
                // read.
                if ("1".equals(isForbiddenTalk)) {
                    return true;
                }
            }
            // The first cursor is closed here because the variable is reassigned on the next
            // query, and the finally block closes only the last cursor it holds.
            if (null != cursor) {
                cursor.close();
            }
            String sql2 = "select group_member_isForbidden_talk from t_new_groupMember where current_user_id = ? and group_id = ? and friend_id = ? ";
            // The login id is bound twice: once to scope the table to the signed-in account and
            // once as friend_id to pick that user's own member row.
            cursor = sd.rawQuery(sql2, new String[]{DataBaseManager.getLoginId(context), groupId,
                    DataBaseManager.getLoginId(context)});
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String isMemberForbidden = cursor.getString(cursor
                        .getColumnIndex("group_member_isForbidden_talk"));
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
        // A time of zero or less is rejected along with an empty id or null context. All of these
        // return null, not an empty list.
        if (TextUtils.isEmpty(groupId) || null == context || time <= 0) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryGroupChatMessage:groupId is empty");
            return null;
        }
        try {
            SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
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
                // The query sorts descending so that the limit keeps the most recent rows.
                // Reversing the list restores chronological order; for example, times 90, 80, 70
                // become 70, 80, 90.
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
        // Null also covers "no matching rows", so callers cannot tell an empty result from an
        // error.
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
        // Only equal bounds are rejected. If start is greater than end, no row can match, and the
        // method returns null through the empty-result path.
        if (TextUtils.isEmpty(groupId) || null == context || msgVersionEnd - msgVersionStart == 0) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryGroupChatMessage:groupId is empty");
            return null;
        }
        try {
            SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            // The version range is half-open: start is included and end is excluded. For example,
            // 5 to 8 returns versions 5, 6 and 7. Rows are ordered by time, not by version, and
            // deleted messages are excluded.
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

                return groupMsg;
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupChatMessagesBySection:occurred exception" + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // Null is returned for an empty id, a null context, equal bounds, no rows or an exception.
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
        // Returns 0 when no message has this version or the query fails, so callers must treat 0
        // as "not found".
        long timeLong = 0;
        Cursor cursor = null;
        // Unlike the list queries, this one does not filter on group_msg_delete, so a deleted
        // message's time is still returned.
        String sql = "select group_msg_time from t_new_groupMessage where current_user_id = ? and group_msg_version = ? and group_id = ?";
        // This runs outside the try block, so a failure to open the database propagates to the
        // caller instead of being logged.
        SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
        try {
            cursor = sd.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), String.valueOf(msgVersionStart), groupId});
            if (null != cursor && cursor.getCount() > 0) {
                // If several rows share the version, only the first one returned is used.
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
        // The member count is returned exactly as stored, as a string. The result is null for an
        // empty id, a missing row or an exception.
        if (TextUtils.isEmpty(groupID)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryGroupNum:groupId is empty");
            return null;
        }
        Cursor cursor = null;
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
        String sql = "select * from t_new_groupInfo where current_user_id = ? and group_id = ?";
        try {
            SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = sd.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context), groupID});
            // Only the first matching row is mapped. The result is null when the group has no row
            // for the signed-in account.
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                GroupInfoEntity grouInfo = new GroupInfoEntity();
                grouInfo.setGroupNickName(cursor.getString(cursor.getColumnIndex("group_nick_name")));
                grouInfo.setGroupPortraitUrl(cursor.getString(cursor.getColumnIndex("group_portrait_url")));
                grouInfo.setGroupMyNickName(cursor.getString(cursor.getColumnIndex("group_my_nick_name")));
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
        // Lists members with the given role and member state 0. Returns null for an empty id or an
        // exception, and an empty list when nothing matches.
        if (TextUtils.isEmpty(groupID)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryGroupManagerRole:groupId is empty");
            return null;
        }
        Cursor cursor = null;
        String sql;
        String[] selectionArgs;
        // The manager view takes precedence over isAt: when both flags are true, the
        // self-exclusion below is not applied.
        if (isGroupManagerview) {
            // Capped at 6 rows. The query has no order by, so which 6 members are returned is not
            // fixed.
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
        List<GroupMemberEntity> list = new ArrayList<GroupMemberEntity>();
        try {
            SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = sd.rawQuery(sql, selectionArgs);
            // Every row is added, so the list reflects the distinct projection. Two rows that
            // differ in any selected column both appear.
            while (cursor.moveToNext()) {
                GroupMemberEntity entity = new GroupMemberEntity();
                entity.setName(cursor.getString(cursor.getColumnIndex("group_member_nickname")));
                entity.setUserName(cursor.getString(cursor.getColumnIndex("group_member_username")));
                entity.setGroupMemberPortraitUrl(cursor.getString(cursor.getColumnIndex("group_member_portrait_url")));
                // Role and state are read as integers and turned into strings. A stored 1 becomes
                // "1", and a null column becomes "0".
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

}
