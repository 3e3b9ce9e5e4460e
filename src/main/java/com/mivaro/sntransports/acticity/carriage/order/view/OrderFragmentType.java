package com.mivaro.sntransports.acticity.carriage.order.view;

/**
 * 订单列表页标记
 */
public enum OrderFragmentType {
    /**
     * The names are stored in fragment arguments and read back with valueOf, so renaming a
     * constant breaks that lookup.
     */
    ALL,//所有订单
    DOING, //运输中
    DONE,//已完成
    FAIL,
    CANCEL//已取消
}
