/*
 * Holds one store's data and passes it between Android components as a Parcelable: codes, a name,
 * two int counts, time strings, a skip flag, an unload boolean, coordinates kept as text and a
 * task ident. Instances start with non-null defaults and are filled through setters. writeToParcel
 * flattens them, and the Parcel constructor behind CREATOR rebuilds them, both following one
 * shared field sequence.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreInfoBean implements Parcelable {

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTaskIdent() {
        return taskIdent;
    }

    public void setTaskIdent(String taskIdent) {
        this.taskIdent = taskIdent;
    }

    /**
     * The initializers give empty strings, zero counts, false and "0.0" coordinates, but they
     * apply only to the no-argument constructor. The Parcel constructor overwrites every field
     * with whatever was written, including null strings.
     */
    private String phone= "";//联系电话
    private String storeCode = "";
    private String storeName = "";
    private int lodingCount = 0;
    private int unLodingCount = 0;
    private String planIntime = "";
    private String unloadTime = "";
    private String startTime = "";
    private String isSkip = "";
    private String order = "";
    private boolean isUnload = false;
    private String operationType = "";
    /**
     * Coordinates are kept as strings defaulting to "0.0". Nothing in this class converts them to
     * numbers.
     */
    private String x = "0.0";
    private String y = "0.0";
    private String taskIdent = "";





    public StoreInfoBean() {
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

    public int getLodingCount() {
        return lodingCount;
    }

    public void setLodingCount(int lodingCount) {
        this.lodingCount = lodingCount;
    }

    public int getUnLodingCount() {
        return unLodingCount;
    }

    public void setUnLodingCount(int unLodingCount) {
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

    public String getIsSkip() {
        return isSkip;
    }

    public void setIsSkip(String isSkip) {
        this.isSkip = isSkip;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public boolean isUnload() {
        return isUnload;
    }

    public void setUnload(boolean unload) {
        isUnload = unload;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes storeCode through y in declaration order, then taskIdent and phone last, even though
     * those two are declared first. The constructor below reads in this same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeCode);
        dest.writeString(this.storeName);
        dest.writeInt(this.lodingCount);
        dest.writeInt(this.unLodingCount);
        dest.writeString(this.planIntime);
        dest.writeString(this.unloadTime);
        dest.writeString(this.startTime);
        dest.writeString(this.isSkip);
        dest.writeString(this.order);
        // Writes true as 1 and false as 0. The reader treats any nonzero byte as true.
        dest.writeByte(this.isUnload ? (byte) 1 : (byte) 0);
        dest.writeString(this.operationType);
        dest.writeString(this.x);
        dest.writeString(this.y);
        dest.writeString(this.taskIdent);
        dest.writeString(this.phone);
    }

    /**
     * Reads by position. For example, the two readInt calls must follow exactly two readString
     * calls, or the counts would be taken from string bytes and every later field would shift.
     */
    protected StoreInfoBean(Parcel in) {
        this.storeCode = in.readString();
        this.storeName = in.readString();
        this.lodingCount = in.readInt();
        this.unLodingCount = in.readInt();
        this.planIntime = in.readString();
        this.unloadTime = in.readString();
        this.startTime = in.readString();
        this.isSkip = in.readString();
        this.order = in.readString();
        this.isUnload = in.readByte() != 0;
        this.operationType = in.readString();
        this.x = in.readString();
        this.y = in.readString();
        this.taskIdent = in.readString();
        this.phone = in.readString();
    }

    /**
     * Required static field through which Android rebuilds instances from a Parcel. newArray
     * supplies typed arrays whose elements are null.
     */
    public static final Creator<StoreInfoBean> CREATOR = new Creator<StoreInfoBean>() {
        @Override
        public StoreInfoBean createFromParcel(Parcel source) {
            return new StoreInfoBean(source);
        }

        @Override
        public StoreInfoBean[] newArray(int size) {
            return new StoreInfoBean[size];
        }
    };
}
