/*
 * Carries the save reply as two plain strings, named for successful and failed box codes; the
 * class does not parse or split them, and both stay null unless set.
 */
package com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data;

public class SecurityCheckResponsBean {
    private String successBoxCode;
    private String failBoxCode;

    public String getSuccessBoxCode() {
        return successBoxCode;
    }

    public void setSuccessBoxCode(String successBoxCode) {
        this.successBoxCode = successBoxCode;
    }

    public String getFailBoxCode() {
        return failBoxCode;
    }

    public void setFailBoxCode(String failBoxCode) {
        this.failBoxCode = failBoxCode;
    }
}
