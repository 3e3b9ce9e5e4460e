/*
 * A mutable, Parcelable record of one dealer task: twenty String fields, a nested AppointCar and a
 * double price, with plain getters and setters and no checks. It lets a task, together with the
 * vehicle assigned to it, be passed through an Android Parcel. writeToParcel writes twenty-two
 * values in a fixed order, and the protected Parcel constructor, used by CREATOR, reads them back
 * in that same order. When the nested AppointCar is present, its own fields are written inside
 * this stream by its writeToParcel.
 */
package com.mivaro.sntransports.acticity.carriage.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DealerTask implements Parcelable {

    private String guid;
    private String transportNo; //招标号
    private String busSysNo; //任务号
    private String routeName;
    private String carNo;
    private String driverName;
    private String handId;
    private String carType;
    private String carTypeDesc;
    private String downCarType;
    private String downCarTypeDesc;
    private String distance;
    private String remainTime; //招标剩余时间
    private String planDockedTime;//靠台时间
    private String planOutTime;//发车时间
    private String planInTime;//到货时间
    private String status;  //接单状态

    /**
     * Nullable; when null, writeParcelable records a null marker and the reading side gets null
     * back, so code that reads its fields must check first.
     */
    private AppointCar appointCar;//承运商派的车
    /**
     * A primitive, so it holds 0.0 until set, and an unset price cannot be told apart from a real
     * price of zero; it is parceled with writeDouble, unlike the string fields.
     */
    private double price;   //如果有结果 保存中标结果

    private String biddingId;

    private String bidLifnr;

    /**
     * A String separate from the trailInfo object inside appointCar; nothing in this class keeps
     * the two consistent.
     */
    private String trailerNo;//挂车牌照号

    public String getPlanDockedTime() {
        return planDockedTime;
    }

    public void setPlanDockedTime(String planDockedTime) {
        this.planDockedTime = planDockedTime;
    }

    public String getTrailerNo() {
        return trailerNo;
    }

    public void setTrailerNo(String trailerNo) {
        this.trailerNo = trailerNo;
    }

    public String getBidLifnr() {
        return bidLifnr;
    }

    public void setBidLifnr(String bidLifnr) {
        this.bidLifnr = bidLifnr;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTransportNo() {
        return transportNo;
    }

    public void setTransportNo(String transportNo) {
        this.transportNo = transportNo;
    }

    public String getBusSysNo() {
        return busSysNo;
    }

    public void setBusSysNo(String busSysNo) {
        this.busSysNo = busSysNo;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getHandId() {
        return handId;
    }

    public void setHandId(String handId) {
        this.handId = handId;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public String getPlanOutTime() {
        return planOutTime;
    }

    public void setPlanOutTime(String planOutTime) {
        this.planOutTime = planOutTime;
    }

    public String getPlanInTime() {
        return planInTime;
    }

    public void setPlanInTime(String planInTime) {
        this.planInTime = planInTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public AppointCar getAppointCar() {
        return appointCar;
    }

    public void setAppointCar(AppointCar appointCar) {
        this.appointCar = appointCar;
    }

    public String getCarTypeDesc() {
        return carTypeDesc;
    }

    public void setCarTypeDesc(String carTypeDesc) {
        this.carTypeDesc = carTypeDesc;
    }

    public String getDownCarTypeDesc() {
        return downCarTypeDesc;
    }

    public void setDownCarTypeDesc(String downCarTypeDesc) {
        this.downCarTypeDesc = downCarTypeDesc;
    }

    public String getBiddingId() {
        return biddingId;
    }

    public void setBiddingId(String biddingId) {
        this.biddingId = biddingId;
    }

    public String getDownCarType() {
        return downCarType;
    }

    public void setDownCarType(String downCarType) {
        this.downCarType = downCarType;
    }

    /**
     * Leaves all strings and appointCar null and price at 0.0.
     */
    public DealerTask() {
    }

    /**
     * 0 means the contents include no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seventeen strings from guid to status, then appointCar, then price as a double, then
     * biddingId, bidLifnr and trailerNo. The reader consumes the same sequence blindly, so
     * inserting a value in one method but not the other would, for instance, make readDouble
     * consume string bytes and misread price and every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.guid);
        dest.writeString(this.transportNo);
        dest.writeString(this.busSysNo);
        dest.writeString(this.routeName);
        dest.writeString(this.carNo);
        dest.writeString(this.driverName);
        dest.writeString(this.handId);
        dest.writeString(this.carType);
        dest.writeString(this.carTypeDesc);
        dest.writeString(this.downCarType);
        dest.writeString(this.downCarTypeDesc);
        dest.writeString(this.distance);
        dest.writeString(this.remainTime);
        dest.writeString(this.planDockedTime);
        dest.writeString(this.planOutTime);
        dest.writeString(this.planInTime);
        dest.writeString(this.status);
        // appointCar's own fourteen values are written inline here, so any change to AppointCar's
        // order also moves where price and the last three strings sit in the stream.
        dest.writeParcelable(this.appointCar, flags);
        dest.writeDouble(this.price);
        dest.writeString(this.biddingId);
        dest.writeString(this.bidLifnr);
        dest.writeString(this.trailerNo);
    }

    /**
     * A step-for-step mirror of writeToParcel; both must list the fields in identical order.
     */
    protected DealerTask(Parcel in) {
        this.guid = in.readString();
        this.transportNo = in.readString();
        this.busSysNo = in.readString();
        this.routeName = in.readString();
        this.carNo = in.readString();
        this.driverName = in.readString();
        this.handId = in.readString();
        this.carType = in.readString();
        this.carTypeDesc = in.readString();
        this.downCarType = in.readString();
        this.downCarTypeDesc = in.readString();
        this.distance = in.readString();
        this.remainTime = in.readString();
        this.planDockedTime = in.readString();
        this.planOutTime = in.readString();
        this.planInTime = in.readString();
        this.status = in.readString();
        // AppointCar's class loader lets the Parcel find and call AppointCar.CREATOR for the
        // nested object.
        this.appointCar = in.readParcelable(AppointCar.class.getClassLoader());
        this.price = in.readDouble();
        this.biddingId = in.readString();
        this.bidLifnr = in.readString();
        this.trailerNo = in.readString();
    }

    /**
     * The public static CREATOR field the Parcelable contract requires; a Parcel uses it to
     * rebuild DealerTask objects and arrays.
     */
    public static final Parcelable.Creator<DealerTask> CREATOR = new Parcelable.Creator<DealerTask>() {
        @Override
        public DealerTask createFromParcel(Parcel source) {
            return new DealerTask(source);
        }

        @Override
        public DealerTask[] newArray(int size) {
            // Returns an array of the requested size whose slots all start null.
            return new DealerTask[size];
        }
    };
}
