/*
 * Carries one page of order-picker rows together with paging values: the total page count, the
 * current page number and the total record count, all held as Strings.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class OrderListDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private java.util.List<com.mivaro.mobile.yunxin.common.bean.OrderInfoDialogEntity> orderInfoDialogEntityList;
    /**
     * The paging numbers are text, so a caller comparing the current page against the total pages
     * has to parse both, and either may be null until it is set.
     */
    private String totalPage;
    private String currentPageNumber;
    private String totalRecord;
    public java.util.List<com.mivaro.mobile.yunxin.common.bean.OrderInfoDialogEntity> getOrderInfoDialogEntityList() { return orderInfoDialogEntityList; }
    public String getTotalPage() { return totalPage; }
    public String getCurrentPageNumber() { return currentPageNumber; }
    public void setTotalRecord(String totalRecord) { this.totalRecord = totalRecord; }
    public void setCurrentPageNumber(String currentPageNumber) { this.currentPageNumber = currentPageNumber; }
    public void setTotalPage(String totalPage) { this.totalPage = totalPage; }
    public void setOrderInfoDialogEntityList(java.util.List<com.mivaro.mobile.yunxin.common.bean.OrderInfoDialogEntity> orderInfoDialogEntityList) { this.orderInfoDialogEntityList = orderInfoDialogEntityList; }
}
