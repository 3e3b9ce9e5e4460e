/*
 * Describes one site (code, name, type, picture address and planInTime) with goodsTotal and a list
 * of goods names and amounts. Every value is a string, stored and returned as given.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class GoodsDetailsBean implements Serializable {
    /**
     * Null until set; each entry is one goods name with its amount.
     */
    private List<GoodsDetailListBean> goodsDetailList;
    /**
     * A string, so summing or comparing it needs parsing. It is not computed from the list here,
     * so it can differ from the sum of the goodsAmount values.
     */
    private String goodsTotal;
    private String planInTime;
    private String siteCode;
    private String siteName;
    private String sitePicUrl;
    private String siteType;

    public List<GoodsDetailListBean> getGoodsDetailList() {
        return goodsDetailList;
    }

    public void setGoodsDetailList(List<GoodsDetailListBean> goodsDetailList) {
        this.goodsDetailList = goodsDetailList;
    }

    public String getGoodsTotal() {
        return goodsTotal;
    }

    public void setGoodsTotal(String goodsTotal) {
        this.goodsTotal = goodsTotal;
    }

    public String getPlanInTime() {
        return planInTime;
    }

    public void setPlanInTime(String planInTime) {
        this.planInTime = planInTime;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSitePicUrl() {
        return sitePicUrl;
    }

    public void setSitePicUrl(String sitePicUrl) {
        this.sitePicUrl = sitePicUrl;
    }

    public String getSiteType() {
        return siteType;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    /**
     * Serializable too, since serializing the outer bean writes every list element and fails on
     * any that is not.
     */
    public static class GoodsDetailListBean implements Serializable {
        /**
         * The amount is text; parse it before doing arithmetic.
         */
        private String goodsAmount;
        private String goodsName;

        public String getGoodsAmount() {
            return goodsAmount;
        }

        public void setGoodsAmount(String goodsAmount) {
            this.goodsAmount = goodsAmount;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }
    }
}
