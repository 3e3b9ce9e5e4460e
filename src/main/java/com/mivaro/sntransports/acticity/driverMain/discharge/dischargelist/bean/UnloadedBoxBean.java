/*
 * Request body for the box-list unloading call. It names the RDC, the next store and the shipment
 * number, and holds two barcode lists: one for carrying packages and one for non-carrying
 * packages. It is a plain holder with no checks, and unset fields stay null.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean;

import java.util.ArrayList;

/**
 * 箱子列表卸货接口入参
 */
public class UnloadedBoxBean {

    /**
     * RDC
     */
    private String rdc;

    /**
     * 下一站(门店编码）
     */
    private String nextsite;

    /**
     * 运输单号
     */
    private String shpmntno;

    /**
     * 承载包装商品条码
     */
    private ArrayList<String> packIds;

    /**
     * 非承载包装商品条码
     */
    private ArrayList<String> unPackIds;

    public String getRdc() {
        return rdc;
    }

    public void setRdc(String rdc) {
        this.rdc = rdc;
    }

    public String getNextsite() {
        return nextsite;
    }

    public void setNextsite(String nextsite) {
        this.nextsite = nextsite;
    }

    public String getShpmntno() {
        return shpmntno;
    }

    public void setShpmntno(String shpmntno) {
        this.shpmntno = shpmntno;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes what this bean
     * carries.
     */
    public ArrayList<String> getPackIds() {
        return packIds;
    }

    public void setPackIds(ArrayList<String> packIds) {
        this.packIds = packIds;
    }

    public ArrayList<String> getUnPackIds() {
        return unPackIds;
    }

    public void setUnPackIds(ArrayList<String> unPackIds) {
        this.unPackIds = unPackIds;
    }
}
