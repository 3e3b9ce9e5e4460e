/*
 * Holds the stored details of one group: names, portrait, notice, welcome text, member count,
 * several version strings and the user's own flags for it. Most values are strings, but groupType,
 * groupMute and groupIsTop are ints and groupUpdateTime is a long. Those read 0 when never set,
 * while string fields read null. Only some fields have setters, so the rest can be filled only by
 * reflection-based parsing or Java deserialization.
 */
package com.mivaro.mobile.yunxin.common.bean.group;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class GroupInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String groupId;
    /**
     * Nothing here derives it from groupNickName. A caller that changes the name must set this too
     * if the two are to stay matched.
     */
    private String humpPinYin;
    private String groupPortraitUrl;
    private String groupNickName;
    private int groupType;
    private String currentUserId;
    private String groupAppcode;
    private String groupMyNickName;
    private String groupIntro;
    /**
     * An int, unlike the string isForbiddenTalk just below. A missing value reads 0 here but null
     * there, so each needs its own check.
     */
    private int groupMute;
    private String isForbiddenTalk;
    private String groupUserNum;
    private String groupNotice;
    private String groupWelcome;
    public String getGroupId() { return groupId; }
    public String getHumpPinYin() { return humpPinYin; }
    public String getGroupPortraitUrl() { return groupPortraitUrl; }
    public String getGroupNickName() { return groupNickName; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public void setGroupNickName(String groupNickName) { this.groupNickName = groupNickName; }
    public void setGroupPortraitUrl(String groupPortraitUrl) { this.groupPortraitUrl = groupPortraitUrl; }
    public void setGroupType(int groupType) { this.groupType = groupType; }
    public void setCurrentUserId(String currentUserId) { this.currentUserId = currentUserId; }
    public void setGroupAppcode(String groupAppcode) { this.groupAppcode = groupAppcode; }
    public String getGroupMyNickName() { return groupMyNickName; }
    public String getGroupIntro() { return groupIntro; }
    public int getGroupMute() { return groupMute; }
    public String getIsForbiddenTalk() { return isForbiddenTalk; }
    public String getGroupUserNum() { return groupUserNum; }
    public String getGroupNotice() { return groupNotice; }
    public String getGroupWelcome() { return groupWelcome; }
    public void setGroupWelcome(String groupWelcome) { this.groupWelcome = groupWelcome; }
    public void setGroupUserNum(String groupUserNum) { this.groupUserNum = groupUserNum; }
    public void setGroupNotice(String groupNotice) { this.groupNotice = groupNotice; }
    public void setGroupIntro(String groupIntro) { this.groupIntro = groupIntro; }
    public void setIsForbiddenTalk(String isForbiddenTalk) { this.isForbiddenTalk = isForbiddenTalk; }
    public void setGroupMyNickName(String groupMyNickName) { this.groupMyNickName = groupMyNickName; }
    /**
     * A long that reads 0 until set. setGroupUpdateTime is its only setter.
     */
    private long groupUpdateTime;
    public void setGroupUpdateTime(long groupUpdateTime) { this.groupUpdateTime = groupUpdateTime; }
    public void setHumpPinYin(String humpPinYin) { this.humpPinYin = humpPinYin; }
    public void setGroupMute(int groupMute) { this.groupMute = groupMute; }
    /**
     * dismiss and quit are strings, while groupIsTop is an int. SessionProperty in
     * GroupConversationInfoEntity keeps isDismiss, isQuit and isTop all as strings, so copying the
     * top flag between the two beans needs a conversion.
     */
    private String dismiss;
    private String quit;
    private int groupIsTop;
    public void setDismiss(String dismiss) { this.dismiss = dismiss; }
    public void setQuit(String quit) { this.quit = quit; }
    public void setGroupIsTop(int groupIsTop) { this.groupIsTop = groupIsTop; }
    private String groupCreateTime;
    private String groupSignal;
    private String groupLevel;
    private String groupLabel;
    private String groupState;
    private String groupNoticeChangedTime;
    /**
     * The three version fields are strings. Only groupMemberVersion has a setter, so the message
     * and server versions come only from parsed data.
     */
    private String groupMsgVersion;
    private String groupMemberVersion;
    private String groupServerVersions;
    private String groupInAddressBook;
    private String groupNoticeState;
    public int getGroupIsTop() { return groupIsTop; }
    public String getGroupCreateTime() { return groupCreateTime; }
    public String getGroupSignal() { return groupSignal; }
    public String getGroupLevel() { return groupLevel; }
    public String getGroupLabel() { return groupLabel; }
    public String getGroupState() { return groupState; }
    public String getGroupAppcode() { return groupAppcode; }
    public String getGroupNoticeChangedTime() { return groupNoticeChangedTime; }
    public String getGroupMsgVersion() { return groupMsgVersion; }
    public String getGroupMemberVersion() { return groupMemberVersion; }
    public String getGroupServerVersions() { return groupServerVersions; }
    public long getGroupUpdateTime() { return groupUpdateTime; }
    public String getGroupInAddressBook() { return groupInAddressBook; }
    public int getGroupType() { return groupType; }
    public String getDismiss() { return dismiss; }
    public String getQuit() { return quit; }
    public void setGroupMemberVersion(String groupMemberVersion) { this.groupMemberVersion = groupMemberVersion; }
    public void setGroupNoticeState(String groupNoticeState) { this.groupNoticeState = groupNoticeState; }
}
