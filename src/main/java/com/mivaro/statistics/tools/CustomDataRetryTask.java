/*
 * Builds the custom-data payload afresh through buildCustomData. When canUpload allows it, the
 * payload is uploaded through uploadCustom; otherwise it goes straight into the "sendQueuecus"
 * queue. Both branches hand saveToQueue the same random key that was generated before the check.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

/**
 * 自定义数据发送任务
 */
final class CustomDataRetryTask implements Runnable {
    final StatisticsService service;

    CustomDataRetryTask(StatisticsService statisticsService) {
        service = statisticsService;
    }

    public final void run() {
        String data = service.buildCustomData();
        String sm4Key = SmEncryptUtils.generateRandomKey();
        if (service.canUpload()) {
            String token = StatisticsService.access$7600(service);
            boolean success = StatisticsUploader.getInstance(service.context)
                    .uploadCustom(SmEncryptUtils.sm4CbcEncrypt(token, sm4Key),
                            SmEncryptUtils.sm4CbcEncrypt(data, sm4Key),
                            service.getAppKey(),
                            SmEncryptUtils.sm2Encrypt(sm4Key));
            if (!success) {
                service.saveToQueue(data, "sendQueuecus", sm4Key);
            }
        } else {
            service.saveToQueue(data, "sendQueuecus", sm4Key);
        }
    }

    /**
     * Shares the "custom_data" hash with CustomDataSendTask, so instances of both task types fall
     * into the same hash bucket.
     */
    public final int hashCode() {
        return "custom_data".hashCode();
    }
}
