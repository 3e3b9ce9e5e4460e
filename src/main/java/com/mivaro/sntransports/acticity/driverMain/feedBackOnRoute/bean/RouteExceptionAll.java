/*
 * Carries one server reply: a return code, its message and the list of exception records, each
 * stored and returned as given with no checks or copies.
 */
package com.mivaro.sntransports.acticity.driverMain.feedBackOnRoute.bean;

import java.util.List;

/**
 * The driver's on-route exception records as the server returns them.
 */
public class RouteExceptionAll {
    private String returnCode;
    private String returnMessage;
    /**
     * Null until set, so readers check for null as well as for an empty list.
     */
    private List<RouteExceptionEntity> routeExcpList;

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

    public List<RouteExceptionEntity> getRouteExcpList() {
        return routeExcpList;
    }

    public void setRouteExcpList(List<RouteExceptionEntity> routeExcpList) {
        this.routeExcpList = routeExcpList;
    }

}
