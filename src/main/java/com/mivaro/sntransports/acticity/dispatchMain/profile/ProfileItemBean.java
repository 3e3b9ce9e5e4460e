/*
 * Holds one car group row for ProfileAdapter as five strings with getters and setters. zvehtab
 * fills the car number text, zteno the group number, zvech and zvedis together the style text, and
 * ztenotyp the work style text.
 */
package com.mivaro.sntransports.acticity.dispatchMain.profile;

public class ProfileItemBean {
    private String zteno;
    private String zvedis;
    private String zvehtab;
    private String zvech;
    private String ztenotyp;

    public String getZteno() {
        return zteno;
    }

    public void setZteno(String zteno) {
        this.zteno = zteno;
    }

    public String getZvedis() {
        return zvedis;
    }

    public void setZvedis(String zvedis) {
        this.zvedis = zvedis;
    }

    public String getZvehtab() {
        return zvehtab;
    }

    public void setZvehtab(String zvehtab) {
        this.zvehtab = zvehtab;
    }

    public String getZvech() {
        return zvech;
    }

    public void setZvech(String zvech) {
        this.zvech = zvech;
    }

    public String getZtenotyp() {
        return ztenotyp;
    }

    public void setZtenotyp(String ztenotyp) {
        this.ztenotyp = ztenotyp;
    }
}
