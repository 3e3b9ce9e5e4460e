package com.mivaro.mobile.base.chat.model;

/**
 * 打开客服会话时售前、售后共用的参数。
 */
public class SaleBaseInfo {
    /** 来源页面 */
    public String comeFrompage;
    /** 是否 C 店 */
    public boolean isCShop;
    /** 是否苏宁物流（SWL）商品 */
    public boolean isSWL;
    /** 商品组 id */
    public String gId;
}
