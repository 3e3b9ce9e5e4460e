/*
 * Defines key names and status codes for station and route exception reports, plus keys for
 * exception photo uploads; every field is a static final String.
 */
package com.mivaro.sntransports.constants;

/**
 * 异常处理相关常量值
 */
public class ExceptionConstants {
    /**
     * 网点异常上报
     * */
    public static final String EXCEPTION_ID = "exceptionId";    //异常id
    public static final String EXCEPTION_BOX_CODE = "boxCode";  //箱号
    /**
     * Finished is "2" and unfinished "1", both strings, so a status read as text must be compared
     * with equals.
     */
    public static final String EXCEPTION_STATUS_FINISH = "2";
    public static final String EXCEPTION_STATUS_UNFINISH = "1";
    public static final String EXCEPTION_TYPE_DESC = "exceptionTypeDesc";//异常类型描述
    public static final String EXCEPTION_SUB_TYPE = "exceptionSubtype";//异常子类型

    public static final String ROUTE_EXCP_TYPE_DESC = "routeExcpTypeDesc";//路由异常类型描述
    public static final String ROUTE_EXCP_TYPE_CODE = "routeExcpTypeCode";//路由异常类型编码

    public static final String PHOTO_FLAG = "photoFlag";//异常照片上传标识
    public static final String PHOTO_EXCEPTION_TYPE = "exceptionType";//异常照片类型
}
