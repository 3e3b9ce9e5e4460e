/*
 * Uploads the service's business JSON payload, read from businessJsonData when the task runs
 * rather than when it is built. The JSON is encrypted with sm4CbcEncrypt under a fresh key and
 * passed to the static uploadBusinessErrorJson along with the app key and the sm2Encrypt-wrapped
 * key. A false result saves the plain JSON and the key under "sendQueuebusiJson".
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

/**
 * 业务Json数据发送任务
 */
final class BusinessJsonSendTask implements Runnable {
    final StatisticsService service;

    BusinessJsonSendTask(StatisticsService statisticsService) {
        service = statisticsService;
    }

    public final void run() {

        final String token = StatisticsService.access$7600(service);
        String sm4Key = SmEncryptUtils.generateRandomKey();
        StatisticsUploader.getInstance(service.context);
        // The encrypted token made here is not kept; only the JSON, the app key and the wrapped
        // key reach the upload call.
        SmEncryptUtils.sm4CbcEncrypt(token, sm4Key);
        final String jsonData = service.businessJsonData;
        boolean success = StatisticsUploader.
                uploadBusinessErrorJson(SmEncryptUtils.sm4CbcEncrypt(jsonData, sm4Key),
                        service.getAppKey(),
                        SmEncryptUtils.sm2Encrypt(sm4Key));

        if (!success) {
            service.saveToQueue(jsonData, "sendQueuebusiJson", sm4Key);

        }
        Logger.debug("--deletesaveddata-business_json_data-");
    }

    public final int hashCode() {
        return "business_json_data".hashCode();
    }
}
