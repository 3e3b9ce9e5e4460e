/*
 * Turns a box list into JSON text and back using the shared Gson object, so that the DAO can keep
 * the whole list in one text column.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.database;

import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 离线存储扫描箱子数据转换器
 */
public class OfflineBoxInfoConverter {

    public String objectToString(List<BoxNumInfoBean> list) {
        return GsonInstance.getInstance().getGson().toJson(list);
    }

    public List<BoxNumInfoBean> stringToObject(String json) {
        // The anonymous TypeToken subclass keeps the element type BoxNumInfoBean, which erasure
        // would otherwise drop. Without it, Gson would build generic maps instead of beans.
        Type type = new TypeToken<List<BoxNumInfoBean>>() {
        }.getType();
        return GsonInstance.getInstance().getGson().fromJson(json, type);
    }
}
