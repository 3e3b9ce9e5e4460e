package com.mivaro.sntransports.acticity.register.data;

import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class TruckList implements Serializable {
    private List<TruckInfoShortCut> datas;

    public List<TruckInfoShortCut> getDatas() {
        return datas;
    }

    public void setDatas(List<TruckInfoShortCut> datas) {
        this.datas = datas;
    }
}
