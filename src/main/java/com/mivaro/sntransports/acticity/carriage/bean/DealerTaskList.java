package com.mivaro.sntransports.acticity.carriage.bean;

import java.util.List;

/**
 * One page of the carrier's dispatch tasks, as returned by lifnrTask/getList.action.
 */
public class DealerTaskList {
    private List<DealerTask> datas;

    public List<DealerTask> getDatas() {
        return datas;
    }

    public void setDatas(List<DealerTask> datas) {
        this.datas = datas;
    }
}
