/*
 * Holds one stop on a route as read from the route query response. Every field is a string that
 * the adapter shows as-is.
 */
package com.mivaro.sntransports.acticity.carriage.home;

/**
 * 途经点
 */
public class FreightJourneyEntity {

    private String planOutTime;// 计划出发时间
    private String adrnr;//地址
    private String knote;//节点编码
    private String planInTime;//计划到达时间
    private String knoteName;//途经点名称
    /**
     * Times are kept as strings and shown after the arrival and departure labels without parsing.
     */
    public String getPlanOutTime() {
        return planOutTime;
    }

    public void setPlanOutTime(String planOutTime) {
        this.planOutTime = planOutTime;
    }

    public String getAdrnr() {
        return adrnr;
    }

    public void setAdrnr(String adrnr) {
        this.adrnr = adrnr;
    }

    public String getKnote() {
        return knote;
    }

    public void setKnote(String knote) {
        this.knote = knote;
    }

    public String getPlanInTime() {
        return planInTime;
    }

    public void setPlanInTime(String planInTime) {
        this.planInTime = planInTime;
    }

    public String getKnoteName() {
        return knoteName;
    }

    public void setKnoteName(String knoteName) {
        this.knoteName = knoteName;
    }


}
