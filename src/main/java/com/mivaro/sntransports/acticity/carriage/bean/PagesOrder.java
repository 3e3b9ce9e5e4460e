package com.mivaro.sntransports.acticity.carriage.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class PagesOrder implements Serializable {
    private List<BiddingOrder> datas;

    public List<BiddingOrder> getDatas() {
        return datas;
    }

    public void setDatas(List<BiddingOrder> datas) {
        this.datas = datas;
    }
}
