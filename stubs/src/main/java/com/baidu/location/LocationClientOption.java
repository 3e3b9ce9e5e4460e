/* Stand-in for the Baidu location SDK (com.baidu.*, not served): a plain stand-in for LocationClientOption with only the members the app calls. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private boolean openGps;
    private String coorType = "gcj02";
    private String addrType;
    private boolean needAddress;
    private boolean needLocationDescribe;
    private int scanSpan;

    public void setLocationMode(LocationMode locationMode) { this.locationMode = locationMode; }
    public LocationMode getLocationMode() { return locationMode; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public String getCoorType() { return coorType; }
    public void setAddrType(String addrType) { this.addrType = addrType; }
    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public void setIsNeedLocationDescribe(boolean needLocationDescribe) { this.needLocationDescribe = needLocationDescribe; }
    /**
     * The client here never reads the span and hands one fix per start(), whereas the SDK repeats
     * the request at this span once it is at least 1000 ms.
     */
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public int getScanSpan() { return scanSpan; }
}
