/*
 * Plain holder for a group notice's content, time and author id, with no logic of its own. All
 * three are strings, so the time stays in whatever text form the stored JSON uses and is neither
 * parsed nor checked here.
 */
package com.mivaro.mobile.yunxin.groupchat.bean;

/**
 * A group notice, decoded from the JSON stored as the group notice.
 */
public class GroupNoticeEntity {

    private String noteContent;
    private String noteTime;
    private String noteUserId;

    public String getNoteContent() {
        return noteContent;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    public String getNoteTime() {
        return noteTime;
    }

    public void setNoteTime(String noteTime) {
        this.noteTime = noteTime;
    }

    public String getNoteUserId() {
        return noteUserId;
    }

    public void setNoteUserId(String noteUserId) {
        this.noteUserId = noteUserId;
    }
}
