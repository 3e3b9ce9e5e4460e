package com.mivaro.sntransports.acticity.driverMain.transportloading.data.bean;

/**
 * A store of a transport order: its code (shopSeq) and name.
 */
public class ShopInfoBean {
    private String shopSeq;
    private String shopName;

    public String getShopSeq() {
        return shopSeq;
    }

    public void setShopSeq(String shopSeq) {
        this.shopSeq = shopSeq;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
