/*
 * Holds a store-code query result: a settle flag, the shipment number, a store code and the list
 * of stations that can be chosen, all read and written through getters and setters.
 */
package com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class StoreCodeInfoEntity implements Serializable {
    private String isSettle;
    /**
     * A concrete ArrayList of Parcelable items, the type that Intent parcelable-list extras accept
     * directly.
     */
    private ArrayList<StationCodeInfoEntity> list;
    private String shipmentNo;
    /**
     * A single code, kept separately from the codes inside list.
     */
    private String storeCode;

    public String getIsSettle() {
        return isSettle;
    }

    public void setIsSettle(String isSettle) {
        this.isSettle = isSettle;
    }

    public ArrayList<StationCodeInfoEntity> getList() {
        return list;
    }

    public void setList(ArrayList<StationCodeInfoEntity> list) {
        this.list = list;
    }

    public String getShipmentNo() {
        return shipmentNo;
    }

    public void setShipmentNo(String shipmentNo) {
        this.shipmentNo = shipmentNo;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }
}
