/*
 * Data holder for one store location, with two text fields, two coordinate values and an integer
 * scope, each read and written through its own getter and setter.
 */
package com.mivaro.sntransports.acticity.driverMain.location.data;

public class StoreLocationInfoBean {
    /**
     * Every field starts at an empty string, 0.0 or 0 rather than null, so a bean whose setters
     * were never called still returns values from its getters.
     */
    private String vtext = "";
    private String site= "";
    private Double y =0.0;
    private Double x = 0.0;
    private int scope = 0;

    public String getVtext() {
        return vtext;
    }

    public void setVtext(String vtext) {
        this.vtext = vtext;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public Double getY() {
        return y;
    }

    public void setY(Double y) {
        this.y = y;
    }

    public Double getX() {
        return x;
    }

    public void setX(Double x) {
        this.x = x;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }
}
