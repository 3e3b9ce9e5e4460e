package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** A subscription account the user follows. */
public class SubscriptionEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String subscriptionLogo;
    private String subscriptionName;
    private String subscriptionDesc;
    private int subscriptionType;
    private String subscriptionCode;
    private long lastUpdateTime;
    private int categoryType;
    private String shopCode;
    private int subscriptionState;
    private int unReadShowType;
    private String subscriptionTypeName;
    private String welcomes;
    private String categoryId;
    private int deleteState;
    private String subscriptionTag;
    private com.mivaro.mobile.yunxin.common.bean.ConversationEntity parent;
    private int eventType;
    private String currentUserId;
    private String appCode;
    public String getSubscriptionLogo() { return subscriptionLogo; }
    public String getSubscriptionName() { return subscriptionName; }
    public String getSubscriptionDesc() { return subscriptionDesc; }
    public int getSubscriptionType() { return subscriptionType; }
    public String getSubscriptionCode() { return subscriptionCode; }
    public long getLastUpdateTime() { return lastUpdateTime; }
    public int getCategoryType() { return categoryType; }
    public String getShopCode() { return shopCode; }
    public void setSubscriptionName(String subscriptionName) { this.subscriptionName = subscriptionName; }
    public void setSubscriptionDesc(String subscriptionDesc) { this.subscriptionDesc = subscriptionDesc; }
    public void setSubscriptionLogo(String subscriptionLogo) { this.subscriptionLogo = subscriptionLogo; }
    public void setSubscriptionState(int subscriptionState) { this.subscriptionState = subscriptionState; }
    public void setUnReadShowType(int unReadShowType) { this.unReadShowType = unReadShowType; }
    public void setLastUpdateTime(long lastUpdateTime) { this.lastUpdateTime = lastUpdateTime; }
    public void setSubscriptionCode(String subscriptionCode) { this.subscriptionCode = subscriptionCode; }
    public void setSubscriptionType(int subscriptionType) { this.subscriptionType = subscriptionType; }
    public void setSubscriptionTypeName(String subscriptionTypeName) { this.subscriptionTypeName = subscriptionTypeName; }
    public void setCategoryType(int categoryType) { this.categoryType = categoryType; }
    public void setWelcomes(String welcomes) { this.welcomes = welcomes; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
    public void setDeleteState(int deleteState) { this.deleteState = deleteState; }
    public void setShopCode(String shopCode) { this.shopCode = shopCode; }
    public void setSubscriptionTag(String subscriptionTag) { this.subscriptionTag = subscriptionTag; }
    public String getWelcomes() { return welcomes; }
    public void setParent(com.mivaro.mobile.yunxin.common.bean.ConversationEntity parent) { this.parent = parent; }
    public void setEventType(int eventType) { this.eventType = eventType; }
    public void setCurrentUserId(String currentUserId) { this.currentUserId = currentUserId; }
    public void setAppCode(String appCode) { this.appCode = appCode; }
    public int getEventType() { return eventType; }
    public com.mivaro.mobile.yunxin.common.bean.ConversationEntity getParent() { return parent; }
}
