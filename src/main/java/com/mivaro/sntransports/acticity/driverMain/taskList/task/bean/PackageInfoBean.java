/*
 * Describes one box or package entry for a store: box code, gkCode, store name and code, and the
 * containers inside it as PackageInfoDetailBean items. The isExpand flag is pure view state that
 * starts collapsed, so a list can open or close the container details per entry. This class is not
 * Parcelable.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import java.util.List;

public class PackageInfoBean {
    private String boxCode;
    private String gkCode;
    private String storeName;
    private String storeCode;
    private List<PackageInfoDetailBean> containerDetail;
    //true 展开 false收缩
    private boolean isExpand = false;

    public String getBoxCode() {
        return boxCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public String getGkCode() {
        return gkCode;
    }

    public void setGkCode(String gkCode) {
        this.gkCode = gkCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public List<PackageInfoDetailBean> getContainerDetail() {
        return containerDetail;
    }

    public void setContainerDetail(List<PackageInfoDetailBean> containerDetail) {
        this.containerDetail = containerDetail;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Pairs with isExpand() as the expand property; flipping it changes only whether the container
     * details are shown.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    /**
     * A static nested class, so items can be created without an outer PackageInfoBean.
     */
    public static class PackageInfoDetailBean {
        private String containerNo;
        private String containerNumber;

        public String getContainerNo() {
            return containerNo;
        }

        public void setContainerNo(String containerNo) {
            this.containerNo = containerNo;
        }

        public String getContainerNumber() {
            return containerNumber;
        }

        public void setContainerNumber(String containerNumber) {
            this.containerNumber = containerNumber;
        }
    }
}
