package com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.data;

import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class CompetitionResponseBean implements Serializable {
    private List<CompetitionInfoShortCut> datas;
    private String totalPages;

    public List<CompetitionInfoShortCut> getDatas() {
        return datas;
    }

    public void setDatas(List<CompetitionInfoShortCut> datas) {
        this.datas = datas;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }
}
