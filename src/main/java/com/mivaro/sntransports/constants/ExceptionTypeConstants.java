/*
 * Lists seven route exception type codes as two-digit strings, "01" to "07".
 */
package com.mivaro.sntransports.constants;

/**
 * 路由上报异常类型常量
 */
public class ExceptionTypeConstants {
    /**
     * Kept as strings so the leading zero survives; parsing to int would turn "01" into 1 and it
     * would no longer match.
     */
    public static final String EXCEPTION_TYPE_CODE_STRICT       = "01";//违章
    public static final String EXCEPTION_TYPE_CODE_FAULE        = "02";//车辆故障
    public static final String EXCEPTION_TYPE_CODE_HUMAN        = "03";//人员问题
    public static final String EXCEPTION_TYPE_CODE_ACCIDENT     = "04";//事故
    public static final String EXCEPTION_TYPE_CODE_BLOCKING     = "05";//拥堵
    public static final String EXCEPTION_TYPE_CODE_OFFLINE      = "06";//无网络
    public static final String EXCEPTION_TYPE_CODE_SHUTTLE      = "07";//车辆穿梭
}
