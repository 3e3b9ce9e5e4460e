/*
 * Carries the unloading details used when boxes are added: transport number, next site and its
 * description, werks and the allocation flag. The names and string types match the fields of the
 * registration reply, but there is no box list. Fields start as null and have only plain
 * accessors.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean;

/**
 * 添加箱子：卸货信息
 */
public class UnloadInfo {

    /**
     * 运输单号
     */
    private String transportNo;

    /**
     * 下一站
     */
    private String nextSite;

    /**
     * 下一站描述
     */
    private String nextSiteDesc;

    /**
     * 送货事业部
     */
    private String werks;

    /**
     * 分货标志：0：跳过分货（未运营门店等）；1：需分货；9：已分货，需LDM
     */
    private String allocaSign;

    public String getTransportNo() {
        return transportNo;
    }

    public void setTransportNo(String transportNo) {
        this.transportNo = transportNo;
    }

    public String getNextSite() {
        return nextSite;
    }

    public void setNextSite(String nextSite) {
        this.nextSite = nextSite;
    }

    public String getNextSiteDesc() {
        return nextSiteDesc;
    }

    public void setNextSiteDesc(String nextSiteDesc) {
        this.nextSiteDesc = nextSiteDesc;
    }

    public String getWerks() {
        return werks;
    }

    public void setWerks(String werks) {
        this.werks = werks;
    }

    /**
     * allocaSign is a String, so callers compare its codes, such as "1", as text rather than as
     * numbers.
     */
    public String getAllocaSign() {
        return allocaSign;
    }

    public void setAllocaSign(String allocaSign) {
        this.allocaSign = allocaSign;
    }
}
