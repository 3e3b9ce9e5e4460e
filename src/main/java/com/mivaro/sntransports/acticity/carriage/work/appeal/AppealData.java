/*
 * Holds every field the appeal list and detail screens read for one fine or behaviour penalty,
 * nearly all as strings straight from the server JSON. It travels between screens as a Parcelable.
 * writeToParcel writes the fields one by one in a fixed order, and the Parcel constructor reads
 * them back in the same order, because a Parcel stores values by position with no names. Adding,
 * removing or reordering a field means changing both methods in the same way, or every later field
 * is read into the wrong slot.
 */
package com.mivaro.sntransports.acticity.carriage.work.appeal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One fine or behaviour penalty in the appeal lists (audit list rows), handed to the detail
 * screens as the "DATA" extra. "sys" is "ACTION" for a behaviour penalty.
 */
public class AppealData implements Parcelable {
    /**
     * Compared with "ACTION" to tell a behaviour penalty from a fine. The other fields are plain
     * server values with no checks or conversion here.
     */
    private String sys;
    private String routeName;
    private String transportNo;
    private String carNo;
    private String linfnrName;
    /**
     * The fine's id, as the server sends it.
     */
    private String fineId;
    /**
     * Amounts stay as strings, so the screens show them as sent, and any arithmetic must parse
     * them first.
     */
    private String summaryFine;
    private String delayFine;
    private String otherFine;
    private String rewardFine;
    /**
     * Times are kept as server-formatted strings; this class never parses them.
     */
    private String realOutTime;
    private String realInTime;
    private String abortTime;
    private String compStatus;
    private String zdts;
    private String trafficTime;
    private String averageSpeed;
    private String planTransit;
    private String actualTransit;
    private String planOutTime;
    private String planInTime;
    private String realTransitOnTime;
    private String realOutOnTime;
    private String realInOnTime;
    /**
     * Audit and appeal text fields; each may be null when the server leaves it out.
     */
    private String auditDescription;
    private String appealReason;
    private String appealDate;
    private String description;
    /**
     * The address is stored as sent, with no format check.
     */
    private String pictureAddr;
    private String behaviorSummaryFine;
    private String behaviorPoints;
    /**
     * The only non-string field; it is written and read as a list of strings at the end of the
     * parcel.
     */
    private List<String> behaviorFineDetail;

    /**
     * Needed by Gson and other callers that build the object first and set fields one by one.
     */
    public AppealData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. readString keeps a null
     * written by writeString, so absent server values stay null after the trip.
     */
    protected AppealData(Parcel in) {
        sys = in.readString();
        routeName = in.readString();
        transportNo = in.readString();
        carNo = in.readString();
        linfnrName = in.readString();
        fineId = in.readString();
        summaryFine = in.readString();
        delayFine = in.readString();
        otherFine = in.readString();
        rewardFine = in.readString();
        realOutTime = in.readString();
        realInTime = in.readString();
        abortTime = in.readString();
        compStatus = in.readString();
        zdts = in.readString();
        trafficTime = in.readString();
        averageSpeed = in.readString();
        planTransit = in.readString();
        actualTransit = in.readString();
        planOutTime = in.readString();
        planInTime = in.readString();
        realTransitOnTime = in.readString();
        realOutOnTime = in.readString();
        realInOnTime = in.readString();
        auditDescription = in.readString();
        appealReason = in.readString();
        appealDate = in.readString();
        description = in.readString();
        pictureAddr = in.readString();
        behaviorSummaryFine = in.readString();
        behaviorPoints = in.readString();
        // createStringArrayList returns null when a null list was written, so a missing detail
        // list stays null rather than becoming empty.
        behaviorFineDetail = in.createStringArrayList();
    }

    /**
     * Android uses CREATOR to rebuild the object, and arrays of it, when an Intent extra or bundle
     * is unpacked.
     */
    public static final Creator<AppealData> CREATOR = new Creator<AppealData>() {
        @Override
        public AppealData createFromParcel(Parcel in) {
            return new AppealData(in);
        }

        @Override
        public AppealData[] newArray(int size) {
            return new AppealData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors, only strings and a string list.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; the flags argument is
        // not used.
        dest.writeString(sys);
        dest.writeString(routeName);
        dest.writeString(transportNo);
        dest.writeString(carNo);
        dest.writeString(linfnrName);
        dest.writeString(fineId);
        dest.writeString(summaryFine);
        dest.writeString(delayFine);
        dest.writeString(otherFine);
        dest.writeString(rewardFine);
        dest.writeString(realOutTime);
        dest.writeString(realInTime);
        dest.writeString(abortTime);
        dest.writeString(compStatus);
        dest.writeString(zdts);
        dest.writeString(trafficTime);
        dest.writeString(averageSpeed);
        dest.writeString(planTransit);
        dest.writeString(actualTransit);
        dest.writeString(planOutTime);
        dest.writeString(planInTime);
        dest.writeString(realTransitOnTime);
        dest.writeString(realOutOnTime);
        dest.writeString(realInOnTime);
        dest.writeString(auditDescription);
        dest.writeString(appealReason);
        dest.writeString(appealDate);
        dest.writeString(description);
        dest.writeString(pictureAddr);
        dest.writeString(behaviorSummaryFine);
        dest.writeString(behaviorPoints);
        // Written last, as the constructor reads it last. writeStringList accepts a null list.
        dest.writeStringList(behaviorFineDetail);
    }

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getTransportNo() {
        return transportNo;
    }

    public void setTransportNo(String transportNo) {
        this.transportNo = transportNo;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getLinfnrName() {
        return linfnrName;
    }

    public void setLinfnrName(String linfnrName) {
        this.linfnrName = linfnrName;
    }

    public String getFineId() {
        return fineId;
    }

    public void setFineId(String fineId) {
        this.fineId = fineId;
    }

    public String getSummaryFine() {
        return summaryFine;
    }

    public void setSummaryFine(String summaryFine) {
        this.summaryFine = summaryFine;
    }

    public String getDelayFine() {
        return delayFine;
    }

    public void setDelayFine(String delayFine) {
        this.delayFine = delayFine;
    }

    public String getOtherFine() {
        return otherFine;
    }

    public void setOtherFine(String otherFine) {
        this.otherFine = otherFine;
    }

    public String getRewardFine() {
        return rewardFine;
    }

    public void setRewardFine(String rewardFine) {
        this.rewardFine = rewardFine;
    }

    public String getRealOutTime() {
        return realOutTime;
    }

    public void setRealOutTime(String realOutTime) {
        this.realOutTime = realOutTime;
    }

    public String getRealInTime() {
        return realInTime;
    }

    public void setRealInTime(String realInTime) {
        this.realInTime = realInTime;
    }

    public String getAbortTime() {
        return abortTime;
    }

    public void setAbortTime(String abortTime) {
        this.abortTime = abortTime;
    }

    public String getCompStatus() {
        return compStatus;
    }

    public void setCompStatus(String compStatus) {
        this.compStatus = compStatus;
    }

    public String getZdts() {
        return zdts;
    }

    public void setZdts(String zdts) {
        this.zdts = zdts;
    }

    public String getTrafficTime() {
        return trafficTime;
    }

    public void setTrafficTime(String trafficTime) {
        this.trafficTime = trafficTime;
    }

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public String getPlanTransit() {
        return planTransit;
    }

    public void setPlanTransit(String planTransit) {
        this.planTransit = planTransit;
    }

    public String getActualTransit() {
        return actualTransit;
    }

    public void setActualTransit(String actualTransit) {
        this.actualTransit = actualTransit;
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

    public String getRealTransitOnTime() {
        return realTransitOnTime;
    }

    public void setRealTransitOnTime(String realTransitOnTime) {
        this.realTransitOnTime = realTransitOnTime;
    }

    public String getRealOutOnTime() {
        return realOutOnTime;
    }

    public void setRealOutOnTime(String realOutOnTime) {
        this.realOutOnTime = realOutOnTime;
    }

    public String getRealInOnTime() {
        return realInOnTime;
    }

    public void setRealInOnTime(String realInOnTime) {
        this.realInOnTime = realInOnTime;
    }

    public String getAuditDescription() {
        return auditDescription;
    }

    public void setAuditDescription(String auditDescription) {
        this.auditDescription = auditDescription;
    }

    public String getAppealReason() {
        return appealReason;
    }

    public void setAppealReason(String appealReason) {
        this.appealReason = appealReason;
    }

    public String getAppealDate() {
        return appealDate;
    }

    public void setAppealDate(String appealDate) {
        this.appealDate = appealDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPictureAddr() {
        return pictureAddr;
    }

    public void setPictureAddr(String pictureAddr) {
        this.pictureAddr = pictureAddr;
    }

    public String getBehaviorSummaryFine() {
        return behaviorSummaryFine;
    }

    public void setBehaviorSummaryFine(String behaviorSummaryFine) {
        this.behaviorSummaryFine = behaviorSummaryFine;
    }

    public String getBehaviorPoints() {
        return behaviorPoints;
    }

    public void setBehaviorPoints(String behaviorPoints) {
        this.behaviorPoints = behaviorPoints;
    }

    /**
     * Returns the stored list itself, so changes made by a caller are seen by this object.
     */
    public List<String> getBehaviorFineDetail() {
        return behaviorFineDetail;
    }

    /**
     * Stores the list reference as given, without copying or checking for null.
     */
    public void setBehaviorFineDetail(List<String> behaviorFineDetail) {
        this.behaviorFineDetail = behaviorFineDetail;
    }
}
