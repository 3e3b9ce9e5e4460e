/*
 * Uploads one business-error payload. The payload is the one captured when the task was built, and
 * the value from StatisticsService.access$7600 is the token. Both go through sm4CbcEncrypt with a
 * key from generateRandomKey, that key goes through sm2Encrypt, and all of them reach
 * uploadBusinessError with the app key. A failed upload stores the plain payload and its key in
 * the "sendQueuebusi" queue.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

/**
 * 业务数据发送任务
 */
final class BusinessDataSendTask implements Runnable {
    final StatisticsService service;
    /** The payload as it was when the task was queued; the service's field holds the next one. */
    final String data;

    BusinessDataSendTask(StatisticsService statisticsService) {
        service = statisticsService;
        data = statisticsService.businessData;
    }

    public final void run() {

        final String token = StatisticsService.access$7600(service);
        String sm4Key = SmEncryptUtils.generateRandomKey();
        boolean success = StatisticsUploader.getInstance(service.context).
                uploadBusinessError(SmEncryptUtils.sm4CbcEncrypt(token, sm4Key),
                        SmEncryptUtils.sm4CbcEncrypt(data, sm4Key),
                        service.getAppKey(),
                        SmEncryptUtils.sm2Encrypt(sm4Key));

        if (!success) {
            service.saveToQueue(data, "sendQueuebusi", sm4Key);
        }
        Logger.debug("--deletesaveddata-business_data-");
    }

    /**
     * Every instance returns the same hash, so hash-based collections put them in one bucket,
     * while the inherited equals still treats each instance as distinct.
     */
    public final int hashCode() {
        return "business_data".hashCode();
    }
}
