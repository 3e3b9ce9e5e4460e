/*
 * Holds one page of appeal data, with the paging counts kept as strings.
 */
package com.mivaro.sntransports.acticity.carriage.work.appeal

data class AppealResponse(
    var datas:List<AppealData>,
    var totalPages:String,
    var pageSize:String,
    var currentPage:String,
    var totalCount:String
)
