/*
 * Runnable that sends the service's slowPerfData once. A fresh symmetric key, wrapped with
 * sm2Encrypt, encrypts both the access$7600 string and the data with sm4CbcEncrypt, and the
 * results go with the upload parameters to uploadSlowPerf.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

final class UploadSlowPerfTask implements Runnable {
    final StatisticsService service;

    UploadSlowPerfTask(StatisticsService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        String encrypted_RSAKey = StatisticsService.access$7600(service);
        // 获取大对称秘钥key
        String sm4_bigKey = SmEncryptUtils.generateRandomKey();
        // 大对称key进行非对称加密
        String rsa_encrypted_bigkey_str = SmEncryptUtils.sm2Encrypt(sm4_bigKey);

        // 加密发送数据
        String encryptSPerfSdk = SmEncryptUtils.sm4CbcEncrypt(encrypted_RSAKey, sm4_bigKey);
        String encryptSPerfStr = SmEncryptUtils.sm4CbcEncrypt(service.slowPerfData, sm4_bigKey);
        boolean isSuccessSPerf = StatisticsUploader.getInstance(service.context).uploadSlowPerf(encryptSPerfSdk, encryptSPerfStr, service.getUploadParams(), rsa_encrypted_bigkey_str);
        // If the upload fails, the unencrypted data and its key are added to "sendQueueSlowPerf".
        // The stored "slow_perf_data" row is deleted either way.
        if (!isSuccessSPerf) {
            service.addToQueue(service.slowPerfData, "sendQueueSlowPerf", sm4_bigKey);
        }
        Logger.debug("--deletesaveddata-slowPerf_data-");
        service.dbManager.deleteData("slow_perf_data");
    }

    /**
     * Every instance has the same hash code, the hash of "slow_perf_data".
     */
    @Override
    public final int hashCode() {
        return "slow_perf_data".hashCode();
    }
}
