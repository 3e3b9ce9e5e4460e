/*
 * Models one chat message as a serializable bean. Its kind is read from the msgType string by the
 * is...Msg predicates, while several other kinds, such as picture chain, product projection and
 * the robot variants, are boolean flags kept apart from msgType. Content arrives as text in
 * msgContent. handleNewRobotMsg and handlePictureChainMsg turn that text into structured parts,
 * and getPictureChainEntity stays null until handlePictureChainMsg has run. copyMsgEntity
 * overwrites an instance in place with another message's fields, so every holder of this instance
 * then sees those values.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/**
 * A chat message as stored and shown. Its kind follows msgType: "100" text, "101" picture,
 * "121" voice, "122" video, "102" evaluation request, "227" evaluated, "140" service robot,
 * "141" robot goods card, "142" template card ("1007" appointment), "216" goods card,
 * "131" order card, "305" order confirmation, "1000" channel navigation; tips: "211" service
 * nickname, "229" recalled, "2304" manager bound, "222" agree transfer, "233" super transfer,
 * "2303" bind manager, "302" offline reply.
 */
public class MsgEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Each new instance gets a fresh random UUID as its id. setMsgId replaces it, and
     * copyMsgEntity replaces it with the other message's id.
     */
    private String msgId = java.util.UUID.randomUUID().toString();
    private String msgContent;
    private String msgType;
    private String msgContent1;
    /**
     * isReceiveMsg treats only 1 as a received message. The value 0, which holds before
     * setMsgDirect runs, and any other value count as not received.
     */
    private int msgDirect;
    private long msgTime;
    private int msgStatus;
    private String chatType;
    private String from;
    private String msgHeaderUrl;
    private String appCode;
    private String transferChannelId;
    private String chatId;
    private String contactNo;
    private String channelId;
    private int existDbFlag;
    private int isShowTip;
    private com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate robotMsgTemplate;
    private int readState;
    private com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity productsInfo;
    private int progress;
    private long lastTime;
    private com.mivaro.mobile.yunxin.common.bean.robot.RobotOrderItemCard robotOrderItemCard;
    private long msgVersion;
    private int readFlag;
    private String to;
    private String companyId;
    private String deviceType;
    private String oldChannelId;
    private String oldChatId;
    private String oldChatFlag;
    private String showTip;
    private boolean richTextMsg;
    private int robotState;
    /** Biz type of the packet that sends it: "0001" (send message) unless set, e.g. "0400" for a group. */
    private String sendMsgBizType = "0001";
    private String groupId;
    private String atTo;
    private String nickName;
    private String subBiz;
    /**
     * These five flags (xiaoBingMsg through productProjectionMsg) have no setter in this class,
     * and within it only copyMsgEntity writes them. A new instance therefore reads false for each
     * until another message's values are copied in. They do not follow msgType.
     */
    private boolean xiaoBingMsg;
    private boolean sxyRobotMsg;
    private boolean robotFirstAskMsg;
    private boolean pictureChainMsg;
    private boolean productProjectionMsg;
    private boolean downloading;
    private com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity channelBizInfoEntity;
    /**
     * Null until handlePictureChainMsg parses the content successfully.
     */
    private PictureChainEntity pictureChainEntity;
    private String channelNavigationTips;
    private boolean channelNavigationShowMoreFlag;
    public String getMsgId() { return msgId; }
    public String getMsgContent() { return msgContent; }
    public String getMsgType() { return msgType; }
    public String getMsgContent1() { return msgContent1; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public void setMsgType(String msgType) { this.msgType = msgType; }
    public void setMsgContent(String msgContent) { this.msgContent = msgContent; }
    public void setMsgDirect(int msgDirect) { this.msgDirect = msgDirect; }
    public void setMsgTime(long msgTime) { this.msgTime = msgTime; }
    public void setMsgStatus(int msgStatus) { this.msgStatus = msgStatus; }
    public void setChatType(String chatType) { this.chatType = chatType; }
    public void setFrom(String from) { this.from = from; }
    public void setMsgHeaderUrl(String msgHeaderUrl) { this.msgHeaderUrl = msgHeaderUrl; }
    public void setAppCode(String appCode) { this.appCode = appCode; }
    public void setTransferChannelId(String transferChannelId) { this.transferChannelId = transferChannelId; }
    public String getChatId() { return chatId; }
    public String getContactNo() { return contactNo; }
    public String getChannelId() { return channelId; }
    public int getExistDbFlag() { return existDbFlag; }
    public long getMsgTime() { return msgTime; }
    public int getIsShowTip() { return isShowTip; }
    public int getMsgDirect() { return msgDirect; }
    public com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate getRobotMsgTemplate() { return robotMsgTemplate; }
    public void setRobotMsgTemplate(com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate robotMsgTemplate) { this.robotMsgTemplate = robotMsgTemplate; }
    public int getReadState() { return readState; }
    public void setProductsInfo(com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity productsInfo) { this.productsInfo = productsInfo; }
    public void setProgress(int progress) { this.progress = progress; }
    public void setReadState(int readState) { this.readState = readState; }
    public long getLastTime() { return lastTime; }
    public void setLastTime(long lastTime) { this.lastTime = lastTime; }
    public void setRobotOrderItemCard(com.mivaro.mobile.yunxin.common.bean.robot.RobotOrderItemCard robotOrderItemCard) { this.robotOrderItemCard = robotOrderItemCard; }
    public void setMsgContent1(String msgContent1) { this.msgContent1 = msgContent1; }
    public String getChatType() { return chatType; }
    public long getMsgVersion() { return msgVersion; }
    public void setReadFlag(int readFlag) { this.readFlag = readFlag; }
    public void setChatId(String chatId) { this.chatId = chatId; }
    public void setContactNo(String contactNo) { this.contactNo = contactNo; }
    public void setTo(String to) { this.to = to; }
    public void setCompanyId(String companyId) { this.companyId = companyId; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setOldChannelId(String oldChannelId) { this.oldChannelId = oldChannelId; }
    public void setOldChatId(String oldChatId) { this.oldChatId = oldChatId; }
    public void setOldChatFlag(String oldChatFlag) { this.oldChatFlag = oldChatFlag; }
    public String getCompanyId() { return companyId; }
    public void setExistDbFlag(int existDbFlag) { this.existDbFlag = existDbFlag; }
    public void setIsShowTip(int isShowTip) { this.isShowTip = isShowTip; }
    public void setShowTip(String showTip) { this.showTip = showTip; }
    public boolean isRichTextMsg() { return richTextMsg; }
    public String getFrom() { return from; }
    public String getAppCode() { return appCode; }
    public String getOldChatFlag() { return oldChatFlag; }
    public String getOldChannelId() { return oldChannelId; }
    public String getOldChatId() { return oldChatId; }
    public String getTo() { return to; }
    public void setRobotState(int robotState) { this.robotState = robotState; }
    public String getDeviceType() { return deviceType; }
    public void setMsgVersion(long msgVersion) { this.msgVersion = msgVersion; }
    public String getSendMsgBizType() { return sendMsgBizType; }
    public int getMsgStatus() { return msgStatus; }
    public String getGroupId() { return groupId; }
    public String getAtTo() { return atTo; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public void setAtTo(String atTo) { this.atTo = atTo; }
    public String getNickName() { return nickName; }
    /**
     * Overrides the "0001" default. copyMsgEntity also replaces it with the other message's value.
     */
    public void setSendMsgBizType(String sendMsgBizType) { this.sendMsgBizType = sendMsgBizType; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getSubBiz() { return subBiz; }
    public boolean isReceiveMsg() { return msgDirect == 1; }
    /**
     * Each type predicate calls equals on the constant, so a null msgType makes it return false
     * instead of throwing NullPointerException.
     */
    public boolean isGoodsMsg() { return "216".equals(msgType); }
    public boolean isChannelNavigationViewMsg() { return "1000".equals(msgType); }
    public boolean isXiaoBingMsg() { return xiaoBingMsg; }
    public boolean isNewRobotMsg() { return "140".equals(msgType); }
    public boolean isSxyRobotMsg() { return sxyRobotMsg; }
    public boolean isRobotFirstAskMsg() { return robotFirstAskMsg; }
    public boolean isNewRobotGoodsMsg() { return "141".equals(msgType); }
    /**
     * Checks the "142" type first. && stops there for any other type, so the content is decoded as
     * template JSON only for template cards. The helper's constant is the receiver of equals.
     */
    public boolean isAppointCardMsg() {
        return isOTOMsg() && com.mivaro.mobile.yunxin.common.service.helper.TemplateMsgHelper.TYPE_TEMPLATE_SEVEN.equals(
                com.mivaro.mobile.yunxin.common.service.helper.TemplateMsgHelper.decodeTemplateTypeFromJsonStr(msgContent));
    }
    public boolean isOTOMsg() { return "142".equals(msgType); }
    public boolean isEvaluateMsg() { return "102".equals(msgType); }
    public boolean isEvaluateSuccessMsg() { return "227".equals(msgType); }
    public boolean isTextMsg() { return "100".equals(msgType); }
    public boolean isImageMsg() { return "101".equals(msgType); }
    public boolean isVoiceMsg() { return "121".equals(msgType); }
    /**
     * Unlike the type predicates, this reads a flag rather than msgType, so a picture-chain
     * message can carry any msgType. handlePictureChainMsg does not set this flag.
     */
    public boolean isPictureChainMsg() { return pictureChainMsg; }
    public boolean isVideoMsg() { return "122".equals(msgType); }
    /**
     * Groups "211", "229" and "2304"; isTipMsgWithoutTime groups "222", "233", "2303" and "302".
     * No type is in both groups, so a tip message matches at most one of the two.
     */
    public boolean isTipMsgWithTime() { return isNickNameMsg() || isCancelMsgTip() || isBindManagerSuccessMsg(); }
    public boolean isTipMsgWithoutTime() {
        return isAgreeTransferMsg() || isSuperTransferMsg() || isBindCustomerManagerMsg() || isOfflineReplyMsg();
    }
    public boolean isProductProjectionMsg() { return productProjectionMsg; }
    public boolean isOrderCardMsg() { return "131".equals(msgType); }
    public boolean isOrderConfirmMsg() { return "305".equals(msgType); }
    public com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity getProductsInfo() { return productsInfo; }
    public boolean isDownloading() { return downloading; }
    public int getProgress() { return progress; }
    public void setChannelBizInfoEntity(com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity channelBizInfoEntity) { this.channelBizInfoEntity = channelBizInfoEntity; }
    public String getMsgHeaderUrl() { return msgHeaderUrl; }
    public PictureChainEntity getPictureChainEntity() { return pictureChainEntity; }
    public com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity getChannelBizInfoEntity() { return channelBizInfoEntity; }
    public String getChannelNavigationTips() { return channelNavigationTips; }
    public boolean isChannelNavigationShowMoreFlag() { return channelNavigationShowMoreFlag; }
    public void setChannelNavigationShowMoreFlag(boolean channelNavigationShowMoreFlag) { this.channelNavigationShowMoreFlag = channelNavigationShowMoreFlag; }
    public boolean isAgreeTransferMsg() { return "222".equals(msgType); }
    public String getTransferChannelId() { return transferChannelId; }
    public boolean isSuperTransferMsg() { return "233".equals(msgType); }
    public boolean isBindCustomerManagerMsg() { return "2303".equals(msgType); }
    public boolean isOfflineReplyMsg() { return "302".equals(msgType); }
    public void setChannelNavigationTips(String channelNavigationTips) { this.channelNavigationTips = channelNavigationTips; }
    public void setDownloading(boolean downloading) { this.downloading = downloading; }

    /** Takes over every field of the other message (an updated copy of this one). */
    public void copyMsgEntity(MsgEntity other) {
        if (other == null) {
            return;
        }
        for (java.lang.reflect.Field field : MsgEntity.class.getDeclaredFields()) {
            // Statics such as serialVersionUID belong to the class, not to one message, so they
            // are left alone.
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // The fields are private, so reflection must be granted access before get and set.
                // An IllegalAccessException skips only that field, and the rest are still copied.
                field.setAccessible(true);
                field.set(this, field.get(other));
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    /** Reads the robot template out of a robot message's content. */
    public void handleNewRobotMsg() {
        com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils.handleNewRobotMsg(this);
    }

    /** Reads the picture chain out of the message's JSON content for the picture-chain view. */
    public void handlePictureChainMsg() {
        // Gson maps the JSON object onto PictureChainEntity field by field. A null or empty
        // msgContent makes fromJson return null rather than throw, so pictureChainEntity can be
        // null even without an exception.
        try {
            pictureChainEntity = new com.google.gson.Gson().fromJson(msgContent, PictureChainEntity.class);
        } catch (RuntimeException e) {
            // Clearing the field stops a picture chain parsed from earlier content from staying
            // attached after the content changed to something that does not parse.
            pictureChainEntity = null;
        }
    }
    public String getShowTip() { return showTip; }
    public boolean isNickNameMsg() { return "211".equals(msgType); }
    public boolean isCancelMsgTip() { return "229".equals(msgType); }
    public boolean isBindManagerSuccessMsg() { return "2304".equals(msgType); }
}
