/*
 * Holds one transport order's data: its transport number, the shop currently being served and the
 * list of shops the order covers, through plain getters and setters with no checks.
 */
package com.mivaro.sntransports.acticity.driverMain.transportloading.data.bean;

import java.util.List;

//运单信息
public class TransportInfoBean {
    /**
     * Starts as an empty string, so getTransportNo returns non-null until a caller sets null.
     */
    private String transportNo = "";//运单号
    private ShopInfoBean nowShop;//当前的门店信息
    private List<ShopInfoBean> shops;//运单对应的门店列表

    public List<ShopInfoBean> getShops() {
        return shops;
    }

    public void setShops(List<ShopInfoBean> shops) {
        this.shops = shops;
    }

    public String getTransportNo() {
        return transportNo;
    }

    public void setTransportNo(String transportNo) {
        this.transportNo = transportNo;
    }

    public ShopInfoBean getNowShop() {
        return nowShop;
    }

    public void setNowShop(ShopInfoBean nowShop) {
        this.nowShop = nowShop;
    }
}
