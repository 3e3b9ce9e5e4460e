/*
 * Bundles what a chat needs about its business side: the customer bean, the channel bean and the
 * chat id, plus one boolean flag, all filled by Gson or the setters.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class ChannelBizInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Null until set or present in the JSON; callers must check it before reading customer fields.
     */
    private com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity customerInfoEntity;
    private String chatId;
    /**
     * ChannelInfoEntity is itself Serializable, so Java serialization writes the channel along
     * with this object.
     */
    private com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity channelInfoEntity;
    /**
     * Gson matches the JSON key messageCenterChannelList to this field by name, while code uses
     * isMessageCenterChannelList(); a missing key leaves it false.
     */
    private boolean messageCenterChannelList;
    public com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity getCustomerInfoEntity() { return customerInfoEntity; }
    public String getChatId() { return chatId; }
    public com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity getChannelInfoEntity() { return channelInfoEntity; }
    public boolean isMessageCenterChannelList() { return messageCenterChannelList; }
    public void setMessageCenterChannelList(boolean messageCenterChannelList) { this.messageCenterChannelList = messageCenterChannelList; }
    public void setChannelInfoEntity(com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity channelInfoEntity) { this.channelInfoEntity = channelInfoEntity; }
    public void setCustomerInfoEntity(com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity customerInfoEntity) { this.customerInfoEntity = customerInfoEntity; }
    public void setChatId(String chatId) { this.chatId = chatId; }
}
