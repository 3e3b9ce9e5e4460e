/*
 * Holds one row of the message centre: who the conversation is with (channel, contact, group or
 * category fields), how it shows in the list (top, mute, unread and show flags, draft), and a
 * summary of its last message both as a MsgEntity and as separate text fields. Some fields are
 * declared between methods; their position matters neither to Gson nor to Java serialization.
 * Setters only store their own field and touch no other, so callers keep related values such as
 * the unread count and the show flags consistent themselves.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** A conversation in the message centre: a service channel, a point-to-point contact, a group or a push category, with its last message and unread count. */
public class ConversationEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Several fields share names with ChannelInfoEntity ones (welcomeMsg, transferChannelId,
     * channelStatus and others); they are separate copies, so a change to a channel bean reaches a
     * conversation only when code copies it over.
     */
    private String channelId;
    private String intelligenceAssociate;
    private String channelState;
    private String contactId;
    private String contactName;
    private String contactUrl;
    private String contactType;
    private String shopCode;
    private String channelType;
    private String channelTitleAnim;
    private String chartType;
    private String transferChannelId;
    private String welcomeMsg;
    private String chatId;
    private String contactNo;
    /**
     * Spelled companyID, so Gson reads the key "companyID"; JSON using "companyId", as
     * ChannelInfoEntity does, leaves this field null.
     */
    private String companyID;
    private String businessNavSwitch;
    private String superChannelId;
    /**
     * Likewise appcode here and appCode in ContactEntity are different keys to Gson.
     */
    private String appcode;
    private String hasAt;
    /**
     * An int type code; a conversation that never had it set reports 0.
     */
    private int conversationType;
    private String contactNikeName;
    private String draftContent;
    private int isTop;
    /**
     * Stored as given and returned unchanged by getLastMsgTime; 0 means it was never set.
     */
    private long lastMsgTime;
    private int showNum;
    /**
     * The unread count, showNum and showUnread are three independent ints; setUnreadMsgCount
     * changes only this one.
     */
    private int unreadMsgCount;
    private int showUnread;
    /**
     * Java serialization writes this message, and the parent chain below, along with the
     * conversation, so every object they reach must itself be serializable or writeObject throws
     * NotSerializableException.
     */
    private MsgEntity lastMsgEntity;
    private int categoryType;
    private int leaf;
    private String showDescription;
    private int showUp;
    /**
     * The category fields are plain values; none of them is checked against the parent reference.
     */
    private String categoryId;
    private String lastMsgId;
    private String showParentId;
    /**
     * A reference to another conversation, so entities can form a chain; setParent changes only
     * this reference, and showParentId is a separate String not derived from it.
     */
    private ConversationEntity parent;
    private int chatState;
    private int isMute;
    /**
     * Kept as a String, so sequence values compare as text: with compareTo, "9" sorts after "10".
     */
    private String userReadSeq;
    private String groupDismissState;
    private int groupUserNum;
    private String channelChildType;
    public String getChannelId() { return channelId; }
    public String getIntelligenceAssociate() { return intelligenceAssociate; }
    public String getChannelState() { return channelState; }
    public String getContactId() { return contactId; }
    public String getContactName() { return contactName; }
    public String getContactUrl() { return contactUrl; }
    public String getContactType() { return contactType; }
    public String getShopCode() { return shopCode; }
    public String getChannelType() { return channelType; }
    public String getChannelTitleAnim() { return channelTitleAnim; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setContactName(String contactName) { this.contactName = contactName; }
    public void setChartType(String chartType) { this.chartType = chartType; }
    public void setContactType(String contactType) { this.contactType = contactType; }
    public void setShopCode(String shopCode) { this.shopCode = shopCode; }
    public String getTransferChannelId() { return transferChannelId; }
    public String getWelcomeMsg() { return welcomeMsg; }
    public String getChatId() { return chatId; }
    public String getContactNo() { return contactNo; }
    public String getCompanyID() { return companyID; }
    public void setChatId(String chatId) { this.chatId = chatId; }
    public void setContactId(String contactId) { this.contactId = contactId; }
    public void setContactNo(String contactNo) { this.contactNo = contactNo; }
    public String getBusinessNavSwitch() { return businessNavSwitch; }
    public String getSuperChannelId() { return superChannelId; }
    public void setAppcode(String appcode) { this.appcode = appcode; }
    public String getChartType() { return chartType; }
    public void setHasAt(String hasAt) { this.hasAt = hasAt; }
    public void setConversationType(int conversationType) { this.conversationType = conversationType; }
    public void setContactNikeName(String contactNikeName) { this.contactNikeName = contactNikeName; }
    public void setContactUrl(String contactUrl) { this.contactUrl = contactUrl; }
    public void setDraftContent(String draftContent) { this.draftContent = draftContent; }
    public void setIsTop(int isTop) { this.isTop = isTop; }
    public String getAppcode() { return appcode; }
    public String getDraftContent() { return draftContent; }
    public void setLastMsgTime(long lastMsgTime) { this.lastMsgTime = lastMsgTime; }
    public int getShowNum() { return showNum; }
    public int getUnreadMsgCount() { return unreadMsgCount; }
    public int getShowUnread() { return showUnread; }
    public MsgEntity getLastMsgEntity() { return lastMsgEntity; }
    public void setCategoryType(int categoryType) { this.categoryType = categoryType; }
    public void setLeaf(int leaf) { this.leaf = leaf; }
    public void setShowDescription(String showDescription) { this.showDescription = showDescription; }
    public void setShowNum(int showNum) { this.showNum = showNum; }
    public void setShowUp(int showUp) { this.showUp = showUp; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
    public String getLastMsgId() { return lastMsgId; }
    public String getShowParentId() { return showParentId; }
    public ConversationEntity getParent() { return parent; }
    public void setLastMsgEntity(MsgEntity lastMsgEntity) { this.lastMsgEntity = lastMsgEntity; }
    public void setUnreadMsgCount(int unreadMsgCount) { this.unreadMsgCount = unreadMsgCount; }
    public void setChatState(int chatState) { this.chatState = chatState; }
    public void setIsMute(int isMute) { this.isMute = isMute; }
    public String getUserReadSeq() { return userReadSeq; }
    public void setGroupDismissState(String groupDismissState) { this.groupDismissState = groupDismissState; }
    public void setGroupUserNum(int groupUserNum) { this.groupUserNum = groupUserNum; }
    public int getConversationType() { return conversationType; }
    public int getCategoryType() { return categoryType; }
    public long getLastMsgTime() { return lastMsgTime; }
    public String getChannelChildType() { return channelChildType; }
    private String channelStatus;
    private String offlineMsg;
    /**
     * Separate from lastMsgTime; setting either one leaves the other as it was.
     */
    private long lastUpdateTime;
    public void setChannelType(String channelType) { this.channelType = channelType; }
    public void setChannelChildType(String channelChildType) { this.channelChildType = channelChildType; }
    public void setIntelligenceAssociate(String intelligenceAssociate) { this.intelligenceAssociate = intelligenceAssociate; }
    public void setChannelTitleAnim(String channelTitleAnim) { this.channelTitleAnim = channelTitleAnim; }
    public void setBusinessNavSwitch(String businessNavSwitch) { this.businessNavSwitch = businessNavSwitch; }
    public void setSuperChannelId(String superChannelId) { this.superChannelId = superChannelId; }
    public void setCompanyID(String companyID) { this.companyID = companyID; }
    public void setChannelStatus(String channelStatus) { this.channelStatus = channelStatus; }
    public void setTransferChannelId(String transferChannelId) { this.transferChannelId = transferChannelId; }
    public void setOfflineMsg(String offlineMsg) { this.offlineMsg = offlineMsg; }
    public void setWelcomeMsg(String welcomeMsg) { this.welcomeMsg = welcomeMsg; }
    public void setChannelState(String channelState) { this.channelState = channelState; }
    public void setLastUpdateTime(long lastUpdateTime) { this.lastUpdateTime = lastUpdateTime; }
    public void setUserReadSeq(String userReadSeq) { this.userReadSeq = userReadSeq; }
    public void setLastMsgId(String lastMsgId) { this.lastMsgId = lastMsgId; }
    public int getIsTop() { return isTop; }
    public int getIsMute() { return isMute; }
    public void setParent(ConversationEntity parent) { this.parent = parent; }
    public void setShowParentId(String showParentId) { this.showParentId = showParentId; }
    public void setShowUnread(int showUnread) { this.showUnread = showUnread; }
    private String groupQuitState;
    private int groupRole;
    public void setGroupQuitState(String groupQuitState) { this.groupQuitState = groupQuitState; }
    public void setGroupRole(int groupRole) { this.groupRole = groupRole; }
    /**
     * isDisable and queueNum start at 0 when absent from the JSON or never set.
     */
    private int isDisable;
    private int queueNum;
    /**
     * These last-message text fields have getters only; Gson writes fields directly by reflection,
     * so they get values from parsed JSON and otherwise stay null.
     */
    private String lastMsgNickName;
    private String lastMsgContent;
    private String lastMsgStatus;
    private String lastMsgType;
    private String lastMsgDirect;
    public void setIsDisable(int isDisable) { this.isDisable = isDisable; }
    public void setQueueNum(int queueNum) { this.queueNum = queueNum; }
    public String getContactNikeName() { return contactNikeName; }
    public int getChatState() { return chatState; }
    public long getLastUpdateTime() { return lastUpdateTime; }
    public String getLastMsgNickName() { return lastMsgNickName; }
    public String getLastMsgContent() { return lastMsgContent; }
    public String getLastMsgStatus() { return lastMsgStatus; }
    public String getLastMsgType() { return lastMsgType; }
    public String getLastMsgDirect() { return lastMsgDirect; }
    public int getIsDisable() { return isDisable; }
    public int getQueueNum() { return queueNum; }
    public String getHasAt() { return hasAt; }
    public int getGroupUserNum() { return groupUserNum; }
    public int getGroupRole() { return groupRole; }
}
