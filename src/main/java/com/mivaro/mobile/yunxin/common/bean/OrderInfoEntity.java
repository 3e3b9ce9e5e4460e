/*
 * Holds one order with its item list, total, time, status, category and delivery values as
 * Strings, plus a check flag that is set on its own, apart from the order data. Every field has
 * both a getter and a setter, so the whole object can be filled and read back field by field.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class OrderInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String orderId;
    /**
     * The amount is held as text, so parse it before doing arithmetic and expect null until it is
     * set.
     */
    private String totalAmount;
    private String orderTime;
    private String orderStatus;
    /**
     * The list is stored and returned by reference with no copy, so changing the returned list
     * changes this order's items. The value is null until it is set.
     */
    private java.util.List<com.mivaro.mobile.yunxin.common.bean.OrderItemInfoEntity> orderItemList;
    /**
     * A primitive boolean, so a new instance starts unchecked (false).
     */
    private boolean check;
    private String omsOrderId;
    private String commodityCategory;
    private String deliveryType;
    public String getOrderId() { return orderId; }
    public String getTotalAmount() { return totalAmount; }
    public String getOrderTime() { return orderTime; }
    public String getOrderStatus() { return orderStatus; }
    public java.util.List<com.mivaro.mobile.yunxin.common.bean.OrderItemInfoEntity> getOrderItemList() { return orderItemList; }
    public boolean isCheck() { return check; }
    public String getOmsOrderId() { return omsOrderId; }
    public String getCommodityCategory() { return commodityCategory; }
    public String getDeliveryType() { return deliveryType; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setOrderTime(String orderTime) { this.orderTime = orderTime; }
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
    public void setOrderStatus(String orderStatus) { this.orderStatus = orderStatus; }
    public void setOmsOrderId(String omsOrderId) { this.omsOrderId = omsOrderId; }
    public void setOrderItemList(java.util.List<com.mivaro.mobile.yunxin.common.bean.OrderItemInfoEntity> orderItemList) { this.orderItemList = orderItemList; }
    public void setCommodityCategory(String commodityCategory) { this.commodityCategory = commodityCategory; }
    public void setDeliveryType(String deliveryType) { this.deliveryType = deliveryType; }
    public void setCheck(boolean check) { this.check = check; }
}
