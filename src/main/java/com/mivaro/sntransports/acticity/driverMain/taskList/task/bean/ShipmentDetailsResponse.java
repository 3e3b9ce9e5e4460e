package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import com.mivaro.sntransports.network.jsonbean.JsonBase;
import java.io.Serializable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class ShipmentDetailsResponse extends JsonBase implements Serializable {
    private DetailsInfoBean returnData;

    public DetailsInfoBean getReturnData() {
        return returnData;
    }

    public void setReturnData(DetailsInfoBean returnData) {
        this.returnData = returnData;
    }
}
