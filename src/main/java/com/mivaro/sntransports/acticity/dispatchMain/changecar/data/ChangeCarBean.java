/*
 * Holds one change-car application: the transport it belongs to, with its number, route, werks and
 * plan times; who requested it and when; its audit status; and two CarInfo records for the car
 * before the change (originCarInfo) and after it (alterCarInfo). Both classes are plain holders:
 * every field is a String or a CarInfo with a getter and setter and no checks, so any field the
 * JSON leaves out stays null. Because CarInfo is Serializable too, the whole tree can be put into
 * an Intent extra or a Bundle as one object.
 */
package com.mivaro.sntransports.acticity.dispatchMain.changecar.data;

import java.io.Serializable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class ChangeCarBean implements Serializable {
    /**
     * The car, trailer and driver proposed by the change, together with the request reason and the
     * audit result; null when the JSON has no such object.
     */
    private CarInfo alterCarInfo;
    /**
     * Kept as the String the server sends, so compare it with equals against strings such as "0",
     * not as a number.
     */
    private String auditStatus;
    private String carNo;
    private String carType;
    /**
     * This and the other time fields hold the server's text unparsed; comparing or sorting them
     * needs parsing first.
     */
    private String createTime;
    private String driverName;
    private String lifnrName;
    /**
     * The car on the transport before the change, in the same CarInfo shape as alterCarInfo, so
     * one layout or method can show either side.
     */
    private CarInfo originCarInfo;
    private String phoneNo;
    private String planInTime;
    private String planOutTime;
    private String requestTime;
    private String requestUser;
    private String routeName;
    /**
     * The transport's own trailer, apart from the trailerNo and trailerNoNew in each CarInfo;
     * nothing here keeps these values in step.
     */
    private String trailerNo;
    private String transportNo;
    private String werks;
    private String werksName;

    public CarInfo getAlterCarInfo() {
        return alterCarInfo;
    }

    public void setAlterCarInfo(CarInfo alterCarInfo) {
        this.alterCarInfo = alterCarInfo;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getLifnrName() {
        return lifnrName;
    }

    public void setLifnrName(String lifnrName) {
        this.lifnrName = lifnrName;
    }

    public CarInfo getOriginCarInfo() {
        return originCarInfo;
    }

    public void setOriginCarInfo(CarInfo originCarInfo) {
        this.originCarInfo = originCarInfo;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPlanInTime() {
        return planInTime;
    }

    public void setPlanInTime(String planInTime) {
        this.planInTime = planInTime;
    }

    public String getPlanOutTime() {
        return planOutTime;
    }

    public void setPlanOutTime(String planOutTime) {
        this.planOutTime = planOutTime;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public String getRequestUser() {
        return requestUser;
    }

    public void setRequestUser(String requestUser) {
        this.requestUser = requestUser;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getTrailerNo() {
        return trailerNo;
    }

    public void setTrailerNo(String trailerNo) {
        this.trailerNo = trailerNo;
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

    public String getWerksName() {
        return werksName;
    }

    public void setWerksName(String werksName) {
        this.werksName = werksName;
    }

    /**
     * One car side of the application: vehicle, trailer, driver and phone, plus the request
     * reason, auditor, audit time and audit reason. Origin and alter both use this class, and a
     * field the JSON leaves out stays null.
     */
    public static class CarInfo implements Serializable {
        private String auditReason;
        private String auditTime;
        private String auditor;
        private String carNo;
        private String carType;
        private String driverName;
        /**
         * A String flag rather than a boolean; it holds whatever text the server sends, so test it
         * with string comparison.
         */
        private String isVirtual;
        private String lifnrName;
        private String phoneNo;
        private String requestReason;
        private String trailerNo;
        /**
         * A separate field from trailerNo; each is filled independently from the JSON, and nothing
         * here ties one to the other.
         */
        private String trailerNoNew;
        /**
         * Kept as the String the server sends; this class neither loads nor checks it.
         */
        private String uploadImg;

        public String getAuditReason() {
            return auditReason;
        }

        public void setAuditReason(String auditReason) {
            this.auditReason = auditReason;
        }

        public String getAuditTime() {
            return auditTime;
        }

        public void setAuditTime(String auditTime) {
            this.auditTime = auditTime;
        }

        public String getAuditor() {
            return auditor;
        }

        public void setAuditor(String auditor) {
            this.auditor = auditor;
        }

        public String getCarNo() {
            return carNo;
        }

        public void setCarNo(String carNo) {
            this.carNo = carNo;
        }

        public String getCarType() {
            return carType;
        }

        public void setCarType(String carType) {
            this.carType = carType;
        }

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public String getIsVirtual() {
            return isVirtual;
        }

        public void setIsVirtual(String isVirtual) {
            this.isVirtual = isVirtual;
        }

        public String getLifnrName() {
            return lifnrName;
        }

        public void setLifnrName(String lifnrName) {
            this.lifnrName = lifnrName;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public String getRequestReason() {
            return requestReason;
        }

        public void setRequestReason(String requestReason) {
            this.requestReason = requestReason;
        }

        public String getTrailerNo() {
            return trailerNo;
        }

        public void setTrailerNo(String trailerNo) {
            this.trailerNo = trailerNo;
        }

        public String getTrailerNoNew() {
            return trailerNoNew;
        }

        public void setTrailerNoNew(String trailerNoNew) {
            this.trailerNoNew = trailerNoNew;
        }

        public String getUploadImg() {
            return uploadImg;
        }

        public void setUploadImg(String uploadImg) {
            this.uploadImg = uploadImg;
        }
    }
}
