package com.mivaro.statistics.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * What one page load reported: its timing, its resources and its AJAX calls.
 */
public class WebViewInfo {
    private PageDataBean pageData;
    private List<ResDataBean> resDataList = new ArrayList<>();
    private List<AjaxDataBean> ajaxDataList = new ArrayList<>();

    public PageDataBean getPageData() { return pageData; }
    public void setPageData(PageDataBean pageData) { this.pageData = pageData; }
    public List<ResDataBean> getResDataList() { return resDataList; }
    public void setResDataList(List<ResDataBean> resDataList) { this.resDataList = resDataList; }
    public List<AjaxDataBean> getAjaxDataList() { return ajaxDataList; }
    public void setAjaxDataList(List<AjaxDataBean> ajaxDataList) { this.ajaxDataList = ajaxDataList; }

    /**
     * The number of records held: the page, each resource and each AJAX call.
     */
    public int getDataCount() {
        return (pageData == null ? 0 : 1) + (resDataList == null ? 0 : resDataList.size())
                + (ajaxDataList == null ? 0 : ajaxDataList.size());
    }
}
