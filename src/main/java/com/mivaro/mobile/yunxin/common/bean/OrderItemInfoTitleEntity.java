/*
 * Carries the header of an order group: a self flag, name, time and state read back through
 * getters, plus id, priceAmount and omsOrderId that callers set.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class OrderItemInfoTitleEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A primitive boolean, so an instance built without setSelf reports false from isSelf.
     */
    private boolean self;
    private String name;
    /**
     * time and state are opaque Strings; any formatting has to happen before setTime and setState
     * are called.
     */
    private String time;
    private String state;
    private String id;
    private String priceAmount;
    private String omsOrderId;
    public boolean isSelf() { return self; }
    public String getName() { return name; }
    public String getTime() { return time; }
    public String getState() { return state; }
    public void setId(String id) { this.id = id; }
    public void setPriceAmount(String priceAmount) { this.priceAmount = priceAmount; }
    public void setTime(String time) { this.time = time; }
    public void setState(String state) { this.state = state; }
    public void setOmsOrderId(String omsOrderId) { this.omsOrderId = omsOrderId; }
    public void setName(String name) { this.name = name; }
    public void setSelf(boolean self) { this.self = self; }
}
