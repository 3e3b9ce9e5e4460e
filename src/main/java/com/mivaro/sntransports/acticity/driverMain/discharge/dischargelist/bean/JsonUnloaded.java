package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean;

import com.mivaro.sntransports.network.jsonbean.JsonBase;
import java.io.Serializable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class JsonUnloaded extends JsonBase implements Serializable {
    private UnloadedBoxBean data;

    public UnloadedBoxBean getData() {
        return data;
    }

    public void setData(UnloadedBoxBean data) {
        this.data = data;
    }
}
