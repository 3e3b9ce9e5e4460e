package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class PageResult implements Serializable {
    private List<ExamineApproveInfoBean> datas;
    private int totalPage;

    public List<ExamineApproveInfoBean> getDatas() {
        return datas;
    }

    public void setDatas(List<ExamineApproveInfoBean> datas) {
        this.datas = datas;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
