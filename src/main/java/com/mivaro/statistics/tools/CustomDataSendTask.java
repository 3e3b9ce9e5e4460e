/*
 * Sends the custom payload that was snapshotted from customData at construction. The token and the
 * payload are encrypted under one generated key, the key is wrapped by sm2Encrypt, and
 * uploadCustom receives all of them with the app key. A false result stores the snapshot and the
 * key in "sendQueuecus", the same queue CustomDataRetryTask uses.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

/**
 * 自定义数据发送任务
 */
final class CustomDataSendTask implements Runnable {
    final StatisticsService service;
    /** The payload as it was when the task was queued; the service's field holds the next one. */
    final String data;

    CustomDataSendTask(StatisticsService statisticsService) {
        service = statisticsService;
        data = statisticsService.customData;
    }

    public final void run() {
        final String token = StatisticsService.access$7600(service);
        String sm4Key = SmEncryptUtils.generateRandomKey();
        boolean success = StatisticsUploader.getInstance(service.context)
                .uploadCustom(SmEncryptUtils.sm4CbcEncrypt(token, sm4Key),
                        SmEncryptUtils.sm4CbcEncrypt(data, sm4Key),
                        service.getAppKey(),
                        SmEncryptUtils.sm2Encrypt(sm4Key));

        if (!success) {
            service.saveToQueue(data, "sendQueuecus", sm4Key);
        }
        Logger.debug("--deletesaveddata-custom_data-");
    }

    /**
     * Same hash as CustomDataRetryTask, but equals is inherited identity, so two separate
     * instances never compare equal.
     */
    public final int hashCode() {
        return "custom_data".hashCode();
    }
}
