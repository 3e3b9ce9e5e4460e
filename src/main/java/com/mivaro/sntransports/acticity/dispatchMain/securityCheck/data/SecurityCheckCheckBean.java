/*
 * Carries the box-check reply: a box code, which starts as an empty string rather than null, and a
 * flag that stays false unless set.
 */
package com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data;

public class SecurityCheckCheckBean {

    private String boxCode = "";
    private boolean hasInBoxCode;

    public String getBoxCode() {
        return boxCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public boolean isHasInBoxCode() {
        return hasInBoxCode;
    }

    public void setHasInBoxCode(boolean hasInBoxCode) {
        this.hasInBoxCode = hasInBoxCode;
    }
}
