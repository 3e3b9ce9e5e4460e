package com.mivaro.mobile.yunxin.common.bean.robot;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class RobotOrderItemCard implements Serializable {
    private static final long serialVersionUID = 1L;
    private String prodName;
    private String imgUrl;
    private String price;
    private String orderStatus;
    private String quantity;

    public RobotOrderItemCard() {
    }

    /** The order item the user picked for the robot, shown as a card. */
    public RobotOrderItemCard(String prodName, String imgUrl, String price, String orderStatus, String quantity) {
        this.prodName = prodName;
        this.imgUrl = imgUrl;
        this.price = price;
        this.orderStatus = orderStatus;
        this.quantity = quantity;
    }

    public String getProdName() { return prodName; }
    public String getImgUrl() { return imgUrl; }
    public String getPrice() { return price; }
    public String getOrderStatus() { return orderStatus; }
    public String getQuantity() { return quantity; }
}
