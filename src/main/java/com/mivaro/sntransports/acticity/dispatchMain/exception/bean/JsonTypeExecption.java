/*
 * A plain holder for the reply to an exception-list query: returnCode and returnMessage report the
 * outcome, and routeExcpList carries the rows.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception.bean;

import java.util.List;

/**
 * Response of the exception list query of one type.
 */
public class JsonTypeExecption {
    private String returnCode;
    private String returnMessage;
    /**
     * Null when the reply has no list; rows are TypeException objects.
     */
    private List<TypeException> routeExcpList;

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

    public List<TypeException> getRouteExcpList() {
        return routeExcpList;
    }

    public void setRouteExcpList(List<TypeException> routeExcpList) {
        this.routeExcpList = routeExcpList;
    }
}
