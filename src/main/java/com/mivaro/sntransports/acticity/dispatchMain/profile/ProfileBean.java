/*
 * Carries the profile response that ProfileActivity shows: four strings for its text fields and
 * the car group list for ProfileAdapter, with plain getters and setters and no checks.
 */
package com.mivaro.sntransports.acticity.dispatchMain.profile;

import java.util.List;

public class ProfileBean {
    private String siteName;
    private String vtextName;
    private String lifnrName;
    private String idNumber;
    /**
     * Passed straight to ProfileAdapter.replaceData on success, and it stays null unless set,
     * since nothing here gives it a default.
     */
    private List<ProfileItemBean> carDatas;

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getVtextName() {
        return vtextName;
    }

    public void setVtextName(String vtextName) {
        this.vtextName = vtextName;
    }

    public String getLifnrName() {
        return lifnrName;
    }

    public void setLifnrName(String lifnrName) {
        this.lifnrName = lifnrName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public List<ProfileItemBean> getCarDatas() {
        return carDatas;
    }

    public void setCarDatas(List<ProfileItemBean> carDatas) {
        this.carDatas = carDatas;
    }
}
