/*
 * Serializable record of one customer-service agent: account ids, display names and card image,
 * department, status texts, and the chat and channel the agent is tied to. Accessors are plain
 * field reads and writes with no validation. Each value is exactly what the last setter stored, or
 * null if none did, or false for the one boolean.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** The customer-service agent serving a channel and whether they may be evaluated. */
public class CustomerInfoEntity implements Serializable {
    /**
     * Fixed serialization version; altering it breaks reading instances that were serialized
     * before the change.
     */
    private static final long serialVersionUID = 1L;
    private String userId;
    private String companyId;
    private String customerCardImg;
    private String departmentId;
    private String nickName;
    private String status;
    private String realName;
    private String userName;
    private String superStats;
    private String vipStats;
    /**
     * Kept as text rather than a boolean, so callers of getCanEvaluation compare strings and must
     * allow for null when it was never set.
     */
    private String canEvaluation;
    private String chatId;
    private String channelId;
    /**
     * The only primitive field: it reads false until setXiaoBing(true) is called, and it is never
     * null.
     */
    private boolean xiaoBing;
    private String loginId;
    public void setUserId(String userId) { this.userId = userId; }
    public void setCompanyId(String companyId) { this.companyId = companyId; }
    public void setCustomerCardImg(String customerCardImg) { this.customerCardImg = customerCardImg; }
    public void setDepartmentId(String departmentId) { this.departmentId = departmentId; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setStatus(String status) { this.status = status; }
    public void setRealName(String realName) { this.realName = realName; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setSuperStats(String superStats) { this.superStats = superStats; }
    public void setVipStats(String vipStats) { this.vipStats = vipStats; }
    public void setCanEvaluation(String canEvaluation) { this.canEvaluation = canEvaluation; }
    public String getChatId() { return chatId; }
    public String getNickName() { return nickName; }
    public String getCustomerCardImg() { return customerCardImg; }
    public void setChatId(String chatId) { this.chatId = chatId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setXiaoBing(boolean xiaoBing) { this.xiaoBing = xiaoBing; }
    public boolean isXiaoBing() { return xiaoBing; }
    public String getCanEvaluation() { return canEvaluation; }
    public void setLoginId(String loginId) { this.loginId = loginId; }
    public String getSuperStats() { return superStats; }
    public String getVipStats() { return vipStats; }
    public String getUserId() { return userId; }
    public String getChannelId() { return channelId; }
}
