/*
 * Holds one abnormal-event record for a transport run in a single Kotlin data class with no
 * methods of its own. The record covers the run's plan and actual start and end times, mileage at
 * both ends, X and Y positions, its organisation and carrier, the abnormality's type, reason,
 * status and responsible department, and five numbered photo slots plus a separate photos field.
 */
package com.mivaro.sntransports.acticity.carriage.work.appeal

/**
 * Every property is a mutable, non-null String, including mileages, coordinates and times, so
 * callers must convert these before any arithmetic or comparison. The generated equals, hashCode,
 * toString and copy cover all constructor properties, so two records are equal only when every
 * field matches.
 */
data class AbnormalInfo(
        var zvehtab: String,

        /** 创建人ID */
        var createUserId: String,

        /** 车辆名称 */
        var carName: String,

        /** 异常类型 */
        var errorType: String,

        /** 备注 */
        var remark: String,

        /** 创建人名称 */
        var createUserName: String,

        /** 结束位置里程 */
        var endMileage: String,

        /** 类型 */
        var type: String,

        /** 图片1 */
        var photo1: String,
        /** 图片2 */
        var photo2: String,
        /** 图片3 */
        var photo3: String,
        /** 图片4 */
        var photo4: String,
        /** 图片5 */
        var photo5: String,

        /** 联系电话 */
        var phoneNo: String,

        /** 机构代号 */
        var orgId: String,

        /** 异常原因 */
        var errorReason: String,

        /** 开始位置里程 */
        var startMileage: String,

        /** 异常状态 */
        var errorStatus: String,

        /** 运输开始时间 */
        var startTime: String,

        /** id */
        var id: String,

        /** 起始站点 */
        var startSite: String,

        /** 业态 */
        var busLineType: String,

        /** 责任部门 */
        var responsibleDept: String,

        /** 机构 */
        var orgName: String,

        /** 计划时间 */
        var planOutTime: String,

        /** 路线代码 */
        var rodeCode: String,

        /** 更新时间 */
        var updateTime: String,

        var lifnrdec: String,

        /** 承运商 */
        var lifnr: String,

        /** 结束位置Y */
        var endY: String,

        /** 结束位置X */
        var endX: String,

        /** 序号 */
        var zdtseq: String,

        /** 创建时间 */
        var createTime: String,

        /**
         * 设备号
         */
        var imei: String,

        /**
         * 司机姓名
         */
        var driverName: String,

        /** 开始位置Y */
        var startY: String,

        var tknum: String,

        /** 开始位置X */
        var startX: String,

        /** 起始站点名称 */
        var startSiteName: String,

        /** 运输结束时间 */
        var endTime: String,

        /** 图片 */
        var photos: String
)
