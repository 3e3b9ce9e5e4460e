/*
 * Holds the goods list for one transport: transport number, route name, planned arrival time as
 * text, a goods total and the list of GoodsListBean rows. It is a plain holder with no conversion
 * and is not Parcelable.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import java.util.List;

public class GoodsListDataBean {
    private String transportNo;
    private String routeName;
    private String planInTime;
    /**
     * goodsTotal is stored on its own; nothing here ties it to the size of goodsDetailList, so the
     * two can disagree.
     */
    private int goodsTotal;
    private List<GoodsListBean> goodsDetailList;

    public String getTransportNo() {
        return transportNo;
    }

    public void setTransportNo(String transportNo) {
        this.transportNo = transportNo;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getPlanInTime() {
        return planInTime;
    }

    public void setPlanInTime(String planInTime) {
        this.planInTime = planInTime;
    }

    public int getGoodsTotal() {
        return goodsTotal;
    }

    public void setGoodsTotal(int goodsTotal) {
        this.goodsTotal = goodsTotal;
    }

    public List<GoodsListBean> getGoodsDetailList() {
        return goodsDetailList;
    }

    public void setGoodsDetailList(List<GoodsListBean> goodsDetailList) {
        this.goodsDetailList = goodsDetailList;
    }
}
