/*
 * Wraps the one detail bean that ExamineApprovePresenter.getDetails unwraps and hands to its
 * callback.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean;

public class DetailsResult {

    private UnAudiApplyDetailsBean data;

    public UnAudiApplyDetailsBean getData() {
        return data;
    }

    public void setData(UnAudiApplyDetailsBean data) {
        this.data = data;
    }
}
