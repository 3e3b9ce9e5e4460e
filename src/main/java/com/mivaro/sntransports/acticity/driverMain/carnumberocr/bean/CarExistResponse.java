package com.mivaro.sntransports.acticity.driverMain.carnumberocr.bean;

import com.mivaro.sntransports.network.jsonbean.JsonBase;
import java.io.Serializable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class CarExistResponse extends JsonBase implements Serializable {
    private String isNeed;
    private int request;

    public String getIsNeed() {
        return isNeed;
    }

    public void setIsNeed(String isNeed) {
        this.isNeed = isNeed;
    }

    public int getRequest() {
        return request;
    }

    public void setRequest(int request) {
        this.request = request;
    }
}
