/*
 * Plain public fields for a shop-only chat; no base class.
 */
package com.mivaro.mobile.base.chat.model;

/**
 * 只带店铺信息的简单会话参数。
 */
public class SimpleChatInfo {
    public String shopCode;
    public String shopName;
    public boolean isCShop;
    public String comeFrompage;
}
