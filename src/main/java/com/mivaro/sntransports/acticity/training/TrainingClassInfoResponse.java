package com.mivaro.sntransports.acticity.training;

import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class TrainingClassInfoResponse implements Serializable {
    private List<TrainingClassInfoBean> datas;
    private String totalPages;

    public List<TrainingClassInfoBean> getDatas() {
        return datas;
    }

    public void setDatas(List<TrainingClassInfoBean> datas) {
        this.datas = datas;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }
}
