/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for AMapCalcRouteResult with only the members the app calls. */
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private int errorCode;
    private int[] routeid = new int[0];
    private String errorDescription;

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public int[] getRouteid() { return routeid; }
    public void setRouteid(int[] routeid) { this.routeid = routeid; }
    public String getErrorDescription() { return errorDescription; }
    public void setErrorDescription(String errorDescription) { this.errorDescription = errorDescription; }
}
