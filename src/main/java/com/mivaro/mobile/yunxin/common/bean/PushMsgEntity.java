/*
 * Extends MsgEntity with the fields of a push message: action, path and parameters, template,
 * expiry and display markers, title, images and items, subscription and shop data, silence and
 * sound settings, and a parallel set of push-prefixed fields. Every field is a String or int with
 * plain accessors and no checks. compareTo orders messages by the time getMsgTime returns, newest
 * first, so sorting a list by natural order puts the latest message at index 0.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** A push message; it travels in the same events and lists as chat messages. */
public class PushMsgEntity extends MsgEntity implements Serializable, Comparable<PushMsgEntity> {
    /**
     * A separate UID for this subclass; Java serialization checks each serializable class in the
     * hierarchy against its own serialVersionUID.
     */
    private static final long serialVersionUID = 1L;
    private String msgAction;
    private String msgPath;
    private String msgParams;
    private int categoryType;
    private String isDisplay;
    /**
     * expireTime and isExpired are separate Strings. Setting expireTime does not update isExpired,
     * and nothing here compares either one to the clock.
     */
    private String expireTime;
    private String isExpired;
    /**
     * id is an int held in this class; setId and getId touch only this field.
     */
    private int id;
    private String msgTimeToLive;
    private String msgTemplet;
    private String msgExpand;
    private String msgExpiredDetailFlag;
    private String msgExpiredLabel;
    private String msgExpiredMark;
    private String msgDetailLabel;
    private String msgTitle;
    private String msgImgs;
    /**
     * msgImgs and msgItems are single Strings rather than lists, so any multi-value content is
     * encoded inside them and has to be decoded by the caller.
     */
    private String msgItems;
    private String subscriptionLogo;
    private String subscriptionName;
    private int subscriptionType;
    private String shopCode;
    private String msgRemark;
    /**
     * An int, so a new instance reads 0 until setIsSilent runs.
     */
    private int isSilent;
    /**
     * The push-prefixed fields hold a second set of content, type, expiry, action, path, params,
     * title and image values next to the msg-prefixed ones. The two sets are stored independently,
     * and nothing here copies one into the other.
     */
    private String pushContent;
    private String pushType;
    private String pushExpireTime;
    private String pushMsgAction;
    private String pushMsgPath;
    private String msgSound;
    private int pushContactType;
    private String pushTitle;
    private String pushImage;
    private String pushMsgParams;
    public String getMsgAction() { return msgAction; }
    public String getMsgPath() { return msgPath; }
    public String getMsgParams() { return msgParams; }
    public int getCategoryType() { return categoryType; }
    public String getIsDisplay() { return isDisplay; }
    public String getExpireTime() { return expireTime; }
    public void setIsExpired(String isExpired) { this.isExpired = isExpired; }
    public int getId() { return id; }
    public String getMsgTimeToLive() { return msgTimeToLive; }
    public String getMsgTemplet() { return msgTemplet; }
    public String getMsgExpand() { return msgExpand; }
    public String getMsgExpiredDetailFlag() { return msgExpiredDetailFlag; }
    public String getMsgExpiredLabel() { return msgExpiredLabel; }
    public String getMsgExpiredMark() { return msgExpiredMark; }
    public String getMsgDetailLabel() { return msgDetailLabel; }
    public String getMsgTitle() { return msgTitle; }
    public String getMsgImgs() { return msgImgs; }
    public String getMsgItems() { return msgItems; }
    public String getSubscriptionLogo() { return subscriptionLogo; }
    public String getSubscriptionName() { return subscriptionName; }
    public int getSubscriptionType() { return subscriptionType; }
    public String getShopCode() { return shopCode; }
    public String getMsgRemark() { return msgRemark; }
    public void setMsgTimeToLive(String msgTimeToLive) { this.msgTimeToLive = msgTimeToLive; }
    public void setIsSilent(int isSilent) { this.isSilent = isSilent; }
    public void setMsgTitle(String msgTitle) { this.msgTitle = msgTitle; }
    public void setMsgImgs(String msgImgs) { this.msgImgs = msgImgs; }
    public void setMsgAction(String msgAction) { this.msgAction = msgAction; }
    public void setMsgParams(String msgParams) { this.msgParams = msgParams; }
    public void setExpireTime(String expireTime) { this.expireTime = expireTime; }
    public void setIsDisplay(String isDisplay) { this.isDisplay = isDisplay; }
    public void setPushContent(String pushContent) { this.pushContent = pushContent; }
    public void setMsgTemplet(String msgTemplet) { this.msgTemplet = msgTemplet; }
    public void setMsgExpiredMark(String msgExpiredMark) { this.msgExpiredMark = msgExpiredMark; }
    public void setMsgPath(String msgPath) { this.msgPath = msgPath; }
    public void setMsgDetailLabel(String msgDetailLabel) { this.msgDetailLabel = msgDetailLabel; }
    public void setMsgExpiredLabel(String msgExpiredLabel) { this.msgExpiredLabel = msgExpiredLabel; }
    public void setMsgExpiredDetailFlag(String msgExpiredDetailFlag) { this.msgExpiredDetailFlag = msgExpiredDetailFlag; }
    public void setMsgExpand(String msgExpand) { this.msgExpand = msgExpand; }
    public void setMsgRemark(String msgRemark) { this.msgRemark = msgRemark; }
    public void setMsgItems(String msgItems) { this.msgItems = msgItems; }
    public void setPushType(String pushType) { this.pushType = pushType; }
    public void setPushExpireTime(String pushExpireTime) { this.pushExpireTime = pushExpireTime; }
    public String getPushMsgAction() { return pushMsgAction; }
    public String getPushMsgPath() { return pushMsgPath; }
    public void setId(int id) { this.id = id; }
    public void setSubscriptionType(int subscriptionType) { this.subscriptionType = subscriptionType; }
    public void setCategoryType(int categoryType) { this.categoryType = categoryType; }
    public void setMsgSound(String msgSound) { this.msgSound = msgSound; }
    public void setPushContactType(int pushContactType) { this.pushContactType = pushContactType; }
    public void setPushTitle(String pushTitle) { this.pushTitle = pushTitle; }
    public void setPushImage(String pushImage) { this.pushImage = pushImage; }
    public int getIsSilent() { return isSilent; }
    public String getPushExpireTime() { return pushExpireTime; }
    public String getPushMsgParams() { return pushMsgParams; }
    public void setPushMsgAction(String pushMsgAction) { this.pushMsgAction = pushMsgAction; }
    public void setPushMsgPath(String pushMsgPath) { this.pushMsgPath = pushMsgPath; }
    public void setPushMsgParams(String pushMsgParams) { this.pushMsgParams = pushMsgParams; }
    public int getPushContactType() { return pushContactType; }
    public String getPushContent() { return pushContent; }
    public String getPushTitle() { return pushTitle; }
    public String getPushImage() { return pushImage; }
    public String getMsgSound() { return msgSound; }
    public String getIsExpired() { return isExpired; }

    /** Newest first. */
    @Override
    public int compareTo(PushMsgEntity other) {
        // The arguments are swapped so that later times sort first. With this message at 100 and
        // other at 200, Long.compare(200, 100) is positive, so this one goes after other.
        // Long.compare avoids the overflow that subtracting two longs and casting to int could
        // cause. Equal times compare as 0, so a stable sort keeps their input order. A null other
        // throws NullPointerException when other.getMsgTime() is called.
        return Long.compare(other.getMsgTime(), getMsgTime());
    }
}
