/*
 * Bundles a handover count and a page bean with paging counters that default to zero.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean

data class TakeGoodsBean(
    var handoverCntMap: HandoverCnt,
    var pageBean: PageBean,
    var currentPage: Long = 0,
    var pageSize: Long = 0,
    var totalCount: Long = 0,
    var totalPages: Long = 0
)
