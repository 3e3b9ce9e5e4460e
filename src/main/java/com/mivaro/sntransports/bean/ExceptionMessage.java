/*
 * Holds one exception message: a numeric id, a title, the body text, an insert time kept as a
 * string, and a read flag. It is a plain mutable bean with no logic; every accessor reads or
 * writes its own field directly.
 */
package com.mivaro.sntransports.bean;

/**
 * An exception message from the message query (exceptionList), kept in the local database; read marks it seen.
 */
public class ExceptionMessage {
    private int id;
    private String message;
    private String messageTitle;
    private String insertTime;
    /**
     * Starts false on a new instance, so a message counts as unread until setRead(true) is called.
     */
    private boolean read;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
