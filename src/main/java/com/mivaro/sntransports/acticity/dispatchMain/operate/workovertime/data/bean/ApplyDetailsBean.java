/*
 * Holds one application record for the dispatch operate screens as 38 String fields and moves it
 * between Android components through Parcel. Each field starts as an empty string and is reached
 * only through its getter and setter. writeToParcel writes all 38 fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two
 * lists form one format and must change together. The class keeps no other state and runs no
 * checks on the values it stores.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplyDetailsBean implements Parcelable {
    /**
     * 唯一标识
     */
    private String uniqueId = "";

    /**
     * 调度编号
     */
    private String transportNo = "";
    /**
     * 工厂代码
     */
    private String werks = "";
    /**
     * 业务体系编号
     */
    private String busSysNo = "";
    /**
     * 线路名称
     */
    private String routeName = "";
    /**
     * 线路属性
     */
    private String routeAttr = "";
    /**
     * 车牌号
     */
    private String carNo = "";
    /**
     * 车辆属性
     */
    private String carAttr = "";
    /**
     * 计划装车时间
     */
    private String planOutTime = "";
    /**
     * 计划到货时间
     */
    private String planInTime = "";
    /**
     * 驾驶员编码
     */
    private String driverNo = "";
    /**
     * 驾驶员名称
     */
    private String driverName = "";
    /**
     * 手机号
     */
    private String phoneNo = "";
    /**
     * 工厂名称
     */
    private String werksName = "";
    /**
     * 申请类型
     */
    private String requestType = "";
    /**
     * 审核状态
     */
    private String auditStatus = "";
    /**
     * 更换车辆车牌号
     */
    private String changeCarno = "";
    /**
     * 申请理由
     */
    private String requestReason = "";
    /**
     * 申请人员
     */
    private String requestUser = "";
    /**
     * 申请日期
     */
    private String requestTime = "";
    /**
     * 申请人联系方式
     */
    private String requestTel = "";
    /**
     * 附件上传
     */
    private String uploadImg = "";

    /**
     * 审核人
     */
    private String auditor = "";

    /**
     * 审核日期
     */
    private String auditTime = "";
    /**
     * 审批理由
     */
    private String auditReason = "";
    /**
     * 审核结果
     */
    private String auditResult = "";

    /**
     * 创建时间
     */
    private String createTime = "";
    /**
     * 创建人
     */
    private String createPeople = "";
    /**
     * 修改时间
     */
    private String updateTime = "";
    /**
     * 新车牌号
     */
    private String carNoNew = "";
    /**
     * 新车辆属性
     */
    private String carAttrNew = "";
    /**
     * 新驾驶员编码
     */
    private String driverNoNew = "";
    /**
     * 新驾驶员名称
     */
    private String driverNameNew = "";
    /**
     * 新驾驶员手机号
     */
    private String phoneNoNew = "";

    /**
     * 修改人
     */
    private String updatePeople = "";

    /**
     * 车型
     */
    private String carType = "";

    /**
     * 挂车车牌
     */
    private String trailerNo = "";

    /**
     * 新挂车车牌
     */
    private String trailNumNew = "";


    /**
     * Leaves every field at its empty-string default, so a bean built here and never set returns
     * "" rather than null from each getter until a setter stores something else.
     */
    public ApplyDetailsBean() {
    }


    /**
     * Rebuilds a bean from a parcel written by writeToParcel, with one readString per field in
     * exactly the write order. The reads are positional, not keyed: if one line is moved or
     * removed here or in writeToParcel, every later field receives its neighbour's value. For
     * example, if the first write were dropped, the uniqueId value would land in transportNo. A
     * null that was written comes back as null and replaces the empty-string default.
     */
    protected ApplyDetailsBean(Parcel in) {
        // First of the 38 slots; the field initialisers have already run, so each assignment here
        // overwrites an empty-string default.
        uniqueId = in.readString();
        transportNo = in.readString();
        werks = in.readString();
        busSysNo = in.readString();
        routeName = in.readString();
        routeAttr = in.readString();
        carNo = in.readString();
        carAttr = in.readString();
        planOutTime = in.readString();
        planInTime = in.readString();
        driverNo = in.readString();
        driverName = in.readString();
        phoneNo = in.readString();
        werksName = in.readString();
        requestType = in.readString();
        auditStatus = in.readString();
        changeCarno = in.readString();
        requestReason = in.readString();
        requestUser = in.readString();
        requestTime = in.readString();
        requestTel = in.readString();
        uploadImg = in.readString();
        auditor = in.readString();
        auditTime = in.readString();
        auditReason = in.readString();
        auditResult = in.readString();
        createTime = in.readString();
        createPeople = in.readString();
        updateTime = in.readString();
        // carNoNew through phoneNoNew take parcel slots 30 to 34, far from carNo (slot 7) and the
        // driver fields (slots 11 to 13), so any regrouping of old and new values must be applied
        // to both the read list and the write list.
        carNoNew = in.readString();
        carAttrNew = in.readString();
        driverNoNew = in.readString();
        driverNameNew = in.readString();
        phoneNoNew = in.readString();
        updatePeople = in.readString();
        // carType, trailerNo and trailNumNew fill the last slots, 36 to 38; a field appended after
        // them here must also be appended after the matching writeString in writeToParcel.
        carType = in.readString();
        trailerNo = in.readString();
        trailNumNew = in.readString();
    }

 /**
  * The getters and setters follow a different order from the fields and the parcel slots; method
  * order has no effect on the parcel format, which is set only by the read and write lists.
  */
 public String getTrailerNo() {
    return trailerNo;
 }

 public void setTrailerNo(String trailerNo) {
    this.trailerNo = trailerNo;
 }

 public String getTrailNumNew() {
    return trailNumNew;
 }

 public void setTrailNumNew(String trailNumNew) {
    this.trailNumNew = trailNumNew;
 }

 public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Each setter stores its argument as given with no check, so null or an untrimmed value is
     * kept and later written to the parcel unchanged; a stored null is written and read back as
     * null.
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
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
     * Returns 0 because every value written is a plain String, so no file descriptors go into the
     * parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * flags is ignored, so each field is written the same way whatever the caller passes. The
     * order of the calls is the contract with the Parcel constructor: one writeString per field,
     * from uniqueId to trailNumNew.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueId);
        dest.writeString(transportNo);
        dest.writeString(werks);
        dest.writeString(busSysNo);
        dest.writeString(routeName);
        dest.writeString(routeAttr);
        dest.writeString(carNo);
        dest.writeString(carAttr);
        dest.writeString(planOutTime);
        dest.writeString(planInTime);
        dest.writeString(driverNo);
        dest.writeString(driverName);
        dest.writeString(phoneNo);
        dest.writeString(werksName);
        dest.writeString(requestType);
        dest.writeString(auditStatus);
        dest.writeString(changeCarno);
        dest.writeString(requestReason);
        dest.writeString(requestUser);
        dest.writeString(requestTime);
        dest.writeString(requestTel);
        dest.writeString(uploadImg);
        dest.writeString(auditor);
        dest.writeString(auditTime);
        dest.writeString(auditReason);
        dest.writeString(auditResult);
        dest.writeString(createTime);
        dest.writeString(createPeople);
        dest.writeString(updateTime);
        dest.writeString(carNoNew);
        dest.writeString(carAttrNew);
        dest.writeString(driverNoNew);
        dest.writeString(driverNameNew);
        dest.writeString(phoneNoNew);
        dest.writeString(updatePeople);
        dest.writeString(carType);
        dest.writeString(trailerNo);
        // Last of the 38 writes; it must stay in the same position as the last read in the Parcel
        // constructor, otherwise the final fields would pick up one another's values.
        dest.writeString(trailNumNew);
    }

    /**
     * Android looks for a public static final field named CREATOR to unparcel this type, for
     * instance when the bean is read back from an Intent extra; removing or renaming it breaks
     * that.
     */
    public static final Creator<ApplyDetailsBean> CREATOR = new Creator<ApplyDetailsBean>() {
        @Override
        public ApplyDetailsBean createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, the only place where the read order
            // is defined.
            return new ApplyDetailsBean(in);
        }

        @Override
        public ApplyDetailsBean[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null until the caller
            // fills them.
            return new ApplyDetailsBean[size];
        }
    };
}
