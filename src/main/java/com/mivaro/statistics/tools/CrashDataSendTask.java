/*
 * Sends the service's crash data, read from crashData at run time, through uploadCrash with the
 * encrypted token, the app key and the sm2-wrapped random key, and logs the result. On failure the
 * plain data and the key go to "sendQueuecrash". Either way, the "crash_data" store entry is
 * removed afterwards.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

/**
 * 发送异常崩溃数据
 */
final class CrashDataSendTask implements Runnable {
    final StatisticsService service;

    CrashDataSendTask(StatisticsService statisticsService) {
        service = statisticsService;
    }

    public final void run() {
        final String token = StatisticsService.access$7600(service);
        String sm4Key = SmEncryptUtils.generateRandomKey();

        final boolean success = StatisticsUploader.getInstance(service.context)
                .uploadCrash(SmEncryptUtils.sm4CbcEncrypt(token, sm4Key),
                        SmEncryptUtils.sm4CbcEncrypt(service.crashData, sm4Key),
                        service.getAppKey(),
                        SmEncryptUtils.sm2Encrypt(sm4Key));

        Logger.debug("性能崩溃数据发送-----> " + success);
        if (!success) {
            service.saveToQueue(service.crashData, "sendQueuecrash", sm4Key);

        }
        Logger.debug("--deletesaveddata-crash_data-");
        // Removal happens on success and on failure alike, after any saveToQueue call has already
        // run.
        service.store.remove("crash_data");
    }

    public final int hashCode() {
        return "crash_data".hashCode();
    }
}
