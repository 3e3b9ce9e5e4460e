/*
 * Stores one stop on a route: store identity, loading and unloading counts, planned and actual
 * times, visit order, coordinates, contact, vehicle, receipt, handover and offline details, and
 * the box numbers at that store. All values are strings except the box list, so flags such as
 * isUnload hold text like "false" rather than booleans. It is Parcelable, writing 26 strings and
 * one string list in a fixed order that the Parcel constructor reads back in the same order.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SiteDetailsInfo implements Parcelable {
    private String storeCode = "";
    private String storeName = "";
    /**
     * Unlike storeCode and storeName, the two count fields have no default and start as null.
     */
    private String lodingCount;
    private String unLodingCount;
    private String planIntime = "";
    private String unloadTime = "";
    private String startTime = "";
    private String order = "";
    /**
     * Kept as text, so a check for an unloaded site has to compare strings, e.g.
     * "true".equals(getIsUnload()).
     */
    private String isUnload = "false";
    private String operationType = "";
    //经纬度
    private String x = "0.0";
    /**
     * x and y both start as "0.0", so a site whose coordinates were never set parses as the point
     * 0,0, not as missing.
     */
    private String y = "0.0";
    private String taskIdent = "";
    private String zdtmobil = "";
    /**
     * From zextyp through offlineMode no field has a default, so each one stays null until it is
     * set or read from a parcel.
     */
    private String zextyp;
    private String picUrl;
    private String adrnr;
    private String mileage;
    private String orderNum;
    private String arrivalSigns;
    private String groupNo;
    private String isHandOver;
    private String receiptStatus;
    private String receiptTime;
    private String receiptUrl;
    private String offlineMode;
    /**
     * Null until setBoxs is called or a parcel supplies a list.
     */
    private ArrayList<String> boxs;


    public SiteDetailsInfo() {
    }

    /**
     * Reads all 26 strings and then the list, in exactly the order writeToParcel uses; a new field
     * has to go in at the same position on both sides, or every later value shifts by one.
     */
    protected SiteDetailsInfo(Parcel in) {
        this.storeCode = in.readString();
        this.storeName = in.readString();
        this.lodingCount = in.readString();
        this.unLodingCount = in.readString();
        this.planIntime = in.readString();
        this.unloadTime = in.readString();
        this.startTime = in.readString();
        this.order = in.readString();
        this.isUnload = in.readString();
        this.operationType = in.readString();
        this.x = in.readString();
        this.y = in.readString();
        this.taskIdent = in.readString();
        this.zdtmobil = in.readString();
        this.zextyp = in.readString();
        this.picUrl = in.readString();
        this.adrnr = in.readString();
        this.mileage = in.readString();
        this.orderNum = in.readString();
        this.arrivalSigns = in.readString();
        this.groupNo = in.readString();
        this.isHandOver = in.readString();
        this.receiptStatus = in.readString();
        this.receiptTime = in.readString();
        this.receiptUrl = in.readString();
        this.offlineMode = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so boxs can
        // still be null after unparcelling.
        this.boxs = in.createStringArrayList();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<SiteDetailsInfo> CREATOR = new Parcelable.Creator<SiteDetailsInfo>() {
        @Override
        public SiteDetailsInfo createFromParcel(Parcel source) {
            return new SiteDetailsInfo(source);
        }

        @Override
        public SiteDetailsInfo[] newArray(int size) {
            return new SiteDetailsInfo[size];
        }
    };

    /**
     * Like every getter in this class, it returns the stored string as is; nothing is trimmed,
     * parsed or truncated.
     */
    public String getOfflineMode() {
        return offlineMode;
    }

    public void setOfflineMode(String offlineMode) {
        this.offlineMode = offlineMode;
    }

    public ArrayList<String> getBoxs() {
        return boxs;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes to that list also show
     * up here.
     */
    public void setBoxs(ArrayList<String> boxs) {
        this.boxs = boxs;
    }

    public String getReceiptTime() {
        return receiptTime;
    }

    public void setReceiptTime(String receiptTime) {
        this.receiptTime = receiptTime;
    }

    public String getReceiptUrl() {
        return receiptUrl;
    }

    public void setReceiptUrl(String receiptUrl) {
        this.receiptUrl = receiptUrl;
    }

    public String getReceiptStatus() {
        return receiptStatus;
    }

    public void setReceiptStatus(String receiptStatus) {
        this.receiptStatus = receiptStatus;
    }

    public String getIsHandOver() {
        return isHandOver;
    }

    public void setIsHandOver(String isHandOver) {
        this.isHandOver = isHandOver;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getLodingCount() {
        return lodingCount;
    }

    public void setLodingCount(String lodingCount) {
        this.lodingCount = lodingCount;
    }

    public String getUnLodingCount() {
        return unLodingCount;
    }

    public void setUnLodingCount(String unLodingCount) {
        this.unLodingCount = unLodingCount;
    }

    public String getPlanIntime() {
        return planIntime;
    }

    public void setPlanIntime(String planIntime) {
        this.planIntime = planIntime;
    }

    public String getUnloadTime() {
        return unloadTime;
    }

    public void setUnloadTime(String unloadTime) {
        this.unloadTime = unloadTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getIsUnload() {
        return isUnload;
    }

    public void setIsUnload(String isUnload) {
        this.isUnload = isUnload;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getTaskIdent() {
        return taskIdent;
    }

    public void setTaskIdent(String taskIdent) {
        this.taskIdent = taskIdent;
    }

    public String getZdtmobil() {
        return zdtmobil;
    }

    public void setZdtmobil(String zdtmobil) {
        this.zdtmobil = zdtmobil;
    }

    public String getZextyp() {
        return zextyp;
    }

    public void setZextyp(String zextyp) {
        this.zextyp = zextyp;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getAdrnr() {
        return adrnr;
    }

    public void setAdrnr(String adrnr) {
        this.adrnr = adrnr;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getArrivalSigns() {
        return arrivalSigns;
    }

    public void setArrivalSigns(String arrivalSigns) {
        this.arrivalSigns = arrivalSigns;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay in step with the Parcel constructor, field for field.
        dest.writeString(this.storeCode);
        dest.writeString(this.storeName);
        dest.writeString(this.lodingCount);
        dest.writeString(this.unLodingCount);
        dest.writeString(this.planIntime);
        dest.writeString(this.unloadTime);
        dest.writeString(this.startTime);
        dest.writeString(this.order);
        dest.writeString(this.isUnload);
        dest.writeString(this.operationType);
        dest.writeString(this.x);
        dest.writeString(this.y);
        dest.writeString(this.taskIdent);
        dest.writeString(this.zdtmobil);
        dest.writeString(this.zextyp);
        dest.writeString(this.picUrl);
        dest.writeString(this.adrnr);
        dest.writeString(this.mileage);
        dest.writeString(this.orderNum);
        dest.writeString(this.arrivalSigns);
        dest.writeString(this.groupNo);
        dest.writeString(this.isHandOver);
        dest.writeString(this.receiptStatus);
        dest.writeString(this.receiptTime);
        dest.writeString(this.receiptUrl);
        dest.writeString(this.offlineMode);//离线状态，true为离线，false为在线
        dest.writeStringList(this.boxs);//门店箱号信息

    }
}
