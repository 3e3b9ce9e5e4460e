/*
 * Serializable holder of the identifiers and customer details of one conversation: chat, user,
 * channel and company ids, plus the customer's number, network and access details and the order
 * and product numbers. It has no logic of its own. Each accessor reads or writes its field
 * directly, with no checks.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** The conversation the server opens or closes for a channel. */
public class ConversationInfoEntity implements Serializable {
    /**
     * Fixed serialization version; changing it makes instances serialized before the change fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every field is a String that stays null until its setter runs. The setters store null or
     * empty values as given, so readers such as getChatId must allow for null.
     */
    private String chatId;
    private String userId;
    private String channelId;
    private String chatFlag;
    private String companyId;
    private String custNo;
    private String custNike;
    private String custIP;
    private String custArea;
    private String accessSource;
    private String orderNo;
    private String productNo;
    private String custType;
    private String userPIC;
    public String getChatId() { return chatId; }
    public String getUserId() { return userId; }
    public String getChannelId() { return channelId; }
    public String getChatFlag() { return chatFlag; }
    public void setCompanyId(String companyId) { this.companyId = companyId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setChatId(String chatId) { this.chatId = chatId; }
    public void setCustNo(String custNo) { this.custNo = custNo; }
    public void setCustNike(String custNike) { this.custNike = custNike; }
    public void setChatFlag(String chatFlag) { this.chatFlag = chatFlag; }
    public void setCustIP(String custIP) { this.custIP = custIP; }
    public void setCustArea(String custArea) { this.custArea = custArea; }
    public void setAccessSource(String accessSource) { this.accessSource = accessSource; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public void setProductNo(String productNo) { this.productNo = productNo; }
    public void setCustType(String custType) { this.custType = custType; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setUserPIC(String userPIC) { this.userPIC = userPIC; }
    public String getCompanyId() { return companyId; }
    public String getCustNo() { return custNo; }
    public String getUserPIC() { return userPIC; }
}
