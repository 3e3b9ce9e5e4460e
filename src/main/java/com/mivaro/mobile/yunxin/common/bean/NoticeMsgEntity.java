/*
 * Holds one notice row for a push category: the latest message's id and content, the channel id
 * and name, a count and a title, read back through getters. It also holds per-message id, title,
 * content and time values that callers fill through setters.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** An unread notice of a push category. */
public class NoticeMsgEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String lastMsgId;
    private String channelId;
    private String channelName;
    private String lastMsgContent;
    /**
     * The count is text, so any numeric use has to parse it and cope with null or non-digit
     * values.
     */
    private String msgCount;
    private String title;
    public String getLastMsgId() { return lastMsgId; }
    public String getChannelId() { return channelId; }
    public String getChannelName() { return channelName; }
    public String getLastMsgContent() { return lastMsgContent; }
    public String getMsgCount() { return msgCount; }
    public String getTitle() { return title; }
    private String msgId;
    private String msgTitle;
    private String msgContent;
    private long msgTime;
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public void setMsgTitle(String msgTitle) { this.msgTitle = msgTitle; }
    public void setMsgContent(String msgContent) { this.msgContent = msgContent; }
    public void setMsgTime(long msgTime) { this.msgTime = msgTime; }
}
