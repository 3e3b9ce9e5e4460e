/*
 * Describes what a scanned group QR code resolves to, on top of BaseGroupEntity: the target group,
 * whether the user is already a member, that member's conversation, the conditions for joining and
 * a channel string. The nested GroupInfo has getters only, so its values come from whatever fills
 * its fields and not from callers of this class.
 */
package com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean;

import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of the QR check: the group, whether the user is already in it, its conversation and the join conditions.
 */
public class QRCodeVerifyEntity extends BaseGroupEntity {

    private GroupInfo group;
    /**
     * Primitive, so a new instance reads false until setInGroup runs; false cannot tell "not a
     * member" from "never set".
     */
    private boolean inGroup;
    private GroupConversationInfoEntity conversation;
    /**
     * Null until set, so callers deciding which join conditions to show must handle both null and
     * an empty list.
     */
    private List<AddConditionEntity> addConditions;
    private String channel;

    public GroupInfo getGroup() {
        return group;
    }

    public void setGroup(GroupInfo group) {
        this.group = group;
    }

    public boolean isInGroup() {
        return inGroup;
    }

    public void setInGroup(boolean inGroup) {
        this.inGroup = inGroup;
    }

    public GroupConversationInfoEntity getConversation() {
        return conversation;
    }

    public void setConversation(GroupConversationInfoEntity conversation) {
        this.conversation = conversation;
    }

    public List<AddConditionEntity> getAddConditions() {
        return addConditions;
    }

    public void setAddConditions(List<AddConditionEntity> addConditions) {
        this.addConditions = addConditions;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * The group a QR code points to.
     */
    public static class GroupInfo implements Serializable {
        /**
         * With no setters and no constructor arguments, code outside this class can read these
         * fields but never set them.
         */
        private String groupId;
        private String groupName;
        private String groupImage;
        /**
         * The member count is text, so it must be parsed before any arithmetic or comparison.
         */
        private String groupMemberNum;
        private String groupIntro;

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getGroupImage() {
            return groupImage;
        }

        public String getGroupMemberNum() {
            return groupMemberNum;
        }

        public String getGroupIntro() {
            return groupIntro;
        }
    }
}
