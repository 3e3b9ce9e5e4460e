package com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo;

import com.mivaro.sntransports.network.jsonbean.JsonBase;
import java.io.Serializable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class StoreCodeInfoResponse extends JsonBase implements Serializable {
    private StoreCodeInfoEntity data;

    public StoreCodeInfoEntity getData() {
        return data;
    }

    public void setData(StoreCodeInfoEntity data) {
        this.data = data;
    }
}
