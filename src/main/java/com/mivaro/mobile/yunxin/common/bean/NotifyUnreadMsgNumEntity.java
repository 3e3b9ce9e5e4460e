/*
 * Carries an unread badge: a display style and a count, both with getters and setters, plus a
 * customer id and a flag that callers set.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** The unread badge: style 0 shows the number, style 1 only a dot. */
public class NotifyUnreadMsgNumEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A plain int with no range check, so styles other than the two the class comment names pass
     * through unchanged.
     */
    private int unreadStyle;
    private int unreadNum;
    private String customerId;
    private int flag;
    public int getUnreadStyle() { return unreadStyle; }
    public void setUnreadStyle(int unreadStyle) { this.unreadStyle = unreadStyle; }
    public int getUnreadNum() { return unreadNum; }
    public void setUnreadNum(int unreadNum) { this.unreadNum = unreadNum; }
    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public void setFlag(int flag) { this.flag = flag; }
}
