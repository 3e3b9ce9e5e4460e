package com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data;

import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class DepartInfoResponse implements Serializable {
    private List<DepartInfoBean> datas;
    private int totalPages;

    public List<DepartInfoBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DepartInfoBean> datas) {
        this.datas = datas;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
