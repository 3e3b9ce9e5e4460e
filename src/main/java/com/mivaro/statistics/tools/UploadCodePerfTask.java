/*
 * Runnable that sends the service's codePerfData once. A fresh symmetric key, wrapped with
 * sm2Encrypt, encrypts both the access$7600 string and the data with sm4CbcEncrypt, and the
 * results go with the upload parameters to uploadCodePerf.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

final class UploadCodePerfTask implements Runnable {
    final StatisticsService service;

    UploadCodePerfTask(StatisticsService service) {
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
        String encryptCPerfSdk = SmEncryptUtils.sm4CbcEncrypt(encrypted_RSAKey, sm4_bigKey);
        String encryptCPerfStr = SmEncryptUtils.sm4CbcEncrypt(service.codePerfData, sm4_bigKey);
        boolean isSuccessCPerf = StatisticsUploader.getInstance(service.context).uploadCodePerf(encryptCPerfSdk, encryptCPerfStr, service.getUploadParams(), rsa_encrypted_bigkey_str);
        // If the upload fails, the unencrypted data and its key are added to "sendQueueCodePerf".
        // The stored "code_perf_data" row is deleted either way.
        if (!isSuccessCPerf) {
            service.addToQueue(service.codePerfData, "sendQueueCodePerf", sm4_bigKey);
        }
        Logger.debug("--deletesaveddata-codePerf_data-");
        service.dbManager.deleteData("code_perf_data");
    }

    /**
     * Every instance has the same hash code, the hash of "code_perf_data".
     */
    @Override
    public final int hashCode() {
        return "code_perf_data".hashCode();
    }
}
