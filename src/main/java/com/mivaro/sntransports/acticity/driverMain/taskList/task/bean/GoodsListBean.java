package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import java.util.List;

/**
 * One kind of goods of a task with its amount, and the amount of it for each site. isExpand is a
 * view flag: true shows the sites.
 */
public class GoodsListBean {
    private String goodsName;
    private String goodsAmount;
    private List<GoodsDetailBean> siteGoodsDetailList;
    private boolean isExpand = false;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public List<GoodsDetailBean> getSiteGoodsDetailList() {
        return siteGoodsDetailList;
    }

    public void setSiteGoodsDetailList(List<GoodsDetailBean> siteGoodsDetailList) {
        this.siteGoodsDetailList = siteGoodsDetailList;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    /**
     * The amount of the goods for one site.
     */
    public static class GoodsDetailBean {
        private String siteCode;
        private String siteName;
        private String goodsAmount;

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

        public String getGoodsAmount() {
            return goodsAmount;
        }

        public void setGoodsAmount(String goodsAmount) {
            this.goodsAmount = goodsAmount;
        }
    }
}
