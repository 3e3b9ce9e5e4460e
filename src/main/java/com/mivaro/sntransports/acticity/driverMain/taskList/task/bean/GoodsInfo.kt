/*
 * Holds one product's identifier, name and amount figures as strings, each empty by default.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean

data class GoodsInfo(
        var product: String = "",
        var productName: String = "",
        var shouldSendAmount: String = "",
        var sendAmount: String = "",
        var outHandoverAmount: String = "",
        var outHandoverAmountOrg: String = ""
)
