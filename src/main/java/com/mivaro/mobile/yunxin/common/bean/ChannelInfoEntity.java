/*
 * Carries what the channel service returns about one customer-service channel: identity and
 * ownership codes, display texts such as the welcome, offline, disabled and risk messages, status
 * and routing fields, and the channel's navigation items. Gson fills it by matching JSON keys to
 * field names, and the setters let code build or patch one by hand. Almost every value is a
 * String, including those that act as switches, so callers compare text rather than booleans.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** A customer-service channel as the channel service describes it. */
public class ChannelInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Compared as a String, so two ids match only when their text is identical; "0123" and "123"
     * are different channels.
     */
    private String channelId;
    private String companyType;
    private String channelType;
    private String channelChildType;
    private String intelligenceAssociate;
    private String channelName;
    private String channelLogo;
    private String supplierCode;
    private String channelTitleAnim;
    /**
     * Switch-like values such as this, isTalk, intelligenceAssociate and resetSwitch are Strings:
     * Gson writes a JSON number or boolean into them as its text, so true arrives as "true" and 1
     * as "1".
     */
    private String businessNavSwitch;
    private String isTalk;
    private String superChannelId;
    /**
     * The JSON key must be exactly companyId; ConversationEntity spells its field companyID, so
     * one JSON key fills only one of the two.
     */
    private String companyId;
    private String channelStatus;
    private String transferChannelId;
    private String offlineMsg;
    private String welcomeMsg;
    private String message;
    private String disabledMsg;
    private String notSuperTip;
    private String identityId;
    private String riskMsg;
    private String groupMember;
    private String classCode;
    private String brandCode;
    private String companyCode;
    private String b2cgroupId;
    private String group;
    private String direct;
    /**
     * Null, not empty, when the JSON has no such key; Gson builds an ArrayList here, and its
     * ChannelItemEntity elements are Serializable, so the list serializes along with the channel.
     */
    private java.util.List<com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity> channelItemList;
    /**
     * A primitive boolean: a missing key gives false, and "not sent" cannot be told apart from
     * "sent as false".
     */
    private boolean hasChat;
    private String resetSwitch;
    public String getChannelId() { return channelId; }
    public String getCompanyType() { return companyType; }
    public String getChannelType() { return channelType; }
    public String getChannelChildType() { return channelChildType; }
    public String getIntelligenceAssociate() { return intelligenceAssociate; }
    public String getChannelName() { return channelName; }
    public String getChannelLogo() { return channelLogo; }
    public String getSupplierCode() { return supplierCode; }
    public String getChannelTitleAnim() { return channelTitleAnim; }
    public String getBusinessNavSwitch() { return businessNavSwitch; }
    public String getIsTalk() { return isTalk; }
    public String getSuperChannelId() { return superChannelId; }
    public String getCompanyId() { return companyId; }
    public String getChannelStatus() { return channelStatus; }
    public String getTransferChannelId() { return transferChannelId; }
    public String getOfflineMsg() { return offlineMsg; }
    public String getWelcomeMsg() { return welcomeMsg; }
    public String getMessage() { return message; }
    public String getDisabledMsg() { return disabledMsg; }
    public String getNotSuperTip() { return notSuperTip; }
    public String getIdentityId() { return identityId; }
    public String getRiskMsg() { return riskMsg; }
    public void setMessage(String message) { this.message = message; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public void setTransferChannelId(String transferChannelId) { this.transferChannelId = transferChannelId; }
    public void setOfflineMsg(String offlineMsg) { this.offlineMsg = offlineMsg; }
    public void setWelcomeMsg(String welcomeMsg) { this.welcomeMsg = welcomeMsg; }
    public void setDisabledMsg(String disabledMsg) { this.disabledMsg = disabledMsg; }
    public void setNotSuperTip(String notSuperTip) { this.notSuperTip = notSuperTip; }
    public void setIdentityId(String identityId) { this.identityId = identityId; }
    public void setRiskMsg(String riskMsg) { this.riskMsg = riskMsg; }
    public void setCompanyId(String companyId) { this.companyId = companyId; }
    public void setGroupMember(String groupMember) { this.groupMember = groupMember; }
    public void setClassCode(String classCode) { this.classCode = classCode; }
    public void setBrandCode(String brandCode) { this.brandCode = brandCode; }
    public void setCompanyCode(String companyCode) { this.companyCode = companyCode; }
    public void setB2cgroupId(String b2cgroupId) { this.b2cgroupId = b2cgroupId; }
    public void setChannelLogo(String channelLogo) { this.channelLogo = channelLogo; }
    public void setSupplierCode(String supplierCode) { this.supplierCode = supplierCode; }
    public void setGroup(String group) { this.group = group; }
    public void setDirect(String direct) { this.direct = direct; }
    public void setCompanyType(String companyType) { this.companyType = companyType; }
    public void setChannelType(String channelType) { this.channelType = channelType; }
    public void setChannelChildType(String channelChildType) { this.channelChildType = channelChildType; }
    public void setIntelligenceAssociate(String intelligenceAssociate) { this.intelligenceAssociate = intelligenceAssociate; }
    public void setChannelTitleAnim(String channelTitleAnim) { this.channelTitleAnim = channelTitleAnim; }
    public void setBusinessNavSwitch(String businessNavSwitch) { this.businessNavSwitch = businessNavSwitch; }
    public void setChannelStatus(String channelStatus) { this.channelStatus = channelStatus; }
    public void setIsTalk(String isTalk) { this.isTalk = isTalk; }
    public void setChannelItemList(java.util.List<com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity> channelItemList) { this.channelItemList = channelItemList; }
    public void setHasChat(boolean hasChat) { this.hasChat = hasChat; }
    public void setResetSwitch(String resetSwitch) { this.resetSwitch = resetSwitch; }
    public String getDirect() { return direct; }
    /**
     * Returns the stored list itself, not a copy, so adding to or clearing it changes this
     * channel's items.
     */
    public java.util.List<ChannelItemEntity> getChannelItemList() { return channelItemList; }
    public boolean isHasChat() { return hasChat; }
}
