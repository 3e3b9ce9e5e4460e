/*
 * Carries one pay account id string, which stays null until setPayAccountId is called.
 */
package com.mivaro.sntransports.acticity.driverMain.mywallet.bean;

public class UserInfoBean {
    private String payAccountId;

    public String getPayAccountId() {
        return payAccountId;
    }

    public void setPayAccountId(String payAccountId) {
        this.payAccountId = payAccountId;
    }
}
