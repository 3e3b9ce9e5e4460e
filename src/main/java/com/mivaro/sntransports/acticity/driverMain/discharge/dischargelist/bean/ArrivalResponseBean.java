/*
 * Holds the reply of the manual transport-order registration call: the delivering unit werks, the
 * transport number, the next site and its description, the allocation flag, and the list of box
 * numbers. It has no logic of its own. Every field starts as null and is read and written only
 * through its plain getters and setters, so callers must check for null before using a field.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean;

import java.util.List;

/**
 * 手动登记运输单:接口返回
 */
public class ArrivalResponseBean {

    /**
     * 送货事业部
     */
    private String werks;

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
     * 分货标志：0：跳过分货（未运营门店等）；1：需分货；9：已分货，需LDM
     */
    private String allocaSign;

    private List<BoxNumInfoBean> boxList; //箱子号列表

    public String getWerks() {
        return werks;
    }

    public void setWerks(String werks) {
        this.werks = werks;
    }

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

    public String getAllocaSign() {
        return allocaSign;
    }

    public void setAllocaSign(String allocaSign) {
        this.allocaSign = allocaSign;
    }

    public List<BoxNumInfoBean> getBoxList() {
        return boxList;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes made through that
     * list also show up in this bean and in getBoxList.
     */
    public void setBoxList(List<BoxNumInfoBean> boxList) {
        this.boxList = boxList;
    }
}
