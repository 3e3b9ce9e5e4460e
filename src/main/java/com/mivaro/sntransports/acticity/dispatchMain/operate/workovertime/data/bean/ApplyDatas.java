package com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class ApplyDatas implements Serializable {
    private List<ApplyDetailsBean> datas;
    private int totalPage;

    public List<ApplyDetailsBean> getDatas() {
        return datas;
    }

    public void setDatas(List<ApplyDetailsBean> datas) {
        this.datas = datas;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
