/*
 * Describes one goods line in a task: name, losOrderNo, delivery exception type, quantity, pick
 * time, id, receiving site and a selection flag, all but the flag as Strings. As a Parcelable,
 * writeToParcel and the Parcel constructor move the eight fields in declaration order, and CREATOR
 * rebuilds instances.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskGoods implements Parcelable {
    private String materialDesc;       // 商品名称

    private String losOrderNo;         // 物流SO编号，商品主key。

    private String remarks;         // 交付异常类型 01-拒交、02-继交

    /**
     * The quantity is kept as text, so any arithmetic must parse it first and cope with null or
     * non-numeric values.
     */
    private String orderNum;        // 商品数量

    private String picDatetime;     // 取单时间

    private String id;              // 拒交原因

    private String recSite;         // 接收点

    /**
     * Defaults to false for a new instance; it is part of the Parcel data, so a selection survives
     * being passed to another component.
     */
    private boolean selected;       // 是否已选

    public String getMaterialDesc() {
        return materialDesc;
    }

    public void setMaterialDesc(String materialDesc) {
        this.materialDesc = materialDesc;
    }

    public String getLosOrderNo() {
        return losOrderNo;
    }

    public void setLosOrderNo(String losOrderNo) {
        this.losOrderNo = losOrderNo;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getPicDatetime() {
        return picDatetime;
    }

    public void setPicDatetime(String picDatetime) {
        this.picDatetime = picDatetime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecSite() {
        return recSite;
    }

    public void setRecSite(String recSite) {
        this.recSite = recSite;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.materialDesc);
        dest.writeString(this.losOrderNo);
        dest.writeString(this.remarks);
        dest.writeString(this.orderNum);
        dest.writeString(this.picDatetime);
        dest.writeString(this.id);
        dest.writeString(this.recSite);
        // selected is written last as a byte, 1 or 0; the constructor reads it last and treats any
        // non-zero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public TaskGoods() {
    }

    /**
     * Reads the seven Strings and the flag in the exact order writeToParcel wrote them; a field
     * added to one method and not the other shifts every later value.
     */
    protected TaskGoods(Parcel in) {
        this.materialDesc = in.readString();
        this.losOrderNo = in.readString();
        this.remarks = in.readString();
        this.orderNum = in.readString();
        this.picDatetime = in.readString();
        this.id = in.readString();
        this.recSite = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<TaskGoods> CREATOR = new Parcelable.Creator<TaskGoods>() {
        @Override
        public TaskGoods createFromParcel(Parcel source) {
            return new TaskGoods(source);
        }

        @Override
        public TaskGoods[] newArray(int size) {
            return new TaskGoods[size];
        }
    };
}
