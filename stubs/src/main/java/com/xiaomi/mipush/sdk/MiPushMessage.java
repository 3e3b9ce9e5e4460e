// Stand-in for the Xiaomi push SDK (vendor push service, not served): a received push message.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a received push message's fields; alias, topic, userAccount, category, notifyType and
 * notifyId have no setters, so they stay null or 0, and extra starts as an empty map that setExtra
 * replaces outright.
 */
public class MiPushMessage {
    private String messageId;
    private int messageType;
    private String content;
    private String alias;
    private String topic;
    private String userAccount;
    private int passThrough;
    private int notifyType;
    private int notifyId;
    private boolean notified;
    private String description;
    private String title;
    private String category;
    private Map<String, String> extra = new HashMap<>();

    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public int getMessageType() { return messageType; }
    public void setMessageType(int messageType) { this.messageType = messageType; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getAlias() { return alias; }
    public String getTopic() { return topic; }
    public String getUserAccount() { return userAccount; }
    public int getPassThrough() { return passThrough; }
    public void setPassThrough(int passThrough) { this.passThrough = passThrough; }
    public int getNotifyType() { return notifyType; }
    public int getNotifyId() { return notifyId; }
    public boolean isNotified() { return notified; }
    public void setNotified(boolean notified) { this.notified = notified; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCategory() { return category; }
    public Map<String, String> getExtra() { return extra; }
    public void setExtra(Map<String, String> extra) { this.extra = extra; }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", title=" + title + ", content=" + content + ", extra=" + extra + "}";
    }
}
