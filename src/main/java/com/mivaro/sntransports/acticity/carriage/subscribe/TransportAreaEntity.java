/*
 * Holds one transport area: its id, description, and start and end cities. Gson fills the fields
 * by name, so renaming one stops it from being read from the server JSON. Being Serializable, it
 * can be passed in Intent extras or bundles.
 */
package com.mivaro.sntransports.acticity.carriage.subscribe;

import java.io.Serializable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class TransportAreaEntity implements Serializable {
    /**
     * Text as the server sends it; the code here neither parses nor checks any field.
     */
    private String areaDesc;
    private String areaId;
    private String endCity;
    private String startCity;

    public String getAreaDesc() {
        return areaDesc;
    }

    public void setAreaDesc(String areaDesc) {
        this.areaDesc = areaDesc;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }
}
