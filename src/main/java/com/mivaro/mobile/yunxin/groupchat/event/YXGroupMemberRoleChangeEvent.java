/*
 * The two constructors give two shapes of event. The first sets role and userId and leaves
 * specialUsers null. The second sets specialUsers and leaves role and userId null. A consumer has
 * to check which shape it received.
 */
package com.mivaro.mobile.yunxin.groupchat.event;

import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;

import java.util.List;

/**
 * Member roles changed: either one user got a role, or a list of members with special roles was
 * queried.
 */
public class YXGroupMemberRoleChangeEvent extends YXGroupMessageEvent {

    private String role;
    private String userId;
    private List<GroupConversationInfoEntity.UserRole> specialUsers;

    public YXGroupMemberRoleChangeEvent(GroupMsgAction action, String groupId, String role, String userId) {
        super(action, groupId);
        this.role = role;
        this.userId = userId;
    }

    public YXGroupMemberRoleChangeEvent(GroupMsgAction action, String groupId, List<GroupConversationInfoEntity.UserRole> specialUsers) {
        super(action, groupId);
        this.specialUsers = specialUsers;
    }

    public String getRole() {
        return role;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The list given to the constructor is stored and returned as it is, so later changes to it
     * show through the event.
     */
    public List<GroupConversationInfoEntity.UserRole> getSpecialUsers() {
        return specialUsers;
    }
}
