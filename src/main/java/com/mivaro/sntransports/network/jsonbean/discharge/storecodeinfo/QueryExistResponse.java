package com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo;

import com.mivaro.sntransports.network.jsonbean.JsonBase;
import java.io.Serializable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class QueryExistResponse extends JsonBase implements Serializable {
    private String isExists;

    public String getIsExists() {
        return isExists;
    }

    public void setIsExists(String isExists) {
        this.isExists = isExists;
    }
}
