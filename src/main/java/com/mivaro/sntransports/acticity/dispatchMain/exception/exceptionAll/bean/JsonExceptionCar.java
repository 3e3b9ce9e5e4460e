/*
 * Carries a return code and message next to a map of ExceptionCar groups; the class only stores
 * the three values and does not interpret the code.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionAll.bean;

import java.util.Map;

/**
 * Response of the all-exceptions query: cars keyed by their id.
 */
public class JsonExceptionCar {
    private String returnCode;
    private String returnMessage;
    /**
     * Null until set, and the getter hands out the stored map itself, so changes made through it
     * alter this response.
     */
    private Map<String, ExceptionCar> routeExcpsMap;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public Map<String, ExceptionCar> getRouteExcpsMap() {
        return routeExcpsMap;
    }

    public void setRouteExcpsMap(Map<String, ExceptionCar> routeExcpsMap) {
        this.routeExcpsMap = routeExcpsMap;
    }
}
