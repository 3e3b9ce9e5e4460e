package com.mivaro.sntransports.acticity.driverMain.complain.data.bean;

import com.mivaro.sntransports.network.jsonbean.JsonBase;
import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class FineRequestBean extends JsonBase implements Serializable {
    private List<FineDetailBean> data;

    public List<FineDetailBean> getData() {
        return data;
    }

    public void setData(List<FineDetailBean> data) {
        this.data = data;
    }
}
