/*
 * Holds a reply with a return code and one ShipmentInfo made of a shipment number and a type, both
 * strings stored as given.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import java.io.Serializable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class ShipmentResponse implements Serializable {
    private String returnCode;
    /**
     * Null until set, so readers check it before reading shipmentNo or type.
     */
    private ShipmentInfo returnData;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public ShipmentInfo getReturnData() {
        return returnData;
    }

    public void setReturnData(ShipmentInfo returnData) {
        this.returnData = returnData;
    }

    /**
     * Serializable as well, since serializing the outer response writes this object and would fail
     * if it were not.
     */
    public static class ShipmentInfo implements Serializable {
        private String shipmentNo;
        private String type;

        public String getShipmentNo() {
            return shipmentNo;
        }

        public void setShipmentNo(String shipmentNo) {
            this.shipmentNo = shipmentNo;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
