/*
 * Holds station role flags, the station code key and in/out status codes, all as strings.
 */
package com.mivaro.sntransports.constants;

/**
 * 网点相关常量
 */
public class StationConstants {

    /**
     * Values repeat across groups ("1" is both the beginning station and the in-station status),
     * so a value only means something together with the field it came from.
     */
    public static final String BEGINNING_STATION = "1";//起始网点
    public static final String TERMINAL_STATION  = "0";//目标网点
    public static final String STATION_CODE      = "stationCode";
    public static final String STATION_STATUS_IN   = "1";//入站
    public static final String STATION_STATUS_OUT  = "2";//出站
    public static final String STATION_STATUS_NONE = "0";
}
