/*
 * Holds one page of the receipt-upload list: the return code and message, the total page count and
 * this page's entries. The class only stores these values; returnCode and dataList may each be
 * null, and totalPages stays 0 when it is not set.
 */
package com.mivaro.sntransports.acticity.driverMain.billUpload.bean;

import java.util.List;

/**
 * One page of the receipt-upload list as the server returns it.
 */
public class BillUploadAll {
    private String returnCode;
    private String returnMessage;
    private int totalPages;
    private List<BillUploadEntity> dataList;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<BillUploadEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<BillUploadEntity> dataList) {
        this.dataList = dataList;
    }

}
