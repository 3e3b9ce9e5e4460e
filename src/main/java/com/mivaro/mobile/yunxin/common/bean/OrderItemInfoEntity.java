/*
 * Describes one item inside an order's item list. The image, vendor code, part number, product
 * name, price and quantity can be read back, while itemId, totalPrice, orderType and productCode
 * are set here. Values are Strings with no parsing or checks, so callers format and parse prices
 * and quantities themselves.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class OrderItemInfoEntity implements Serializable {
    /**
     * A fixed UID, so adding fields keeps older serialized items readable.
     */
    private static final long serialVersionUID = 1L;
    private String imgUrl;
    private String vendorCode;
    private String itemId;
    private String partNumber;
    private String prodName;
    /**
     * price and totalPrice are independent: setting price and quantity does not update totalPrice.
     */
    private String price;
    private String quantity;
    private String totalPrice;
    private String orderType;
    private String productCode;
    public String getImgUrl() { return imgUrl; }
    public String getVendorCode() { return vendorCode; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public void setVendorCode(String vendorCode) { this.vendorCode = vendorCode; }
    public void setPartNumber(String partNumber) { this.partNumber = partNumber; }
    public void setProdName(String prodName) { this.prodName = prodName; }
    public void setPrice(String price) { this.price = price; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public void setTotalPrice(String totalPrice) { this.totalPrice = totalPrice; }
    public void setOrderType(String orderType) { this.orderType = orderType; }
    public void setProductCode(String productCode) { this.productCode = productCode; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getPartNumber() { return partNumber; }
    public String getProdName() { return prodName; }
    public String getPrice() { return price; }
    public String getQuantity() { return quantity; }
}
