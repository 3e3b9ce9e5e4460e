package com.mivaro.sntransports.acticity.register.data;

import java.io.Serializable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class CarModelBean implements Serializable {
    private String zvech;
    private String zvedis;

    public String getZvech() {
        return zvech;
    }

    public void setZvech(String zvech) {
        this.zvech = zvech;
    }

    public String getZvedis() {
        return zvedis;
    }

    public void setZvedis(String zvedis) {
        this.zvedis = zvedis;
    }
}
