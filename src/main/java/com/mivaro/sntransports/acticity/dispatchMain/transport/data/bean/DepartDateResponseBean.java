package com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean;

import com.mivaro.sntransports.network.jsonbean.JsonBase;
import java.io.Serializable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class DepartDateResponseBean extends JsonBase implements Serializable {
    private String systemDate;

    public String getSystemDate() {
        return systemDate;
    }

    public void setSystemDate(String systemDate) {
        this.systemDate = systemDate;
    }
}
