/*
 * Plain data holder with no logic: each getter returns exactly what the matching setter stored,
 * and null until set. It bundles the group's info, its member list, and the member count and group
 * version, both kept as strings.
 */
package com.mivaro.mobile.yunxin.groupchat.bean;

import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import java.util.List;

/**
 * What the group info and member services return for the manager and member screens.
 */
public class GroupManagerInfoEntity {

    private GroupInfoEntity groupInfoEntity;
    private List<GroupMemberEntity> groupMemberEntities;
    /**
     * Kept as text, so callers parse it before counting.
     */
    private String groupMemberNum;
    private String groupVersion;

    public GroupInfoEntity getGroupInfoEntity() {
        return groupInfoEntity;
    }

    public void setGroupInfoEntity(GroupInfoEntity groupInfoEntity) {
        this.groupInfoEntity = groupInfoEntity;
    }

    public List<GroupMemberEntity> getGroupMemberEntities() {
        return groupMemberEntities;
    }

    public void setGroupMemberEntities(List<GroupMemberEntity> groupMemberEntities) {
        this.groupMemberEntities = groupMemberEntities;
    }

    public String getGroupMemberNum() {
        return groupMemberNum;
    }

    public void setGroupMemberNum(String groupMemberNum) {
        this.groupMemberNum = groupMemberNum;
    }

    public String getGroupVersion() {
        return groupVersion;
    }

    public void setGroupVersion(String groupVersion) {
        this.groupVersion = groupVersion;
    }
}
