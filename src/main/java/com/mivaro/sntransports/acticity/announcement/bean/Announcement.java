/*
 * Holds one announcement, read from the server's JSON and saved as a FinalDb row. msgId is the key
 * the presenter uses to detect announcements it has already stored. id drives the list's item ids
 * and which row is expanded.
 */
package com.mivaro.sntransports.acticity.announcement.bean;

import java.io.Serializable;

/**
 * One announcement as the server sends it and as the local database (FinalDb) keeps it; id is the
 * local row id, isRead is 0 until the user has opened it.
 */
public class Announcement implements Serializable {
    private int id;
    /**
     * Compared, with quotes doubled, against stored rows when pulling; an announcement with an
     * empty msgId is never stored.
     */
    private String msgId;
    private String userId;
    /**
     * Matched against the user's station code when the list is loaded, alongside userId.
     */
    private String receivePerson;
    private String title;
    private String content;
    private String createTime;
    /**
     * Kept as an int rather than a boolean: the code sets and tests only 0 (unread) and 1 (read).
     */
    private int isRead;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReceivePerson() {
        return receivePerson;
    }

    public void setReceivePerson(String receivePerson) {
        this.receivePerson = receivePerson;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
