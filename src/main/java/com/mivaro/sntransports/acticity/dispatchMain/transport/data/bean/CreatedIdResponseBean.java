/*
 * Holds one page of transport orders from a response: the order list plus the paging numbers page,
 * pageSize, totalPages and totalCount, with the common response fields inherited from JsonBase. It
 * is Serializable so a page can be passed between screens.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean;

import com.mivaro.sntransports.network.jsonbean.JsonBase;
import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class CreatedIdResponseBean extends JsonBase implements Serializable {
    /**
     * Stays null when the response has no data field, and the int counters then stay 0.
     */
    private List<TransportOrderInfoBean> data;
    private int totalPages;
    private int page;
    private int pageSize;
    private int totalCount;

    public List<TransportOrderInfoBean> getData() {
        return data;
    }

    public void setData(List<TransportOrderInfoBean> data) {
        this.data = data;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
