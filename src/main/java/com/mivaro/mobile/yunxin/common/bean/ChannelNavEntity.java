/*
 * A channel's navigation set as one bean: its list of items, a tip, a default channel id, the
 * company id, the channel name and two boolean flags.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class ChannelNavEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Null when absent from the JSON; the getter returns this very list, so changes made through
     * it show in this object.
     */
    private java.util.List<com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity> channelItemList;
    private String tip;
    private String defChannelId;
    private String companyId;
    /**
     * The field itself is named isSuper, so Gson reads it from the JSON key "isSuper" while code
     * uses isSuper() and setSuper(); a missing key leaves it false.
     */
    private boolean isSuper;
    private String channelName;
    private boolean ordinary;
    public java.util.List<com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity> getChannelItemList() { return channelItemList; }
    public String getTip() { return tip; }
    public String getDefChannelId() { return defChannelId; }
    public String getCompanyId() { return companyId; }
    public boolean isSuper() { return isSuper; }
    public String getChannelName() { return channelName; }
    public boolean isOrdinary() { return ordinary; }
    public void setTip(String tip) { this.tip = tip; }
    public void setDefChannelId(String defChannelId) { this.defChannelId = defChannelId; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public void setCompanyId(String companyId) { this.companyId = companyId; }
    public void setSuper(boolean isSuper) { this.isSuper = isSuper; }
    public void setOrdinary(boolean ordinary) { this.ordinary = ordinary; }
    public void setChannelItemList(java.util.List<com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity> channelItemList) { this.channelItemList = channelItemList; }
}
