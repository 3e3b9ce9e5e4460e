/*
 * Groups one car, with its shipment and user, together with the list of route exceptions recorded
 * for it. The five text fields match those on TypeException, while the exceptions are held as
 * InnerException items; nothing here checks or links the two.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionAll.bean;

import com.mivaro.sntransports.bean.InnerException;
import java.util.List;

/**
 * One car with its open exceptions (group row of the all-exceptions list).
 */
public class ExceptionCar {
    private String regCarDesc;
    private String plateNum;
    private String shippingCode;
    private String userId;
    private String userName;
    /**
     * Null until set; the setter keeps the very list it is given, so later changes to that list
     * show through this object, and the getter returns that same list, not a copy.
     */
    private List<InnerException> routeExcpItems;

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

    public List<InnerException> getRouteExcpItems() {
        return routeExcpItems;
    }

    public void setRouteExcpItems(List<InnerException> routeExcpItems) {
        this.routeExcpItems = routeExcpItems;
    }
}
