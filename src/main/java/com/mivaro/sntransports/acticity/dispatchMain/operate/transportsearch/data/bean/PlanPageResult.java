package com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean;

import java.util.List;

/**
 * One page of transport plans and the total count of the query.
 */
public class PlanPageResult {
    private int totalCount;
    private List<TransportPlanInfoBean> datas;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<TransportPlanInfoBean> getDatas() {
        return datas;
    }

    public void setDatas(List<TransportPlanInfoBean> datas) {
        this.datas = datas;
    }
}
