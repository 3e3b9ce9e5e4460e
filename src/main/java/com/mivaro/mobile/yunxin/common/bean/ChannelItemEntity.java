/*
 * One navigation entry of a channel: the channel or service code it opens, its display name and
 * logo, and the page, block and element codes kept with it, filled by Gson or the setters.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** One entry of a channel's navigation bar. */
public class ChannelItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Used by Gson and by callers that fill the item field by field; every field starts null.
     */
    public ChannelItemEntity() {
    }

    /**
     * Makes an item with only a display name and every other field null, so code reading channelId
     * or navServiceCode from such an item must handle null.
     */
    public ChannelItemEntity(String channelName) {
        this.channelName = channelName;
    }
    /**
     * Fields follow the constructors here; their place in the class has no effect on Gson or on
     * Java serialization.
     */
    private String channelId;
    private String navServiceCode;
    private String channelStatistics;
    private String pageCode;
    private String blockCode;
    private String elementCode;
    private String navModel;
    private String navOpenSelect;
    private String channelName;
    private String navLogo;
    /**
     * Kept as a String, so a JSON number or boolean under this key arrives as its text.
     */
    private String isDis;
    public String getChannelId() { return channelId; }
    public String getNavServiceCode() { return navServiceCode; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getChannelStatistics() { return channelStatistics; }
    public String getPageCode() { return pageCode; }
    public String getBlockCode() { return blockCode; }
    public String getElementCode() { return elementCode; }
    public String getNavModel() { return navModel; }
    public String getNavOpenSelect() { return navOpenSelect; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public void setChannelStatistics(String channelStatistics) { this.channelStatistics = channelStatistics; }
    public void setPageCode(String pageCode) { this.pageCode = pageCode; }
    public void setBlockCode(String blockCode) { this.blockCode = blockCode; }
    public void setElementCode(String elementCode) { this.elementCode = elementCode; }
    public void setNavModel(String navModel) { this.navModel = navModel; }
    public void setNavOpenSelect(String navOpenSelect) { this.navOpenSelect = navOpenSelect; }
    public void setNavServiceCode(String navServiceCode) { this.navServiceCode = navServiceCode; }
    public void setNavLogo(String navLogo) { this.navLogo = navLogo; }
    public void setIsDis(String isDis) { this.isDis = isDis; }
    public String getChannelName() { return channelName; }
    public String getNavLogo() { return navLogo; }
}
