/*
 * Static helpers that find, remove and compare group members by user id and app code. Most of them
 * work on an in-memory list, and one lookup goes through the group chat database manager. The list
 * helpers match an entry only when both its friend id and its app code equal the given values. An
 * empty id or app code, or a null list, counts as no match.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.List;

/**
 * @describtion: 群成员检查处理类
 */
public class GroupMemberCheckHelper {

    /**
     * 检查群内是否存在该成员
     *
     * @param userId      用户id
     * @param appCode     appCode
     * @param groupMember 所有群成员
     * @return
     */
    public static boolean checkMemberExistByIdAndAppCode(String userId, String appCode, List<GroupMemberEntity> groupMember) {
        // An empty user id or app code, or a null list, returns false without scanning, and a list
        // with no match also ends in false.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(appCode) && groupMember != null) {
            for (GroupMemberEntity entity : groupMember) {
                if (userId.equals(entity.getFriendId()) && appCode.equals(entity.getAppCode())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 从群成员列表里把对应的群成员移除
     *
     * @param userId      用户id
     * @param appCode     appCode
     * @param groupMember 所有群成员
     */
    public static void removeMember(String userId, String appCode, List<GroupMemberEntity> groupMember) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(appCode) && groupMember != null) {
            // Walking from the end means remove(i) only shifts entries already visited, and every
            // match is removed. For entries [a, b, a] with a matching, index 2 goes first, then
            // index 0, leaving [b].
            for (int i = groupMember.size() - 1; i >= 0; i--) {
                GroupMemberEntity entity = groupMember.get(i);
                if (userId.equals(entity.getFriendId()) && appCode.equals(entity.getAppCode())) {
                    groupMember.remove(i);
                }
            }
        }
    }

    /**
     * 查询群成员信息
     *
     * @param userId      用户id
     * @param groupId     群组id
     * @param appCode     appCode
     * @param context     上下文
     * @return
     */
    public static GroupMemberEntity queryGroupMemberByIdAndAppCode(String userId, String groupId, String appCode, Context context) {
        // Only the user id, app code and context are checked, and groupId is passed on as given.
        // The database manager takes its arguments in the order group id, user id, app code.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(appCode) && context != null) {
            GroupMemberEntity entity = YXGroupChatDataBaseManager.queryGroupMemberByIdAndAppCode(context, groupId, userId, appCode);
            return entity;
        }
        return null;
    }

    /**
     * 根据用户id，appCode 从群成员列表里获取对应的群成员对象
     *
     * @param userId      用户id
     * @param appCode     appCode
     * @param groupMember 所有群成员
     */
    public static GroupMemberEntity getMemberByIdAndAppCode(String userId, String appCode, List<GroupMemberEntity> groupMember) {
        // Returns the first entry matching both keys, or null when the list is null or empty,
        // either key is empty, or nothing matches.
        if (groupMember != null && !groupMember.isEmpty() && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(appCode)) {
            for (GroupMemberEntity entity : groupMember) {
                if (userId.equals(entity.getFriendId()) && appCode.equals(entity.getAppCode())) {
                    return entity;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * 成员角色是否为"1"
     *
     * @param entity 自己
     * @return
     */
    public static boolean userIsManager(GroupMemberEntity entity) {
        if (entity != null) {
            // Only the exact role string "1" counts, and a null member or any other role gives
            // false.
            if ("1".equals(entity.getGroupMemberRole())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 群成员比较，只比较用户id
     *
     * @param mine_userId
     * @param mine_appCode
     * @param other_userId
     * @param other_appCode
     * @return
     */
    public static boolean memberEquals(String mine_userId, String mine_appCode, String other_userId, String other_appCode) {
        // Both app code arguments are ignored, so the same non-empty user id is equal whatever the
        // app codes. An empty id on either side gives false.
        if( !TextUtils.isEmpty(mine_userId) && !TextUtils.isEmpty(other_userId)) {
            return mine_userId.equals(other_userId);
        }
        return false;
    }
}
