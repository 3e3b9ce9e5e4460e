package com.mivaro.sntransports.acticity.dispatchMain.verify.data;

import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class PagedCarIdentifyInfo implements Serializable {
    private List<CarIdentifyInfo> list;

    public List<CarIdentifyInfo> getList() {
        return list;
    }

    public void setList(List<CarIdentifyInfo> list) {
        this.list = list;
    }
}
