/*
 * Describes an order card. The order number, price and date can be read back through getters,
 * while the image URL, quantity, vendor code and omsOrderId are only set here. Every value is a
 * String, so prices and dates keep whatever format the caller supplies.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class OrderCardInfoEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after fields are added or
     * removed, as long as the types of the remaining fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String orderNo;
    private String orderPrice;
    private String orderDate;
    private String orderImageUrl;
    private String quantity;
    private String vendorCode;
    private String omsOrderId;
    public String getOrderNo() { return orderNo; }
    public String getOrderPrice() { return orderPrice; }
    public String getOrderDate() { return orderDate; }
    public void setOrderImageUrl(String orderImageUrl) { this.orderImageUrl = orderImageUrl; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public void setOrderPrice(String orderPrice) { this.orderPrice = orderPrice; }
    public void setOrderDate(String orderDate) { this.orderDate = orderDate; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public void setVendorCode(String vendorCode) { this.vendorCode = vendorCode; }
    public void setOmsOrderId(String omsOrderId) { this.omsOrderId = omsOrderId; }
}
