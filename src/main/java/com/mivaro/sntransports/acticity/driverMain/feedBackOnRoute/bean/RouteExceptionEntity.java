/*
 * Holds one exception record as plain strings: identity, plate, start time, descriptions, address,
 * an end flag and five picture addresses. The getters and setters store and return these values
 * unchanged.
 */
package com.mivaro.sntransports.acticity.driverMain.feedBackOnRoute.bean;

/**
 * One on-route exception; exceptionEndFlag "1" means it is still open.
 */
public class RouteExceptionEntity {
    private String exceptionId;
    private String plateNum;
    /**
     * Kept as text; nothing here parses it, so ordering or comparing times needs parsing by the
     * reader.
     */
    private String exceptionStartTime;
    /**
     * Both descriptions are display text as stored; nothing here maps them to codes.
     */
    private String regCarDesc;
    private String exceptionTypeDesc;
    private String address;
    /**
     * A String, so tests use "1".equals(getExceptionEndFlag()), which also treats null as not "1".
     */
    private String exceptionEndFlag;
    /**
     * Five separate fields rather than a list, so each picture slot is read and written on its
     * own, and any of them may be null.
     */
    private String picURL1;
    private String picURL2;
    private String picURL3;
    private String picURL4;
    private String picURL5;

    public String getExceptionId() {
        return exceptionId;
    }

    public void setExceptionId(String exceptionId) {
        this.exceptionId = exceptionId;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getExceptionStartTime() {
        return exceptionStartTime;
    }

    public void setExceptionStartTime(String exceptionStartTime) {
        this.exceptionStartTime = exceptionStartTime;
    }

    public String getRegCarDesc() {
        return regCarDesc;
    }

    public void setRegCarDesc(String regCarDesc) {
        this.regCarDesc = regCarDesc;
    }

    public String getExceptionTypeDesc() {
        return exceptionTypeDesc;
    }

    public void setExceptionTypeDesc(String exceptionTypeDesc) {
        this.exceptionTypeDesc = exceptionTypeDesc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getExceptionEndFlag() {
        return exceptionEndFlag;
    }

    public void setExceptionEndFlag(String exceptionEndFlag) {
        this.exceptionEndFlag = exceptionEndFlag;
    }

    public String getPicURL1() {
        return picURL1;
    }

    public void setPicURL1(String picURL1) {
        this.picURL1 = picURL1;
    }

    public String getPicURL2() {
        return picURL2;
    }

    public void setPicURL2(String picURL2) {
        this.picURL2 = picURL2;
    }

    public String getPicURL3() {
        return picURL3;
    }

    public void setPicURL3(String picURL3) {
        this.picURL3 = picURL3;
    }

    public String getPicURL4() {
        return picURL4;
    }

    public void setPicURL4(String picURL4) {
        this.picURL4 = picURL4;
    }

    public String getPicURL5() {
        return picURL5;
    }

    public void setPicURL5(String picURL5) {
        this.picURL5 = picURL5;
    }

}
