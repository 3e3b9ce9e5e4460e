package com.mivaro.mobile.yunxin.groupchat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * These are static helpers over the t_new_groupMessage and t_new_groupMember tables. Every read is
 * scoped to the login id from DataBaseManager, and failures are logged and swallowed rather than
 * thrown.
 */
public class YXGroupChatDataBaseManager {

    /**
     * Inserts a group message row.
     *
     * @param context current context
     * @param msgBean group message entity
     */
    public static void insertGroupMessage(final Context context, final MsgEntity msgBean) {
        // The log line is written before the null check, so null calls are still logged.
        SuningLog.d("YXGroupChatDataBaseManager", "_fun#insertGroupMessage : " + msgBean);
        if (context == null || msgBean == null) {
            return;
        }
        try {
            String ddl = "insert into t_new_groupMessage(current_user_id,group_id,group_msg_id,friend_id,group_msg_direction,group_msg_content,group_msg_type,group_msg_send_state,group_msg_time,group_msg_read_state,group_file_url,group_ims_height,group_ims_width,group_msg_version,group_app_code,group_atusers,is_show_tip, show_tip) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            // The values are bound by position and must stay in the same order as the 18 columns
            // listed in the statement. Null string fields are stored as "", and both image
            // dimensions are always written as 0.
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
    public static void updateGroupMessage(final Context context, final MsgEntity msgBean) {
        if (context == null || msgBean == null) {
            return;
        }
        try {
            // This matches on group_msg_id alone, so every stored row with that id is rewritten,
            // including current_user_id. The app code, @-users and tip columns are left as they
            // were.
            String ddl = "update t_new_groupMessage set current_user_id =? ,group_id=?, group_msg_id=?,friend_id=?,group_msg_direction=? ,group_msg_content=? ,group_msg_type=? ,group_msg_send_state=? ,group_msg_time=?,group_msg_read_state=? ,group_file_url=? ,group_ims_height=? ,group_ims_width=? ,group_msg_version=? where group_msg_id=?";

            // The last value fills the where clause. The same message id is also written back into
            // group_msg_id, so the row keeps its id.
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
            // Rows are matched by group_msg_id alone.
            String ddl = "update t_new_groupMessage set group_msg_content=? where group_msg_id=?";

            DataBaseOpenHelper.getInstance(context).execSQL(ddl, new Object[]{
                    msgContent,
                    msgBean.getMsgId()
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
        // Empty ids return false without touching the database, which is the same answer as a
        // member that was not found.
        if (context == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#existMessageByMsgId:params is empty");
            return false;
        }
        String querySql = "select count(*) from t_new_groupMember where current_user_id = ? and group_id =? and friend_id = ?";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = db.rawQuery(querySql, new String[]{DataBaseManager.getLoginId(context), groupId, userId});
            // A count(*) query always yields exactly one row, so existence depends only on whether
            // that count is above zero.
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
        // Callers get "" when the input is invalid, when no member row matches, or after a
        // failure. appCode is not used in the lookup.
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
            // Only the first matching row is read, in case the same member appears more than once.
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

    public static void insertGroupMemberList(final Context context, final List<GroupMemberEntity> groupMemberEntityList) {
        // A null or empty list is a no-op, so no transaction is opened.
        if (context == null || groupMemberEntityList == null || groupMemberEntityList.size() == 0) {
            return;
        }
        // A single database handle is used so that beginTransaction and endTransaction pair up on
        // the same object.
        SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
        try {
            db.beginTransaction();
            // The eleven values below are bound in the same order as these columns. Role and state
            // go through StringUtils.parseIntValue so they are stored as integers.
            String ddl = "insert into t_new_groupMember(current_user_id,group_id,friend_id,group_member_nickname,group_member_username,group_member_portrait_url,group_member_role,group_member_appcode,group_member_state,group_member_pinyin_letters,group_member_isForbidden_talk) values (?,?,?,?,?,?,?,?,?,?,?)";
            for (int i = 0; i < groupMemberEntityList.size(); i++) {
                GroupMemberEntity groupMemberEntity = groupMemberEntityList.get(i);
                // Null entries are skipped without a log, so the number of rows written can be
                // smaller than the list size.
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
            // This line is reached only if every insert in the loop finished without throwing. If
            // one throws, endTransaction runs without the success mark, so the transaction is not
            // committed as successful.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#insertGroupMemberList:occurred exception " + e);
        } finally {
            // This runs in finally so that the transaction begun above is always ended, whether
            // the loop succeeded or failed.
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
        // Only groupId is checked here. A null context falls through into the try block, where any
        // exception is logged and null is returned.
        if (TextUtils.isEmpty(groupId)) {
            SuningLog.w("YXGroupChatDataBaseManager", "_fun#queryGroupMemberRole:groupId or friendId is empty");
            return userRole;
        }
        String querySql = "select group_member_role from t_new_groupMember where current_user_id = ? and group_id = ? and friend_id = ? ";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            // The login id is bound twice, once as the owner and once as friend_id. This looks up
            // the logged-in user's own member row in the group, not another member's row.
            cursor = db.rawQuery(querySql, new String[]{DataBaseManager.getLoginId(context), groupId, DataBaseManager.getLoginId(context)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The role is stored as an integer and returned as its decimal text, such as "1".
                // When there is no row, or a failure occurs, the result stays null.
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
        // Only members whose role is not 0 are returned. When there are none, the result is null
        // rather than an empty list.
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
                    userRole.setUserRole(cursor.getInt(cursor.getColumnIndex("group_member_role")) + "");
                    userRole.setAppCode(cursor.getString(cursor.getColumnIndex("group_member_appcode")));
                    userRoleList.add(userRole);
                }
            }
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryGroupMemberSpecialUsers:occurred exception " + e);
            // After a failure, any rows already collected are discarded so callers never receive a
            // partial list.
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
        // A zero section returns null without querying. Callers also get null when nothing matches
        // or a read fails, and never an empty list, so they must check for null.
        if (context == null || section == 0 || TextUtils.isEmpty(conversationId)) {
            return null;
        }
        Cursor cursor = null;
        List<MsgEntity> msgEntities;
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            // Sorting descending with limit 0,10 is what picks the ten newest rows. Only rows
            // whose delete flag equals "0" are considered.
            String queryAll = "select * from t_new_groupMessage where current_user_id = ? and group_id = ? and group_msg_delete = ? order by group_msg_time desc limit 0,10";
            cursor = db.rawQuery(queryAll, new String[]{DataBaseManager.getLoginId(context), conversationId, "0"});
            if (cursor != null && cursor.getCount() > 0) {

                // Column positions are looked up once, before the loop, rather than once per row.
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
                // The query returns the newest ten, newest first, and this flips them into
                // oldest-first order. For example, with stored times 1 to 15, the rows come back
                // as 15 down to 6 and leave this method as 6 up to 15.
                Collections.reverse(msgEntities);
            } else {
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
        try {
            String querySql = "select * from t_new_groupMessage where current_user_id=? and group_msg_send_state =?";
            Cursor cursor = null;
            List<MsgEntity> msgEntities = null;
            try {
                SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
                // State 1 is the value this query treats as sending, as described in the method
                // comment. Only the logged-in user's rows are scanned.
                cursor = db.rawQuery(querySql, new String[]{DataBaseManager.getLoginId(context), String.valueOf(1)});
                // When no message is in that state, the result stays null rather than an empty
                // list.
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
                SuningLog.e("YXGroupChatDataBaseManager", "_fun#queryPointMessageAllSending:occurred exception" + e);
                msgEntities = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return msgEntities;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

}
