/*
 * Runnable that sends the service's four socket data sets (basic, rw, exception and time) in one
 * uploadSocket call. It passes the access$7600 string and the upload parameters with no
 * symmetric-key step. On failure the data is saved back through saveSocketData, and all four
 * stored tables are deleted afterwards in either case.
 */
package com.mivaro.statistics.tools;

import android.content.Context;

import com.mivaro.statistics.upload.StatisticsUploader;

final class UploadSocketTask implements Runnable {
    final StatisticsService service;

    UploadSocketTask(StatisticsService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        /*上报socket数据,并删除保存的本次socket数据*/
        String socketEncrypted_RSAKey = StatisticsService.access$7600(service);
        if (!StatisticsUploader.getInstance(service.context).uploadSocket(socketEncrypted_RSAKey, service.socketBasicData, service.socketRwData, service.socketExceptionData, service.socketTimeData, service.getUploadParams())) {
            Context s = service.context;
            service.saveSocketData();
        }
        Logger.debug("--deletesaveddata-socket_data_basic,_rw,_exception,_time-");
        service.dbManager.deleteData("socket_data_basic");
        service.dbManager.deleteData("socket_data_rw");
        service.dbManager.deleteData("socket_data_exception");
        service.dbManager.deleteData("socket_data_time");
    }

    /**
     * Every instance has the same hash code, the hash of "socket_data".
     */
    @Override
    public final int hashCode() {
        return "socket_data".hashCode();
    }
}
