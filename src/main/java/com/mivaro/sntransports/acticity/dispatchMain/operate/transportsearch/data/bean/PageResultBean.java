/*
 * Wraps a single PlanPageResult named pageResult, which stays null until it is set.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean;

public class PageResultBean {

    private PlanPageResult pageResult;

    public PlanPageResult getPageResult() {
        return pageResult;
    }

    public void setPageResult(PlanPageResult pageResult) {
        this.pageResult = pageResult;
    }
}
