/*
 * Plain mutable holder for one route exception and the car, shipment and user it is attached to.
 * All seven fields are Strings that start as null and are read and written only through their
 * getter and setter pairs, with no checks, trimming or conversion, so any value, including null or
 * an empty string, is stored as given.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception.bean;

/**
 * One on-route exception of a type (weather, jam, accident, ...). exceptionEndFlag "1" means processed.
 */
public class TypeException {
    private String exceptionId;
    /**
     * Held as text; the class never checks the value, so any string or null can be stored here.
     */
    private String exceptionEndFlag;
    private String regCarDesc;
    private String plateNum;
    private String shippingCode;
    private String userId;
    private String userName;

    public String getExceptionId() {
        return exceptionId;
    }

    public void setExceptionId(String exceptionId) {
        this.exceptionId = exceptionId;
    }

    public String getExceptionEndFlag() {
        return exceptionEndFlag;
    }

    public void setExceptionEndFlag(String exceptionEndFlag) {
        this.exceptionEndFlag = exceptionEndFlag;
    }

    public String getRegCarDesc() {
        return regCarDesc;
    }

    public void setRegCarDesc(String regCarDesc) {
        this.regCarDesc = regCarDesc;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getShippingCode() {
        return shippingCode;
    }

    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
