/*
 * Holds three numeric handover counts, each zero by default.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean

data class HandoverCnt(
        var shouldCnt: Double = 0.0,
        var sendCnt: Double = 0.0,
        var outCnt: Double = 0.0
)
