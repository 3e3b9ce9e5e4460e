/*
 * Holds package info for one shipment: route, send date, shipment number, gkCodeAll, acount, total
 * container count, store, vehicle type and picture, plus the list of PackageInfoBean box entries.
 * Every scalar is kept as a string with no parsing or checks, and the class is not Parcelable.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import java.util.List;

public class PackageInfoDataBean {
    /**
     * storeCode：门店编码
     * zextyp:车辆类别
     * picUrl:车辆图片
     */

    private String routeName;
    /**
     * The send date stays as text; no date format is enforced here.
     */
    private String sendDate;
    private String shipmentNo;
    private String gkCodeAll;
    /**
     * acount and totalContainerCounts are strings, and nothing here adds them up or checks them
     * against the size of details.
     */
    private String acount;
    private String totalContainerCounts;
    private String storeName;
    private String storeCode;
    private String zextyp;
    private String picUrl;
    /**
     * Null until setDetails is called; each entry carries its own expand state.
     */
    private List<PackageInfoBean> details;


    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getShipmentNo() {
        return shipmentNo;
    }

    public void setShipmentNo(String shipmentNo) {
        this.shipmentNo = shipmentNo;
    }

    public String getGkCodeAll() {
        return gkCodeAll;
    }

    public void setGkCodeAll(String gkCodeAll) {
        this.gkCodeAll = gkCodeAll;
    }

    public String getAcount() {
        return acount;
    }

    public void setAcount(String acount) {
        this.acount = acount;
    }

    public String getTotalContainerCounts() {
        return totalContainerCounts;
    }

    public void setTotalContainerCounts(String totalContainerCounts) {
        this.totalContainerCounts = totalContainerCounts;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getZextyp() {
        return zextyp;
    }

    public void setZextyp(String zextyp) {
        this.zextyp = zextyp;
    }

    /**
     * Stores the store code as given; the getter for it appears earlier in the class.
     */
    public void setStoreCode(String storeCode) {

        this.storeCode = storeCode;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public List<PackageInfoBean> getDetails() {
        return details;
    }

    public void setDetails(List<PackageInfoBean> details) {
        this.details = details;
    }
}
