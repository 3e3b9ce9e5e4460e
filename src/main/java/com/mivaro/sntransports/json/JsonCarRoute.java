/*
 * Holds a car-route reply: a return code, a message and the list of CarRoute entries, written and
 * read through plain getters and setters.
 */
package com.mivaro.sntransports.json;

import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.displayOnMap.bean.CarRoute;
import java.util.List;

/**
 * Response of the car-route query: the cars on the dispatcher's lines.
 */
public class JsonCarRoute {
    private String returnCode;
    private String returnMessage;
    /**
     * Stays null when the reply has no such list, so callers must check before iterating.
     */
    private List<CarRoute> carList;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public List<CarRoute> getCarList() {
        return carList;
    }

    public void setCarList(List<CarRoute> carList) {
        this.carList = carList;
    }
}
