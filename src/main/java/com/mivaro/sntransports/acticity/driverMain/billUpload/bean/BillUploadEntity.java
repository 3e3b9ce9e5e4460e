/*
 * Describes one transport order in the receipt-upload flow: shipment number, plate, status code,
 * reason, upload time, start and end times and route name, all as strings. It is Parcelable so
 * that a list entry can be handed to another screen. The parcel constructor and writeToParcel move
 * the eight fields in one fixed order, and CREATOR rebuilds an entry or an array from a parcel.
 */
package com.mivaro.sntransports.acticity.driverMain.billUpload.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A transport order whose receipt is waiting for upload or was uploaded. Status "2"/"5" is under review, "3" rejected (with reason), "4" passed.
 */
public class BillUploadEntity implements Parcelable {
    private String shipmentNo;
    private String numberPlate;
    private String status;
    private String reason;
    private String uploadTime;
    private String startDate;
    private String endTime;
    private String routeName;

    public String getShipmentNo() {
        return shipmentNo;
    }

    public void setShipmentNo(String shipmentNo) {
        this.shipmentNo = shipmentNo;
    }

    public String getNumberPlate() {
        return numberPlate;
    }

    public void setNumberPlate(String numberPlate) {
        this.numberPlate = numberPlate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    /**
     * Declared explicitly because adding the parcel constructor removes the implicit default one;
     * the setters then fill the fields.
     */
    public BillUploadEntity() {
    }

    /**
     * Must read in the same order that writeToParcel writes: shipmentNo, numberPlate, status,
     * reason, uploadTime, startDate, endTime, routeName. Swapping two lines here without swapping
     * them there would, for example, put the plate into shipmentNo.
     */
    protected BillUploadEntity(Parcel in) {
        shipmentNo = in.readString();
        numberPlate = in.readString();
        status = in.readString();
        reason = in.readString();
        uploadTime = in.readString();
        startDate = in.readString();
        endTime = in.readString();
        routeName = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shipmentNo);
        dest.writeString(numberPlate);
        dest.writeString(status);
        dest.writeString(reason);
        dest.writeString(uploadTime);
        dest.writeString(startDate);
        dest.writeString(endTime);
        dest.writeString(routeName);
    }

    /**
     * Parcelable readers look up this static field by name; newArray only creates an array of
     * nulls of the given size.
     */
    public static final Creator<BillUploadEntity> CREATOR = new Creator<BillUploadEntity>() {
        @Override
        public BillUploadEntity createFromParcel(Parcel source) {
            return new BillUploadEntity(source);
        }

        @Override
        public BillUploadEntity[] newArray(int size) {
            return new BillUploadEntity[size];
        }
    };

}
