/*
 * Uploads run, perf, http and time data together in one uploadMonitor call, with each field
 * encrypted under the same fresh key and sent with the app key and the sm2-wrapped key. On
 * failure, saveMonitorData is given that key. In every case the four matching entries are then
 * removed from the service store.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

/**
 * 服务运行时数据清理任务
 */
final class RunDataCleanupTask implements Runnable {
    final StatisticsService service;

    RunDataCleanupTask(StatisticsService statisticsService) {
        service = statisticsService;
    }

    public final void run() {
        /*
          初始化TOKEN
         */
        String encryptToken = StatisticsService.access$7600(service);
        String sm4Key = SmEncryptUtils.generateRandomKey();

        boolean success = StatisticsUploader.getInstance(service.context)
                .uploadMonitor(SmEncryptUtils.sm4CbcEncrypt(encryptToken, sm4Key),
                        SmEncryptUtils.sm4CbcEncrypt(service.runData, sm4Key),
                        SmEncryptUtils.sm4CbcEncrypt(service.perfData, sm4Key),
                        SmEncryptUtils.sm4CbcEncrypt(service.httpData, sm4Key),
                        SmEncryptUtils.sm4CbcEncrypt(service.timeData, sm4Key),
                        service.getAppKey(),
                        SmEncryptUtils.sm2Encrypt(sm4Key));

        if (!success) {
            service.saveMonitorData(sm4Key);
        }

        Logger.debug("--deletesaveddata-run,perf,http,time_data-");
        // These removals run after saveMonitorData on the failure path and directly on success.
        service.store.remove("run_data");
        service.store.remove("perf_data");
        service.store.remove("http_data");
        service.store.remove("time_data");

    }

    /**
     * Hashes by "perf_data" even though four data sets are sent, so all instances share one
     * bucket.
     */
    public final int hashCode() {
        return "perf_data".hashCode();
    }
}
