/*
 * One reply of the change-car list. datas holds the rows that the list and search screens show,
 * and totalCount is the figure the server reports. DatasBean is the short row form: transport
 * number, car, trailer, driver, route, plan times and audit status. When a row is opened, its
 * transportNo is what gets passed on to the next screen.
 */
package com.mivaro.sntransports.acticity.dispatchMain.changecar.data;

import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class ChangeCarListBean implements Serializable {
    /**
     * Stays null when the JSON has no datas key, so callers that copy it need a list to be
     * present.
     */
    private List<DatasBean> datas;
    /**
     * An int, so it reads 0 when absent; it is taken from the server, not counted from datas, so
     * the two need not agree.
     */
    private int totalCount;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public static class DatasBean implements Serializable {
        /**
         * CCSearchActivity routes on this value: "0", "1" or "2" opens the examine screen, and
         * anything else opens the details screen.
         */
        private String auditStatus;
        private String carNo;
        private String driverName;
        private String planInTime;
        private String planOutTime;
        private String routeName;
        private String trailerNo;
        private String transportNo;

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

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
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
    }
}
