/*
 * Holds a list of store location entries; the list starts empty, so getList returns a list even
 * before setList is called.
 */
package com.mivaro.sntransports.acticity.driverMain.location.data;

import java.util.ArrayList;
import java.util.List;

public class StoreLocationInfo {
    private List<StoreLocationInfoBean> list = new ArrayList<>();

    public List<StoreLocationInfoBean> getList() {
        return list;
    }

    public void setList(List<StoreLocationInfoBean> list) {
        this.list = list;
    }
}
