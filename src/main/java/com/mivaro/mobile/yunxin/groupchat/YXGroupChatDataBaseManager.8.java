package com.mivaro.mobile.yunxin.groupchat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe：  云信群聊数据存储类
 */
public class YXGroupChatDataBaseManager {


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


    public static void addOrUpdateMinViewSeq(Context context, String groupId, String minViewSeq){

        if (context==null||TextUtils.isEmpty(groupId)||TextUtils.isEmpty(minViewSeq)){
            return;
        } else {
            SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateMinViewSeq:groupId = " + groupId);
            SQLiteDatabase database = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            String currentUserId = DataBaseManager.getLoginId(context);
            String sql = "select * from t_group_message_section where current_user_id = ? and group_id = ?";
            String updateSql = "update t_group_message_section set min_view_seq=? where current_user_id=? and group_id = ?";
            String insertSql = "insert into t_group_message_section(current_user_id,group_id,min_view_seq) values (?,?,?)";
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(sql, new String[]{currentUserId, groupId});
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

    public static void addOrUpdateMaxViewSeq(Context context, String groupId, String maxViewSeq){

        if (context==null||TextUtils.isEmpty(groupId)||TextUtils.isEmpty(maxViewSeq)){
            return;
        } else {
            SuningLog.i("YXGroupChatDataBaseManager", "_fun#addOrUpdateMaxViewSeq:groupId = " + groupId);
            SQLiteDatabase database = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            String currentUserId = DataBaseManager.getLoginId(context);
            String sql = "select * from t_group_message_section where current_user_id = ? and group_id = ?";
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
        if (context==null||groupId==null){
            SuningLog.w("YXGroupChatDataBaseManager","_fun#queryGroupVersion:groupId is empty");
            return null;
        }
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
                String updateGroupVersion = "update t_new_groupInfo set group_member_version=? where current_user_id = ? and group_id = ? ";
                DataBaseOpenHelper.getInstance(context).execSQL(updateGroupVersion,new Object[]{
                        groupVersion,DataBaseManager.getLoginId(context),groupId
                });
            } catch (Exception e) {
                SuningLog.e("YXGroupChatDataBaseManager", "_fun#updateGroupVersion:occurred exception"+e);
            }
        }
    }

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
}
