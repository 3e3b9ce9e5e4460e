/*
 * A mutable holder for one request record. It keeps flat String fields, several paired current and
 * "New" values (car, driver, phone, route, trailer, lifnrName, carType, isVirtual), five nested
 * Parcelable objects and a list of TicketInfoBean. It crosses Android component boundaries as a
 * Parcel: writeToParcel flattens every field in one fixed sequence, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence. The two methods share no state
 * other than that ordering, which is the contract that keeps them compatible.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data.TicketInfoBean;

import java.util.List;

/**
 * Most String fields start as "" so a bean from the no-arg constructor gives empty text rather
 * than null. id, lifnrName, carType, downCarType, the nested objects and the list start as null. A
 * bean rebuilt from a Parcel takes whatever was written, so a null written for any String field
 * comes back as null despite the "" default.
 */
public class UnAudiApplyDetailsBean implements Parcelable {
    /**
     * Unlike most String fields this has no "" default, and it is written to the Parcel after
     * updatePeople rather than first, so its position in the stream does not follow declaration
     * order.
     */
    private String id;

    /**
     * Declaration order is not the Parcel order. The stream has 45 strings first, ending with
     * weightLoadingRate, then the five Parcelables, then downCarType, nationNumList and
     * trailerNoNew.
     */
    private String uniqueId = "";
    private String transportNo = "";
    private String werks = "";
    private String busSysNo = "";
    private String routeName = "";
    private String routeAttr = "";
    private String carNo = "";
    private String carAttr = "";
    private String planOutTime = "";
    private String planInTime = "";
    private String driverNo = "";
    private String driverName = "";
    private String phoneNo = "";
    private String werksName = "";
    private String requestType = "";
    private String auditStatus = "";
    private String changeCarno = "";
    private String requestReason = "";
    private String requestUser = "";
    private String requestTime = "";
    private String requestTel = "";
    private String uploadImg = "";
    private String auditor = "";
    private String auditTime = "";
    private String auditReason = "";
    private String auditResult = "";
    private String createTime = "";
    private String createPeople = "";
    private String updateTime = "";
    private String updatePeople = "";
    /**
     * lifnrName and carType default to null, while their "New" counterparts below default to "".
     * Code comparing old and new values must handle both null and empty.
     */
    private String lifnrName;
    private String carType;
    /**
     * Each "New" field mirrors a current-value field of the same stem; the bean stores both side
     * by side and does not compare or copy between them.
     */
    private String lifnrNameNew = "";
    private String carTypeNew = "";
    private String carNoNew = "";
    private String carAttrNew = "";
    private String driverNoNew = "";
    private String driverNameNew = "";
    private String phoneNoNew = "";
    /**
     * Both route fields share the RouteInfo type and are read back with the same class loader, one
     * right after the other.
     */
    private RouteInfo routeInfo;
    private RouteInfo routeInfoNew;
    private CarInfo carInfo;
    private RelationInfo relationInfo;
    private String isVirtualNew = "";
    private String isVirtual = "";
    private String trailerNo = "";

    /**
     * Weight values are kept as text; nothing here parses or checks that they are numeric.
     */
    private String totalWeight = "";
    private String weightLoadingRate = "";

    private TransportSheet transportSheet;
    private String downCarType;
    /**
     * Null by default. If it is null when written, writeTypedList records that and
     * createTypedArrayList returns null again, so a round trip keeps the difference between null
     * and an empty list.
     */
    private List<TicketInfoBean> nationNumList;
    /**
     * Last field in the Parcel stream, after nationNumList.
     */
    private String trailerNoNew = "";

    public String getDownCarType() {
        return downCarType;
    }

    public void setDownCarType(String downCarType) {
        this.downCarType = downCarType;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this bean.
     */
    public List<TicketInfoBean> getNationNumList() {
        return nationNumList;
    }

    /**
     * Stores the given reference without copying. Only TicketInfoBean elements can be parcelled,
     * because they are written and read through TicketInfoBean.CREATOR.
     */
    public void setNationNumList(List<TicketInfoBean> nationNumList) {
        this.nationNumList = nationNumList;
    }

    public String getTrailerNoNew() {
        return trailerNoNew;
    }

    public void setTrailerNoNew(String trailerNoNew) {
        this.trailerNoNew = trailerNoNew;
    }

    public String getTrailerNo() {
        return trailerNo;
    }

    public void setTrailerNo(String trailerNo) {
        this.trailerNo = trailerNo;
    }

    /**
     * The virtual flag is stored as a String rather than a boolean; this class does not interpret
     * its value.
     */
    public String getIsVirtualNew() {
        return isVirtualNew;
    }

    public void setIsVirtualNew(String isVirtualNew) {
        this.isVirtualNew = isVirtualNew;
    }

    public String getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(String isVirtual) {
        this.isVirtual = isVirtual;
    }

    /**
     * May return null on a bean that was never given an id, since this field has no "" default.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLifnrName() {
        return lifnrName;
    }

    public void setLifnrName(String lifnrName) {
        this.lifnrName = lifnrName;
    }

    /**
     * Returns null until set, unlike carTypeNew which starts as "".
     */
    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getLifnrNameNew() {
        return lifnrNameNew;
    }

    public void setLifnrNameNew(String lifnrNameNew) {
        this.lifnrNameNew = lifnrNameNew;
    }

    public String getCarTypeNew() {
        return carTypeNew;
    }

    public void setCarTypeNew(String carTypeNew) {
        this.carTypeNew = carTypeNew;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getTransportNo() {
        return transportNo;
    }

    public void setTransportNo(String transportNo) {
        this.transportNo = transportNo;
    }

    public String getWerks() {
        return werks;
    }

    public void setWerks(String werks) {
        this.werks = werks;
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

    public String getRouteAttr() {
        return routeAttr;
    }

    public void setRouteAttr(String routeAttr) {
        this.routeAttr = routeAttr;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarAttr() {
        return carAttr;
    }

    public void setCarAttr(String carAttr) {
        this.carAttr = carAttr;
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

    public String getDriverNo() {
        return driverNo;
    }

    public void setDriverNo(String driverNo) {
        this.driverNo = driverNo;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getWerksName() {
        return werksName;
    }

    public void setWerksName(String werksName) {
        this.werksName = werksName;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    /**
     * This is a separate field from carNoNew; both are parcelled and neither is derived from the
     * other.
     */
    public String getChangeCarno() {
        return changeCarno;
    }

    public void setChangeCarno(String changeCarno) {
        this.changeCarno = changeCarno;
    }

    public String getRequestReason() {
        return requestReason;
    }

    public void setRequestReason(String requestReason) {
        this.requestReason = requestReason;
    }

    public String getRequestUser() {
        return requestUser;
    }

    public void setRequestUser(String requestUser) {
        this.requestUser = requestUser;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public String getRequestTel() {
        return requestTel;
    }

    public void setRequestTel(String requestTel) {
        this.requestTel = requestTel;
    }

    public String getUploadImg() {
        return uploadImg;
    }

    public void setUploadImg(String uploadImg) {
        this.uploadImg = uploadImg;
    }

    public String getAuditor() {
        return auditor;
    }

    public void setAuditor(String auditor) {
        this.auditor = auditor;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public String getAuditReason() {
        return auditReason;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }

    public String getAuditResult() {
        return auditResult;
    }

    public void setAuditResult(String auditResult) {
        this.auditResult = auditResult;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreatePeople() {
        return createPeople;
    }

    public void setCreatePeople(String createPeople) {
        this.createPeople = createPeople;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCarNoNew() {
        return carNoNew;
    }

    public void setCarNoNew(String carNoNew) {
        this.carNoNew = carNoNew;
    }

    public String getCarAttrNew() {
        return carAttrNew;
    }

    public void setCarAttrNew(String carAttrNew) {
        this.carAttrNew = carAttrNew;
    }

    public String getDriverNoNew() {
        return driverNoNew;
    }

    public void setDriverNoNew(String driverNoNew) {
        this.driverNoNew = driverNoNew;
    }

    public String getDriverNameNew() {
        return driverNameNew;
    }

    public void setDriverNameNew(String driverNameNew) {
        this.driverNameNew = driverNameNew;
    }

    public String getPhoneNoNew() {
        return phoneNoNew;
    }

    public void setPhoneNoNew(String phoneNoNew) {
        this.phoneNoNew = phoneNoNew;
    }

    public String getUpdatePeople() {
        return updatePeople;
    }

    public void setUpdatePeople(String updatePeople) {
        this.updatePeople = updatePeople;
    }


    /**
     * The nested objects are returned by reference, so mutating them changes this bean's state and
     * what a later writeToParcel emits.
     */
    public RouteInfo getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(RouteInfo routeInfo) {
        this.routeInfo = routeInfo;
    }

    public RouteInfo getRouteInfoNew() {
        return routeInfoNew;
    }

    public void setRouteInfoNew(RouteInfo routeInfoNew) {
        this.routeInfoNew = routeInfoNew;
    }

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public RelationInfo getRelationInfo() {
        return relationInfo;
    }

    public void setRelationInfo(RelationInfo relationInfo) {
        this.relationInfo = relationInfo;
    }

    /**
     * Returns the raw text as stored, "" by default.
     */
    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    public String getWeightLoadingRate() {
        return weightLoadingRate;
    }

    public void setWeightLoadingRate(String weightLoadingRate) {
        this.weightLoadingRate = weightLoadingRate;
    }

    public TransportSheet getTransportSheet() {
        return transportSheet;
    }

    public void setTransportSheet(TransportSheet transportSheet) {
        this.transportSheet = transportSheet;
    }

    /**
     * Leaves every field at its declared default, so the String fields read "" and the others null
     * until setters run.
     */
    public UnAudiApplyDetailsBean() {
    }

    /**
     * Reads the stream in the exact sequence writeToParcel produced it. Parcel values carry no
     * field names, so reading one field out of turn would shift every later field and assign the
     * wrong values. For example, swapping the reads of id and updatePeople would silently exchange
     * their contents.
     */
    protected UnAudiApplyDetailsBean(Parcel in) {
        this.uniqueId = in.readString();
        this.transportNo = in.readString();
        this.werks = in.readString();
        this.busSysNo = in.readString();
        this.routeName = in.readString();
        this.routeAttr = in.readString();
        this.carNo = in.readString();
        this.carAttr = in.readString();
        this.planOutTime = in.readString();
        this.planInTime = in.readString();
        this.driverNo = in.readString();
        this.driverName = in.readString();
        this.phoneNo = in.readString();
        this.werksName = in.readString();
        this.requestType = in.readString();
        this.auditStatus = in.readString();
        this.changeCarno = in.readString();
        this.requestReason = in.readString();
        this.requestUser = in.readString();
        this.requestTime = in.readString();
        this.requestTel = in.readString();
        this.uploadImg = in.readString();
        this.auditor = in.readString();
        this.auditTime = in.readString();
        this.auditReason = in.readString();
        this.auditResult = in.readString();
        this.createTime = in.readString();
        this.createPeople = in.readString();
        this.updateTime = in.readString();
        this.carNoNew = in.readString();
        this.carAttrNew = in.readString();
        this.driverNoNew = in.readString();
        this.driverNameNew = in.readString();
        this.phoneNoNew = in.readString();
        this.updatePeople = in.readString();
        this.id = in.readString();
        this.lifnrName = in.readString();
        this.carType = in.readString();
        this.lifnrNameNew = in.readString();
        this.carTypeNew = in.readString();
        this.isVirtual = in.readString();
        this.isVirtualNew = in.readString();
        this.trailerNo = in.readString();
        this.totalWeight = in.readString();
        this.weightLoadingRate = in.readString();
        // readParcelable reads the class name that writeParcelable stored and resolves it with the
        // supplied loader. It returns null when null was written, so any of the five nested
        // objects can come back null.
        this.routeInfo = in.readParcelable(RouteInfo.class.getClassLoader());
        this.routeInfoNew = in.readParcelable(RouteInfo.class.getClassLoader());
        this.carInfo = in.readParcelable(CarInfo.class.getClassLoader());
        this.relationInfo = in.readParcelable(RelationInfo.class.getClassLoader());
        this.transportSheet = in.readParcelable(TransportSheet.class.getClassLoader());
        this.downCarType = in.readString();
        // Rebuilds each element with TicketInfoBean.CREATOR. This matches writeTypedList, which
        // stores no per-element class name, so the element type is fixed at TicketInfoBean on both
        // ends.
        this.nationNumList = in.createTypedArrayList(TicketInfoBean.CREATOR);
        this.trailerNoNew = in.readString();
    }

    /**
     * Returning 0 declares no special contents, such as file descriptors, in the flattened form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uniqueId);
        dest.writeString(this.transportNo);
        dest.writeString(this.werks);
        dest.writeString(this.busSysNo);
        dest.writeString(this.routeName);
        dest.writeString(this.routeAttr);
        dest.writeString(this.carNo);
        dest.writeString(this.carAttr);
        dest.writeString(this.planOutTime);
        dest.writeString(this.planInTime);
        dest.writeString(this.driverNo);
        dest.writeString(this.driverName);
        dest.writeString(this.phoneNo);
        dest.writeString(this.werksName);
        dest.writeString(this.requestType);
        dest.writeString(this.auditStatus);
        dest.writeString(this.changeCarno);
        dest.writeString(this.requestReason);
        dest.writeString(this.requestUser);
        dest.writeString(this.requestTime);
        dest.writeString(this.requestTel);
        dest.writeString(this.uploadImg);
        dest.writeString(this.auditor);
        dest.writeString(this.auditTime);
        dest.writeString(this.auditReason);
        dest.writeString(this.auditResult);
        dest.writeString(this.createTime);
        dest.writeString(this.createPeople);
        dest.writeString(this.updateTime);
        dest.writeString(this.carNoNew);
        dest.writeString(this.carAttrNew);
        dest.writeString(this.driverNoNew);
        dest.writeString(this.driverNameNew);
        dest.writeString(this.phoneNoNew);
        dest.writeString(this.updatePeople);
        dest.writeString(this.id);
        dest.writeString(this.lifnrName);
        dest.writeString(this.carType);
        dest.writeString(this.lifnrNameNew);
        dest.writeString(this.carTypeNew);
        dest.writeString(this.isVirtual);
        dest.writeString(this.isVirtualNew);
        dest.writeString(this.trailerNo);
        dest.writeString(this.totalWeight);
        dest.writeString(this.weightLoadingRate);
        // Each Parcelable is written with its class name, so the constructor can read it back
        // without knowing in advance whether it is null.
        dest.writeParcelable(this.routeInfo, flags);
        dest.writeParcelable(this.routeInfoNew, flags);
        dest.writeParcelable(this.carInfo, flags);
        dest.writeParcelable(this.relationInfo, flags);
        dest.writeParcelable(this.transportSheet, flags);
        dest.writeString(this.downCarType);
        // Counterpart to createTypedArrayList in the constructor. It writes the size, or a null
        // marker for a null list, then each element's own fields.
        dest.writeTypedList(this.nationNumList);
        dest.writeString(this.trailerNoNew);
    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding the bean, for example
     * from intent extras or through readParcelable. The field must stay public, static and named
     * exactly this.
     */
    public static final Parcelable.Creator<UnAudiApplyDetailsBean> CREATOR = new Parcelable.Creator<UnAudiApplyDetailsBean>() {
        @Override
        public UnAudiApplyDetailsBean createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, so all reading logic stays in one
            // place.
            return new UnAudiApplyDetailsBean(source);
        }

        @Override
        public UnAudiApplyDetailsBean[] newArray(int size) {
            return new UnAudiApplyDetailsBean[size];
        }
    };
}
