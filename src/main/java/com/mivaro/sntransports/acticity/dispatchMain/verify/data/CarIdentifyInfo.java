/*
 * Holds one car identification audit record as twelve string fields with getters and setters, and
 * lets it travel between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor both walk the fields in one fixed order, and CREATOR calls that constructor, so the
 * write and read sequences must stay in step.
 */
package com.mivaro.sntransports.acticity.dispatchMain.verify.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CarIdentifyInfo implements Parcelable {

    private String auditId;
    private String routeCode;
    private String routeName;
    private String errorType;
    /**
     * 错误类型
     */
    private String errorTypeDesc;
    private String carNoSysIdf;
    private String createTime;
    private String orgInfo;
    private String imgUrl;
    private String shipmentNo;
    private String carNoCorrected;
    private String pernr;

    public String getAuditId() {
        return auditId;
    }

    public void setAuditId(String auditId) {
        this.auditId = auditId;
    }

    public String getRouteCode() {
        return routeCode;
    }

    public void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getCarNoSysIdf() {
        return carNoSysIdf;
    }

    public void setCarNoSysIdf(String carNoSysIdf) {
        this.carNoSysIdf = carNoSysIdf;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrgInfo() {
        return orgInfo;
    }

    public void setOrgInfo(String orgInfo) {
        this.orgInfo = orgInfo;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getShipmentNo() {
        return shipmentNo;
    }

    public void setShipmentNo(String shipmentNo) {
        this.shipmentNo = shipmentNo;
    }

    public String getCarNoCorrected() {
        return carNoCorrected;
    }

    public void setCarNoCorrected(String carNoCorrected) {
        this.carNoCorrected = carNoCorrected;
    }

    public String getPernr() {
        return pernr;
    }

    public void setPernr(String pernr) {
        this.pernr = pernr;
    }

    public String getErrorTypeDesc() {
        return errorTypeDesc;
    }

    public void setErrorTypeDesc(String errorTypeDesc) {
        this.errorTypeDesc = errorTypeDesc;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field carries a file descriptor; every field is a plain String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores values by position, not by name, so adding, removing or reordering a write
        // here without the same change in the Parcel constructor shifts every later value into the
        // wrong field. writeString accepts null, so unset fields come back as null.
        dest.writeString(this.auditId);
        dest.writeString(this.routeCode);
        dest.writeString(this.routeName);
        dest.writeString(this.errorType);
        dest.writeString(this.errorTypeDesc);
        dest.writeString(this.carNoSysIdf);
        dest.writeString(this.createTime);
        dest.writeString(this.orgInfo);
        dest.writeString(this.imgUrl);
        dest.writeString(this.shipmentNo);
        dest.writeString(this.carNoCorrected);
        dest.writeString(this.pernr);
    }

    /**
     * Leaves every field null; callers fill the record through the setters.
     */
    public CarIdentifyInfo() {
    }

    /**
     * Reads the twelve strings back in exactly the order writeToParcel wrote them, starting with
     * auditId and ending with pernr.
     */
    protected CarIdentifyInfo(Parcel in) {
        this.auditId = in.readString();
        this.routeCode = in.readString();
        this.routeName = in.readString();
        this.errorType = in.readString();
        this.errorTypeDesc = in.readString();
        this.carNoSysIdf = in.readString();
        this.createTime = in.readString();
        this.orgInfo = in.readString();
        this.imgUrl = in.readString();
        this.shipmentNo = in.readString();
        this.carNoCorrected = in.readString();
        this.pernr = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild an instance from a Parcel, for example
     * when one arrives as an Intent extra; createFromParcel simply delegates to the Parcel
     * constructor.
     */
    public static final Creator<CarIdentifyInfo> CREATOR = new Creator<CarIdentifyInfo>() {
        @Override
        public CarIdentifyInfo createFromParcel(Parcel source) {
            return new CarIdentifyInfo(source);
        }

        @Override
        public CarIdentifyInfo[] newArray(int size) {
            // Only allocates an array of nulls of the requested size for the framework to fill.
            return new CarIdentifyInfo[size];
        }
    };
}
