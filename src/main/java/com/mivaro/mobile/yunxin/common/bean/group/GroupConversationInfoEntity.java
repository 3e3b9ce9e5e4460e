/*
 * Carries one group conversation from the group service. It holds identity and display fields, the
 * current user's state in SessionProperty, the latest message in MessageInfo and a list of special
 * members as UserRole entries. Counts and sequence numbers are kept as strings, so callers parse
 * them before doing arithmetic. Every field, outer and nested, has a setter, so code can build or
 * patch an entry as well as read one parsed from JSON. UserRole alone defines equality, which
 * decides how special members match.
 */
package com.mivaro.mobile.yunxin.common.bean.group;

import java.io.Serializable;

/** A group conversation as the group service lists it: last message, the user's session properties and the special members. */
public class GroupConversationInfoEntity implements Serializable {
    /**
     * Fixed at 1, so Java serialization keeps accepting streams written before compatible field
     * changes: missing fields take defaults and extra ones are dropped, instead of the read
     * failing.
     */
    private static final long serialVersionUID = 1L;
    private String conversationId;
    private String lastModifyTime;
    private String sessionName;
    private String sessionImage;
    private String sessionUserNum;
    private String userReadSeq;
    /**
     * Unread count as text, for example "12". It is null when the service leaves the key out, so
     * parse it with a null check.
     */
    private String unReadNum;
    private SessionProperty sessionProperty;
    private MessageInfo lastMessageInfo;
    private String groupNote;
    /**
     * userReadSeq and currentMessageSeq are sequence numbers held as strings. Compared as strings,
     * "9" sorts after "10", so compare them as numbers.
     */
    private String currentMessageSeq;
    /**
     * May be null when absent. Entries compare by UserRole.equals, so contains and indexOf on this
     * list ignore appCode.
     */
    private java.util.List<UserRole> specialUsers;
    public String getConversationId() { return conversationId; }
    public String getLastModifyTime() { return lastModifyTime; }
    public String getSessionName() { return sessionName; }
    public String getSessionImage() { return sessionImage; }
    public String getSessionUserNum() { return sessionUserNum; }
    public String getUserReadSeq() { return userReadSeq; }
    public String getUnReadNum() { return unReadNum; }
    public SessionProperty getSessionProperty() { return sessionProperty; }
    public MessageInfo getLastMessageInfo() { return lastMessageInfo; }
    public String getGroupNote() { return groupNote; }
    public String getCurrentMessageSeq() { return currentMessageSeq; }
    public java.util.List<UserRole> getSpecialUsers() { return specialUsers; }
    public void setSpecialUsers(java.util.List<UserRole> specialUsers) { this.specialUsers = specialUsers; }
    public void setLastMessageInfo(MessageInfo lastMessageInfo) { this.lastMessageInfo = lastMessageInfo; }
    public void setSessionProperty(SessionProperty sessionProperty) { this.sessionProperty = sessionProperty; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public void setLastModifyTime(String lastModifyTime) { this.lastModifyTime = lastModifyTime; }
    public void setSessionName(String sessionName) { this.sessionName = sessionName; }
    public void setSessionImage(String sessionImage) { this.sessionImage = sessionImage; }
    public void setSessionUserNum(String sessionUserNum) { this.sessionUserNum = sessionUserNum; }
    public void setUserReadSeq(String userReadSeq) { this.userReadSeq = userReadSeq; }
    public void setCurrentMessageSeq(String currentMessageSeq) { this.currentMessageSeq = currentMessageSeq; }
    public void setUnReadNum(String unReadNum) { this.unReadNum = unReadNum; }
    public void setGroupNote(String groupNote) { this.groupNote = groupNote; }

    /**
     * The latest message of the conversation. All six fields are strings, including sendTime and
     * messageSeq, and msgType is kept exactly as sent.
     */
    public static class MessageInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String userId;
        private String sendTime;
        private String nickName;
        private String messageSeq;
        private String msgType;
        private String content;
        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
        public String getSendTime() { return sendTime; }
        public void setSendTime(String sendTime) { this.sendTime = sendTime; }
        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        public String getMessageSeq() { return messageSeq; }
        public void setMessageSeq(String messageSeq) { this.messageSeq = messageSeq; }
        public String getMsgType() { return msgType; }
        public void setMsgType(String msgType) { this.msgType = msgType; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
    }

    /**
     * The current user's state in this conversation. The flags are strings kept as sent, while
     * role is an int that reads 0 when the key is missing. maxViewSeq and minViewSeq are sequence
     * numbers kept as text.
     */
    public static class SessionProperty implements Serializable {
        private static final long serialVersionUID = 1L;
        private String isDismiss;
        private String isForbiddenTalk;
        private String disturb;
        private String isTop;
        private String hasAt;
        private String isQuit;
        private String maxViewSeq;
        private String minViewSeq;
        private int role;
        public String getIsDismiss() { return isDismiss; }
        public void setIsDismiss(String isDismiss) { this.isDismiss = isDismiss; }
        public String getIsForbiddenTalk() { return isForbiddenTalk; }
        public void setIsForbiddenTalk(String isForbiddenTalk) { this.isForbiddenTalk = isForbiddenTalk; }
        public String getDisturb() { return disturb; }
        public void setDisturb(String disturb) { this.disturb = disturb; }
        public String getIsTop() { return isTop; }
        public void setIsTop(String isTop) { this.isTop = isTop; }
        public String getHasAt() { return hasAt; }
        public void setHasAt(String hasAt) { this.hasAt = hasAt; }
        public String getIsQuit() { return isQuit; }
        public void setIsQuit(String isQuit) { this.isQuit = isQuit; }
        public String getMaxViewSeq() { return maxViewSeq; }
        public void setMaxViewSeq(String maxViewSeq) { this.maxViewSeq = maxViewSeq; }
        public String getMinViewSeq() { return minViewSeq; }
        public void setMinViewSeq(String minViewSeq) { this.minViewSeq = minViewSeq; }
        public int getRole() { return role; }
        public void setRole(int role) { this.role = role; }
    }

    /**
     * One special member, made of a user id, a role and an app code; only the first two take part
     * in equality.
     */
    public static class UserRole implements Serializable {
        private static final long serialVersionUID = 1L;
        private String userId;
        private String userRole;
        private String appCode;
        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
        public String getUserRole() { return userRole; }
        public void setUserRole(String userRole) { this.userRole = userRole; }
        public String getAppCode() { return appCode; }
        public void setAppCode(String appCode) { this.appCode = appCode; }

        /** The same user in the same role (the group list compares stored and sent special users). */
        @Override
        public boolean equals(Object other) {
            // instanceof is false for null and for unrelated types, so equals(null) returns false
            // without a separate check. Objects.equals lets a field be null on both sides.
            // Example: ("u1", "2", app "a") equals ("u1", "2", app "b"), but ("u1", null) does not
            // equal ("u1", "2").
            return other instanceof UserRole && java.util.Objects.equals(userId, ((UserRole) other).userId)
                    && java.util.Objects.equals(userRole, ((UserRole) other).userRole);
        }

        @Override
        public int hashCode() {
            // Hashes exactly the two fields equals compares, so equal entries land alike in a
            // HashSet or HashMap; change both methods together. Objects.hash accepts null fields.
            return java.util.Objects.hash(userId, userRole);
        }
    }
    /**
     * Declared after the nested classes, but still an ordinary field of the outer object, so JSON
     * and serialization treat it like the others.
     */
    private String groupWelcome;
    public String getGroupWelcome() { return groupWelcome; }
    public void setGroupWelcome(String groupWelcome) { this.groupWelcome = groupWelcome; }
}
