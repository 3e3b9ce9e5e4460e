/*
 * Holds a site code, its display name and its responsible department as three plain strings. It is
 * neither Serializable nor Parcelable, so it cannot be put into an Intent extra as it is.
 */
package com.mivaro.sntransports.acticity.dispatchMain.verify.data;

/**
 * A site (werks) that a reviewer may review plate recognitions for.
 */
public class WerkSite {
    private String werks;
    private String werksName;
    private String responsibleDept;

    public String getWerks() {
        return werks;
    }

    public void setWerks(String werks) {
        this.werks = werks;
    }

    public String getWerksName() {
        return werksName;
    }

    public void setWerksName(String werksName) {
        this.werksName = werksName;
    }

    public String getResponsibleDept() {
        return responsibleDept;
    }

    public void setResponsibleDept(String responsibleDept) {
        this.responsibleDept = responsibleDept;
    }
}
