/*
 * Carries seven departure-plan statistic values, from noOutCount through onTimeRate, each stored
 * as a String with a plain getter and setter.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean;

public class PlanStatisticsBean {

    /**
     * Every value defaults to an empty string, so a getter returns an empty string rather than
     * null until its setter runs. Nothing here parses these strings, so a caller that does
     * arithmetic with them must handle the empty case itself.
     */
    private String noOutCount = "";
    private String delayCount = "";
    private String normalCount = "";
    private String lateCount = "";
    private String unloadCount = "";
    private String totalCount = "";
    private String onTimeRate = "";

    public String getNoOutCount() {
        return noOutCount;
    }

    public void setNoOutCount(String noOutCount) {
        this.noOutCount = noOutCount;
    }

    public String getDelayCount() {
        return delayCount;
    }

    public void setDelayCount(String delayCount) {
        this.delayCount = delayCount;
    }

    public String getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(String normalCount) {
        this.normalCount = normalCount;
    }

    public String getLateCount() {
        return lateCount;
    }

    public void setLateCount(String lateCount) {
        this.lateCount = lateCount;
    }

    public String getUnloadCount() {
        return unloadCount;
    }

    public void setUnloadCount(String unloadCount) {
        this.unloadCount = unloadCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getOnTimeRate() {
        return onTimeRate;
    }

    public void setOnTimeRate(String onTimeRate) {
        this.onTimeRate = onTimeRate;
    }
}
