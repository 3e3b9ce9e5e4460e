/*
 * Carries the order, product and shop fields for an after-sale chat.
 * CustomServiceUtility.launchChatForAfterSale copies them into chat intent extras. Some fields go
 * under different keys, for example orderCost as "order_cost".
 */
package com.mivaro.mobile.base.chat.model;

/**
 * 售后页面需要传递的参数
 */
public class AfterSaleInfo extends SaleBaseInfo
{
    public String orderCode;

    public String order_productImage;

    public String orderDatetime;//下单日期

    /**
     * 售后服务部工单渠道号
     */
    public String saleType;
    /**
     * 订单状态
     */
    public String orderStatus;

    public String commodityCategory;

    public String deliveryType;

    public String installType;

    public String factorySendFlag;

    /**
     * 订单产品的相关属性
     */
    public String productId;

    /**
     * Passed to the chat as the "order_productCode" extra, not "productCode".
     */
    public String productCode;

    public String orderProductCode;
    /**
     * 订单总额
     */
    public String orderCost;

    public String shopCode;

    public String groupmember;

    public String shopName;

    /**
     * 城市名
     * */
    public String cityName;

    /**
     * 售后服务部工单渠道
     * */
    public String business;

    /**
     * 商品名称
     * */
    public String goodsName;

}
