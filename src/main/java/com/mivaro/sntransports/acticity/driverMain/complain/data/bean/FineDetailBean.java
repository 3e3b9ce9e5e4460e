/*
 * Holds one fine record as returned by the fine query, with every value, numeric or not, kept as a
 * String. It implements Parcelable so that a record can be put into an Android Intent or Bundle
 * and rebuilt on the other side. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and the CREATOR field lets the platform call that constructor. Each
 * field also has a plain getter and setter.
 */
package com.mivaro.sntransports.acticity.driverMain.complain.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FineDetailBean implements Parcelable {
    /**
     * "fineId": "string",
     * "routeName": "string",
     * "originCodeName": "string",
     * "destCodeName": "string",
     * "zvehtab": "string",
     * "lifnrName": "string",
     * "zvedis": "string",
     * "gpsOutTime": "string",
     * "gpsInTime": "string",
     * "standardTime": "string",
     * "gpsTime": "string",
     * "wandaoTime": "string",
     * "ducheTime": "string",
     * "standardMileage": "string",
     * "speed": "string",
     * "penaltyAmount": "string",
     * "deductMarks": "string",
     * "appealPhone": "string",
     * "expiryDate": "string",
     * "remark": "string",
     * "status": "string",
     * "pinishSendTime": "string",
     * "appealReason": "string",
     * "appealPic1": "string",
     * "appealPic2": "string",
     * "appealPic3": "string",
     * "appealTime": "string",
     * "actualPenaltyAmount": "string",
     * "actualDeductMarks": "string",
     * "punishOpinion": "string",
     * "punishuTime": "string",
     * "createTime": "string",
     * "createPeople": "string",
     * "updateTime": "string",
     * "updatePeople": "string"
     */


    public String fineId = "";//罚单号
    /**
     * Each field starts as "" so that a freshly built bean has no null text. A value of null can
     * still arrive later through a setter or a Parcel.
     */
    public String routeName = "";//线路
    public String originCodeName = "";//起运地
    public String destCodeName = "";//目的地
    public String zvehtab = "";//车牌号
    public String lifnrName = "";//供应商
    public String zvedis = "";//调度指令
    public String gpsOutTime = "";//GPS出门时间
    public String gpsInTime = "";//GPS入门时间
    /**
     * Durations, distances and amounts below are plain strings. Any arithmetic on them needs
     * parsing at the point of use.
     */
    public String standardTime = "";//标准时间（分钟）
    public String gpsTime = "";//GPS时间（分钟）
    public String wandaoTime = "";//晚到时间（分钟）
    public String ducheTime = "";//督车时间（分钟）
    public String standardMileage = "";//标准里程（公里）
    public String speed = "";//车速（公里/小时）
    public String penaltyAmount = "";//罚款金额
    public String deductMarks = "";//扣分数
    public String appealPhone = "";//申诉可联系电话
    public String expiryDate = "";//申诉截止日期
    public String remark = "";//备注
    /**
     * Record status as text. The model's own status parameter "1" or "2" selects which list a
     * record lands in, whatever this field holds.
     */
    public String status = "";//罚单状态（未申诉/已申诉）
    public String pinishSendTime = "";//推送时间
    public String appealReason = "";//申诉原因
    public String appealPic1 = "";//申诉图片1
    public String appealPic2 = "";//申诉图片2
    public String appealPic3 = "";//申诉图片3
    public String appealTime = "";//申诉时间
    public String actualPenaltyAmount = "";//实际-罚款金额
    public String actualDeductMarks = "";//实际-扣分数
    public String punishOpinion = "";//处理意见
    public String punishuTime = "";//处理时间
    public String createTime = "";//创建时间（接口）
    public String createPeople = "";//创建人
    public String updateTime = "";//更新时间
    public String updatePeople = "";//更新人


    /**
     * Leaves every field at "". This constructor is needed by code that builds a bean and then
     * fills it through the setters.
     */
    public FineDetailBean() {
    }

    /**
     * Reads 35 strings in the same order writeToParcel writes them. Adding, removing or reordering
     * a field in only one of the two places shifts every later value into the wrong field.
     */
    protected FineDetailBean(Parcel in) {
        fineId = in.readString();
        routeName = in.readString();
        originCodeName = in.readString();
        destCodeName = in.readString();
        zvehtab = in.readString();
        lifnrName = in.readString();
        zvedis = in.readString();
        gpsOutTime = in.readString();
        gpsInTime = in.readString();
        standardTime = in.readString();
        gpsTime = in.readString();
        wandaoTime = in.readString();
        ducheTime = in.readString();
        standardMileage = in.readString();
        speed = in.readString();
        penaltyAmount = in.readString();
        deductMarks = in.readString();
        appealPhone = in.readString();
        expiryDate = in.readString();
        remark = in.readString();
        // Position 21 of the sequence. It must line up with parcel.writeString(status) in
        // writeToParcel.
        status = in.readString();
        pinishSendTime = in.readString();
        appealReason = in.readString();
        appealPic1 = in.readString();
        appealPic2 = in.readString();
        appealPic3 = in.readString();
        appealTime = in.readString();
        actualPenaltyAmount = in.readString();
        actualDeductMarks = in.readString();
        punishOpinion = in.readString();
        punishuTime = in.readString();
        createTime = in.readString();
        createPeople = in.readString();
        updateTime = in.readString();
        // Last read, matching the last write in writeToParcel. Nothing is read after it, so no
        // trailing data is expected.
        updatePeople = in.readString();
    }

    /**
     * Android finds this public static field by name when it unparcels the type. Renaming it or
     * making it non-static breaks reading beans from a Parcel.
     */
    public static final Creator<FineDetailBean> CREATOR = new Creator<FineDetailBean>() {
        @Override
        public FineDetailBean createFromParcel(Parcel in) {
            // Hands the Parcel straight to the protected constructor, which consumes the bean's 35
            // strings.
            return new FineDetailBean(in);
        }

        @Override
        public FineDetailBean[] newArray(int size) {
            // Returns an array whose slots are all null. The platform fills them when it unparcels
            // arrays of beans.
            return new FineDetailBean[size];
        }
    };

    public String getFineId() {
        return fineId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setFineId(String fineId) {
        this.fineId = fineId;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getOriginCodeName() {
        return originCodeName;
    }

    public void setOriginCodeName(String originCodeName) {
        this.originCodeName = originCodeName;
    }

    public String getDestCodeName() {
        return destCodeName;
    }

    public void setDestCodeName(String destCodeName) {
        this.destCodeName = destCodeName;
    }

    public String getZvehtab() {
        return zvehtab;
    }

    public void setZvehtab(String zvehtab) {
        this.zvehtab = zvehtab;
    }

    public String getLifnrName() {
        return lifnrName;
    }

    public void setLifnrName(String lifnrName) {
        this.lifnrName = lifnrName;
    }

    public String getZvedis() {
        return zvedis;
    }

    public void setZvedis(String zvedis) {
        this.zvedis = zvedis;
    }

    public String getGpsOutTime() {
        return gpsOutTime;
    }

    public void setGpsOutTime(String gpsOutTime) {
        this.gpsOutTime = gpsOutTime;
    }

    public String getGpsInTime() {
        return gpsInTime;
    }

    public void setGpsInTime(String gpsInTime) {
        this.gpsInTime = gpsInTime;
    }

    public String getStandardTime() {
        return standardTime;
    }

    public void setStandardTime(String standardTime) {
        this.standardTime = standardTime;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public String getWandaoTime() {
        return wandaoTime;
    }

    public void setWandaoTime(String wandaoTime) {
        this.wandaoTime = wandaoTime;
    }

    public String getDucheTime() {
        return ducheTime;
    }

    public void setDucheTime(String ducheTime) {
        this.ducheTime = ducheTime;
    }

    public String getStandardMileage() {
        return standardMileage;
    }

    public void setStandardMileage(String standardMileage) {
        this.standardMileage = standardMileage;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getPenaltyAmount() {
        return penaltyAmount;
    }

    public void setPenaltyAmount(String penaltyAmount) {
        this.penaltyAmount = penaltyAmount;
    }

    public String getDeductMarks() {
        return deductMarks;
    }

    public void setDeductMarks(String deductMarks) {
        this.deductMarks = deductMarks;
    }

    public String getAppealPhone() {
        return appealPhone;
    }

    public void setAppealPhone(String appealPhone) {
        this.appealPhone = appealPhone;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPinishSendTime() {
        return pinishSendTime;
    }

    public void setPinishSendTime(String pinishSendTime) {
        this.pinishSendTime = pinishSendTime;
    }

    public String getAppealReason() {
        return appealReason;
    }

    public void setAppealReason(String appealReason) {
        this.appealReason = appealReason;
    }

    public String getAppealPic1() {
        return appealPic1;
    }

    public void setAppealPic1(String appealPic1) {
        this.appealPic1 = appealPic1;
    }

    public String getAppealPic2() {
        return appealPic2;
    }

    public void setAppealPic2(String appealPic2) {
        this.appealPic2 = appealPic2;
    }

    public String getAppealPic3() {
        return appealPic3;
    }

    public void setAppealPic3(String appealPic3) {
        this.appealPic3 = appealPic3;
    }

    public String getAppealTime() {
        return appealTime;
    }

    public void setAppealTime(String appealTime) {
        this.appealTime = appealTime;
    }

    public String getActualPenaltyAmount() {
        return actualPenaltyAmount;
    }

    public void setActualPenaltyAmount(String actualPenaltyAmount) {
        this.actualPenaltyAmount = actualPenaltyAmount;
    }

    public String getActualDeductMarks() {
        return actualDeductMarks;
    }

    public void setActualDeductMarks(String actualDeductMarks) {
        this.actualDeductMarks = actualDeductMarks;
    }

    public String getPunishOpinion() {
        return punishOpinion;
    }

    public void setPunishOpinion(String punishOpinion) {
        this.punishOpinion = punishOpinion;
    }

    public String getPunishuTime() {
        return punishuTime;
    }

    public void setPunishuTime(String punishuTime) {
        this.punishuTime = punishuTime;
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

    public String getUpdatePeople() {
        return updatePeople;
    }

    public void setUpdatePeople(String updatePeople) {
        this.updatePeople = updatePeople;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // First write, matching the first read in the Parcel constructor.
        parcel.writeString(fineId);
        parcel.writeString(routeName);
        parcel.writeString(originCodeName);
        parcel.writeString(destCodeName);
        parcel.writeString(zvehtab);
        parcel.writeString(lifnrName);
        parcel.writeString(zvedis);
        parcel.writeString(gpsOutTime);
        parcel.writeString(gpsInTime);
        parcel.writeString(standardTime);
        parcel.writeString(gpsTime);
        parcel.writeString(wandaoTime);
        parcel.writeString(ducheTime);
        parcel.writeString(standardMileage);
        parcel.writeString(speed);
        parcel.writeString(penaltyAmount);
        parcel.writeString(deductMarks);
        parcel.writeString(appealPhone);
        parcel.writeString(expiryDate);
        parcel.writeString(remark);
        // Status sits at the same position as its read in the constructor, between remark and
        // pinishSendTime.
        parcel.writeString(status);
        parcel.writeString(pinishSendTime);
        parcel.writeString(appealReason);
        parcel.writeString(appealPic1);
        parcel.writeString(appealPic2);
        parcel.writeString(appealPic3);
        parcel.writeString(appealTime);
        parcel.writeString(actualPenaltyAmount);
        parcel.writeString(actualDeductMarks);
        parcel.writeString(punishOpinion);
        parcel.writeString(punishuTime);
        parcel.writeString(createTime);
        parcel.writeString(createPeople);
        parcel.writeString(updateTime);
        // Final write. Any new field must be added here and in the Parcel constructor at the same
        // position.
        parcel.writeString(updatePeople);

    }
}
