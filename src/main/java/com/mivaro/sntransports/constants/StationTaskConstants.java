/*
 * Holds key names for vehicle task data and string codes for task timing and in/out direction.
 */
package com.mivaro.sntransports.constants;

/**
 * 车辆任务标识常量值
 */
public class StationTaskConstants {
    public static final String TASK_ID           = "taskId";//车辆车次
    public static final String PLATE_NUM         = "plateNum";//车牌号
    public static final String START_DATE        = "startDate";//出发日期
    /**
     * Timing codes run "0" future, "1" current, "2" previous, "3" expired; the declaration order
     * here does not follow the numbers.
     */
    public static final String STATUS_FUTURE     = "0";//即将任务标识
    public static final String STATUS_PREVIOUS   = "2";//以往任务标识
    public static final String STATUS_CURRENT    = "1";//当前任务标识
    public static final String STATUS_EXPIRED    = "3";//超时标志
    /**
     * These reuse "1" and "2", the same values as StationConstants.STATION_STATUS_IN and
     * STATION_STATUS_OUT.
     */
    public static final String IN_BOUND          = "1";//进站
    public static final String OUT_BOUND         = "2";//出站
    public static final String REG_CAR_SYS_ID    = "regCarSysId";//登记车系统id
    public static final String REG_CAR_DISPATCH_ORDER = "regCarDispatchOrder";//登记车调度单号
}
