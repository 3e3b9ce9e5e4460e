/*
 * Holds the id, losOrderNo and receiving site of one goods item for submission; the fields are
 * public and also have accessors, so both routes read and write the same values.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.bean;

public class SubmitGoods {
    public String id;
    public String losOrderNo;
    public String recSite;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLosOrderNo() {
        return losOrderNo;
    }

    public void setLosOrderNo(String losOrderNo) {
        this.losOrderNo = losOrderNo;
    }

    public String getRecSite() {
        return recSite;
    }

    public void setRecSite(String recSite) {
        this.recSite = recSite;
    }
}
