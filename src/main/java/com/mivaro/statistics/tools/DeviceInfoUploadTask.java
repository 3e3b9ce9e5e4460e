/*
 * Passes the access$7600 value, the context, the app key and the stored "deviceID" (with an empty
 * default) to NativeCrashReporter.uploadCrashFiles.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.NativeCrashReporter;

/**
 * 设备信息上传任务
 */
final class DeviceInfoUploadTask implements Runnable {
    final StatisticsService service;

    DeviceInfoUploadTask(StatisticsService statisticsService) {
        service = statisticsService;
    }

    public final void run() {
        NativeCrashReporter.uploadCrashFiles(StatisticsService.access$7600(service), service.context, service.getAppKey(),
                service.store.get("deviceID", ""));
    }
}
