package com.mivaro.sntransports.json;

/**
 * 调度信息
 */

public class DriverTaskMessage {
    /**
     * These fields are private and have no accessors. Only reflection can set or read them.
     */
    private String carCode;//车牌号
    private String shippingCode;//校验码
    private String id;//主键
    private String regCarDesc;//车辆位置描述
    private String stationCode;//目的站台
    private String stationDesc;//站台描述
    private String carrier;//承运商
    private String provider;//供应商
    private String loadingNum;//装货数量
    private String unloadingNum;//卸货数量
    private String regCarSysId;//车辆系统ID
    private String plateNum;//拖车牌号
    private String taskStatus;//任务状态
    private String stationOrder;//出发站台顺序
    private String startDate;//最后运输任务被分配开始落货时间
    private String userId;//用户id
    private String userName;//用户名
    private String regCarDispatchOrder;
    private String regCarId;//车辆ID
}
