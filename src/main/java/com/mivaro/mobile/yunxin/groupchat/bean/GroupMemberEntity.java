/*
 * Holds one group member's ids, names, portrait address, role, mute, state and robot flags as
 * strings, plus a pinyin key, and carries them between Android components by Java serialization or
 * as a Parcelable. The Parcel constructor reads the twelve strings in exactly the order
 * writeToParcel writes them, humpPinYin last, and CREATOR builds members through that constructor.
 * Adding, removing or reordering a field must therefore change both methods together, or every
 * later field is read into the wrong place. getHumpPinyin and getFirstPinYin turn the pinyin key
 * into the section letter a member is listed under.
 */
package com.mivaro.mobile.yunxin.groupchat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A member of a group as stored in t_new_groupMember and sent by the group member services. Role "2" is the owner, "1" a manager, "0" a member.
 */
public class GroupMemberEntity implements Serializable, Parcelable {

    private String currentUserId;
    private String groupId;
    private String friendId;
    private String appCode;
    private String name;
    private String userName;
    private String groupMemberPortraitUrl;
    /**
     * Unlike the other fields it is public, so code can read or set the role without the
     * accessors; it is kept as a string, not a number.
     */
    public String groupMemberRole;
    private String isMemberForbidden;
    private String memberState;
    private String isRobot;


    public GroupMemberEntity() {
    }

    /**
     * Reads the strings in the same order writeToParcel wrote them; a Parcel has no field names,
     * only position.
     */
    protected GroupMemberEntity(Parcel in) {
        currentUserId = in.readString();
        groupId = in.readString();
        friendId = in.readString();
        appCode = in.readString();
        name = in.readString();
        userName = in.readString();
        groupMemberPortraitUrl = in.readString();
        groupMemberRole = in.readString();
        isMemberForbidden = in.readString();
        memberState = in.readString();
        isRobot = in.readString();
        // Read last because writeToParcel writes it last, even though the field is declared
        // further down.
        humpPinYin = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currentUserId);
        dest.writeString(groupId);
        dest.writeString(friendId);
        dest.writeString(appCode);
        dest.writeString(name);
        dest.writeString(userName);
        dest.writeString(groupMemberPortraitUrl);
        dest.writeString(groupMemberRole);
        dest.writeString(isMemberForbidden);
        dest.writeString(memberState);
        dest.writeString(isRobot);
        dest.writeString(humpPinYin);
    }

    @Override
    public int describeContents() {
        // 0 reports that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild members from a Parcel and to make typed
     * arrays of them.
     */
    public static final Creator<GroupMemberEntity> CREATOR = new Creator<GroupMemberEntity>() {
        @Override
        public GroupMemberEntity createFromParcel(Parcel in) {
            return new GroupMemberEntity(in);
        }

        @Override
        public GroupMemberEntity[] newArray(int size) {
            return new GroupMemberEntity[size];
        }
    };

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGroupMemberPortraitUrl() {
        return groupMemberPortraitUrl;
    }

    public void setGroupMemberPortraitUrl(String groupMemberPortraitUrl) {
        this.groupMemberPortraitUrl = groupMemberPortraitUrl;
    }

    public String getGroupMemberRole() {
        return groupMemberRole;
    }

    public void setGroupMemberRole(String groupMemberRole) {
        this.groupMemberRole = groupMemberRole;
    }

    public String getIsMemberForbidden() {
        return isMemberForbidden;
    }

    public void setIsMemberForbidden(String isMemberForbidden) {
        this.isMemberForbidden = isMemberForbidden;
    }

    public String getMemberState() {
        return memberState;
    }

    public void setMemberState(String memberState) {
        this.memberState = memberState;
    }

    public String getIsRobot() {
        return isRobot;
    }

    public void setIsRobot(String isRobot) {
        this.isRobot = isRobot;
    }

    /**
     * Pinyin of the name, set by callers through PinYinUtils; it is what the member list sorts by.
     */
    private String humpPinYin;

    public String getHumpPinyin() {
        // A pinyin that was never set comes back as "", so getFirstPinYin and sorting callers need
        // no null check.
        return humpPinYin == null ? "" : humpPinYin;
    }

    public void setHumpPinYin(String humpPinYin) {
        this.humpPinYin = humpPinYin;
    }

    /**
     * The upper-case first letter of the pinyin, or "#" when it does not start with a letter.
     */
    public String getFirstPinYin() {
        // Example: "zhangsan" gives 'Z'; "3d" gives '3', which is outside A to Z, so "#"; an empty
        // or unset pinyin skips the check and also gives "#".
        String pinyin = getHumpPinyin();
        if (pinyin.length() > 0) {
            char first = Character.toUpperCase(pinyin.charAt(0));
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        return "#";
    }
}
