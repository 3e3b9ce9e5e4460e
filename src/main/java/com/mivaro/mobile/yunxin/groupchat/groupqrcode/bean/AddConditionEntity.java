package com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean;

/**
 * A condition for joining a group by QR code; id "1" shows the condition line.
 */
public class AddConditionEntity {

    private String conditionId;
    private String conditionName;

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public String getConditionName() {
        return conditionName;
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }
}
