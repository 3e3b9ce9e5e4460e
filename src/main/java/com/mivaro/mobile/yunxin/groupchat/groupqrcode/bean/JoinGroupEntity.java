/*
 * Holds the join-group answer on top of BaseGroupEntity's common fields: the conversation of the
 * joined group and a welcome text, each read and set through plain accessors.
 * GroupMessageUtils.createGroupWelcomeMsg takes its text from the conversation's own
 * getGroupWelcome, not from this groupWelcome field.
 */
package com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean;

import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;

/**
 * Answer of the join-group service: the group joined and its welcome text.
 */
public class JoinGroupEntity extends BaseGroupEntity {

    private GroupConversationInfoEntity conversation;
    private String groupWelcome;

    public GroupConversationInfoEntity getConversation() {
        return conversation;
    }

    public void setConversation(GroupConversationInfoEntity conversation) {
        this.conversation = conversation;
    }

    public String getGroupWelcome() {
        return groupWelcome;
    }

    public void setGroupWelcome(String groupWelcome) {
        this.groupWelcome = groupWelcome;
    }
}
