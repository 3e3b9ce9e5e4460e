/*
 * Describes one ordered item as a detail row. It mixes order-level values (order id, status, time,
 * priceAmount, omsOrderId) with item-level ones (product name, image, price, quantity, vendor). It
 * repeats every field of OrderItemInfoEntity, so an item's values can be carried over one setter
 * at a time. Every value except the button is a String with no parsing or checks.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class OrderItemInfoDetailEntity implements Serializable {
    /**
     * A fixed UID, so old serialized rows still load after fields change, provided the types of
     * the fields they keep still fit.
     */
    private static final long serialVersionUID = 1L;
    private String orderId;
    private String vendorCode;
    private String imgUrl;
    private String prodName;
    /**
     * price, priceAmount and totalPrice are separate String fields. Nothing here derives one from
     * another, so each has to be set on its own.
     */
    private String price;
    private String quantity;
    private String orderStatus;
    /**
     * There is no setter for button, so an object built only through setters keeps it null and
     * getButton returns null.
     */
    private com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate.ButtonObj button;
    private String priceAmount;
    private String orderTime;
    /**
     * count sits beside quantity; both are free text, and neither is checked against the other.
     */
    private String count;
    private String omsOrderId;
    private String orderType;
    private String itemId;
    private String partNumber;
    private String vendorName;
    private String totalPrice;
    private String productCode;
    public String getOrderId() { return orderId; }
    public String getVendorCode() { return vendorCode; }
    public String getImgUrl() { return imgUrl; }
    public String getProdName() { return prodName; }
    public String getPrice() { return price; }
    public String getQuantity() { return quantity; }
    public String getOrderStatus() { return orderStatus; }
    public com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate.ButtonObj getButton() { return button; }
    public String getPriceAmount() { return priceAmount; }
    public String getOrderTime() { return orderTime; }
    public String getCount() { return count; }
    public String getOmsOrderId() { return omsOrderId; }
    public void setOrderType(String orderType) { this.orderType = orderType; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public void setPartNumber(String partNumber) { this.partNumber = partNumber; }
    public void setVendorName(String vendorName) { this.vendorName = vendorName; }
    public void setPrice(String price) { this.price = price; }
    public void setProdName(String prodName) { this.prodName = prodName; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public void setTotalPrice(String totalPrice) { this.totalPrice = totalPrice; }
    public void setVendorCode(String vendorCode) { this.vendorCode = vendorCode; }
    public void setProductCode(String productCode) { this.productCode = productCode; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public void setCount(String count) { this.count = count; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setPriceAmount(String priceAmount) { this.priceAmount = priceAmount; }
    public void setOrderTime(String orderTime) { this.orderTime = orderTime; }
    public void setOrderStatus(String orderStatus) { this.orderStatus = orderStatus; }
    public void setOmsOrderId(String omsOrderId) { this.omsOrderId = omsOrderId; }
}
