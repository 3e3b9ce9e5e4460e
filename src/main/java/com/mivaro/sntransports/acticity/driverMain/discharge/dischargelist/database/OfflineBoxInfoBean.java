package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.database;

import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;

import java.util.List;

/**
 * 离线存储扫描箱子数据: one row of offline_box, keyed by shipment number (tsid) and store code.
 */
public class OfflineBoxInfoBean {
    /** column tsid */
    private String shipmentNo;
    /** column store_code */
    private String storeCode;
    /** column store_name */
    private String storeName;
    /** column box, the list as JSON */
    private List<BoxNumInfoBean> list;
    /** column date */
    private long dateMillis;
    /** column is_completed */
    private boolean completed;
    /** column is_confirmed, "1" once the unload is confirmed */
    private String confirmed;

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

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public List<BoxNumInfoBean> getList() {
        return list;
    }

    public void setList(List<BoxNumInfoBean> list) {
        this.list = list;
    }

    public long getDateMillis() {
        return dateMillis;
    }

    public void setDateMillis(long dateMillis) {
        this.dateMillis = dateMillis;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(String confirmed) {
        this.confirmed = confirmed;
    }
}
