/*
 * Wraps a mutable list of GoodsInfo items, empty by default.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean

data class PageBean(
        var datas: MutableList<GoodsInfo> = ArrayList()
)
