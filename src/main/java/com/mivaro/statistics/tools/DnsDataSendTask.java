/*
 * Uploads the service's dnsData, read at run time, through uploadDnsHijack with the encrypted
 * token, the app key and the sm2-wrapped random key. A failure queues the plain data and the key
 * under "sendQueuedns". Afterwards the "dns_data" store entry is removed, whether or not the
 * upload succeeded.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

/**
 * DNS数据发送任务
 */
final class DnsDataSendTask implements Runnable {
    final StatisticsService service;

    DnsDataSendTask(StatisticsService statisticsService) {
        service = statisticsService;
    }

    public final void run() {

        final String token = StatisticsService.access$7600(service);
        String sm4Key = SmEncryptUtils.generateRandomKey();
        boolean success = StatisticsUploader.getInstance(service.context).
                uploadDnsHijack(SmEncryptUtils.sm4CbcEncrypt(token, sm4Key),
                        SmEncryptUtils.sm4CbcEncrypt(service.dnsData, sm4Key),
                        service.getAppKey(),
                        SmEncryptUtils.sm2Encrypt(sm4Key));

        if (!success) {
            service.saveToQueue(service.dnsData, "sendQueuedns", sm4Key);

        }
        Logger.debug("--deletesaveddata-dns_data-");
        service.store.remove("dns_data");
    }

    public final int hashCode() {
        return "dns_data".hashCode();
    }
}
